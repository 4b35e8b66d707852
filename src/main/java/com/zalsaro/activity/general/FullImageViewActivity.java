/*
 * Builds one fragment per image URL up front and pages through them in a ViewPager, with a
 * "current/total" counter kept in step by the page listener.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentStateAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.FullImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer: one FullImageFragment page per entry of "image_urls", opened at the entry
 * equal to "image_name". "image_summary" holds an optional caption per image.
 */
public class FullImageViewActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_full_image_view;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing list becomes empty, so the single isEmpty check below covers both cases.
        final ArrayList<String> urls = intent.getStringArrayListExtra("image_urls") == null
                ? new ArrayList<String>() : intent.getStringArrayListExtra("image_urls");
        ArrayList<String> summaries = intent.getStringArrayListExtra("image_summary");
        if (urls.isEmpty()) {
            // With nothing to show, the screen closes at once.
            finish();
            return;
        }
        // These two flags are passed unchanged to every page.
        boolean hasLargeImage = intent.getBooleanExtra("has_large_image", false);
        boolean fromCameraOrGallery = intent.getBooleanExtra("image_from_camera_or_gallery", false);

        List<FullImageFragment> fragments = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            // Captions are matched by index; with 3 URLs and 1 caption, pages 2 and 3 get null.
            String summary = summaries != null && i < summaries.size() ? summaries.get(i) : null;
            FullImageFragment fragment = FullImageFragment.newInstance(urls.get(i), summary,
                    hasLargeImage, false, fromCameraOrGallery);
            // The caption area shows only for a non-empty caption.
            fragment.setTextVisible(!TextUtils.isEmpty(summary));
            fragments.add(fragment);
        }

        final TextView indexView = (TextView) findViewById(R.id.tv_image_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_full_image);
        viewPager.setAdapter(new CustomFragmentStateAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: page index 0 of 4 reads "1/4".
                indexView.setText((position + 1) + "/" + urls.size());
            }
        });
        // An image_name not in the list opens the first image.
        int current = Math.max(urls.indexOf(intent.getStringExtra("image_name")), 0);
        // Opens on the page without animation; the counter is then set by hand, since this jump is
        // not relied on to reach onPageSelected, for example when the target is page 0.
        viewPager.setCurrentItem(current, false);
        // For an image_name at index 2 of 5 URLs this shows "3/5".
        indexView.setText((current + 1) + "/" + urls.size());
    }
}
