/*
 * A slider of five fixed steps drawn entirely in onDraw. stepX places each step evenly between
 * insets of half the view height, so the thumb at either end stays inside the view. Taps, drags,
 * increase() and decrease() all go through setProgress. It clamps the index to 0..4, calls the
 * listener only when the index really changes, and redraws.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with fixed steps (one per font size level): a line with a dot per step and a thumb on
 * the current one. Taps and drags snap to the nearest step.
 */
public class CustomSeekBar extends View {

    /**
     * Receives the new step index, 0 to 4, after a change caused by touch or by any setProgress
     * call.
     */
    public interface ResponseOnTouch {
        void onProgressChanged(int current);
    }

    // one step per font size level of FontSetPop
    private static final int STEPS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // line, step dot and thumb colours
    private int[] mColors = {Color.GRAY, Color.GRAY, Color.BLUE};
    /**
     * Starts at step 0.
     */
    private int mCurrentIndex;
    private ResponseOnTouch mResponseOnTouch;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onDraw reads indexes 0, 1 and 2, so the array needs at least three colours.
     */
    public void setColors(int[] colors) {
        mColors = colors;
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        mResponseOnTouch = responseOnTouch;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setProgress(int index) {
        // For example, 7 becomes 4 and -1 becomes 0. Clamping keeps mCurrentIndex a valid step,
        // which onDraw depends on.
        int clamped = Math.max(0, Math.min(STEPS - 1, index));
        if (clamped != mCurrentIndex) {
            mCurrentIndex = clamped;
            if (mResponseOnTouch != null) {
                mResponseOnTouch.onProgressChanged(mCurrentIndex);
            }
        }
        invalidate();
    }

    public void increase() {
        setProgress(mCurrentIndex + 1);
    }

    public void decrease() {
        setProgress(mCurrentIndex - 1);
    }

    private float stepX(int index) {
        float radius = getHeight() / 2f;
        // Worked example: width 300 and height 40 give an inset of 20 and a span of 260, so index
        // 2 lands at 20 + 260 * 2 / 4 = 150.
        return radius + (getWidth() - 2 * radius) * index / (STEPS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        mPaint.setColor(mColors[0]);
        mPaint.setStrokeWidth(cy / 4);
        canvas.drawLine(stepX(0), cy, stepX(STEPS - 1), cy, mPaint);
        mPaint.setColor(mColors[1]);
        for (int i = 0; i < STEPS; i++) {
            canvas.drawCircle(stepX(i), cy, cy / 3, mPaint);
        }
        mPaint.setColor(mColors[2]);
        // The thumb radius (0.8 of half the height) is larger than the dot radius (a third), so
        // the thumb covers its dot.
        canvas.drawCircle(stepX(mCurrentIndex), cy, cy * 0.8f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float stepWidth = (stepX(1) - stepX(0));
            // With the sizes above, the step width is 65; a touch at x = 100 gives (100 - 20) / 65
            // ≈ 1.23, which rounds to step 1. Touches past either end are clamped. Returning true
            // on ACTION_DOWN makes the view receive the drag that follows.
            setProgress(Math.round((event.getX() - stepX(0)) / stepWidth));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
