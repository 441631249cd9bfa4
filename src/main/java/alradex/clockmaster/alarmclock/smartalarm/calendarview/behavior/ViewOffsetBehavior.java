/*
 * Keeps a CoordinatorLayout child shifted by stored offsets, and the offsets survive every
 * relayout. onLayoutChild lets the parent place the child, records that position as the baseline,
 * and then applies the offsets again. The setters store a new offset and move the view at once
 * after the first layout. Before that layout, the offset waits until onLayoutChild applies it.
 */
package alradex.clockmaster.alarmclock.smartalarm.calendarview.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lays its child out, then moves it by its top-and-bottom and left-and-right offsets.
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private V view;
    private int layoutTop;
    private int layoutLeft;
    private int topAndBottomOffset;
    private int leftAndRightOffset;

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        view = child;
        // These values are recorded after layoutChild and before applyOffsets, so the baseline is
        // always the unshifted layout position.
        layoutTop = child.getTop();
        layoutLeft = child.getLeft();
        applyOffsets();
        // Returning true tells the CoordinatorLayout that this behavior has already laid out the
        // child.
        return true;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    private void applyOffsets() {
        // The move is relative to the current displacement, so repeated calls never add up. For
        // example, offset 30 with the child already 10 below layoutTop moves it by 20.
        ViewCompat.offsetTopAndBottom(view, topAndBottomOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftAndRightOffset - (view.getLeft() - layoutLeft));
    }

    /**
     * Returns whether the offset changed.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (topAndBottomOffset == offset) {
            return false;
        }
        topAndBottomOffset = offset;
        // view is null until the first layout. In that case only the field changes, and
        // onLayoutChild applies it later.
        if (view != null) {
            applyOffsets();
        }
        return true;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (leftAndRightOffset == offset) {
            return false;
        }
        leftAndRightOffset = offset;
        if (view != null) {
            applyOffsets();
        }
        return true;
    }

    public int getTopAndBottomOffset() {
        return topAndBottomOffset;
    }

    public int getLeftAndRightOffset() {
        return leftAndRightOffset;
    }
}
