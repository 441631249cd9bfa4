/*
 * Builds a one-row strip for the week that contains the moment of construction, and sends each
 * day's drawing through three abstract hooks that subclasses implement. The constructor fills
 * mItems only once, so the strip does not move to a later week by itself. drawDay decides which
 * hooks run for a day and in what order, and it drops the y value that the base view passes in.
 */
package alradex.clockmaster.alarmclock.smartalarm.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * The seven days of the current week, Sunday first, in one row. Its hooks take no y.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
        java.util.Calendar date = java.util.Calendar.getInstance();
        // DAY_OF_WEEK is 1 for Sunday, so this steps back to that week's Sunday. For example, a
        // Wednesday (4) moves back 3 days, and adding to DATE rolls the month or year when needed.
        date.add(java.util.Calendar.DATE, 1 - date.get(java.util.Calendar.DAY_OF_WEEK));
        mItems = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            Calendar day = Calendar.of(date);
            // Each day is marked as in the current month, even when the week crosses a month
            // boundary.
            day.setCurrentMonth(true);
            mItems.add(day);
            date.add(java.util.Calendar.DATE, 1);
        }
    }

    @Override
    int getRowCount() {
        return 1;
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        if (isSelected) {
            // The order is the selection background first, then the scheme over it, then the text
            // last. A selected day draws its scheme only when onDrawSelected returns true.
            if (onDrawSelected(canvas, calendar, x, hasScheme) && hasScheme) {
                onDrawScheme(canvas, calendar, x);
            }
        } else if (hasScheme) {
            onDrawScheme(canvas, calendar, x);
        }
        onDrawText(canvas, calendar, x, hasScheme, isSelected);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
