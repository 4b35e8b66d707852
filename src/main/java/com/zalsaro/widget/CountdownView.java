/*
 * A ring centred in the view, with a stroke one twentieth of its smaller side. Each time the view
 * is attached, a 1.5 s animator drives mSweep from 0 to 360 and redraws every frame. Detaching
 * cancels the animator. The track uses the circle colour at reduced alpha.
 */
package com.zalsaro.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring behind the exam countdown number: a faint full circle and an arc in the circle colour that
 * sweeps round once when the view is attached.
 */
public class CountdownView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mCircleColor = 0xff00ccff;
    /**
     * Starts at a full circle, so the ring looks complete until the first animation frame sets the
     * sweep.
     */
    private float mSweep = 360;
    private ValueAnimator mAnimator;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on every attach, so each re-attach replays the sweep from 0.
        mAnimator = ValueAnimator.ofFloat(0, 360).setDuration(1500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the frame updates once the view leaves the window.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 20;
        mOval.set((getWidth() - size + stroke) / 2, (getHeight() - size + stroke) / 2,
                (getWidth() + size - stroke) / 2, (getHeight() + size - stroke) / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // The same colour at a quarter of its alpha for the track.
        mPaint.setColor(mCircleColor & 0x00ffffff | ((mCircleColor >>> 26) << 24));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(mCircleColor);
        // The arc is drawn clockwise from the top, growing with mSweep.
        canvas.drawArc(mOval, -90, mSweep, false, mPaint);
    }
}
