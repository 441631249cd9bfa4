/*
 * Draws month calendar cells as circles: a selection circle with a solid blur halo, a stroked ring
 * for days with a scheme, and the day number in a paint chosen by state. The radius is computed in
 * onPreviewHook from the cell size, and both circle hooks use it.
 */
package alradex.clockmaster.alarmclock.smartalarm.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import alradex.clockmaster.alarmclock.smartalarm.calendarview.Calendar;
import alradex.clockmaster.alarmclock.smartalarm.calendarview.MonthView;

public class SimpleMonthView extends MonthView {

    private int mRadius;

    public SimpleMonthView(Context context) {
        super(context);
        //模糊效果需要关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // SOLID blur keeps the circle itself opaque and adds a 25-pixel fuzzy halo outside it.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.SOLID));
    }

    /**
     * Integer division truncates before doubling; cells of 103 by 120 give 103 / 5 = 20, times 2,
     * for a radius of 40.
     */
    @Override
    public void onPreviewHook() {
        //初始化画笔大小等操作可以在此方法
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // Stroke style turns the scheme circle into a ring with the same radius as the selection
        // circle.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return false;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Selected text wins, then today, then the scheme or current-month paint; days of other
        // months always use their own paint.
        float baselineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        if (isSelected){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        }else if (hasScheme){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        }else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
