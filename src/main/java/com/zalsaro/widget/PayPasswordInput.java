/*
 * EditText drawn as a row of digit boxes. onDraw divides the width into mMaxCount equal boxes,
 * draws the outline and separators, then one centred character per typed digit. Input is numeric
 * and capped at mMaxCount by a length filter, with the cursor hidden and the background made
 * transparent so only the boxes show. onTextChanged redraws after every edit and hands the text to
 * the listener once the last box is filled.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Pay password boxes: one bordered box per digit, each typed digit shown as a mask character (or
 * as itself). When all boxes are filled the password goes to OnPasswordFinishListener.
 */
public class PayPasswordInput extends EditText {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderColor = Color.LTGRAY;
    private int mTextColor = Color.BLACK;
    private int mMaxCount = 6;
    private boolean mShowText;
    private char mMaskChar = '\u25CF';
    private OnPasswordFinishListener mListener;

    public interface OnPasswordFinishListener {
        void onPasswordFinish(String password);
    }

    public PayPasswordInput(Context context) {
        this(context, null);
    }

    public PayPasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps typing at the box count, so the text never runs past the last box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCount)});
        setCursorVisible(false);
        // Digits start at the widget's own text size until setStyle changes it.
        mPaint.setTextSize(getTextSize());
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setOnPasswordFinishListener(OnPasswordFinishListener listener) {
        mListener = listener;
    }

    public void setBorderLineColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    /**
     * @param textColor  digit colour
     * @param textSizeSp digit size in sp
     * @param maxCount   number of boxes
     * @param showText   true shows the digits, false the mask character
     * @param maskChar   mask character, e.g. 0x25CF (●)
     */
    public void setStyle(int textColor, int textSizeSp, int maxCount, boolean showText, int maskChar) {
        mTextColor = textColor;
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics()));
        mMaxCount = maxCount;
        mShowText = showText;
        mMaskChar = (char) maskChar;
        // The length filter is replaced so the new box count also caps input; onTextChanged checks
        // against the same mMaxCount.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Fires only when an edit adds characters and fills the last box. With 6 boxes, typing the
        // sixth digit gives length 6 and lengthAfter 1 > lengthBefore 0.
        if (mListener != null && text.length() == mMaxCount && lengthAfter > lengthBefore) {
            mListener.onPasswordFinish(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // e.g. a width of 600 with 6 boxes gives 100 px boxes, separators at x 100 to 500, and
        // digit i centred at 100 * i + 50.
        float box = (float) getWidth() / mMaxCount;
        float h = getHeight();
        mPaint.setColor(mBorderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        // The rectangle is inset by 1 so the outer half of the 2 px stroke is not clipped at the
        // view edges.
        canvas.drawRect(1, 1, getWidth() - 1, h - 1, mPaint);
        for (int i = 1; i < mMaxCount; i++) {
            canvas.drawLine(box * i, 0, box * i, h, mPaint);
        }
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String text = getText().toString();
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down far
        // enough to centre the glyphs on h / 2.
        float baseline = h / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < text.length(); i++) {
            String c = mShowText ? String.valueOf(text.charAt(i)) : String.valueOf(mMaskChar);
            canvas.drawText(c, box * i + box / 2, baseline, mPaint);
        }
    }
}
