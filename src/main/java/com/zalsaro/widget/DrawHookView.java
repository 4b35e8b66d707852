/*
 * Draws an animated success mark. drawHook() runs a ValueAnimator from 0 to 2 and stores each
 * value in mProgress. onDraw reads mProgress: the range up to 1 sweeps a circle from the top, and
 * the range above 1 traces a check mark along a three-point path. All sizes scale from the smaller
 * side of the view.
 */
package com.zalsaro.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Success mark: drawHook() draws a circle and then a check mark inside it, stroke by stroke.
 */
public class DrawHookView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    // 0 to 1 draws the circle, 1 to 2 the check mark
    private float mProgress;

    public DrawHookView(Context context) {
        super(context);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawHook() {
        // 800 ms for the whole 0-to-2 range; the first half of the values draws the circle and the
        // second half the check mark.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // For example, a 160 px view gives a stroke of 10 and a radius of 70, so the stroke stays
        // inside the bounds.
        float stroke = size / 16;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2 - stroke;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xff00ccff);
        // The arc starts at -90 degrees (the top). The min keeps it a full circle once mProgress
        // passes 1.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 360 * Math.min(mProgress, 1f), false, mPaint);
        if (mProgress > 1) {
            Path hook = new Path();
            hook.moveTo(cx - r / 2, cy);
            hook.lineTo(cx - r / 8, cy + r * 3 / 8);
            hook.lineTo(cx + r / 2, cy - r / 3);
            PathMeasure measure = new PathMeasure(hook, false);
            mPath.reset();
            // The reset is needed because getSegment appends to its destination path. For example,
            // at mProgress 1.5 the first half of the check mark's length is drawn.
            measure.getSegment(0, measure.getLength() * (mProgress - 1), mPath, true);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
