/*
 * A filled circle coloured by state, with centred text. Each setter stores its value and redraws.
 * The state starts at 1, and the text starts empty.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Question number in a coloured circle. States: 0 done / correct, 1 not done, 2 not full score,
 * 3 wrong.
 */
public class CircleStateView extends View {
    /**
     * These colours are indexed by state, so the state must be 0 to 3; any other value fails in
     * onDraw.
     */
    private static final int[] STATE_COLORS = {0xff00ccff, 0xffdddddd, 0xffffa726, 0xfff23030};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mState = 1;
    private String mText = "";

    public CircleStateView(Context context) {
        super(context);
    }

    public CircleStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mPaint.setColor(STATE_COLORS[mState]);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // Dark text on the light "not done" circle, white on the others.
        mPaint.setColor(mState == 1 ? Color.DKGRAY : Color.WHITE);
        // The text is sized to 0.8 of the radius, so it scales with the view.
        mPaint.setTextSize(radius * 0.8f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mText, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
