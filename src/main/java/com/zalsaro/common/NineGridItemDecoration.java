package com.zalsaro.common;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even 4 dp gaps between the pictures of a grid. One shared instance, so a list can remove it
 * before adding it again.
 */
public class NineGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final NineGridItemDecoration instance = new NineGridItemDecoration();

    private final int mSpace = (int) (4 * Resources.getSystem().getDisplayMetrics().density);

    public static NineGridItemDecoration getInstance() {
        return instance;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each cell gives up the same width, e.g. with 3 columns: 0/2.67, 1.33/1.33, 2.67/0 dp.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        outRect.top = position >= spanCount ? mSpace : 0;
    }
}
