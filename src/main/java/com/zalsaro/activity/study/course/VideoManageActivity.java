/*
 * Hosts two tabs over a ViewPager, one showing downloads in progress (VideoUnFinishFragment) and
 * one showing completed downloads (VideoFinishFragment). The pages are paired by position with the
 * titles passed to CustomViewPagerAdapter. Page start and end are reported to Umeng analytics in
 * onResume and onPause. Finishing always returns RESULT_OK to the caller.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.VideoFinishFragment;
import com.zalsaro.fragment.VideoUnFinishFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理 view
 */
public class VideoManageActivity extends CommonActivity {

    /**
     * 初始化tab和viewPager
     */
    private void initTabsAndPager() {

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tbl_indicator_container);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        List<String> titles = new ArrayList<>();
        titles.add("下载中");
        titles.add("已下载");
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_fragment_container);
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(new VideoUnFinishFragment());
        fragments.add(new VideoFinishFragment());

        viewPager.setAdapter(
                new CustomViewPagerAdapter(
                        getSupportFragmentManager(),
                        titles,
                        fragments
                )
        );
        // A limit of 2 covers both pages, so neither fragment is destroyed while the other tab is
        // shown.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_viewpager_fragment;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void finish() {
        // Leaving through back also goes through finish, so the caller receives RESULT_OK however
        // the screen is closed.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("缓存管理");
        initTabsAndPager();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoManageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoManageActivity");
        MobclickAgent.onResume(this);
    }
}
