package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

/**
 * Word list tabs; the pages come later through setFragments. The titles follow the pages' order in
 * WordsListActivity: the viewed list, then WordListFragment 0, 1 and 2.
 */
public class DictWordViewPagerAdapter extends CustomViewPagerAdapter {

    public DictWordViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, Arrays.asList("已学", "未掌握", "已掌握", "已收藏"), fragments);
    }
}
