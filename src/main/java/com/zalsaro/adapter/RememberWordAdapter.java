package com.zalsaro.adapter;

import android.support.v4.app.FragmentManager;

/**
 * One page per word to learn; the pages come later through setFragments.
 */
public class RememberWordAdapter extends CustomViewPagerAdapter {

    public RememberWordAdapter(FragmentManager fm) {
        super(fm, null, null);
    }
}
