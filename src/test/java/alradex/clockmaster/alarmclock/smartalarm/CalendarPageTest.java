/*
 * Checks the calendar tab of MainActivity: the month title, the day selected in CalendarView, and
 * the list of that day's alarms from the EventListHelper store. Each test starts the app itself,
 * stores its alarms before building the activity, then selects tab 1. The config qualifier runs it
 * on a 360 by 1000 dp screen. tap turns a cell index into a touch point on the grid, and
 * AppHost.idleUntil polls the main looper until the list has caught up with the selected day.
 */
package alradex.clockmaster.alarmclock.smartalarm;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmEditActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.calendarview.CalendarView;
import alradex.clockmaster.alarmclock.smartalarm.db.EventListHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1000dp")
public class CalendarPageTest {

    /**
     * Title of the first row in the list.
     */
    private static String title(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString();
    }

    /**
     * Taps the grid's cell at index, counted from the top left.
     */
    private static void tap(CalendarView calendar, int index) {
        // Cells form a 7 by 6 grid over the view's size: index 9 is column 2 of row 1, touched at
        // 2.5/7 of the width and 1.5/6 of the height.
        float x = (index % 7 + 0.5f) * calendar.getWidth() / 7;
        float y = (index / 7 + 0.5f) * calendar.getHeight() / 6;
        long down = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void calendarPageShowsTheMonthAndTheSelectedDaysAlarms() throws Exception {
        AlarmApplication app = AppHost.start();
        Calendar now = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 0);
        // One alarm repeats weekly on today's weekday, and the other is a one-off at 9:00
        // tomorrow.
        EventListHelper.getInstance(app).addEventBean(AppHost.alarm("weekly today", now.getTimeInMillis(), "" + (now.get(Calendar.DAY_OF_WEEK) - 1)));
        EventListHelper.getInstance(app).addEventBean(AppHost.alarm("once tomorrow", tomorrow.getTimeInMillis(), null));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        final RecyclerView list = activity.findViewById(R.id.recycler_calendar_list);
        final TextView month = activity.findViewById(R.id.tv_year_month_day);
        CalendarView calendar = activity.findViewById(R.id.calendarView);
        // Today's list should settle to one row, the weekly alarm.
        AppHost.idleUntil(() -> list.getChildCount() == 1);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        assertEquals(monthFormat.format(now.getTime()), month.getText().toString());
        assertTrue(calendar.getSelectedCalendar().isCurrentDay());
        assertEquals("weekly today", title(list));

        // Tomorrow's cell: the grid starts on the Sunday on or before the first of the month.
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Blank leading cells number the first's DAY_OF_WEEK minus 1, so tomorrow sits at that
        // count plus today's date: a month starting on Wednesday (4) with today the 10th gives 3 +
        // 10 = 13.
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + now.get(Calendar.DAY_OF_MONTH);
        // When tomorrow falls in the next month, the grid moves there, and tomorrow is the 1st at
        // its weekday's column in row 0.
        if (tomorrow.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
            calendar.scrollToNext(false);
            index = tomorrow.get(Calendar.DAY_OF_WEEK) - 1;
        }
        tap(calendar, index);
        AppHost.idleUntil(() -> list.getChildCount() == 1 && title(list).equals("once tomorrow"));
        assertEquals("once tomorrow", title(list));

        // The today button returns to the current month.
        activity.findViewById(R.id.iv_calendar_today).performClick();
        assertEquals(monthFormat.format(now.getTime()), month.getText().toString());
        // The right arrow shows the next month and selects its 1st.
        activity.findViewById(R.id.iv_calendar_month_right).performClick();
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        assertEquals(monthFormat.format(next.getTime()), month.getText().toString());
        assertEquals(1, calendar.getSelectedCalendar().getDay());
        activity.findViewById(R.id.iv_calendar_month_left).performClick();
        assertEquals(monthFormat.format(now.getTime()), month.getText().toString());
        assertTrue(calendar.getSelectedCalendar().isCurrentDay());

        // The month title opens a date picker set to the selected day.
        month.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(now.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        // The month is 0-based here, so 4 is May.
        picker.updateDate(2030, 4, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(10);
        assertEquals("May 2030", month.getText().toString());

        // The empty-list row starts AlarmEditActivity.
        activity.findViewById(R.id.cl_item_other_empty).performClick();
        assertEquals(AlarmEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMonthChangeSelectsADayOfTheShownMonthAndTheListFollowsIt() throws Exception {
        AlarmApplication app = AppHost.start();
        Calendar first = Calendar.getInstance();
        // February 1, 2030 at 9:00; Calendar months are 0-based.
        first.set(2030, Calendar.FEBRUARY, 1, 9, 0);
        EventListHelper.getInstance(app).addEventBean(AppHost.alarm("first of February", first.getTimeInMillis(), null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        final RecyclerView list = activity.findViewById(R.id.recycler_calendar_list);
        final View empty = activity.findViewById(R.id.cl_item_other_empty);
        TextView month = activity.findViewById(R.id.tv_year_month_day);
        CalendarView calendar = activity.findViewById(R.id.calendarView);

        // scrollToCalendar takes a 1-based month, so this is January 31; the right arrow then
        // shows February with its 1st selected.
        calendar.scrollToCalendar(2030, 1, 31, false);
        activity.findViewById(R.id.iv_calendar_month_right).performClick();
        assertEquals("Feb 2030", month.getText().toString());
        // The selected day's toString reads as year, month and day digits.
        assertEquals("20300201", calendar.getSelectedCalendar().toString());
        AppHost.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("first of February", title(list));

        // The grid's first cell is Sunday 27 January: a tap there turns back to January.
        tap(calendar, 0);
        // Tapping a cell from the month before turns the view back to that month and selects the
        // tapped day.
        assertEquals("Jan 2030", month.getText().toString());
        assertEquals("20300127", calendar.getSelectedCalendar().toString());
        // January 27 has no alarms, so the empty row appears and the adapter holds nothing.
        AppHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        // The behavior moves the list below the calendar; its bottom stays the page's.
        assertEquals(((View) list.getParent()).getHeight(), list.getBottom());
    }
}
