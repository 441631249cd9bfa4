/*
 * AppBarLayout behavior that records scroll direction and skips the stop handling that follows a
 * fling. onNestedPreFling sets a flag; the next onStopNestedScroll clears it instead of calling
 * super. Any other stop is passed to super as a touch stop. onNestedPreScroll stores whether the
 * last pre-scroll moved downward.
 */
package alradex.clockmaster.alarmclock.smartalarm.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class CustomAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * True when the last pre-scroll had negative dy; package-private and not read within this
     * class.
     */
    boolean isExpanding;
    /**
     * Set by onNestedPreFling and cleared by the first onStopNestedScroll that follows it.
     */
    private boolean isFlinging = false;

    public CustomAppBarLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
            View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int
            type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type);

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View
            target, int type) {
        // Exactly one stop after a fling is swallowed; resetting the flag here lets the next stop
        // reach super.
        if (isFlinging) {
            isFlinging = false;
        } else {
            // Always passes TYPE_TOUCH, whatever type was received.
            super.onStopNestedScroll(coordinatorLayout, child, target, ViewCompat.TYPE_TOUCH);
        }
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull
            AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean
            consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY,
                consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View
            target, int dx, int dy, int[] consumed, int type) {
        getTopAndBottomOffset();
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // dy = -12 gives true; dy = 0 or any positive dy gives false. Set after super so the
        // parent's handling does not see the new value.
        isExpanding = dy < 0;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull
            AppBarLayout child, @NonNull View target, float velocityX, float velocityY) {
        // Set before super so the flag is already in place when the stop for this gesture arrives.
        isFlinging = true;
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }
}
