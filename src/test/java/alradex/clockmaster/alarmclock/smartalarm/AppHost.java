package alradex.clockmaster.alarmclock.smartalarm;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import com.android.providers.calendar.CalendarProviderStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.services.StopwatchService;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.services.TimerService;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;
import alradex.clockmaster.alarmclock.smartalarm.db.EventListHelper;
import alradex.clockmaster.alarmclock.smartalarm.utils.AudioPlayer;
import alradex.clockmaster.alarmclock.smartalarm.utils.MyTimer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part under Robolectric, for the tests and the start command: a process named
 * after the package for AlarmApplication to find, the calendar provider, and the bound services.
 * Test classes that start the app carry @LazyApplication(LazyLoad.ON).
 */
public final class AppHost {

    private static Process namedProcess;

    private AppHost() {
    }

    /**
     * Starts the app the way its host does: AlarmApplication.onCreate in a process whose cmdline
     * names the package. The app's singletons from an earlier test are dropped first.
     */
    public static AlarmApplication start() throws Exception {
        for (Class<?> type : new Class<?>[]{EventListHelper.class, AudioPlayer.class, MyTimer.class}) {
            Field instance = type.getDeclaredField(type == MyTimer.class ? "mTimer" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowProcess.setPid(namedProcessPid());
        return (AlarmApplication) RuntimeEnvironment.getApplication();
    }

    private static synchronized int namedProcessPid() throws Exception {
        String name = "alradex.clockmaster.alarmclock.smartalarm";
        if (namedProcess == null) {
            namedProcess = new ProcessBuilder("bash", "-c", "exec -a " + name + " cat").start();
            final Process process = namedProcess;
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        int pid = (int) namedProcess.pid();
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline"))).startsWith(name); i++) {
            Thread.sleep(20);
        }
        return pid;
    }

    /**
     * An alarm that is on, at the hour and minute of start; weeks null makes it a one-off.
     */
    public static AlarmEventBean alarm(String title, long start, String weeks) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.setTimeInMillis(start);
        AlarmEventBean bean = new AlarmEventBean();
        bean.setTitle(title);
        bean.setTag(title + " tag");
        bean.setStart_date(start);
        bean.setStart_hour(date.get(java.util.Calendar.HOUR_OF_DAY));
        bean.setStart_minute(date.get(java.util.Calendar.MINUTE));
        bean.setWeeks(weeks);
        bean.setRepeat(weeks == null ? "" : "every day");
        bean.setOnOff(true);
        bean.setType(1);
        return bean;
    }

    /**
     * Gives bindService the real services, as the system does.
     */
    public static List<Service> bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<Service> services = new ArrayList<>();
        for (Class<? extends Service> type : new Class[]{StopwatchService.class, TimerService.class}) {
            Service service = Robolectric.setupService(type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type), service.onBind(null));
            services.add(service);
        }
        return services;
    }

    public static void registerCalendar() {
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
    }

    /**
     * Puts an event into the calendar through the provider, with one reminder; returns its id.
     */
    public static long addEvent(String title, long start, long end, int reminderMinutes) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, title + " notes");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.ALL_DAY, 0);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        long id = Long.parseLong(uri.getLastPathSegment());
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, id);
        reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return id;
    }

    /**
     * Runs the main looper in 100 ms steps until the condition holds (the app's loads run on their
     * own threads and are polled from the main thread), for at most ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Draws the activity's window at 1080x1920 into target/screens/NAME.png.
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
