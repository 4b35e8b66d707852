/*
 * A SwipeRefreshLayout subclass that adds only the parent's two constructors, so it behaves like
 * the support-library class and can be inflated from XML.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container; callers use the plain SwipeRefreshLayout API.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
