package alradex.clockmaster.alarmclock.smartalarm.calendarview;

import android.content.Context;
import android.graphics.Paint;

/**
 * A MonthView that can fade: setCustomPaintAlpha sets the alpha of all its paints.
 */
public abstract class ScrollMonthView extends MonthView {

    public ScrollMonthView(Context context) {
        super(context);
    }

    public void setCustomPaintAlpha(int alpha) {
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint,
                mSelectTextPaint, mSchemeTextPaint, mSelectedPaint, mSchemePaint}) {
            paint.setAlpha(alpha);
        }
        invalidate();
    }
}
