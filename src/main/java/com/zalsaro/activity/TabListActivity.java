/*
 * Shows a single TabFragment in a pager, built from the "url" string extra of the starting intent.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.TabFragment;
import com.zalsaro.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabListActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_tab_list;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupPager();
    }


    private void setupPager() {
        CustomViewPager viewPager = findViewById(R.id.viewPager);

        // If there is no intent, no fragment is created and the pager gets no adapter.
        List fragments = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            TabFragment tabFragment = TabFragment.newInstance(intent.getStringExtra("url"));
            fragments.add(tabFragment);


            CustomFragmentAdapter adapter = new CustomFragmentAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
        }



    }
}
