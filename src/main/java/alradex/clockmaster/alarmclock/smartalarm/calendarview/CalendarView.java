package alradex.clockmaster.alarmclock.smartalarm.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.Map;

import alradex.clockmaster.alarmclock.smartalarm.R;

/**
 * Shows one month at a time with the MonthView class that the layout's month_view attribute names.
 * Swipes and the scrollTo methods change the month; a tap selects a day, and a day of the month
 * before or after turns to that month.
 */
public class CalendarView extends FrameLayout {

    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2099;

    private final MonthView mMonthView;
    private int mYear;
    private int mMonth;
    private OnMonthChangeListener mMonthChangeListener;
    private OnCalendarSelectListener mCalendarSelectListener;
    private final GestureDetector mGestureDetector;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthViewClass = array.getString(R.styleable.CalendarView_month_view);
        array.recycle();
        try {
            mMonthView = (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("month_view names no MonthView: " + monthViewClass, e);
        }
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMonthView.mDayClickListener = new BaseView.OnDayClickListener() {
            @Override
            public void onDayClick(Calendar calendar) {
                select(calendar, true);
            }
        };
        Calendar today = Calendar.of();
        mYear = today.getYear();
        mMonth = today.getMonth();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    scrollToNext(true);
                } else {
                    scrollToPre(true);
                }
                return true;
            }
        });
    }

    /**
     * Horizontal swipes over the calendar change its month, not the page that holds it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The listener hears of the month shown first once the view is on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mYear, mMonth);
        }
    }

    /**
     * Shows the month and selects today in it, or else its 1st.
     */
    private void showMonth(int year, int month) {
        Calendar today = Calendar.of();
        select(today.getYear() == year && today.getMonth() == month ? today : dayOf(year, month, 1), false);
    }

    /**
     * Selects the day and shows its month. The listener hears of the day before the month, so the
     * selected day is always in the month it is told of.
     */
    private void select(Calendar day, boolean isClick) {
        mMonthView.mSelected = day;
        boolean monthChanged = day.getYear() != mYear || day.getMonth() != mMonth;
        if (monthChanged) {
            mYear = day.getYear();
            mMonth = day.getMonth();
            mMonthView.setMonth(mYear, mMonth);
        } else {
            mMonthView.invalidate();
        }
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(day, isClick);
        }
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mYear, mMonth);
        }
    }

    /**
     * month is 1 to 12.
     */
    private static Calendar dayOf(int year, int month, int day) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return Calendar.of(date);
    }

    public void scrollToPre(boolean smoothScroll) {
        showMonth(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    public void scrollToNext(boolean smoothScroll) {
        showMonth(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
    }

    public void scrollToCurrent(boolean smoothScroll) {
        Calendar today = Calendar.of();
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay(), smoothScroll);
    }

    /**
     * Shows the day's month and selects the day; a day outside the years it can show goes to
     * onCalendarOutOfRange instead. month is 1 to 12.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar calendar = dayOf(year, month, day);
        if (year < MIN_YEAR || year > MAX_YEAR) {
            if (mCalendarSelectListener != null) {
                mCalendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar, false);
    }

    public Calendar getSelectedCalendar() {
        return mMonthView.mSelected;
    }

    public int getCurYear() {
        return Calendar.of().getYear();
    }

    public int getCurMonth() {
        return Calendar.of().getMonth();
    }

    public int getCurDay() {
        return Calendar.of().getDay();
    }

    /**
     * Marks the days of the map, keyed by Calendar.toString(), in place of the earlier marks.
     */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mMonthView.mSchemes.clear();
        mMonthView.mSchemes.putAll(schemes);
        mMonthView.invalidate();
    }

    public void clearSchemeDate() {
        mMonthView.mSchemes.clear();
        mMonthView.invalidate();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
