/*
 * Pager page that lists content from a url; newInstance puts the url into the arguments, and
 * initView adds nothing to the view the parent list builds.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalsaro.common.ParentListFragment;

public class TabListFragment extends ParentListFragment {
    @Override
    protected void initView(View view) {
    }

    public static TabListFragment newInstance(String url) {
        TabListFragment fragment = new TabListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        return fragment;
    }
}
