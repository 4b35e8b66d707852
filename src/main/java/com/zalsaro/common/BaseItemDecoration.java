/*
 * Gives every RecyclerView item a bottom offset of 1 dp, converted to pixels with the app
 * context's display metrics, so each item has a one-dp gap below it. For example, at density 3.0
 * the gap is 3 px.
 */
package com.zalsaro.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.zalsaro.HSApplication;

/**
 * 简介: 分隔线 item decoration
 */

public class BaseItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, HSApplication.getAppContext().getResources().getDisplayMetrics());
    }
}
