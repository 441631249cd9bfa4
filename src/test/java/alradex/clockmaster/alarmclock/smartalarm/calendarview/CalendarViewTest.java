/*
 * Tests a calendar widget under Robolectric with native graphics, so drawing really lands in
 * bitmap pixels. The checks cover the 42-cell month grid from MonthView.getMonthDays, the listener
 * calls made by scrolling and tapping a laid-out CalendarView, marks being set and cleared, and a
 * week view painting one mark. calendarView builds each CalendarView with its month view class
 * given by attribute and sized 700 by 600. RecordingMonthView lets marks be checked by drawing
 * rather than by reading state.
 */
package alradex.clockmaster.alarmclock.smartalarm.calendarview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.view.ScrollWeekView;
import alradex.clockmaster.alarmclock.smartalarm.view.SimpleMonthView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarViewTest {

    /**
     * A month view that notes which days it was asked to draw as marked.
     */
    public static class RecordingMonthView extends MonthView {
        /**
         * Holds calendar.toString() of each day passed to onDrawScheme, such as "20260510", in
         * draw order; a test clears it between draws.
         */
        final List<String> schemeDays = new ArrayList<>();

        public RecordingMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            schemeDays.add(calendar.toString());
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        }
    }

    /**
     * The class name travels through the month_view attribute, so CalendarView creates the month
     * view itself and getChildAt(0) returns it. An exact 700-pixel width gives 100-pixel day
     * columns (700 / 7), which the tap coordinates below assume.
     */
    private static CalendarView calendarView(Class<? extends View> monthView) {
        CalendarView view = new CalendarView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.month_view, monthView.getName()).build());
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 600);
        return view;
    }

    /**
     * Months are 1-based here: day(2026, 2, 1) is 1 February 2026.
     */
    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /**
     * Counts only cells flagged as the grid's own month, leaving out the leading and trailing
     * neighbour days.
     */
    private static int daysOfMonth(List<Calendar> grid) {
        int count = 0;
        for (Calendar day : grid) {
            count += day.isCurrentMonth() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void monthGridStartsOnSundayWithTheNeighbouringMonthsDays() {
        // 1 February 2026 is a Sunday, so the grid has no leading days. The 28 February days fill
        // indices 0 to 27, and 1 to 14 March fill 28 to 41; 42 cells make six rows of seven.
        List<Calendar> february = MonthView.getMonthDays(2026, 2);
        assertEquals(42, february.size());
        assertEquals(day(2026, 2, 1), february.get(0));
        assertEquals(28, daysOfMonth(february));
        assertEquals(day(2026, 3, 14), february.get(41));

        // 1 September 2026 is a Tuesday, so 30 and 31 August take the two leading cells and 1
        // September sits at index 2.
        List<Calendar> september = MonthView.getMonthDays(2026, 9);
        assertEquals(day(2026, 8, 30), september.get(0));
        assertFalse(september.get(1).isCurrentMonth());
        assertEquals(day(2026, 9, 1), september.get(2));
        assertEquals(30, daysOfMonth(september));
        // 2028 is a leap year, so its February counts 29 days.
        assertEquals(29, daysOfMonth(MonthView.getMonthDays(2028, 2)));
        assertEquals(31, daysOfMonth(MonthView.getMonthDays(2026, 12)));
    }

    @Test
    public void monthChangesAndSelectionReachTheListeners() {
        CalendarView view = calendarView(SimpleMonthView.class);
        assertTrue(view.getChildAt(0) instanceof SimpleMonthView);
        view.draw(new Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888)));
        final List<String> heard = new ArrayList<>();
        view.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                heard.add(year + "-" + month);
            }
        });
        view.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
                heard.add("out " + calendar);
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                heard.add((isClick ? "tap " : "select ") + calendar);
            }
        });
        // Trace: 31 December 2030 is selected and the month becomes 2030-12. Next turns to January
        // 2031 and selects its 1st. Two Pre calls select 1 December and then 1 November. The year
        // 1900 only triggers onCalendarOutOfRange.
        view.scrollToCalendar(2030, 12, 31, false);
        view.scrollToNext(false);
        view.scrollToPre(false);
        view.scrollToPre(false);
        view.scrollToCalendar(1900, 1, 1, false);
        // The out-of-range request leaves the selection on 1 November.
        assertEquals(day(2030, 11, 1), view.getSelectedCalendar());

        // Taps on the fourth cell of the second row of November 2030 (Sunday 27 October first),
        // then on the first cell, which turns back to October.
        long down = SystemClock.uptimeMillis();
        // With 100-pixel columns, x 350 is column 3 and x 50 is column 0. Rows run 27 October to 2
        // November, then 3 to 9 November, so the first tap hits Wednesday 6 November. Each tap is
        // a DOWN and an UP 50 ms apart at one point.
        for (int[] cell : new int[][]{{350, 150}, {50, 50}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cell[0], cell[1], 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, cell[0], cell[1], 0));
        }
        // Tapping a neighbouring month's cell selects that day and turns the view to its month.
        assertEquals(day(2030, 10, 27), view.getSelectedCalendar());

        // Each day is heard of before its month, and a month change always selects a day in it.
        String expected = "[select 20301231, 2030-12, select 20310101, 2031-1, select 20301201, 2030-12, "
                + "select 20301101, 2030-11, out 19000101, tap 20301106, tap 20301027, 2030-10]";
        // Comparing the whole list checks order as well as content: "tap 20301027" comes before
        // "2030-10".
        assertEquals(expected, heard.toString());
    }

    @Test
    public void marksAreSetAndClearedAtOnce() {
        CalendarView view = calendarView(RecordingMonthView.class);
        RecordingMonthView month = (RecordingMonthView) view.getChildAt(0);
        // Turns to May 2026 so that 10 May is one of the drawn cells.
        view.scrollToCalendar(2026, 5, 1, false);
        // The map key uses the same yyyyMMdd form as Calendar.toString().
        view.setSchemeDate(Collections.singletonMap("20260510", day(2026, 5, 10)));
        // Draws the month view directly, so onDrawScheme records exactly which days it treats as
        // marked.
        month.draw(new Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888)));
        assertEquals(Collections.singletonList("20260510"), month.schemeDays);

        view.clearSchemeDate();
        // Empties the record so that only the draw after clearing is checked.
        month.schemeDays.clear();
        month.draw(new Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888)));
        assertTrue(month.schemeDays.isEmpty());
    }

    @Test
    public void weekViewDrawsTheCurrentWeekWithItsMarks() {
        // A fresh week view holds the seven days of the current week in mItems, one of which
        // equals Calendar.of().
        WeekView week = new ScrollWeekView(RuntimeEnvironment.getApplication());
        Calendar today = Calendar.of();
        int column = week.mItems.indexOf(today);
        assertEquals(7, week.mItems.size());
        assertTrue(column >= 0);
        // The selected day (today) shows no mark, so the next day of the row is marked.
        int markColumn = (column + 1) % 7;
        Calendar mark = week.mItems.get(markColumn);
        // Pure opaque green, which the pixel scan below picks out.
        mark.setSchemeColor(0xFF00FF00);
        // Keyed by toString, matching the map given to setSchemeDate.
        week.mSchemes.put(mark.toString(), mark);
        // 700 pixels give each of the seven columns 100 pixels.
        week.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        week.layout(0, 0, 700, 100);
        Bitmap bitmap = Bitmap.createBitmap(700, 100, Bitmap.Config.ARGB_8888);
        week.draw(new Canvas(bitmap));

        boolean marked = false;
        for (int x = 0; x < 700; x++) {
            for (int y = 0; y < 100; y++) {
                int pixel = bitmap.getPixel(x, y);
                // Keeps only strongly green pixels: green byte above 0x80, red and blue below
                // 0x40. For example, 0xFF00FF00 has green 0xFF and red and blue 0.
                if ((pixel >> 8 & 0xFF) > 0x80 && (pixel >> 16 & 0xFF) < 0x40 && (pixel & 0xFF) < 0x40) {
                    marked = true;
                    // Every green pixel must lie in the marked day's strip; x 250, for instance,
                    // is column 2.
                    assertEquals(markColumn, x / 100);
                }
            }
        }
        // At least one green pixel must exist, so the mark was actually drawn.
        assertTrue(marked);
    }
}
