/*
 * Places the RecyclerView below the CalendarView in a CoordinatorLayout: it declares any
 * CalendarView as a dependency, and after normal layout pushes the list down by the calendar's
 * measured height.
 */
package alradex.clockmaster.alarmclock.smartalarm.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.calendarview.CalendarView;
import alradex.clockmaster.alarmclock.smartalarm.calendarview.behavior.ViewOffsetBehavior;

public class CalendarScrollBehavior extends ViewOffsetBehavior<RecyclerView> {
    public CalendarScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        //CalendarView dependency 是 child的一个依赖
        return dependency instanceof CalendarView;
    }

    /**
     * Cached calendar height; 0 means not yet measured, so the lookup repeats on each layout until
     * it is non-zero, and a later height change is not picked up.
     */
    private  int calendarHeight;

    @Override
    public void layoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
        super.layoutChild(parent, child, layoutDirection);
        if (calendarHeight == 0) {
            final List<View> dependencies = parent.getDependencies(child);
            for (int i = 0, z = dependencies.size(); i < z; i++) {
                final View dependency = dependencies.get(i);
                // If several CalendarView dependencies exist, the last one's height wins.
                if (dependency instanceof CalendarView) {
                    calendarHeight = dependency.getMeasuredHeight();
                }
            }
        }
        child.setTop(calendarHeight);
        // Adding the same amount to the bottom keeps the height: a child laid out at 0–1000 under
        // a 300px calendar ends at 300–1300.
        child.setBottom(child.getBottom() + calendarHeight);
    }




}
