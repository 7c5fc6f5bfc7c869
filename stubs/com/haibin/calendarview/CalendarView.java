/*
 * Unlike the library's CalendarView, a FrameLayout holding month and week pagers, this is one
 * plain View whose state is the selected day and the shown month. select() sets both, redraws,
 * then calls onYearChange before onCalendarSelect, copying any scheme mark for that day into the
 * reported Calendar. onDraw and onTouchEvent both count cells from firstCell(), so a tapped cell
 * is the drawn one.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.haibin.calendarview.CalendarView (huanghaibin CalendarView): a month grid drawn on a Canvas,
 * weeks starting on Sunday, 6 rows under a week bar. Tap a day to select it, swipe or scrollToPre/Next to change
 * the month (which selects the 1st, or today in today's month), scheme marks drawn under their day numbers.
 */
public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        /**
         * This stub keeps no date range, so it never calls this method.
         */
        void onCalendarOutOfRange(Calendar calendar);
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final int curYear, curMonth, curDay;
    private int showYear, showMonth, selYear, selMonth, selDay;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;
    private int weekBg = 0xFFFFFFFF, weekText = 0xFF333333, curDayColor = 0xFFFFFFFF,
            curMonthColor = 0xFF888888, otherMonthColor = 0xFF555555, accent = 0xFF558CF5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private float downX;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, tv, true)) accent = tv.data;
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = selYear = showYear = now.get(java.util.Calendar.YEAR);
        curMonth = selMonth = showMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = selDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        setClickable(true);
    }

    public int getCurYear() { return curYear; }
    public int getCurMonth() { return curMonth; }
    public int getCurDay() { return curDay; }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) { selectListener = listener; }
    public void setOnYearChangeListener(OnYearChangeListener listener) { yearChangeListener = listener; }

    public void setWeeColor(int weekBackground, int weekTextColor) {
        weekBg = weekBackground;
        weekText = weekTextColor;
        invalidate();
    }

    /** The lunar colours are taken for the library's signature; this stand-in draws no lunar line. */
    public void setTextColor(int currentDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        curDayColor = currentDayTextColor;
        curMonthColor = curMonthTextColor;
        otherMonthColor = otherMonthTextColor;
        invalidate();
    }

    /** Replaces all marks; keys are Calendar.toString() (yyyyMMdd). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<String, Calendar>() : schemeDates;
        invalidate();
    }

    public void scrollToPre() { moveMonth(-1); }
    public void scrollToNext() { moveMonth(1); }
    public void scrollToCurrent() { select(curYear, curMonth, curDay, false); }

    private void moveMonth(int delta) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1 + delta, 1);
        int y = c.get(java.util.Calendar.YEAR), m = c.get(java.util.Calendar.MONTH) + 1;
        // A showMonth of 12 plus delta 1 gives month index 12, which Calendar rolls into January
        // of the next year.
        if (y == curYear && m == curMonth) select(y, m, curDay, false);
        else select(y, m, 1, false);
    }

    private void select(int y, int m, int d, boolean isClick) {
        selYear = y;
        selMonth = m;
        selDay = d;
        int oldYear = showYear;
        showYear = y;
        showMonth = m;
        invalidate();
        if (y != oldYear && yearChangeListener != null) yearChangeListener.onYearChange(y);
        if (selectListener == null) return;
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        Calendar mark = schemes.get(c.toString());
        if (mark != null) {
            c.setScheme(mark.getScheme());
            c.setSchemeColor(mark.getSchemeColor());
        }
        selectListener.onCalendarSelect(c, isClick);
    }

    /** The first cell of the grid: the Sunday on or before the 1st of the shown month. */
    private java.util.Calendar firstCell() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        return c;
    }

    private float weekBarHeight() { return 40 * dp; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (weekBarHeight() + 6 * 56 * dp);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f, wb = weekBarHeight(), rh = (getHeight() - wb) / 6f;
        paint.setColor(weekBg);
        canvas.drawRect(0, 0, getWidth(), wb, paint);
        paint.setColor(weekText);
        paint.setTextSize(12 * dp);
        for (int i = 0; i < 7; i++) canvas.drawText(WEEK[i], cw * i + cw / 2, wb / 2 + 4 * dp, paint);
        java.util.Calendar c = firstCell();
        for (int i = 0; i < 42; i++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            int y = c.get(java.util.Calendar.YEAR), m = c.get(java.util.Calendar.MONTH) + 1, d = c.get(java.util.Calendar.DAY_OF_MONTH);
            float cx = cw * (i % 7) + cw / 2, cy = wb + rh * (i / 7) + rh / 2;
            boolean selected = y == selYear && m == selMonth && d == selDay;
            boolean today = y == curYear && m == curMonth && d == curDay;
            if (selected || today) {
                paint.setColor(accent);
                if (!selected) paint.setAlpha(0x60);
                canvas.drawCircle(cx, cy, Math.min(cw, rh) / 2 - 2 * dp, paint);
            }
            paint.setColor(selected ? 0xFFFFFFFF : today ? curDayColor : m == showMonth ? curMonthColor : otherMonthColor);
            paint.setTextSize(16 * dp);
            canvas.drawText(String.valueOf(d), cx, cy, paint);
            Calendar mark = schemes.get(y + "" + (m < 10 ? "0" + m : m) + (d < 10 ? "0" + d : d));
            if (mark != null && mark.getScheme() != null) {
                paint.setColor(selected ? 0xFFFFFFFF : mark.getSchemeColor());
                paint.setTextSize(9 * dp);
                canvas.drawText(mark.getScheme(), cx, cy + 13 * dp, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX, wb = weekBarHeight();
            // A horizontal move of more than 48 dp on release changes the month, and a rightward
            // move goes back. A shorter move counts as a tap, but only below the week bar.
            if (Math.abs(dx) > 48 * dp) {
                moveMonth(dx > 0 ? -1 : 1);
            } else if (event.getY() > wb) {
                // The Math.min caps keep a tap on the right or bottom edge in the grid, where the
                // division could give 7 or 6.
                int col = Math.min(6, (int) (event.getX() / (getWidth() / 7f)));
                int row = Math.min(5, (int) ((event.getY() - wb) / ((getHeight() - wb) / 6f)));
                java.util.Calendar c = firstCell();
                c.add(java.util.Calendar.DAY_OF_MONTH, row * 7 + col);
                select(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                        c.get(java.util.Calendar.DAY_OF_MONTH), true);
                performClick();
            }
        }
        return true;
    }
}
