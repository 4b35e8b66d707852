/*
 * Pins the header of the current section over the top of a RecyclerView whose adapter is a
 * BaseRvNoTypeAdapter. On each onDrawOver it finds the section item at or above the first visible
 * child, then creates and binds a fresh view holder for it. It measures and lays out that view and
 * draws it at the top. When a later section item scrolls up into that space, the pinned header is
 * shifted up by the overlap so it looks pushed away. The area drawn is kept in headerBounds.
 */
package com.zalsaro.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.common.BaseRvNoTypeAdapter;

public class PinedItemDecoration extends RecyclerView.ItemDecoration {

    private BaseViewHolder headerHolder;
    private Rect headerBounds = null; // 悬挂的item的范围
    private int headerPosition = -1; // 初始化给-1.若有值说明找到了分组

    public PinedItemDecoration() {
    }


    private int findHeaderPosition(int itemPosition, BaseRvNoTypeAdapter adapter) {
        // Scans back to the nearest section item. A start position of -1, for a child not bound to
        // the adapter, skips the loop and returns -1.
        for (int i = itemPosition; i >= 0; --i) {
            if (adapter.isSectionItem(i)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (!(parent.getAdapter() instanceof BaseRvNoTypeAdapter) || parent.getChildCount() <= 0) {
            return;
        }
        View child = parent.getChildAt(0);
        BaseRvNoTypeAdapter tmp = ((BaseRvNoTypeAdapter) parent.getAdapter());
        int position = findHeaderPosition(parent.getChildAdapterPosition(child), tmp); // 第一个可见item所属分组的position
        headerPosition = position;

        if (headerPosition != -1) {
            int viewType = tmp.getItemViewType(position);
            // A new holder is created and bound on every draw pass, so the pinned header shows the
            // section's current data.
            headerHolder = tmp.onCreateViewHolder(parent, viewType);
            tmp.onBindViewHolder(headerHolder, position);
            View v = headerHolder.itemView;
            layoutHeader(v, parent);

            int moveThreshold = 0;

            // 下一个分组顶到悬挂item时，将其向上推
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (tmp.isSectionItem(parent.getChildAdapterPosition(parent.getChildAt(i)))) {
                    int nextViewTop = parent.getChildAt(i).getTop();
                    int currentHeaderBottom = v.getHeight();
                    // Only a section item whose top lies strictly between 0 and the header height
                    // pushes. With header height 60 and a next top of 40, moveThreshold is -20 and
                    // the header is drawn 20px higher. A top of 0 or less is ignored.
                    if (nextViewTop < currentHeaderBottom && nextViewTop > 0) {
                        moveThreshold = nextViewTop - currentHeaderBottom;
                    }
                }
            }

            final int save = c.save();

            c.translate(0, moveThreshold);
            // The clip follows the translation, which keeps the header within its own measured
            // height.
            c.clipRect(0, 0, parent.getWidth(), v.getMeasuredHeight());

            v.draw(c);


            c.restoreToCount(save);

            if (headerBounds == null) {
                headerBounds = new Rect();
            }
            // The bounds shrink by the push; in the example above they span 0 to 40.
            headerBounds.set(0, 0, parent.getWidth(), v.getMeasuredHeight() + moveThreshold);

        } else {
            headerBounds = null;
            headerHolder = null;
        }
    }

    private void layoutHeader(View header, RecyclerView parent) {
        if (header.isLayoutRequested()) { // header是否需要重新布局

            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) header.getLayoutParams();
            if (lp == null) {
                throw new NullPointerException("PinnedHeaderItemDecoration");
            } else {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - lp.leftMargin - lp.rightMargin, View.MeasureSpec.EXACTLY);
                int heightSpec;
                // A positive fixed height is used exactly. match_parent and wrap_content are
                // negative constants, so they fall through to UNSPECIFIED and the header takes its
                // natural height.
                if (lp.height > 0) {
                    heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
                } else {
                    heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                }
                header.measure(widthSpec, heightSpec);
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }

    }


}
