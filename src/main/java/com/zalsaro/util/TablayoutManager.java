package com.zalsaro.util;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TablayoutManager {

    private static final TablayoutManager instance = new TablayoutManager();

    public static TablayoutManager getInstance() {
        return instance;
    }

    /**
     * Narrows the tab indicator by giving every tab left and right margins in dp. The tabs sit
     * in the strip that is the TabLayout's only child.
     */
    public void setIndicatorMargin(TabLayout tabLayout, int leftDp, int rightDp) {
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int left = dpToPx(tabLayout, leftDp);
        int right = dpToPx(tabLayout, rightDp);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    private int dpToPx(View view, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics());
    }
}
