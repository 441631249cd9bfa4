/*
 * Draws the cells of a single-row week calendar in the same style as the scrolling month view: a
 * filled selection circle, a small scheme bar near the bottom, the day number and a ring around
 * today. The hooks receive only the column's x, so every vertical position is measured from the
 * row top at 0. onPreviewHook sets the radius shared by the selection circle and the today ring
 * before the draw hooks use it.
 */
package alradex.clockmaster.alarmclock.smartalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import alradex.clockmaster.alarmclock.smartalarm.calendarview.Calendar;
import alradex.clockmaster.alarmclock.smartalarm.calendarview.WeekView;
import alradex.clockmaster.alarmclock.smartalarm.utils.ScreenUtil;

public class ScrollWeekView extends WeekView {

    private Paint mSchemeBasicPaint = new Paint();
    private Paint mCurDayPaint = new Paint();
    private int mRadius;
    private int mPadding;
    private int mH;
    private int mW;

    public ScrollWeekView(Context context) {
        super(context);

        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xff333333);
        mSchemeBasicPaint.setFakeBoldText(true);

        mCurDayPaint.setAntiAlias(true);
        mCurDayPaint.setStyle(Paint.Style.STROKE);
        mCurDayPaint.setStrokeWidth(ScreenUtil.dp2px(getContext(), 1));
        mCurDayPaint.setTextAlign(Paint.Align.CENTER);
        mCurDayPaint.setColor(0xffffbd64);
        mCurDayPaint.setFakeBoldText(true);

        mPadding = ScreenUtil.dp2px(getContext(), 11);
        mH = ScreenUtil.dp2px(getContext(), 1);
        mW = ScreenUtil.dp2px(getContext(), 6);
    }

    @Override
    public void onPreviewHook() {
        // This hook does not call the base hook; it only sets the radius and the scheme paint
        // style.
        mRadius = ScreenUtil.dp2px(getContext(), 15);
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    public void setCurDayPaintColor(int curDayPaintColor) {
        // The scheme bar paint's alpha is copied onto the new color, since setColor would
        // otherwise reset the alpha to that of the color.
        int alpha = mSchemeBasicPaint.getAlpha();
        mCurDayPaint.setColor(curDayPaintColor);
        mCurDayPaint.setAlpha(alpha);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return false;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The bar uses the scheme color as given, including that color's own alpha.
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());

        // This is the month view's geometry with y fixed at 0: mW wide, mH tall, with its bottom
        // mPadding plus mH above the row bottom.
        RectF rectF = new RectF(x + mItemWidth / 2 - mW / 2,
                mItemHeight - mPadding - 2 * mH,
                x + mItemWidth / 2 + mW / 2,
                mItemHeight - mPadding - mH);
        canvas.drawRoundRect(rectF, mH, mH, mSchemeBasicPaint);
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // Selected days use the select paint; otherwise today gets its own paint, and every other
        // day gets the scheme or current-month paint, whatever month it falls in.
        float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (isSelected){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        }else if (hasScheme){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);
        }else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
        }
        if (calendar.isCurrentDay()) {
            // A stroke ring is centred on the cell at the selection radius and drawn whether or
            // not today is selected.
            canvas.drawCircle(cx, mItemHeight / 2, mRadius, mCurDayPaint);
        }
    }
}
