/*
 * Base activity with a row of tabs above a ViewPager, one page per tab. populateTabs rebuilds the
 * tab views from a list of title and key pairs, gets each page's fragment from the subclass
 * through createFragment, and installs the fragments in the pager. selectedIndex decides which tab
 * shows the highlight colour and underline image, and it carries across rebuilds. Tapping a tab
 * jumps the pager to that page and moves the highlight from the old index to the new one. onCreate
 * must run before populateTabs, because it looks up the views that populateTabs uses.
 */
package com.zalsaro.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 上侧有Tab，且提供多个可翻页Fragment的Activity基类
 */
public abstract class CommonPagerActivity extends CommonActivity {
    private ViewGroup tabContainer;
    private ViewPager viewPager;
    private View tabPagerView;
    /**
     * Kept by populateTabs while still in range, so the selection carries over when tabs are rebuilt.
     */
    private int selectedIndex = 0; //当前被选中的tab

    public abstract CommonFragment createFragment(String type);

    /**
     * 填充Tab，并且实例化相应数量的Fragment
     */
    @SuppressLint("InflateParams")
    public void populateTabs(List<PagerItem> items) {
        tabContainer.removeAllViews();
        // An out-of-range selection falls back to the first tab: index 2 with 2 new items becomes
        // 0, while with 5 items it stays 2.
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            final PagerItem item = items.get(i);
            View view = LayoutInflater.from(getHostContext()).inflate(R.layout.top_tab_item, null);
            // Width 0, height MATCH_PARENT (-1) and weight 1 share the row equally, so three tabs
            // each take a third.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0F));
            final TextView text = (TextView) view.findViewById(R.id.text);
            // The highlight colour and the underline image both follow selectedIndex.
            if (i == selectedIndex) {
                text.setTextColor(getResources().getColor(R.color.top_tab_select_line));
            }
            final ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setVisibility(View.INVISIBLE);
            text.setText(item.getTitle());
            if (i == selectedIndex) {
                image.setVisibility(View.VISIBLE);
            }
            final int index = i;
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false jumps straight to the page without the sliding animation.
                    viewPager.setCurrentItem(index, false);
                    // Tabs are looked up by child index, which relies on tab order matching the
                    // items and on selectedIndex staying in range, as the check above ensures.
                    tabContainer.getChildAt(selectedIndex).findViewById(R.id.image).setVisibility(View.INVISIBLE);
                    ((TextView) tabContainer.getChildAt(selectedIndex).findViewById(R.id.text))
                            .setTextColor(getResources().getColor(R.color.text_color_default));
                    tabContainer.getChildAt(index).findViewById(R.id.image).setVisibility(View.VISIBLE);
                    ((TextView) tabContainer.getChildAt(index).findViewById(R.id.text))
                            .setTextColor(getResources().getColor(R.color.top_tab_select_line));
                    selectedIndex = index;
                }
            });
            tabContainer.addView(view);
            fragments.add(createFragment(item.getFragmentKey()));
        }
        // With no items the tabs are cleared, but the pager keeps its old adapter and visibility.
        if (fragments.size() > 0) {
            viewPager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager(), fragments));
            tabPagerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabPagerView = findViewById(R.id.tab_pager_view);
        tabContainer = (ViewGroup) findViewById(R.id.tab_container);
        viewPager = (ViewPager) findViewById(R.id.child_pager);
        // Keeps up to four pages on each side of the current one alive, so up to five tabs can
        // switch without their pages being destroyed.
        viewPager.setOffscreenPageLimit(4);
    }

    public static class PagerItem {
        private String title;
        private String fragmentKey;
        /**
         * Stored and exposed through isSelected; populateTabs takes the highlighted tab from
         * selectedIndex instead.
         */
        private boolean selected;

        public PagerItem(String title, String fragmentKey) {
            this.title = title;
            this.fragmentKey = fragmentKey;
        }

        public PagerItem(String title, String fragmentKey, boolean selected) {
            this.title = title;
            this.fragmentKey = fragmentKey;
            this.selected = selected;
        }

        public String getTitle() {
            return title;
        }

        public String getFragmentKey() {
            return fragmentKey;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
