/*
 * Gives every RecyclerView item a 7dp right offset, replacing any right offset the base class set.
 */
package com.zalsaro.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.zalsaro.HSApplication;
import com.zalsaro.common.BaseItemDecoration;

public class ScrollItemDecoration extends BaseItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Set after the super call so the 7dp gap wins; at density 2.0 this is 14px.
        outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
                HSApplication.getAppContext().getResources().getDisplayMetrics());
    }

}
