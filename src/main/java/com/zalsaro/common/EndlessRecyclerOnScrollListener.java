package com.zalsaro.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when a list with a LinearLayoutManager is scrolled down to its last item,
 * once per item count, so a load that adds nothing is not repeated on every scroll step.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int mLastCount = -1;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (dy > 0 && manager instanceof LinearLayoutManager) {
            int count = manager.getItemCount();
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            if (last >= count - 1 && count != mLastCount) {
                mLastCount = count;
                onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();
}
