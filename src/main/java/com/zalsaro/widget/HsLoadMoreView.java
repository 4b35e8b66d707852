package com.zalsaro.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zalsaro.R;

/**
 * Load-more row of the app's lists: a spinner while loading, a retry hint on failure and an
 * end note.
 */
public class HsLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
