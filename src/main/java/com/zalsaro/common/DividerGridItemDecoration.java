/*
 * getItemOffsets reserves gaps and onDraw paints into them, using the same last-column and
 * last-row tests, so the painted lines fill exactly the reserved space. The drawable is loaded
 * lazily on first use and then reused. The span count comes from a GridLayoutManager; any other
 * layout manager counts as 1 column, so every cell is a last column and only horizontal lines
 * appear.
 */
package com.zalsaro.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the cells of a grid: on the right of every cell but the last column
 * and below every cell but the last row. Its width and height are the line sizes (1 px when
 * it has none, e.g. a colour).
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDrawableRes;
    /**
     * Loaded from the first RecyclerView's context and cached for the decoration's lifetime.
     */
    private Drawable mDivider;

    public DividerGridItemDecoration(int drawableRes) {
        mDrawableRes = drawableRes;
    }

    private Drawable getDivider(RecyclerView parent) {
        if (mDivider == null) {
            mDivider = ContextCompat.getDrawable(parent.getContext(), mDrawableRes);
        }
        return mDivider;
    }

    private static int width(Drawable divider) {
        return Math.max(divider.getIntrinsicWidth(), 1);
    }

    private static int height(Drawable divider) {
        return Math.max(divider.getIntrinsicHeight(), 1);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = getDivider(parent);
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Assumes each item spans one column; e.g. with 3 columns, position 2 gives (2 + 1) % 3 ==
        // 0, so it is a last column.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // The last row holds count % spanCount cells, or a full row when count divides evenly. For
        // example, 7 items in 3 columns: 7 % 3 = 1, so only position 6 is in the last row; with 6
        // items, positions 3 to 5 are.
        boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        outRect.set(0, 0, lastColumn ? 0 : width(divider),
                lastRow ? 0 : height(divider));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = getDivider(parent);
        int spanCount = getSpanCount(parent);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = parent.getChildAdapterPosition(child);
            boolean lastColumn = (position + 1) % spanCount == 0;
            boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
            // below the cell
            if (!lastRow) {
                int left = child.getLeft() - params.leftMargin;
                // Runs the horizontal line through the vertical gap on the cell's right, so the
                // two lines meet at the corner with no hole.
                int right = child.getRight() + params.rightMargin + (lastColumn ? 0 : width(divider));
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + height(divider));
                divider.draw(c);
            }
            // right of the cell
            if (!lastColumn) {
                // Starts at the outer edge of the right margin, filling the width reserved in
                // getItemOffsets.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, child.getTop() - params.topMargin,
                        left + width(divider), child.getBottom() + params.bottomMargin);
                divider.draw(c);
            }
        }
    }
}
