/*
 * Slides a separate floating view out of sight or back into place according to the vertical
 * direction of swipes over the pager, without consuming any touch events. Every event is inspected
 * in dispatchTouchEvent and then handed unchanged to ViewPager, so paging keeps working. An upward
 * swipe animates the view's translationY to 1000 px and a downward swipe animates it back to 0.
 * Two flags shared by the animation methods keep one animation running at a time and skip a
 * request that matches the current state. Nothing is tracked until setFloatingImg has been called.
 */
package alradex.clockmaster.alarmclock.smartalarm.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CustomViewPager extends ViewPager {
    /**
     * Minimum travel in px that counts as a deliberate vertical swipe; stays 0 until
     * setFloatingImg reads it from ViewConfiguration.
     */
    float mTouchSlop;

    private View floatingImg;

    float lastX;
    float lastY;

    /**
     * True once a hide animation has finished, false again after a show animation finishes; both
     * start out false, so the view begins as shown.
     */
    boolean isFloatImgHiding;
    boolean isAnimation;
    /**
     * Running sum of vertical moves too small to beat the touch slop on their own; it is not
     * cleared on ACTION_DOWN, so it can carry over between gestures.
     */
    float offsetY;

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before any tracking, since dispatchTouchEvent ignores events while
     * floatingImg is null and the slop is loaded only here.
     */
    public void setFloatingImg(View v) {
        floatingImg = v;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (floatingImg != null) {
            float x;
            float y;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    y = ev.getY();
                    x = ev.getX();
                    // Starts each gesture from the touch-down point so the first move is measured
                    // against it.
                    lastY = y;
                    lastX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    y = ev.getY();
                    x = ev.getX();

                    float offset = y - lastY;
                    float offsetX = x - lastX;
                    // Only moves at least as vertical as they are horizontal count; a mostly
                    // horizontal move also leaves lastX/lastY untouched, so the next delta is
                    // taken from the last vertical-ish point.
                    if (Math.abs(offsetX) <= Math.abs(offset)) {
                        // y grows downward, so a positive offset is the finger moving down, which
                        // shows the view, and a negative one hides it.
                        if (offset > mTouchSlop) {
                            showFloatingImgAnimation();
                        } else if (offset < -mTouchSlop) {
                            hideFloatingImgAnimation();
                        } else {
                            // Small moves add up: with a slop of 8 and moves of +3, offsetY goes
                            // 3, 6, 9, and the next small move sees 9 > 8, shows the view and
                            // resets the sum to 0.
                            if (offsetY > mTouchSlop) {
                                showFloatingImgAnimation();
                                offsetY = 0;
                            } else if (offsetY < -mTouchSlop) {
                                hideFloatingImgAnimation();
                                offsetY = 0;
                            } else {
                                offsetY += offset;
                            }
                        }
                        lastX = x;
                        lastY = y;
                    }

                    break;
            }
        }

        // Always delegates, so the pager's own swiping is unaffected by this tracking.
        return super.dispatchTouchEvent(ev);
    }

    private void hideFloatingImgAnimation() {
        // Ignored while any animation runs or when already hidden, so repeated move events cannot
        // stack animations.
        if (isAnimation || isFloatImgHiding) {
            return;
        }
        // Starts from the current translation, so an interrupted or partial position is picked up
        // smoothly; 1000 px is meant to push it below the visible area.
        ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(floatingImg, "translationY", floatingImg.getTranslationY(), 1000);
        mAnimatorTranslateY.setDuration(200);
        mAnimatorTranslateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        mAnimatorTranslateY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The hidden state is recorded only when the animation ends, so isAnimation blocks
                // a show request in the meantime.
                isFloatImgHiding = true;
                isAnimation = false;
            }
        });
        // Set before start so any move event that comes in during the 200 ms is turned away by the
        // guard above.
        isAnimation = true;
        mAnimatorTranslateY.start();
    }

    private void showFloatingImgAnimation() {
        // Showing is only allowed from the hidden state and while no animation runs.
        if (isAnimation || !isFloatImgHiding) {
            return;
        }
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(floatingImg, "translationY", floatingImg.getTranslationY(), 0);
        animatorY.setDuration(200);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        animatorY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isFloatImgHiding = false;
                isAnimation = false;
            }
        });
        isAnimation = true;
        animatorY.start();
    }
}
