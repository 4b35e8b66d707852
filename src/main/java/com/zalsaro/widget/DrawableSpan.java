package com.zalsaro.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Shows a drawable (a rendered formula) in place of its text, scaled with the text zoom and
 * centred on the line. A null drawable takes no room.
 */
public class DrawableSpan extends ReplacementSpan {
    private Drawable mDrawable;
    private double mScale = 1;

    public DrawableSpan(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setScale(Double scale) {
        mScale = scale;
    }

    private int width() {
        return mDrawable == null ? 0 : (int) (mDrawable.getIntrinsicWidth() * mScale);
    }

    private int height() {
        return mDrawable == null ? 0 : (int) (mDrawable.getIntrinsicHeight() * mScale);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null && mDrawable != null) {
            // Grows the line when the drawable is taller than the text, keeping it centred.
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int center = (pfm.descent + pfm.ascent) / 2;
            fm.ascent = fm.top = Math.min(pfm.ascent, center - height() / 2);
            fm.descent = fm.bottom = Math.max(pfm.descent, center + height() - height() / 2);
        }
        return width();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mDrawable == null) {
            return;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int drawTop = y + (fm.descent + fm.ascent) / 2 - height() / 2;
        mDrawable.setBounds(0, 0, width(), height());
        canvas.save();
        canvas.translate(x, drawTop);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
