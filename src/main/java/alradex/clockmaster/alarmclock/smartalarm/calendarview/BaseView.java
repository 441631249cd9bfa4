/*
 * Holds the state shared by the calendar views: the paints, the list of days and the map of marked
 * days. It divides the view into seven columns and getRowCount() rows when its size changes.
 * onDraw walks the list in row order and merges each day's mark before calling drawDay.
 * onTouchEvent turns a tap into an index in the same list, stores that day as selected and tells
 * mDayClickListener.
 */
package alradex.clockmaster.alarmclock.smartalarm.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alradex.clockmaster.alarmclock.smartalarm.utils.ScreenUtil;

/**
 * What MonthView and WeekView share: the paints, the cell sizes and the days, drawn seven to a
 * row. A tap on a day selects it.
 */
abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemePaint = new Paint();

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    /**
     * Laid out in order across each row of seven, so the index of a day fixes its cell.
     */
    List<Calendar> mItems = new ArrayList<>();
    /**
     * Looked up by Calendar.toString(), so a key must be the yyyyMMdd form of the day to match.
     */
    Map<String, Calendar> mSchemes = new HashMap<>();
    /**
     * Starts as today until a tap or an outside assignment replaces it.
     */
    Calendar mSelected = Calendar.of();
    OnDayClickListener mDayClickListener;

    private float mDownX;
    private float mDownY;

    BaseView(Context context) {
        super(context);
        initTextPaint(mCurMonthTextPaint, 0xFFFFFFFF);
        initTextPaint(mOtherMonthTextPaint, 0x66FFFFFF);
        initTextPaint(mCurDayTextPaint, 0xFFFFBD64);
        initTextPaint(mSelectTextPaint, 0xFF1E2A44);
        initTextPaint(mSchemeTextPaint, 0xFFFFFFFF);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFFFFFFFF);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFFFFBB66);
    }

    private void initTextPaint(Paint paint, int color) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ScreenUtil.dp2px(getContext(), 14));
        paint.setColor(color);
    }

    /**
     * Must not be 0, since onSizeChanged divides the height by it.
     */
    abstract int getRowCount();

    /**
     * Draws one day; x and y are the cell's top left corner.
     */
    abstract void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected void onPreviewHook() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division leaves any remainder unused. For example, a width of 1080 gives cells
        // 154 wide, and the last 2 pixels are left empty.
        mItemWidth = w / 7;
        mItemHeight = h / getRowCount();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        // Centres the text vertically in a cell, since ascent is negative. For example, a height
        // of 100, an ascent of -40 and a descent of 10 give 50 + 15 = 65.
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        // Runs after the cell sizes are known, so a subclass can size its own shapes from them.
        onPreviewHook();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            Calendar scheme = mSchemes.get(calendar.toString());
            if (scheme != null) {
                // Copies the mark onto the list's own day, because drawDay receives that object
                // and not the one from the map.
                calendar.setScheme(scheme.getScheme());
                calendar.setSchemeColor(scheme.getSchemeColor());
            }
            // Index 9 is drawn in column 2 of row 1. Selection is matched by date, not by object.
            drawDay(canvas, calendar, (i % 7) * mItemWidth, (i / 7) * mItemHeight, scheme != null, calendar.equals(mSelected));
        }
    }

    /**
     * A touch that lifts where it went down is a tap on that day; a drag is left to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // For example, cells 154 wide and 100 high with a lift at (320, 250) give row 2 and
            // column 2, which is index 16.
            int index = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
            if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop
                    && index >= 0 && index < mItems.size()) {
                mSelected = mItems.get(index);
                invalidate();
                if (mDayClickListener != null) {
                    mDayClickListener.onDayClick(mSelected);
                }
            }
        }
        // Claiming every event, including ACTION_DOWN, is what makes the matching ACTION_UP reach
        // this view.
        return true;
    }

    interface OnDayClickListener {
        void onDayClick(Calendar calendar);
    }
}
