/*
 * Horizontal row built in code: a title that takes all the spare width and a ">" at the right end,
 * padded 15 dp and centred vertically. setup sets the title and makes the whole row the click
 * target, and setAction only delegates to it.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.util.Utils;

/**
 * Row with a title and an arrow that leads somewhere on tap.
 */
public class RedirectView extends LinearLayout {
    private TextView mTitleView;

    public RedirectView(Context context) {
        this(context, null);
    }

    public RedirectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dpToPx(context, 15);
        setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        // Width 0 with weight 1 makes the title fill the space left after the arrow, which pushes
        // the arrow to the end.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView arrowView = new TextView(context);
        arrowView.setText(">");
        addView(arrowView);
    }

    public void setup(String title, OnClickListener listener) {
        mTitleView.setText(title);
        setOnClickListener(listener);
    }

    public void setAction(String title, OnClickListener listener) {
        setup(title, listener);
    }
}
