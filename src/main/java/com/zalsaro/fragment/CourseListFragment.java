/*
 * A list fragment that takes a url argument and relies on BaseListFragment for the list itself. It
 * turns off requests and leaves data setup empty, adding only analytics page start and end calls
 * tied to resume and pause.
 */
package com.zalsaro.fragment;

import android.os.Bundle;

import com.zalsaro.common.BaseListFragment;
import com.umeng.analytics.MobclickAgent;

public class CourseListFragment extends BaseListFragment {
    public static CourseListFragment newInstance(String url) {
        CourseListFragment mCourseListFragment = new CourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mCourseListFragment.setArguments(bundle);
        return mCourseListFragment;
    }

    /**
     * Returning false turns off the base class's request path for this fragment.
     */
    @Override
    protected boolean isRequestEnabled() {
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CourseListFragment");
    }
}
