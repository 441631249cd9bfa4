/*
 * Robolectric tests of the alarm clock's main page, run on a tall 1000dp screen. Before each test,
 * openClockPage stores four alarms relative to 09:00 tomorrow, out of time order and with one in
 * the past, then starts MainActivity and waits until the list shows three rows. The tests read the
 * app, activity, list and tomorrowNine fields set there. They check the clock and next-alarm text,
 * the screens the buttons open and the tab and pager link. They also check MyTimer delivery while
 * listeners change, the list's order and day headers, and how each row's switch stores and
 * schedules its alarm.
 */
package alradex.clockmaster.alarmclock.smartalarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import alradex.clockmaster.alarmclock.smartalarm.Splash.Menu_Activity;
import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmEditActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.SettingActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;
import alradex.clockmaster.alarmclock.smartalarm.bean.BaseEventBean;
import alradex.clockmaster.alarmclock.smartalarm.db.EventListHelper;
import alradex.clockmaster.alarmclock.smartalarm.utils.MyTimer;
import alradex.clockmaster.alarmclock.smartalarm.view.ClockView2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1000dp")
public class ClockPageTest {

    private AlarmApplication app;
    private MainActivity activity;
    private RecyclerView list;
    /**
     * Epoch milliseconds of 09:00:00.000 on the next calendar day in the default time zone; every
     * stored alarm and every expected schedule time is an offset from it.
     */
    private long tomorrowNine;

    @Before
    public void openClockPage() throws Exception {
        app = AppHost.start();
        Calendar date = Calendar.getInstance();
        // The day is added before the hour is set, so the result is always tomorrow. At 23:30 on
        // the 5th it gives 09:00 on the 6th, and at 08:00 on the 5th it gives 09:00 on the 6th as
        // well.
        date.add(Calendar.DATE, 1);
        date.set(Calendar.HOUR_OF_DAY, 9);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        tomorrowNine = date.getTimeInMillis();
        EventListHelper helper = EventListHelper.getInstance(app);
        // Stored out of order, with one that has passed.
        helper.addEventBean(AppHost.alarm("day after", tomorrowNine + 24 * 3600_000L, null));
        // 3600_000L is one hour, so "ten" rings at 10:00 tomorrow, on the same day as "nine".
        helper.addEventBean(AppHost.alarm("ten", tomorrowNine + 3600_000L, null));
        helper.addEventBean(AppHost.alarm("nine", tomorrowNine, null));
        // Two days before tomorrowNine is 09:00 yesterday, already past; the wait below for three
        // rows means it must not be listed.
        helper.addEventBean(AppHost.alarm("yesterday", tomorrowNine - 2 * 24 * 3600_000L, null));
        // As the launcher's button opens it.
        Menu_Activity.showInterstitialOnOpen = true;
        // setup() takes the activity through create, start and resume, so its views exist and are
        // attached.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_clock_list);
        // Both counts must reach three: the adapter count shows the data arrived, and the child
        // count shows the rows are laid out so row() can find their view holders.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
    }

    /**
     * Works only for laid-out rows; findViewHolderForAdapterPosition returns null for an unbound
     * position, and this then throws NullPointerException.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void clockPageShowsTheTimeTheNextAlarmAndItsControlsOpenTheirScreens() {
        ClockView2 clock = activity.findViewById(R.id.clockview);
        Calendar now = Calendar.getInstance();
        // MyTimer hands each second to the clock on its own thread.
        clock.onUpdate(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0);
        AppHost.idle(10);
        // The expected text is the application's current time format applied to now plus 1000 ms.
        assertEquals(AlarmApplication.getTimeFormat().format(System.currentTimeMillis() + 1000),
                text(activity.getWindow().getDecorView(), R.id.tv_cur_time));
        // Whole hours until tomorrowNine, truncated. At 14:20 it is 18, so the label must start
        // "NEXT ALARM: 18:". At 08:00 it is 25, which is not under 24, so the label must read
        // exactly "NEXT ALARM: 1 Day".
        long hours = (tomorrowNine - System.currentTimeMillis()) / 3600_000L;
        String next = text(activity.getWindow().getDecorView(), R.id.tv_next_alarm);
        assertTrue(next, hours < 24 ? next.startsWith(String.format("NEXT ALARM: %02d:", hours)) : next.equals("NEXT ALARM: 1 Day"));

        // After sorting, position 1 is "ten"; the editor intent must carry that bean under
        // "eventBean".
        row(1).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // activity started by the click just before it.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("ten", ((AlarmEventBean) edit.getSerializableExtra("eventBean")).getTitle());
        activity.findViewById(R.id.iv_bot_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmEditActivity.class.getName(), add.getComponent().getClassName());
        // The add button opens the same editor, but without a bean.
        assertFalse(add.hasExtra("eventBean"));
        activity.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ViewPager pager = activity.findViewById(R.id.vp_mian_container);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The link runs both ways: selecting tab 2 moves the pager, and moving the pager selects
        // tab 1.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void clockKeepsTickingWhenAScreenAddsItsListenerDuringATick() throws Exception {
        // Idles a second first, so the timer is delivering ticks before the slow listener joins.
        AppHost.idle(1000);
        final CountDownLatch inTick = new CountDownLatch(1);
        final CountDownLatch added = new CountDownLatch(1);
        final CountDownLatch laterTick = new CountDownLatch(1);
        // Holds the ticking thread inside one delivery until the next listener has been added, or
        // for at most 3 s.
        MyTimer.TimerUpdateListener slow = (hour, minute, second) -> {
            inTick.countDown();
            try {
                added.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        };
        MyTimer.getInstance().addTimerUpdateListener(slow);
        // Once this returns, a tick is known to be in progress on the timer's thread.
        assertTrue(inTick.await(3, TimeUnit.SECONDS));
        // This listener is added while that delivery is still running; the test passes only if a
        // later tick still reaches it.
        MyTimer.getInstance().addTimerUpdateListener((hour, minute, second) -> laterTick.countDown());
        added.countDown();
        assertTrue(laterTick.await(3, TimeUnit.SECONDS));
        // Removes the blocking listener from the instance returned by getInstance, so it does not
        // stay registered there.
        MyTimer.getInstance().removeTimerUpdateListener(slow);
    }

    @Test
    public void listIsInTimeOrderWithAHeaderWhereTheDateChanges() {
        // Rows must come in time order, not in stored order: nine, ten, then the alarm a day
        // later.
        assertEquals("nine", text(row(0), R.id.tv_item_title));
        assertEquals("ten", text(row(1), R.id.tv_item_title));
        assertEquals("day after", text(row(2), R.id.tv_item_title));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_item_day).getVisibility());
        // A day header shows on the first row and where the date changes; "ten" falls on the same
        // day as "nine", so its header is hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_item_day).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.tv_item_day).getVisibility());
        // Shows "09:00" because the 24-hour format is in use.
        assertEquals("09:00", text(row(0), R.id.tv_item_time));
    }

    @Test
    public void switchStoresTheAlarmAndCancelsOrArmsIt() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Position 0 of the stored clock alarms is expected to be "nine", since its alarm is
        // checked against tomorrowNine.
        BaseEventBean nine = EventListHelper.getInstance(app).getClockAlarmBeans().get(0);
        assertEquals(tomorrowNine, scheduledAt(alarms, nine.getId()));

        // Switching off must both store the bean as off and remove the pending alarm whose request
        // code is the bean's id.
        row(0).findViewById(R.id.sc_item_alarm).performClick();
        assertFalse(EventListHelper.getInstance(app).getClockAlarmBeans().get(0).isOn());
        assertNull(scheduled(alarms, nine.getId()));

        // A second click switches it back on and arms it again at the same time.
        row(0).findViewById(R.id.sc_item_alarm).performClick();
        assertTrue(EventListHelper.getInstance(app).getClockAlarmBeans().get(0).isOn());
        assertEquals(tomorrowNine, scheduledAt(alarms, nine.getId()));
    }

    /**
     * Matches the PendingIntent request code, an int widened to long, against the bean id; returns
     * null when no scheduled alarm has that code.
     */
    private static ShadowAlarmManager.ScheduledAlarm scheduled(ShadowAlarmManager alarms, long id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }

    private static long scheduledAt(ShadowAlarmManager alarms, long id) {
        // Throws NullPointerException when the alarm is not scheduled, which fails the test.
        return scheduled(alarms, id).getTriggerAtMs();
    }
}
