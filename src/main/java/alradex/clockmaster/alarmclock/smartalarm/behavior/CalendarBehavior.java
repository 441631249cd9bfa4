/*
 * Coordinator behavior for the CalendarView that moves it vertically through ViewOffsetBehavior's
 * offset; the offset override passes straight through to the parent.
 */
package alradex.clockmaster.alarmclock.smartalarm.behavior;

import android.content.Context;
import android.util.AttributeSet;

import alradex.clockmaster.alarmclock.smartalarm.calendarview.CalendarView;
import alradex.clockmaster.alarmclock.smartalarm.calendarview.behavior.ViewOffsetBehavior;

public class CalendarBehavior extends ViewOffsetBehavior<CalendarView> {


    /**
     * The (Context, AttributeSet) constructor lets the behavior be named in a layout's
     * app:layout_behavior attribute.
     */
    public CalendarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        return super.setTopAndBottomOffset(offset);
    }

}
