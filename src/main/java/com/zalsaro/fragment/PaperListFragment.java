/*
 * Paged list of papers drawn as a single untyped item kind under the tag define_type_paper_list.
 * Loading more reuses the list url with last_id set to the uid of the last visible item, and
 * pull-to-refresh is disabled in initData. setupViews tells a caller whether the list is at its
 * top.
 */
package com.zalsaro.fragment;

import android.os.Bundle;

import com.zalsaro.common.BaseListFragment;
import com.zalsaro.common.BaseRvNoTypeAdapter;
import com.zalsaro.network.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class PaperListFragment extends BaseListFragment {

    public static PaperListFragment newInstance(String url) {
        PaperListFragment fragment = new PaperListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void addLoadMoreParams(Map<String, String> params, JsonObject lastVisibleItem) {
        super.addLoadMoreParams(params, lastVisibleItem);
        // Needs a non-null last visible item; its uid marks where the next page starts.
        params.put("last_id", lastVisibleItem.get("uid"));
    }

    @Override
    protected boolean isRequestEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isMultiType() {
        return false;
    }

    @Override
    protected String getNoTypeTag() {
        return "define_type_paper_list";
    }

    @Override
    protected void initData() {
        ((BaseRvNoTypeAdapter) adapter).setTyped(false);
        // Turns pull-to-refresh off, so new pages come only from load-more.
        swipeRefresh.setEnabled(false);
    }

    @Override
    protected String getLoadMoreUrl() {
        // Load-more requests go to the same url as the first page.
        return url;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PaperListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PaperListFragment");
    }

    // true when the list is missing or already scrolled to the top
    public boolean setupViews() {
        return mRvContentList == null || !mRvContentList.canScrollVertically(-1);
    }
}
