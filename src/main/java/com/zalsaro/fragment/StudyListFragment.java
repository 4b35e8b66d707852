/*
 * List page for one study tab. newInstance stores the URL in the arguments under "url" for the
 * base list class, initData adds nothing, and resume and pause report page start and end to
 * MobclickAgent.
 */
package com.zalsaro.fragment;

import android.os.Bundle;

import com.zalsaro.common.BaseListFragment;
import com.umeng.analytics.MobclickAgent;

public class StudyListFragment extends BaseListFragment {

    public static StudyListFragment newInstance(String url) {
        StudyListFragment fragment = new StudyListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudyListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StudyListFragment");
    }
}
