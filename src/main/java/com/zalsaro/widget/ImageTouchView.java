/*
 * An image viewer that sets its scale type to MATRIX and controls the image only through mMatrix.
 * fitImage resets the matrix to centre and fit the image whenever the drawable or the view size
 * changes, and it records that scale as the base. The ScaleGestureDetector zooms around the pinch
 * focus within 1x to 4x of the base, and one-finger moves pan. Both gestures apply their changes
 * to the same matrix and push it with setImageMatrix.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image viewer: the image starts fitted to the view; two fingers zoom it (1x to 4x) and one finger
 * moves it.
 */
public class ImageTouchView extends ImageView {
    /**
     * The limit is relative to the fitted scale, not to the image's own pixels.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Set by fitImage to the scale that fits the image; 1 until the first fit.
     */
    private float mBaseScale = 1f;
    private float mLastX, mLastY;

    public ImageTouchView(Context context) {
        this(context, null);
    }

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX scale type, setImageMatrix would have no effect on the drawing.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                // Keeps the zoom between the fitted size and MAX_SCALE times it.
                float factor = Math.max(mBaseScale / current, Math.min(detector.getScaleFactor(), mBaseScale * MAX_SCALE / current));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image is refitted, so any zoom and pan are lost.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Skips the fit before layout (width 0) and for drawables without an intrinsic size, which
        // report a value of 0 or less.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // ScaleToFit.CENTER scales both axes equally, so the x scale alone stands for the zoom.
        mBaseScale = currentScale();
        setImageMatrix(mMatrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Reads only the x scale, which matches the zoom because every change here scales both
        // axes equally.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current when the ACTION_MOVE
        // case checks it.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch, so a zoom does not also drag the image.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the last position resets to the other finger of a
                // two-finger touch, so the next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Every event is consumed, so the gesture stays with this view.
        return true;
    }
}
