/*
 * A white horizontal bar holding a tappable comment box that fills the spare width, a count label,
 * and a row of switch items added one by one. Each item's tap goes to its own listener.
 * setItemIndex picks the current item by its order of addition and recolours text items.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.util.Utils;

/**
 * Bottom bar of a post: a "write a comment" box, the comment count, then switch items (texts or
 * images) of which one can be marked current.
 */
public class BottomCommentView extends LinearLayout {
    /**
     * A plain TextView, not an input: taps are forwarded through setOnEditClickListener.
     */
    private TextView mEditView;
    private TextView mCountView;
    private LinearLayout mSwitchLayout;

    public interface OnBottomClickListener {
        void onClick();
    }

    /** Image item; either name of each field may be set. */
    public static class SwitchImage {
        public int iconRes;
        public int imageRes;
        public OnBottomClickListener listener;
        public OnBottomClickListener clickListener;
    }

    public static class SwitchText {
        public String text;
        public OnBottomClickListener clickListener;
    }

    public BottomCommentView(Context context) {
        this(context, null);
    }

    public BottomCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = Utils.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        mEditView = new TextView(context);
        mEditView.setPadding(padding, padding, padding, padding);
        mEditView.setBackgroundColor(0xfff2f2f2);
        // Weight 1 with zero width gives the comment box all the width left over, which pushes the
        // count and switch items to the right edge.
        addView(mEditView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mCountView = new TextView(context);
        mCountView.setPadding(padding, 0, padding, 0);
        addView(mCountView);
        mSwitchLayout = new LinearLayout(context);
        mSwitchLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mSwitchLayout);
    }

    public void setCommentHint(String hint) {
        mEditView.setHint(hint);
    }

    public void setCommentCount(String count) {
        mCountView.setText(count);
    }

    /**
     * The given listener is invoked directly on every tap of the comment box.
     */
    public void setOnEditClickListener(final OnBottomClickListener listener) {
        mEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public void addSwitchImage(SwitchImage item) {
        ImageView imageView = new ImageView(getContext());
        // A non-zero imageRes wins. For example, imageRes 0 with iconRes set shows iconRes.
        imageView.setImageResource(item.imageRes != 0 ? item.imageRes : item.iconRes);
        // clickListener is preferred; listener is used only when clickListener is null.
        addSwitchView(imageView, item.clickListener != null ? item.clickListener : item.listener);
    }

    public void addSwitchText(SwitchText item) {
        TextView textView = new TextView(getContext());
        textView.setText(item.text);
        addSwitchView(textView, item.clickListener);
    }

    private void addSwitchView(View view, final OnBottomClickListener listener) {
        int padding = Utils.dpToPx(getContext(), 8);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item added with no listener still takes taps but does nothing.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        // Items are appended, so the order of the add calls sets each item's index for
        // setItemIndex.
        mSwitchLayout.addView(view);
    }

    /** Marks the switch item at index as current; texts turn blue. */
    public void setItemIndex(int index) {
        // An index outside the child range, such as -1, leaves every item unselected and every
        // text dark gray.
        for (int i = 0; i < mSwitchLayout.getChildCount(); i++) {
            View child = mSwitchLayout.getChildAt(i);
            child.setSelected(i == index);
            // Image items change only their selected state, so any visible change comes from their
            // drawable's state handling.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == index ? 0xff00ccff : Color.DKGRAY);
            }
        }
    }
}
