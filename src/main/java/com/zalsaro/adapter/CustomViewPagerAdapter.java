package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager pages from a fragment list, with optional tab titles. The adapter keeps its own copy
 * of the list, so callers may clear and refill theirs; setFragments replaces the pages.
 */
public class CustomViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;
    // bumped by setFragments, so pages of a new set get new ids and are not taken from the old set
    private int mGeneration;

    public CustomViewPagerAdapter(FragmentManager fm, List<String> titles, List<? extends Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = copy(fragments);
    }

    public void setFragments(List<? extends Fragment> fragments) {
        mFragments = copy(fragments);
        mGeneration++;
        notifyDataSetChanged();
    }

    private static List<Fragment> copy(List<? extends Fragment> fragments) {
        return fragments == null ? new ArrayList<Fragment>() : new ArrayList<Fragment>(fragments);
    }

    public void setTitles(List<String> titles) {
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return ((long) mGeneration << 32) + position;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
