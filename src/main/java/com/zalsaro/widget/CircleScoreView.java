/*
 * A square ring centred in the view, whose proportions scale with its smaller side. onDraw paints
 * the full gray track, then an arc for mMark / mTotal, then the mark as text. setMark only stores
 * and redraws.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Score ring: a gray ring with a coloured arc for score / total and the score in the middle. The
 * "mark" property (setMark) is what an animator runs from 0 up to the score.
 */
public class CircleScoreView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mTotal = 100;
    private float mMark;

    public CircleScoreView(Context context) {
        super(context);
    }

    public CircleScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float score, float total) {
        mTotal = total;
        setMark(score);
    }

    public void setMark(float mark) {
        mMark = mark;
        invalidate();
    }

    public float getMark() {
        return mMark;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        // The oval is inset by half the stroke so the stroke stays inside the square. For example,
        // in a 120×120 view the stroke is 10 and the oval runs from 5 to 115.
        mOval.set((getWidth() - size + stroke) / 2, (getHeight() - size + stroke) / 2,
                (getWidth() + size - stroke) / 2, (getHeight() + size - stroke) / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xffeeeeee);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xff00ccff);
        // The ratio is capped at a full circle, and a total of 0 or less draws no arc. For
        // example, 85 of 100 sweeps 306 degrees, starting at the top (-90).
        float sweep = mTotal > 0 ? 360 * Math.min(mMark / mTotal, 1f) : 0;
        canvas.drawArc(mOval, -90, sweep, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(size / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Whole scores show without decimals, e.g. 85 rather than 85.0.
        String text = mMark == (int) mMark ? String.valueOf((int) mMark) : String.format("%.1f", mMark);
        // Offsetting the baseline by half of descent plus ascent centres the text vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
