/*
 * View drawn entirely in onDraw from two fields, mProgress and mIsDownloading. Both setters store
 * the value and invalidate, so the next frame shows the change. The ring and its icon scale with
 * the smaller side of the view and stay centred in it. The click listener is wrapped in a standard
 * View click listener.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download button: a ring filled to the progress (0 to 100) round a pause sign while downloading,
 * or a down arrow otherwise. Taps go to OnProgressButtonClickListener.
 */
public class RingProgressButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private boolean mIsDownloading;

    public interface OnProgressButtonClickListener {
        void onProgressButtonClick();
    }

    public RingProgressButton(Context context) {
        super(context);
    }

    public RingProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setIsDownloading(boolean isDownloading) {
        mIsDownloading = isDownloading;
        invalidate();
    }

    public void setOnProgressButtonClickListener(final OnProgressButtonClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProgressButtonClick();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // e.g. a 120 × 120 view gives a 10 px stroke and r = 50, so the stroke's outer edge at 55
        // stays inside the 60 px half-size.
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2 - stroke;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xffdddddd);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xff00ccff);
        // The arc starts at 12 o'clock (-90°). Progress is clamped to 0..100, so 25 sweeps 90° and
        // 150 sweeps a full circle.
        canvas.drawArc(mOval, -90, 360 * Math.max(0, Math.min(mProgress, 100)) / 100f, false, mPaint);
        if (mIsDownloading) {
            // The icon keeps the progress colour and stroke width still set on the paint.
            canvas.drawLine(cx - r / 4, cy - r / 3, cx - r / 4, cy + r / 3, mPaint);
            canvas.drawLine(cx + r / 4, cy - r / 3, cx + r / 4, cy + r / 3, mPaint);
        } else {
            // A shaft runs from r / 2 above the centre to r / 2 below it, and the two strokes that
            // follow meet at its bottom end to form the arrow head.
            canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, mPaint);
            canvas.drawLine(cx - r / 3, cy + r / 6, cx, cy + r / 2, mPaint);
            canvas.drawLine(cx + r / 3, cy + r / 6, cx, cy + r / 2, mPaint);
        }
    }
}
