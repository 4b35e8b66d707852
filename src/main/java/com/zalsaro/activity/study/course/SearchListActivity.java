/*
 * Shows the list at the "url" extra in a SearchListFragment and lets the user filter it with a
 * search box. Each search builds a new url and replaces the fragment with a fresh one. An empty
 * search goes back to the bare url. setSearchVisible is the public hook that shows or hides the
 * box.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.SearchListFragment;
import com.zalsaro.widget.CommonSearchView;

/**
 * Titled list of the "url" extra (route "search_list"), shown by a SearchListFragment. The list
 * response's "show_search" shows a search box; a search lists the same url with "keyword".
 */
public class SearchListActivity extends CommonActivity {
    /**
     * The box is shown or hidden only through setSearchVisible.
     */
    private CommonSearchView mSearchView;
    /**
     * This is the base url; every search is built from it, so keywords never pile up.
     */
    private String mUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        mSearchView = (CommonSearchView) findViewById(R.id.search_view);
        mSearchView.setOnSearchListener(new CommonSearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // An empty search goes back to the unfiltered list.
                if (TextUtils.isEmpty(keyword)) {
                    showList(mUrl);
                } else {
                    // The separator depends on whether a query is already present; for example,
                    // "a?t=1" with keyword "x y" becomes "a?t=1&keyword=x%20y".
                    showList(mUrl + (mUrl.contains("?") ? "&" : "?") + "keyword=" + Uri.encode(keyword));
                }
            }
        });
        showList(mUrl);
    }

    private void showList(String url) {
        // replace swaps out the previous list fragment, so only one list is ever in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SearchListFragment.newInstance(url)).commit();
    }

    public void setSearchVisible(boolean visible) {
        mSearchView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
