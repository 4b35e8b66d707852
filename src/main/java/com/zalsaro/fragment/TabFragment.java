/*
 * Hosts pages in a pager with no top bar. The url argument from newInstance is returned as the
 * request url, and each page the pager asks for is a TabListFragment built from the string it
 * passes in. No broadcast receiver or intent filter is registered, because both factories return
 * null.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;

public class TabFragment extends CommonPagerFragment {
    public TabFragment() {
    }

    @Override
    protected CommonFragment createPageFragment(String i) {
        return TabListFragment.newInstance(i);
    }

    @Override
    protected BroadcastReceiver createReceiver() {
        return null;
    }

    @Override
    protected IntentFilter createIntentFilter() {
        return null;
    }

    @Override
    protected void initContent() {

    }

    public static TabFragment newInstance(String url) {
        TabFragment fragment = new TabFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getRequestUrl() {
        Bundle args = getArguments();
        // Without arguments an empty url is returned instead of null.
        return args == null ? "" : args.getString("url");
    }

    @Override
    protected String getDefaultTitle() {
        Bundle args = getArguments();
        return args == null ? "" : args.getString("title");
    }

    @Override
    public boolean shouldShowTopBar() {
        return false;
    }
}
