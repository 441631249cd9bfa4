/*
 * Drives an alarm from arming to ringing and dismissal under Robolectric. armAndFire stores a
 * bean, arms it through AlarmUtil, checks the system alarm's trigger time, then hands that alarm's
 * saved broadcast to AlarmClockBroadcast, and ring builds the activity the broadcast started. drag
 * slides the ring screen's handle left to snooze or right to close. The tests then inspect
 * ShadowAlarmManager, the notifications, the vibrator and the audio stream. A snooze alarm is told
 * apart from the main alarm by a request code equal to the negative alarm id.
 */
package alradex.clockmaster.alarmclock.smartalarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmOnTimeActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.NapCloseNotificationActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;
import alradex.clockmaster.alarmclock.smartalarm.db.EventListHelper;
import alradex.clockmaster.alarmclock.smartalarm.receiver.AlarmClockBroadcast;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlarmRingTest {

    private AlarmApplication app;
    /**
     * Shadow of the system AlarmManager; getNextScheduledAlarm returns null when nothing is armed,
     * which the tests use to see that an alarm was cancelled.
     */
    private ShadowAlarmManager alarms;
    private Vibrator vibrator;

    @Before
    public void startApp() throws Exception {
        app = AppHost.start();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // ShadowMediaPlayer needs media info for any source it plays, so the default alarm
        // ringtone is registered as 3000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Arms the alarm, then delivers the broadcast that its system alarm holds.
     */
    private Intent armAndFire(AlarmEventBean alarm) {
        EventListHelper.getInstance(app).addEventBean(alarm);
        AlarmUtil.startAlarmClock(alarm);
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        // This ties the armed system alarm to the bean's next start time before anything fires.
        assertEquals(alarm.getNextStartTime(), scheduled.triggerAtTime);
        // The broadcast is delivered by calling onReceive directly with the intent the
        // PendingIntent saved, instead of letting time pass.
        new AlarmClockBroadcast().onReceive(app, shadowOf(scheduled.operation).getSavedIntent());
        // This is null when the receiver starts no activity, as in notification mode.
        return shadowOf(app).getNextStartedActivity();
    }

    private ActivityController<AlarmOnTimeActivity> ring(AlarmEventBean alarm) {
        Intent ring = armAndFire(alarm);
        assertEquals(AlarmOnTimeActivity.class.getName(), ring.getComponent().getClassName());
        return Robolectric.buildActivity(AlarmOnTimeActivity.class, ring).setup();
    }

    private static void drag(View view, boolean toLeft) {
        View handle = view.findViewById(R.id.cl_drag);
        // The drag starts at the centre of the cl_drag handle.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of the view's width each carry the finger one full width left or
        // right, far enough to reach either end.
        for (int i = 1; i <= 10; i++) {
            x += (toLeft ? -1 : 1) * view.getWidth() / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void savedAlarmRingsAndItsSnoozeIsScheduledNotifiedAndCancelled() {
        // The alarm is an hour ahead so that its armed time is in the future, and nap interval 1
        // gives a 15-minute snooze.
        AlarmEventBean alarm = AppHost.alarm("Wake", System.currentTimeMillis() + 3600_000L, null);
        alarm.setNapInterval(1);
        AlarmOnTimeActivity activity = ring(alarm).get();
        assertEquals("Wake", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Wake tag", ((TextView) activity.findViewById(R.id.tv_tag)).getText().toString());
        // While ringing, the music stream is set to the app's volume and the device vibrates.
        assertEquals(AlarmApplication.getVolume(), ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(vibrator).isVibrating());

        // A drag to the left snoozes and finishes the ring screen.
        drag(activity.findViewById(R.id.drag_opt), true);
        assertTrue(activity.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snooze = alarms.getNextScheduledAlarm();
        assertEquals(-alarm.getId(), shadowOf(snooze.operation).getRequestCode());
        Calendar inFifteen = Calendar.getInstance();
        // The expected snooze time is now plus 15 minutes with seconds zeroed, and whole seconds
        // are compared: at 10:20:37 the expected time is 10:35:00.
        inFifteen.set(Calendar.SECOND, 0);
        inFifteen.add(Calendar.MINUTE, 15);
        assertEquals(inFifteen.getTimeInMillis() / 1000, snooze.triggerAtTime / 1000);

        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("The next bell rings 15 minutes later, click to close.", shadowOf(notice).getContentText().toString());
        Intent close = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(NapCloseNotificationActivity.class.getName(), close.getComponent().getClassName());
        // Opening the notification's close activity cancels the snooze, and since this one-off
        // alarm is not rearmed, no system alarm remains.
        Robolectric.buildActivity(NapCloseNotificationActivity.class, close).setup();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void draggingToCloseEndsTheRing() {
        ActivityController<AlarmOnTimeActivity> controller = ring(AppHost.alarm("Nap", System.currentTimeMillis() + 60_000L, null));
        // A drag to the right closes the ring instead of snoozing.
        drag(controller.get().findViewById(R.id.drag_opt), false);
        assertTrue(controller.get().isFinishing());
        // Destroying the activity stops the vibration, and the one-off alarm leaves nothing armed.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void snoozeEndAwayFromTheEdgeStillSnoozes() {
        AlarmEventBean alarm = AppHost.alarm("Late", System.currentTimeMillis() + 3600_000L, null);
        // create() alone stops before layout, so the snooze target's start margin can be set to 60
        // before start, resume and visible lay it out, and the drag then ends away from the edge.
        ActivityController<AlarmOnTimeActivity> controller = Robolectric.buildActivity(AlarmOnTimeActivity.class, armAndFire(alarm)).create();
        View snooze = controller.get().findViewById(R.id.cl_snooze);
        ((ViewGroup.MarginLayoutParams) snooze.getLayoutParams()).setMarginStart(60);
        controller.start().resume().visible();
        drag(controller.get().findViewById(R.id.drag_opt), true);
        assertTrue(controller.get().isFinishing());
        assertEquals(-alarm.getId(), shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void ringScreenStartedWithoutAnEventShowsAndClosesWithoutASnooze() {
        // The intent carries no eventBean, yet the screen still opens and closes, and nothing is
        // scheduled.
        ActivityController<AlarmOnTimeActivity> controller = Robolectric.buildActivity(AlarmOnTimeActivity.class, new Intent(app, AlarmOnTimeActivity.class)).setup();
        drag(controller.get().findViewById(R.id.drag_opt), true);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void oneOffKeepsItsDateWhileAWeeklyAlarmComesOnItsNextWeekDay() {
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        hourAgo.set(Calendar.SECOND, 0);
        hourAgo.set(Calendar.MILLISECOND, 0);
        // A one-off alarm whose time is an hour past keeps that exact time.
        assertEquals(hourAgo.getTimeInMillis(), AppHost.alarm("once", hourAgo.getTimeInMillis(), null).getNextStartTime());
        // DAY_OF_WEEK minus 1 turns Calendar's Sunday-is-1 into the app's Sunday-is-0, so the
        // alarm falls on today's weekday, and since its time passed an hour ago it next comes
        // exactly seven days later.
        AlarmEventBean weekly = AppHost.alarm("weekly", hourAgo.getTimeInMillis(), "" + (hourAgo.get(Calendar.DAY_OF_WEEK) - 1));
        assertEquals(hourAgo.getTimeInMillis() + 7 * 24 * 3600_000L, weekly.getNextStartTime());
    }

    @Test
    public void notificationModePostsANoticeThatOpensTheRingAndRearmsAWeeklyAlarm() {
        AlarmEventBean weekly = AppHost.alarm("Gym", System.currentTimeMillis() + 3600_000L, "0,1,2,3,4,5,6");
        weekly.setRemindMode(1);
        // In remind mode 1 firing starts no activity and posts a notice that opens the ring
        // screen.
        assertNull(armAndFire(weekly));
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Gym", shadowOf(notice).getContentTitle().toString());
        assertEquals(AlarmOnTimeActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // A weekly alarm is armed again at its next start time after it fires.
        assertEquals(weekly.getNextStartTime(), alarms.getNextScheduledAlarm().triggerAtTime);
    }
}
