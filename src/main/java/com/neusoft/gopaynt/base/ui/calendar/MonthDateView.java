/*
 * A month calendar drawn on a 7-column grid with room for 6 rows. It holds the selected year,
 * month and day, and all drawing, hit testing and label text come from those fields. onLeftClick
 * and onRightClick move by a month through moveMonth. A touch release on a valid cell selects that
 * day, refreshes the labels, redraws, and calls DateClick.
 */
package com.neusoft.gopaynt.base.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历：7列，每月最多6行。选中日期为蓝色圆底，daysHasThingList 中的日期（如可预约日）下方带圆点。
 * 月份 mSelMonth 从0开始（与 Calendar 相同）。点击某日后选中它并回调 DateClick。
 */
public class MonthDateView extends View {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday is index 0.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public interface DateClick {
        void onClickOnDate();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mSelYear;

    private int mSelMonth;

    private int mSelDay;

    /**
     * This holds day-of-month numbers for the shown month, and is checked as each day is drawn.
     */
    private List<Integer> daysHasThingList = new ArrayList<>();

    private DateClick dateClick;

    private TextView textViewDate;

    private TextView textViewWeek;

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        mSelYear = calendar.get(Calendar.YEAR);
        mSelMonth = calendar.get(Calendar.MONTH);
        mSelDay = calendar.get(Calendar.DAY_OF_MONTH);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    /**
     * 有事项的日期（本月的几号）
     */
    public void setDaysHasThingList(List<Integer> days) {
        // A null list is replaced with an empty one, so onDraw never sees null.
        daysHasThingList = days == null ? new ArrayList<Integer>() : days;
        invalidate();
    }

    /**
     * 用于显示“yyyy年M月”和选中日期星期几的 TextView，可为 null
     */
    public void setTextView(TextView dateView, TextView weekView) {
        this.textViewDate = dateView;
        this.textViewWeek = weekView;
        // The labels are filled right away with the current selection.
        updateTextViews();
    }

    /**
     * 上一个月
     */
    public void onLeftClick() {
        moveMonth(-1);
    }

    /**
     * 下一个月
     */
    public void onRightClick() {
        moveMonth(1);
    }

    private void moveMonth(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Starting from day 1 keeps the month add from rolling over. Adding to Jan 31 directly
        // could skip February.
        calendar.set(mSelYear, mSelMonth, 1);
        calendar.add(Calendar.MONTH, offset);
        mSelYear = calendar.get(Calendar.YEAR);
        mSelMonth = calendar.get(Calendar.MONTH);
        // The selected day is clamped to the new month's length. For example, the 31st moving to
        // February becomes the 28th or 29th.
        mSelDay = Math.min(mSelDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        updateTextViews();
        invalidate();
    }

    private void updateTextViews() {
        if (textViewDate != null) {
            // Month is 0-based, so one is added for display: a value of 0 shows as 1月.
            textViewDate.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
        if (textViewWeek != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(mSelYear, mSelMonth, mSelDay);
            // The weekday label follows the selected day, not the first of the month.
            textViewWeek.setText("星期" + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        }
    }

    /** 本月1号是星期几（0为星期日） */
    private int firstWeekDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        // Calendar's Sunday is 1, so subtracting 1 gives a column 0 to 6 with Sunday on the left.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Unless the height is fixed, height is 6/7 of the width, which makes the cells square. A
        // width of 700 gives a height of 600 and 100x100 cells.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * 6 / 7;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6f;
        int first = firstWeekDay();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            // The first day sits at the 1st's weekday column. If the 1st is a Wednesday (first =
            // 3), day 1 goes to column 3 of row 0 and day 5 to index 7, column 0 of row 1.
            int index = first + day - 1;
            float cx = cellW * (index % 7 + 0.5f);
            float cy = cellH * (index / 7 + 0.5f);
            boolean selected = day == mSelDay;
            if (selected) {
                paint.setColor(Color.rgb(0x3d, 0x8b, 0xf0));
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2.5f, paint);
            }
            paint.setColor(selected ? Color.WHITE : Color.DKGRAY);
            // Shifting by half of descent plus ascent centres the glyphs vertically on cy.
            canvas.drawText(String.valueOf(day), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
            // The day is boxed to an Integer, so contains compares values.
            if (daysHasThingList.contains(day)) {
                // On a selected day the dot turns white so it stays visible on the blue fill.
                paint.setColor(selected ? Color.WHITE : Color.rgb(0xf0, 0x6d, 0x3d));
                canvas.drawCircle(cx, cy + cellH / 3, cellH / 16, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event makes the view receive the matching up event.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 6f));
            // This inverts the onDraw layout. With first = 3, a tap in row 1, column 0 gives 7 + 0
            // - 3 + 1 = day 5.
            int day = row * 7 + column - firstWeekDay() + 1;
            // Taps on blank leading or trailing cells, or outside the grid, change nothing but are
            // still consumed.
            if (column >= 0 && column < 7 && day >= 1 && day <= daysInMonth()) {
                mSelDay = day;
                updateTextViews();
                invalidate();
                // performClick is called so that click listeners and accessibility services see
                // the tap.
                performClick();
                if (dateClick != null) {
                    dateClick.onClickOnDate();
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
