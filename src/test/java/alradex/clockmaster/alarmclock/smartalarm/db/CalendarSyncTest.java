/*
 * Tests the path from a registered system calendar into the alarm app: CalendarEventHelper reads
 * events, EventListHelper lists them, and MainActivity's clock list and calendar page show them,
 * all under the sync setting and the calendar permissions. Before each test, calendarWithTwoEvents
 * starts the app, registers a calendar, grants both permissions and adds two events a week apart.
 * restartWithSync stores the setting and reruns onCreate, since the app loads the setting on
 * start. openClockList then builds the activity and idles until the list settles.
 */
package alradex.clockmaster.alarmclock.smartalarm.db;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.AppHost;
import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.CalendarEventBean;
import alradex.clockmaster.alarmclock.smartalarm.calendarview.CalendarView;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;
import alradex.clockmaster.alarmclock.smartalarm.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1000dp")
public class CalendarSyncTest {

    private AlarmApplication app;
    /**
     * 10:00:00.000 local time seven days from now; tests also use it to choose the month and day
     * they query.
     */
    private Calendar nextWeek;

    @Before
    public void calendarWithTwoEvents() throws Exception {
        app = AppHost.start();
        AppHost.registerCalendar();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        nextWeek = Calendar.getInstance();
        // Adding to DATE rolls the month and year over, so 28 December becomes 4 January of the
        // next year.
        nextWeek.add(Calendar.DATE, 7);
        // Zeroing the time fields puts the start exactly on the hour, which the "10:00 - 11:00"
        // check relies on.
        nextWeek.set(Calendar.HOUR_OF_DAY, 10);
        nextWeek.set(Calendar.MINUTE, 0);
        nextWeek.set(Calendar.SECOND, 0);
        nextWeek.set(Calendar.MILLISECOND, 0);
        long start = nextWeek.getTimeInMillis();
        // The last argument is the reminder in minutes; the reminder test reads back 15 and 30.
        // Dentist lasts one hour (3,600,000 ms). Review starts exactly a week later (604,800,000
        // ms) and lasts two hours.
        AppHost.addEvent("Dentist", start, start + 3600_000L, 15);
        AppHost.addEvent("Review", start + 7 * 24 * 3600_000L, start + 7 * 24 * 3600_000L + 7200_000L, 30);
    }

    /**
     * Stores the setting, then starts the app again, which loads it.
     */
    private void restartWithSync(boolean on) {
        SharedPreferencesUtil.putBoolean(app, AlarmConstants.SP_SYNC_CALENDAR, on);
        // Rerunning onCreate makes the app load the value just stored.
        app.onCreate();
    }

    /**
     * Opens the alarm clock and waits until its Clock list is loaded: rows, or the empty view.
     */
    private MainActivity openClockList(final int rows) throws Exception {
        // setup() drives the activity through create, start and resume, so the list begins
        // loading.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_clock_list);
        // Zero rows means waiting for the empty view to show instead of counting children.
        AppHost.idleUntil(() -> rows == 0 ? activity.findViewById(R.id.cl_item_other_empty).getVisibility() == View.VISIBLE
                : list.getChildCount() == rows);
        return activity;
    }

    @Test
    public void syncedEventsShowInTheClockListAndOnTheCalendarPage() throws Exception {
        // Nothing stored: sync is on by default.
        MainActivity activity = openClockList(2);
        RecyclerView list = activity.findViewById(R.id.recycler_clock_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View dentist = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dentist", ((TextView) dentist.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("10:00 - 11:00", ((TextView) dentist.findViewById(R.id.tv_item_time)).getText().toString());
        // Calendar rows hide the alarm switch.
        assertEquals(View.GONE, dentist.findViewById(R.id.sc_item_alarm).getVisibility());
        assertEquals(R.drawable.schedule_small_btn, shadowOf(((ImageView) dentist.findViewById(R.id.iv_item_type)).getDrawable()).getCreatedFromResId());
        assertEquals("Review", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_title)).getText().toString());
        // Clicking a synced row only shows a toast; nothing is edited.
        dentist.performClick();
        assertEquals("Temporarily do not support modifying system schedule.", ShadowToast.getTextOfLatestToast());

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ((CalendarView) activity.findViewById(R.id.calendarView)).scrollToCalendar(nextWeek.get(Calendar.YEAR),
                nextWeek.get(Calendar.MONTH) + 1, nextWeek.get(Calendar.DAY_OF_MONTH), false);
        final RecyclerView dayList = activity.findViewById(R.id.recycler_calendar_list);
        AppHost.idleUntil(() -> dayList.getChildCount() == 1);
        assertEquals("Dentist", ((TextView) dayList.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString());
        // The date set for nextWeek must include that day, formatted with
        // AlarmConstants.dateFormat.
        assertTrue(EventListHelper.getInstance(app).getEventDateSet(nextWeek).contains(AlarmConstants.dateFormat.format(nextWeek.getTime())));
    }

    @Test
    public void withSyncOffOrThePermissionRefusedNoEventShows() throws Exception {
        restartWithSync(false);
        MainActivity activity = openClockList(0);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_clock_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_item_other_empty).getVisibility());
        // With sync off, the month query returns nothing even though both events exist.
        assertTrue(CalendarEventHelper.queryCalendarInstanceListOfMonth(app, nextWeek).isEmpty());

        // Sync on, but READ_CALENDAR refused at the prompt: the calendar answers nothing.
        restartWithSync(true);
        // Only READ_CALENDAR is taken away; WRITE_CALENDAR stays granted.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        activity = openClockList(0);
        assertTrue(CalendarEventHelper.queryCalendarInstanceListOfMonth(app, nextWeek).isEmpty());
        // Replays the prompt's answer with request code 1, READ denied and WRITE granted.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(EventListHelper.getInstance(app).getClockAlarmBeans().isEmpty());
        // With reading refused, no event becomes a clock entry and no alarm is scheduled.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void monthQueryCoversTheFortyTwoDaysOfItsGrid() {
        restartWithSync(true);
        // March 2027's grid runs from Sunday 28 February to Saturday 10 April.
        Calendar day = Calendar.getInstance();
        // clear() drops the current time left by getInstance, so each set() below fixes the whole
        // timestamp.
        day.clear();
        // Month indexes are 0-based: {1, 27} is 27 February and {3, 11} is 11 April. Titles add 1,
        // giving "2027-2-27". Each pair sits just inside or just outside the grid edge.
        for (int[] date : new int[][]{{1, 27}, {1, 28}, {3, 10}, {3, 11}}) {
            day.set(2027, date[0], date[1], 9, 0);
            AppHost.addEvent("2027-" + (date[0] + 1) + "-" + date[1], day.getTimeInMillis(), day.getTimeInMillis() + 60_000L, 5);
        }
        // Mid-March is chosen; 28 February plus 41 days is 10 April, so only the inner two events
        // count.
        day.set(2027, 2, 17, 12, 0);
        List<String> titles = new ArrayList<>();
        for (CalendarEventBean bean : CalendarEventHelper.queryCalendarInstanceListOfMonth(app, day)) {
            titles.add(bean.getTitle());
        }
        assertEquals("[2027-2-28, 2027-4-10]", titles.toString());
    }

    @Test
    public void remindersAreReadByEventIdAndPastEventsAreLeftOut() {
        // This event started an hour ago and ends now, so it is left out of the two returned.
        AppHost.addEvent("Earlier", System.currentTimeMillis() - 3600_000L, System.currentTimeMillis(), 45);
        List<CalendarEventBean> events = CalendarEventHelper.queryEventList(app);
        assertEquals(2, events.size());
        assertEquals(1, events.get(0).getReminderBeans().size());
        assertEquals(15, events.get(0).getReminderBeans().get(0).getReminderMinute());
        // Each reminder carries the id of the event it belongs to.
        assertEquals(events.get(0).getEventId(), events.get(0).getReminderBeans().get(0).getReminderEventID());
        assertEquals(30, events.get(1).getReminderBeans().get(0).getReminderMinute());
        assertFalse(events.contains(null));
    }
}
