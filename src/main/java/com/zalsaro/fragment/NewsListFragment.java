/*
 * A news list page that passes its URL to ParentListFragment through the arguments bundle and
 * reports page start and end to analytics.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalsaro.common.ParentListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 资讯信息列表
 */
public class NewsListFragment extends ParentListFragment {

    public static NewsListFragment newInstance(String url) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds nothing to the view that ParentListFragment sets up.
     */
    @Override
    protected void initView(View view) {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsListFragment");
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsListFragment");
    }


}
