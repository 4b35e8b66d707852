/*
 * Study tab built as a pager: it gives the base pager class the study/tabs request path and a
 * default title, and creates each page as a StudyListFragment for that page's URL. It supplies no
 * broadcast receiver, no intent filter and no extra content setup. It reports page start on resume
 * and page end on pause to MobclickAgent.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;
import com.umeng.analytics.MobclickAgent;

public class StudyFragment extends CommonPagerFragment {

    /**
     * The title is passed only through the arguments bundle, under the "title" key.
     */
    public static StudyFragment newInstance(String title) {
        StudyFragment fragment = new StudyFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CommonFragment createPageFragment(String url) {
        return StudyListFragment.newInstance(url);
    }

    @Override
    protected BroadcastReceiver createReceiver() {
        return null;
    }

    @Override
    protected void initContent() {

    }

    @Override
    protected String getRequestUrl() {
        return "study/tabs";
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.fragment_title_study);
    }

    @Override
    protected IntentFilter createIntentFilter() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudyFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StudyFragment");
    }
}
