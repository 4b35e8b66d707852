/*
 * TextView whose text is always drawn struck through and anti-aliased.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Original price: text struck through.
 */
public class PriceView extends TextView {

    public PriceView(Context context) {
        this(context, null);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flags are ORed into the current ones so any paint flags already set stay on.
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
