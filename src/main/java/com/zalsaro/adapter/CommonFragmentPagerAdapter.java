/*
 * Pager adapter for titled fragment pages; it passes both the titles and the fragments to
 * CustomViewPagerAdapter.
 */
package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Study task tabs: titled fragment pages.
 */
public class CommonFragmentPagerAdapter extends CustomViewPagerAdapter {

    public CommonFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, titles, fragments);
    }
}
