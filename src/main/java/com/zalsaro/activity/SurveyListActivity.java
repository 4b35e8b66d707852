/*
 * Shows a tabbed pager of survey lists. There is always a "read" tab, and a "send" tab is added
 * only for a logged-in user. createFragment builds a SurveyListFragment from each tab's tag.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerActivity;
import com.zalsaro.fragment.SurveyListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 考察列表
 */
public class SurveyListActivity extends CommonPagerActivity {

    @Override
    public int getLayoutId() {
        return R.layout.common_pager_activity_view;
    }

    @Override
    public CommonFragment createFragment(String tag) {
        return SurveyListFragment.newInstance(tag);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_survey_list);
        List<PagerItem> tabItems = new ArrayList<>();
        tabItems.add(new PagerItem(getString(R.string.survey_tab_item_system), "read"));
        // Login is checked only in onCreate, so logging in or out while this screen is open does
        // not change the tabs.
        if (HSApplication.isLoggedIn()) {
            tabItems.add(new PagerItem(getString(R.string.survey_tab_item_personal), "send"));
        }
        populateTabs(tabItems);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SurveyListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SurveyListActivity");
        MobclickAgent.onResume(this);
    }
}
