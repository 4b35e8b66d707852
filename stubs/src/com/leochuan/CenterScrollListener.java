// Stand-in for ViewPagerLayoutManager (com.leochuan), which no registry serves: when a
// horizontal list stops, scrolls the child nearest the middle to the middle.
package com.leochuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getChildCount() == 0) {
            return;
        }
        float center = recyclerView.getWidth() / 2f;
        int dx = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int offset = (int) ((child.getLeft() + child.getRight()) / 2f - center);
            if (Math.abs(offset) < Math.abs(dx)) {
                dx = offset;
            }
        }
        if (dx != 0) {
            recyclerView.smoothScrollBy(dx, 0);
        }
    }
}
