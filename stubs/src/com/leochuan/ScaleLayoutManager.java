// Stand-in for ViewPagerLayoutManager (com.leochuan), which no registry serves: a horizontal
// LinearLayoutManager with itemSpace px between items that scales each child up towards
// centerScale as it nears the middle.
package com.leochuan;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleLayoutManager extends LinearLayoutManager {

    private final float mCenterScale;
    private final RecyclerView.ItemDecoration mSpace;

    public static class Builder {
        private final int mItemSpace;
        private float mCenterScale = 1.2f;

        public Builder(int itemSpace) {
            mItemSpace = itemSpace;
        }

        public Builder setCenterScale(float centerScale) {
            mCenterScale = centerScale;
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(mItemSpace, mCenterScale);
        }
    }

    public ScaleLayoutManager(final int itemSpace, float centerScale) {
        // A plain LinearLayoutManager starts the first item at the left edge, unlike
        // ViewPagerLayoutManager, which lays the current item out in the middle; this class does
        // not center items itself.
        super(null, HORIZONTAL, false);
        mCenterScale = centerScale;
        mSpace = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(itemSpace / 2, 0, itemSpace - itemSpace / 2, 0);
            }
        };
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(mSpace);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(mSpace);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    // 1 at a child's width or more from the middle, centerScale in the middle.
    private void scaleChildren() {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float width = Math.max(1, child.getWidth());
            float closeness = 1f - Math.min(1f, Math.abs(childCenter - center) / width);
            float scale = 1f + (mCenterScale - 1f) * closeness;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
