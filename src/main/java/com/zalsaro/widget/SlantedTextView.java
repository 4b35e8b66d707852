/*
 * View that fills a four-sided band across its top-right corner and writes mText centred on the
 * band, rotated 45° to run along it. Each setter invalidates so the change is drawn on the next
 * frame, and each returns the view so calls can be chained. A null text is stored as an empty
 * string.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Corner label: a diagonal band across the top-right corner with its text along the band.
 */
public class SlantedTextView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mText = "";
    private int mTextColor = Color.WHITE;
    private int mBackgroundColor = 0xfff23030;

    public SlantedTextView(Context context) {
        super(context);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlantedTextView setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
        return this;
    }

    public SlantedTextView setTextColor(int color) {
        mTextColor = color;
        invalidate();
        return this;
    }

    public SlantedTextView setSlantedBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The band runs between the two diagonals at 1/3 and 2/3 of the corner.
        mPath.reset();
        // e.g. a 90 × 90 view gives band corners at (30, 0), (60, 0), (90, 30) and (90, 60).
        mPath.moveTo(w / 3, 0);
        mPath.lineTo(w * 2 / 3, 0);
        mPath.lineTo(w, h / 3);
        mPath.lineTo(w, h * 2 / 3);
        mPath.close();
        mPaint.setColor(mBackgroundColor);
        canvas.drawPath(mPath, mPaint);
        mPaint.setColor(mTextColor);
        // The text size is one seventh of the smaller side, about 12.9 px on a 90 px view.
        mPaint.setTextSize(Math.min(w, h) / 7);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // (3w/4, h/4) is the middle of the band's centre line, which runs from (w/2, 0) to (w,
        // h/2). Rotating 45° clockwise about that point lines the text up with the band.
        canvas.rotate(45, w * 3 / 4, h / 4);
        canvas.drawText(mText, w * 3 / 4, h / 4 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        canvas.restore();
    }
}
