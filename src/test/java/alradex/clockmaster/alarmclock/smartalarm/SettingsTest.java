/*
 * Tests that settings made in SettingActivity are saved and take effect after a restart. The first
 * test reads the defaults, changes volume, vibration and clock format, and pauses the activity so
 * the values reach the "config" preferences. It then resets the AlarmApplication statics and runs
 * onCreate again. Next it checks the 12-hour main clock, an alarm ringing at the stored volume
 * without vibration, and that the permission guide inflates. The second test checks that the 12-
 * and 24-hour switches always hold opposite states.
 */
package alradex.clockmaster.alarmclock.smartalarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.Locale;

import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmOnTimeActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.PermissionGuideActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.SettingActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    @Test
    public void settingsAreStoredAndLoadedAgainAtTheNextStart() throws Exception {
        AlarmApplication app = AppHost.start();
        // The expected default is half the maximum music volume, using integer division; a maximum
        // of 15 gives 7.
        int halfVolume = ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = settings.get();
        SeekBar volume = activity.findViewById(R.id.sb_volume);
        SwitchCompat vibration = activity.findViewById(R.id.switch_vibration);
        assertEquals(halfVolume, volume.getProgress());
        assertTrue(vibration.isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_format24)).isChecked());

        // The statics are checked at once, so the seek bar and switches update AlarmApplication as
        // they change. The stored values are checked only after pause().
        volume.setProgress(3);
        vibration.performClick();
        activity.findViewById(R.id.switch_format12).performClick();
        assertEquals(3, AlarmApplication.getVolume());
        assertFalse(AlarmApplication.isUseFormat24());
        // The preferences are read only after pause, which is when the activity is expected to
        // write them.
        settings.pause();
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals(3, config.getInt("sp_volume", -1));
        // The fallbacks are true, so reading false shows that the value was actually written.
        assertFalse(config.getBoolean("sp_vibration", true));
        assertFalse(config.getBoolean("sp_format24", true));

        // A new process starts with the fields' defaults, then loads the stored settings.
        AlarmApplication.setVolume(0);
        // Puts the statics back to their defaults, so the checks after onCreate can pass only if
        // the values are loaded from the preferences.
        AlarmApplication.setVibration(true);
        AlarmApplication.setUseFormat24(true);
        app.onCreate();
        assertEquals(3, AlarmApplication.getVolume());
        assertFalse(AlarmApplication.isVibration());
        assertFalse(AlarmApplication.isUseFormat24());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String time = ((TextView) main.findViewById(R.id.tv_cur_time)).getText().toString();
        // With 24-hour format off, the main clock uses "hh:mm aa", formatted at now plus 1000 ms
        // as on the clock page.
        assertEquals(new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(System.currentTimeMillis() + 1000), time);

        // An alarm ringing now, passed under "event", makes AlarmOnTimeActivity apply the stored
        // sound settings.
        Intent ring = new Intent(app, AlarmOnTimeActivity.class).putExtra("event", AppHost.alarm("Wake", System.currentTimeMillis(), null));
        Robolectric.buildActivity(AlarmOnTimeActivity.class, ring).setup();
        // The ringing screen sets the music stream to the stored volume of 3 and does not vibrate,
        // because vibration was switched off.
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        // A non-empty content view shows the guide inflated its layout with the reloaded settings.
        assertTrue(((ViewGroup) guide.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    @Test
    public void formatSwitchesStayOpposite() throws Exception {
        AppHost.start();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat format12 = activity.findViewById(R.id.switch_format12);
        SwitchCompat format24 = activity.findViewById(R.id.switch_format24);
        // Turning 24-hour off turns 12-hour on, and the reverse; the static follows the 24-hour
        // switch each time.
        format24.performClick();
        assertTrue(format12.isChecked());
        assertFalse(AlarmApplication.isUseFormat24());
        format12.performClick();
        assertTrue(format24.isChecked());
        assertTrue(AlarmApplication.isUseFormat24());
    }
}
