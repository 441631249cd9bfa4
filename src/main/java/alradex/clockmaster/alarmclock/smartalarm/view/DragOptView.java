/*
 * Puts a draggable handle between a snooze target on the left and a close target on the right, and
 * reports which end the user drags it to. The layout is inflated into this view, and the first
 * layout pass records the handle's home position and the horizontal range it may move in.
 * ViewDragHelper receives the touch stream and the nested callback clamps the handle to that
 * range. On release, the handle either fires a listener method or animates back home, with the
 * settle animation driven frame by frame from computeScroll. A pulsing scale animation on the
 * handle background stops when a drag starts and restarts when the handle is sent home.
 */
package alradex.clockmaster.alarmclock.smartalarm.view;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import alradex.clockmaster.alarmclock.smartalarm.R;

public class DragOptView extends ConstraintLayout {

    private final ViewDragHelper mViewDragHelper;

    /**
     * Makes onLayout act only once; later passes skip super.onLayout, so children keep the
     * positions set by dragging instead of being laid out again.
     */
    private boolean layoutOver = false;

    private View mSnoozeView;
    private View mCloseView;
    private View mDragView;

    private View ivSnoozeBg;
    private View ivCloseBg;
    private View ivDragBg;

    Point mHomeCenterPoint = new Point();
    /**
     * Top-left corner of the handle after the first layout, used as the target when settling it
     * back home.
     */
    Point mHomeOriginalPoint = new Point();

    private boolean mIsVerticalDrag = false;
    private boolean mIsHorizontalDrag = false;

    /**
     * Centres of the two targets; the handle's horizontal travel is limited so that its centre can
     * reach either one.
     */
    Point mSnoozeCenterPoint = new Point();
    Point mCloseCenterPoint = new Point();

    /**
     * Limits for the handle's left/top edge; top and bottom are equal, which pins it vertically.
     */
    private int mTopBound;
    private int mBottomBound;
    private int mLeftBound;
    private int mRightBound;

    /**
     * Set once a drag touches either horizontal limit and cleared by resetFlags.
     */
    private boolean mIsReachBound;

    private OnDragListener dragListener;

    private ScaleAnimation scaleAnimation;

    public DragOptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mViewDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragCallback());
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_drag_opt, this, true);
        // Pulses from full size down to 60% about its own centre, 500 ms each way, repeating
        // forever.
        scaleAnimation = new ScaleAnimation(1, .6f, 1, .6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mSnoozeView = findViewById(R.id.cl_snooze);
        mCloseView = findViewById(R.id.cl_close);
        mDragView = findViewById(R.id.cl_drag);

        ivDragBg = findViewById(R.id.iv_drag_bg);
        // The handle background starts pulsing as soon as the inflated children are found.
        ivDragBg.startAnimation(scaleAnimation);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!layoutOver) {
            super.onLayout(changed, l, t, r, b);
            // Read after super.onLayout so the children's final positions are known.
            mHomeOriginalPoint.x = mDragView.getLeft();
            mHomeOriginalPoint.y = mDragView.getTop();
            //拖动view的中心点
            mHomeCenterPoint.x = mDragView.getLeft() + mDragView.getMeasuredWidth() / 2;
            mHomeCenterPoint.y = mDragView.getTop() + mDragView.getMeasuredHeight() / 2;

            mSnoozeCenterPoint.x = mSnoozeView.getLeft() + mSnoozeView.getMeasuredWidth() / 2;
            mSnoozeCenterPoint.y = mSnoozeView.getTop() + mSnoozeView.getMeasuredHeight() / 2;

            mCloseCenterPoint.x = mCloseView.getLeft() + mCloseView.getMeasuredWidth() / 2;
            mCloseCenterPoint.y = mCloseView.getTop() + mCloseView.getMeasuredHeight() / 2;

            mTopBound = mHomeCenterPoint.y - mDragView.getMeasuredHeight() / 2;
            mBottomBound = mHomeCenterPoint.y - mDragView.getMeasuredHeight() / 2;

            // Converts centre positions to left-edge limits: with the snooze centre at 100 and a
            // handle 80 wide, the handle's left edge can go no lower than 60.
            mLeftBound = mSnoozeCenterPoint.x - mDragView.getMeasuredWidth() / 2;
            mRightBound = mCloseCenterPoint.x - mDragView.getMeasuredWidth() / 2;
            layoutOver = true;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The direction lock and bound flag are cleared each time the intercept check runs, so
        // each new drag can choose its own direction.
        resetFlags();
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 该行代码可以是 View 接收到 Touch 事件，并且交给 mViewDragHelper 处理
        // 处理的结果通过 ViewDragHelper 的回调中体现
        mViewDragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this view so the helper sees
        // every move.
        return true;
    }

    private void resetFlags() {
        mIsHorizontalDrag = false;
        mIsVerticalDrag = false;
        mIsReachBound = false;
    }

    public void setDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    class ViewDragCallback extends ViewDragHelper.Callback {
        // 在该方法里返回 true，表示可以捕获该 view，可根据 view 来决定捕获哪个 view
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the handle is captured; its pulse is cleared so it stays still while dragged.
            if (child == mDragView) ivDragBg.clearAnimation();
            return child == mDragView;
        }

        // 处理竖直滑动，上下边界相同，所以实际上不能竖直滑动
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Once a drag has moved horizontally, vertical motion is ignored by returning the
            // current top.
            if (mIsHorizontalDrag) {
                return mDragView.getTop();
            } else {
                if (Math.abs(dy) > 0) {
                    mIsVerticalDrag = true;
                }
                // Clamping between two equal bounds always yields mTopBound, so any vertical drag
                // leaves the handle where it is.
                return Math.min(Math.max(mTopBound, top), mBottomBound);
            }
        }

        // 处理水平滑动，限制在左右边界之间
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The mirror of the vertical lock: a drag that moved vertically first keeps its
            // current left.
            if (mIsVerticalDrag) {
                return mDragView.getLeft();
            } else {
                if (Math.abs(dx) > 0) {
                    mIsHorizontalDrag = true;
                }
                // Keeps the left edge between the snooze-aligned and close-aligned limits.
                return Math.min(Math.max(mLeftBound, left), mRightBound);
            }
        }

        // 当释放子 view 时会被调用
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (releasedChild == mDragView) {
                int left = mDragView.getLeft();
                // Each end counts 50 px short of its bound: with mLeftBound at 60, a release at
                // 110 or less snoozes; with mRightBound at 600, one at 550 or more closes.
                if (left <= mLeftBound + 50) {
                    if (dragListener != null)
                        dragListener.onDragLeftSuccess();
                } else if (left < mRightBound - 50) {
                    // In the middle zone the pulse restarts and the handle settles back to its
                    // home corner; computeScroll keeps that animation going.
                    ivDragBg.startAnimation(scaleAnimation);
                    mViewDragHelper.settleCapturedViewAt(mHomeOriginalPoint.x, mHomeOriginalPoint.y);
                    invalidate();
                } else {
                    if (dragListener != null)
                        dragListener.onDragRightSuccess();
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (!mIsReachBound) {
                // Either limit counts, and once set the flag stays true until resetFlags, so later
                // moves skip these checks.
                if (left <= mLeftBound) {
                    mIsReachBound = true;
                }
                if (left >= mRightBound) {
                    mIsReachBound = true;
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        // 这个方法是必须的，因为 ViewDragHelper 自身通过 ScrollerCompat 来实现动画效果
        if (mViewDragHelper.continueSettling(true)) {
            // Each frame that still has settling left asks for another draw, which calls
            // computeScroll again until the handle arrives.
            invalidate();
        }
    }

    /**
     * Callbacks for a release at the snooze end (left) or the close end (right); if no listener is
     * set, those releases do nothing.
     */
    public interface OnDragListener {

        void onDragLeftSuccess();

        void onDragRightSuccess();
    }
}
