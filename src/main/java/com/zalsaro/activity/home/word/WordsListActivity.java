/*
 * Word list screen with four tabs in a ViewPager: a viewed-words list followed by three
 * WordListFragment pages created with 0, 1 and 2. onCreate builds the adapter and page listener
 * first and then adds the fragments, so the pager and tabs exist before any page is added.
 * Selecting a page asks that fragment to reload its words. The KEY_POSITION extra chooses the
 * starting tab, 0 by default.
 */
package com.zalsaro.activity.home.word;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.adapter.DictWordViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.ViewedWordListFragment;
import com.zalsaro.fragment.WordListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：单词列表
 */

public class WordsListActivity extends CommonActivity {
    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.menu_text)
    TextView menuText;
    @BindView(R.id.menu_image)
    ImageView menuImage;
    @BindView(R.id.menu_more)
    ImageView menuMore;
    @BindView(R.id.notice_text)
    TextView noticeText;
    @BindView(R.id.notice_del)
    TextView noticeDel;
    @BindView(R.id.notice_layout)
    LinearLayout noticeLayout;
    @BindView(R.id.top_bar)
    LinearLayout topBar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Created in setupViewPager and filled in setupFragments, so it must be set up before
     * fragments are added.
     */
    DictWordViewPagerAdapter pagerAdapter = null;
    /**
     * Shared list that the adapter displays and the page listener indexes by position.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_words_list;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setupViewPager();
        setupFragments();
    }

    private void setupFragments() {
        fragments.add(ViewedWordListFragment.newInstance());
        fragments.add(WordListFragment.newInstance(0));
        fragments.add(WordListFragment.newInstance(1));
        fragments.add(WordListFragment.newInstance(2));
        pagerAdapter.setFragments(fragments);
        // With a limit of four for four pages, every page stays alive, so switching tabs does not
        // recreate fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Notifying after setFragments makes the pager and tabs pick up the new pages.
        pagerAdapter.notifyDataSetChanged();
        Intent intent = getIntent();
        if (intent!=null){
            // The starting page is chosen after the fragments exist, so a position such as 2
            // selects the third tab.
            int position = intent.getIntExtra("KEY_POSITION", 0);
            viewPager.setCurrentItem(position);
        }
    }

    private void setupViewPager() {
        setTitle("单词列表");
        pagerAdapter = new DictWordViewPagerAdapter(getSupportFragmentManager(), null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // WordListFragment pages reload and return early; the viewed-words page loads its
                // list instead.
                if (fragments.get(position) instanceof WordListFragment) {
                    ((WordListFragment) fragments.get(position)).reload();
                    return;
                }
                if (fragments.get(position) instanceof ViewedWordListFragment){
                    ((ViewedWordListFragment)fragments.get(0)).loadWords();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager builds the tabs from the adapter's pages and keeps tab selection and
        // the current page in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
