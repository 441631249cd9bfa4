/*
 * Draws each cell of a scrolling month calendar: a filled circle behind the selected day, a small
 * rounded bar near the bottom for days with a scheme, the day number in a paint chosen by state,
 * and a stroked ring around today. The base class calls onPreviewHook to set the circle radius,
 * then calls the draw hooks for each cell with the cell's top-left x and y. setCustomPaintAlpha
 * fades the two local paints, and onDrawScheme keeps that fade when it recolors.
 */
package alradex.clockmaster.alarmclock.smartalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import alradex.clockmaster.alarmclock.smartalarm.calendarview.Calendar;
import alradex.clockmaster.alarmclock.smartalarm.utils.ScreenUtil;

public class ScrollMonthView extends alradex.clockmaster.alarmclock.smartalarm.calendarview.ScrollMonthView {

    private Paint mSchemeBasicPaint = new Paint();
    private Paint mCurDayPaint = new Paint();
    private int mRadius;
    private int mPadding;
    private int mH;
    private int mW;

    public ScrollMonthView(Context context) {
        super(context);

        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xffffbb66);
        mSchemeBasicPaint.setFakeBoldText(true);

        mCurDayPaint.setAntiAlias(true);
        mCurDayPaint.setStyle(Paint.Style.STROKE);
        mCurDayPaint.setStrokeWidth(ScreenUtil.dp2px(getContext(), 1));
        mCurDayPaint.setTextAlign(Paint.Align.CENTER);
        mCurDayPaint.setColor(0xffffbd64);
        mCurDayPaint.setFakeBoldText(true);

        // The scheme bar is mW wide and mH tall, and its bottom edge sits mPadding plus mH above
        // the cell bottom.
        mPadding = ScreenUtil.dp2px(getContext(), 11);
        mH = ScreenUtil.dp2px(getContext(), 1);
        mW = ScreenUtil.dp2px(getContext(), 6);
    }

    @Override
    public void onPreviewHook() {
        super.onPreviewHook();
        // The same radius serves the selection circle and the today ring, so the ring outlines the
        // selected area.
        mRadius = ScreenUtil.dp2px(getContext(), 15);
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setCustomPaintAlpha(int alpha) {
        mSchemeBasicPaint.setAlpha(alpha);
        mCurDayPaint.setAlpha(alpha);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Paint.setColor also overwrites alpha, so the faded alpha is saved here and restored
        // after the scheme color is applied.
        int alpha = mSchemeBasicPaint.getAlpha();
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        mSchemeBasicPaint.setAlpha(alpha);

        // The bar is centred horizontally; with mItemWidth 100, mItemHeight 120, mW 18, mH 3,
        // mPadding 33 and x, y at 0, it spans 41 to 59 across and 81 to 84 down.
        RectF rectF = new RectF(x + mItemWidth / 2 - mW / 2,
                y + mItemHeight - mPadding - 2 * mH,
                x + mItemWidth / 2 + mW / 2,
                y + mItemHeight - mPadding - mH);
        canvas.drawRoundRect(rectF, mH, mH, mSchemeBasicPaint);
    }

    public void setCurDayPaintColor(int curDayPaintColor) {
        // The new color takes the alpha currently on the scheme bar paint, so the ring fades in
        // step with the bar.
        int alpha = mSchemeBasicPaint.getAlpha();
        mCurDayPaint.setColor(curDayPaintColor);
        mCurDayPaint.setAlpha(alpha);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Text paint priority is selected first, then today, then current-month days (scheme or
        // plain), then days of other months.
        float baselineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        // The stroked ring is drawn after the number, and it is drawn even when today is also the
        // selected day.
        if (calendar.isCurrentDay()) {
            canvas.drawCircle(cx, y + mItemHeight / 2, mRadius, mCurDayPaint);
        }
    }
}
