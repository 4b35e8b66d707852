/*
 * A vertical ticker built on ViewFlipper. setItems rebuilds one single-line TextView per item,
 * showing its "title" and, when set, its colour. It starts flipping only when there is more than
 * one item. Each row opens its own item's "action" and "action_url" through
 * Utils.openRouteWithObject when tapped. The slide animations set in the constructor move the old
 * row up and out while the next one comes in from below.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.List;

/**
 * Vertical news ticker: shows one item title at a time and rolls up to the next every interval.
 * A tap opens the shown item's action.
 */
public class MarqueeViewV extends ViewFlipper {

    public MarqueeViewV(Context context) {
        this(context, null);
    }

    public MarqueeViewV(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The incoming row starts one row height below and slides up to place, and the outgoing
        // row slides one height up; each takes 500 ms.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        setInAnimation(in);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(500);
        setOutAnimation(out);
    }

    public void setItems(List<JsonObject> items) {
        // The ticker is stopped and cleared before any rebuild, so old rows never mix with new
        // ones. A null list leaves the ticker empty and still.
        stopFlipping();
        removeAllViews();
        if (items == null) {
            return;
        }
        for (final JsonObject item : items) {
            TextView textView = new TextView(getContext());
            textView.setText(item.get("title"));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            int color = item.getColor("color");
            // A colour of 0 counts as unset and keeps the TextView's default text colour.
            if (color != 0) {
                textView.setTextColor(color);
            }
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener holds its own final item, so a tap opens the item whose row is
                    // showing.
                    Utils.openRouteWithObject(getContext(), item.get("action"), item.get("action_url"), item);
                }
            });
            addView(textView);
        }
        // A single item stays still.
        if (items.size() > 1) {
            // The delay between flips comes from setInterval.
            startFlipping();
        }
    }

    public void startWithList(List<JsonObject> items) {
        // The same as setItems.
        setItems(items);
    }

    public void setInterval(int milliseconds) {
        setFlipInterval(milliseconds);
    }
}
