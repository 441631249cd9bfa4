/*
 * Provides the offset behavior for the CalendarView in a CoordinatorLayout. Each offset getter and
 * setter only passes its call straight to ViewOffsetBehavior, so other code can read or move the
 * calendar's horizontal and vertical position through this class.
 */
package alradex.clockmaster.alarmclock.smartalarm.calendarview.behavior;

import android.content.Context;
import android.util.AttributeSet;

import alradex.clockmaster.alarmclock.smartalarm.calendarview.CalendarView;

public class CalendarBehavior extends ViewOffsetBehavior<CalendarView>{
    public CalendarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLeftAndRightOffset() {
        return super.getLeftAndRightOffset();
    }

    public int getTopAndBottomOffset() {
        return super.getTopAndBottomOffset();
    }

    public boolean setLeftAndRightOffset(int offset) {
        return super.setLeftAndRightOffset(offset);
    }

    public boolean setTopAndBottomOffset(int offset) {
        return super.setTopAndBottomOffset(offset);
    }
}
