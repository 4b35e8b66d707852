/*
 * Pager adapter for untitled pages; it takes a list of any Fragment subtype and passes null titles
 * to CustomViewPagerAdapter.
 */
package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment pages without titles.
 */
public class CustomFragmentAdapter extends CustomViewPagerAdapter {

    public CustomFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, null, fragments);
    }
}
