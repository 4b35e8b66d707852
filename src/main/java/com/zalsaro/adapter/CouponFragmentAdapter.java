/*
 * Pager adapter for coupon tabs without titles; it passes null titles to CustomViewPagerAdapter.
 */
package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Coupon tabs: fragment pages without titles.
 */
public class CouponFragmentAdapter extends CustomViewPagerAdapter {

    public CouponFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, null, fragments);
    }
}
