/*
 * Draws an analog clock face and redraws it from a shared timer. Attaching and detaching register
 * and unregister the view with the MyTimer singleton. Each timer update posts a redraw and a call
 * to the optional OnTimeChangeListener onto the main thread. onDraw reads the time from Calendar
 * itself instead of using the values the timer passes. It draws the dial, twelve marks and three
 * hands through one helper that turns a clock angle into a line.
 */
package alradex.clockmaster.alarmclock.smartalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import alradex.clockmaster.alarmclock.smartalarm.utils.MyTimer;
import alradex.clockmaster.alarmclock.smartalarm.utils.ScreenUtil;

/**
 * Analog clock: a dial with hour, minute and second hands at the current time. It ticks through
 * MyTimer while attached to a window.
 */
public class ClockView2 extends View implements MyTimer.TimerUpdateListener {

    private final Paint mDialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTimeChangeListener mListener;

    public ClockView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDialPaint.setStyle(Paint.Style.STROKE);
        mDialPaint.setColor(Color.WHITE);
        // The stroke width is in pixels, converted from 2dp at the display's density.
        mDialPaint.setStrokeWidth(ScreenUtil.dp2px(context, 2));
        mHandPaint.setColor(Color.WHITE);
        mHandPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyTimer.getInstance().addTimerUpdateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view is removed from the timer before the super call, so a detached view gets no
        // further updates.
        MyTimer.getInstance().removeTimerUpdateListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Called on MyTimer's thread, so the redraw and the listener run on the main thread.
     */
    @Override
    public void onUpdate(final int hour, final int minute, final int second) {
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                if (mListener != null) {
                    mListener.onTimeChange(ClockView2.this, hour, minute, second);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half of the stroke lies outside the circle, so the radius shrinks by the stroke width to
        // keep the dial inside the view. For example, a 200px wide view with a 6px stroke gets
        // radius 94.
        float radius = Math.min(cx, cy) - mDialPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, mDialPaint);
        // Twelve hour marks on the dial.
        for (int i = 0; i < 12; i++) {
            // Each mark is 30 degrees apart and runs from 88% of the radius to its edge.
            drawHand(canvas, cx, cy, i * 30, radius * 0.88f, radius, mDialPaint);
        }
        Calendar c = Calendar.getInstance();
        int second = c.get(Calendar.SECOND);
        float minute = c.get(Calendar.MINUTE) + second / 60f;
        // HOUR runs from 0 to 11, so twelve o'clock is 0. The fractional minute places the hour
        // hand between marks, so 3:30 gives hour 3.5, which is 105 degrees.
        float hour = c.get(Calendar.HOUR) + minute / 60f;
        // All hands share one paint, so each width must be set just before its own hand is drawn.
        mHandPaint.setStrokeWidth(ScreenUtil.dp2px(getContext(), 4));
        drawHand(canvas, cx, cy, hour * 30, 0, radius * 0.5f, mHandPaint);
        mHandPaint.setStrokeWidth(ScreenUtil.dp2px(getContext(), 3));
        // Minutes and seconds both use 6 degrees per unit. The second hand uses the integer
        // second, so it jumps once per second.
        drawHand(canvas, cx, cy, minute * 6, 0, radius * 0.75f, mHandPaint);
        mHandPaint.setStrokeWidth(ScreenUtil.dp2px(getContext(), 1));
        drawHand(canvas, cx, cy, second * 6, 0, radius * 0.85f, mHandPaint);
    }

    /**
     * Draws a line along the angle (degrees clockwise from 12 o'clock) from one radius to another.
     */
    private void drawHand(Canvas canvas, float cx, float cy, float degrees, float from, float to, Paint paint) {
        double rad = Math.toRadians(degrees);
        float sin = (float) Math.sin(rad);
        float cos = (float) Math.cos(rad);
        // Screen y grows downward, so y subtracts the cosine. That makes 0 degrees point up and 90
        // degrees point right.
        canvas.drawLine(cx + from * sin, cy - from * cos, cx + to * sin, cy - to * cos, paint);
    }

    public interface OnTimeChangeListener {
        void onTimeChange(View view, int hour, int min, int second);
    }
}
