/*
 * Keeps app-wide alarm settings in static fields so any class can read them without a Context
 * lookup. onCreate fills them once from shared preferences, the theme assets and the audio system,
 * but only in the process whose name equals the package name; any other process returns early and
 * keeps the field defaults. Setters change only the in-memory value. getTimeFormat hands out one
 * of two shared formatters, and refreshTimeFormat rebuilds both.
 */
package alradex.clockmaster.alarmclock.smartalarm.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.service.keep.SuspensionService;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;
import alradex.clockmaster.alarmclock.smartalarm.utils.AssetUtils;
import alradex.clockmaster.alarmclock.smartalarm.utils.SharedPreferencesUtil;

public class AlarmApplication extends Application {

    /**
     * Set at the start of onCreate before the process check, so it is non-null in every process
     * once the Application exists.
     */
    private static Context context;

    /**
     * Both formats read the default locale when the class loads; refreshTimeFormat must run for a
     * later locale change to show in formatted times.
     */
    private static SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
    private static SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Starts at 0 and gets its real value in onCreate: a stored value, else half the maximum music
     * volume.
     */
    private static int volume;
    private static boolean syncCalendar = true;
    private static boolean useFormat24 = true;
    private static boolean vibration = true;
    private static Drawable backgroundDrawable;
    private static String themeName;

    public static Context getContext() {
        return context;
    }

    public static int getVolume() {
        return volume;
    }

    public static void setVolume(int volume) {
        AlarmApplication.volume = volume;
    }

    public static boolean isVibration() {
        return vibration;
    }

    public static void setVibration(boolean vibration) {
        AlarmApplication.vibration = vibration;
    }

    public static boolean isSyncCalendar() {
        return syncCalendar;
    }

    public static void setSyncCalendar(boolean syncCalendar) {
        AlarmApplication.syncCalendar = syncCalendar;
    }

    public static boolean isUseFormat24() {
        return useFormat24;
    }

    public static void setUseFormat24(boolean useFormat24) {
        AlarmApplication.useFormat24 = useFormat24;
    }

    public static DateFormat getTimeFormat() {
        return useFormat24 ? timeFormat24 : timeFormat12;
    }

    /**
     * Locale.getDefault() is read at call time, so the new instances follow the current locale.
     */
    public static void refreshTimeFormat() {
        timeFormat24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeFormat12 = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
    }

    public static Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public static String getThemeName() {
        return themeName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        String packageName = getPackageName();
        String processName = getProcessName();
        // A secondary process such as "pkg:remote" fails the equals check and skips the rest, and
        // so does a null name from getProcessName.
        boolean needInit = !TextUtils.isEmpty(processName) && processName.equals(packageName);
        if (!needInit) {
            return;
        }
        // init theme
        themeName = SharedPreferencesUtil.getString(this, "theme", "default");
        try {
            // Theme "default" gives "theme/default/skin.jpg"; any failure to decode falls back to
            // the bundled default_bg.
            backgroundDrawable = AssetUtils.decodeBitmapDrawableFromAsset(this, "theme/" + themeName + "/skin.jpg");
        } catch (Exception e) {
            backgroundDrawable = getResources().getDrawable(R.drawable.default_bg);
        }
        // start suspension service
        try {
            Intent intent = new Intent(this, SuspensionService.class);
            // A failed start is only logged, so the settings below still load.
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        useFormat24 = SharedPreferencesUtil.getBoolean(this, AlarmConstants.SP_FORMAT24, true);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            // Integer division: a maximum of 15 gives 7.
            volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        }
        // The computed half volume is only the fallback; a stored SP_VOLUME value replaces it.
        volume = SharedPreferencesUtil.getInt(this, AlarmConstants.SP_VOLUME, volume);
        vibration = SharedPreferencesUtil.getBoolean(this, AlarmConstants.SP_VIBRATION, true);
        // Sync is on unless stored off; MainActivity turns it off for the run when READ_CALENDAR is
        // refused.
        syncCalendar = SharedPreferencesUtil.getBoolean(this, AlarmConstants.SP_SYNC_CALENDAR, true);
    }

    public static String getProcessName() {
        try {
            // /proc/<pid>/cmdline holds the process name ending in NUL bytes, which trim() strips;
            // an empty file makes readLine() return null, and the resulting exception makes this
            // return null.
            BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
