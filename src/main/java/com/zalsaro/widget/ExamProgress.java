package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Mock exam steps (download paper, upload answer sheet, view analysis) as dots on a line; the
 * first "progress" dots and the line between them are coloured.
 */
public class ExamProgress extends View {
    private static final int STEPS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public ExamProgress(Context context) {
        super(context);
    }

    public ExamProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(STEPS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float radius = cy / 2;
        float gap = (getWidth() - 2 * radius) / (STEPS - 1);
        mPaint.setStrokeWidth(radius / 2);
        for (int i = 0; i < STEPS; i++) {
            float x = radius + gap * i;
            int color = i < mProgress ? 0xff00ccff : 0xffdddddd;
            mPaint.setColor(color);
            if (i > 0) {
                canvas.drawLine(x - gap, cy, x, cy, mPaint);
            }
            canvas.drawCircle(x, cy, radius, mPaint);
        }
    }
}
