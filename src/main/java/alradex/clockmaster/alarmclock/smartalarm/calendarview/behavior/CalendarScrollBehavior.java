/*
 * Lays out a RecyclerView below a CalendarView inside a CoordinatorLayout. layoutDependsOn marks
 * any CalendarView as a dependency, so the parent lays out the calendar first. After the normal
 * child layout, layoutChild moves the list down by the calendar's measured height. That height is
 * read once from the dependencies and kept in calendarHeight for later passes. The offset getters
 * and setters only hand their calls to ViewOffsetBehavior.
 */
package alradex.clockmaster.alarmclock.smartalarm.calendarview.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.calendarview.CalendarView;

public class CalendarScrollBehavior extends ViewOffsetBehavior<RecyclerView>{
    /**
     * Calendar height cached from the first layout in which it is nonzero; 0 means not yet
     * measured, and once set it is not refreshed even if the calendar later changes size.
     */
    private int calendarHeight;

    @Override
    public int getLeftAndRightOffset() {
        return super.getLeftAndRightOffset();
    }

    @Override
    public int getTopAndBottomOffset() {
        return super.getTopAndBottomOffset();
    }

    @Override
    public boolean setLeftAndRightOffset(int offset) {
        return super.setLeftAndRightOffset(offset);
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        return super.setTopAndBottomOffset(offset);
    }

    public CalendarScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        return dependency instanceof CalendarView;
    }

    @Override
    public void layoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
        super.layoutChild(parent, child, layoutDirection);
        // The dependency lookup runs only while the cached height is 0, so a calendar that
        // measures 0 is looked up again on every layout.
        if (calendarHeight == 0) {
            List<View> dependencies = parent.getDependencies(child);
            int dependenciesCount = dependencies.size();
            for (int i = 0; i < dependenciesCount; i++) {
                View view = dependencies.get(i);
                if (view instanceof CalendarView) {
                    // If several CalendarView dependencies exist, the last one in the list decides
                    // the height.
                    calendarHeight = view.getMeasuredHeight();
                }
            }
        }

        // Moving the top and adding the same amount to the bottom shifts the list without changing
        // its height; with top 0, bottom 800 and a 300 px calendar the list ends at top 300,
        // bottom 1100.
        child.setTop(calendarHeight);
        child.setBottom(child.getBottom() + calendarHeight);
    }
}
