package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Word list tabs; the pages come later through setFragments.
 */
public class DictWordViewPagerAdapter extends CustomViewPagerAdapter {

    public DictWordViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, null, fragments);
    }
}
