package com.zalsaro.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Month grid: the week-name row and one cell per day, laid out and styled by DayManager (marked,
 * gray and today) and drawn by Day.
 */
public class CalendarView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Calendar mCalendar = Calendar.getInstance();

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalendar(Calendar calendar) {
        mCalendar = calendar;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the layout fixes it, the height equals the width: seven rows of square cells.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // buildMonth moves the calendar it is given, so it gets a copy.
        for (Day day : DayManager.buildMonth((Calendar) mCalendar.clone(), getWidth(), getHeight())) {
            day.draw(canvas, getContext(), mPaint);
        }
    }
}
