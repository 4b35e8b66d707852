/*
 * Shows a run of word detail pages in a ViewPager: one fragment per word, plus a trailing
 * completion page in every mode except single-word mode 5. onCreate applies the theme, binds
 * views, registers with EventBus, sets the menu and back handlers, installs the adapter and page
 * listener, and only then loads words, because initData hands the fragment list to the adapter
 * created in initViewPager. The intent's key_mode extra picks which words are queried through
 * LitePal. Selecting a page marks the word on the page before it as viewed today (except in review
 * mode 2), and any DefaultNullEvent advances the pager by one page.
 */
package com.zalsaro.activity.home.word;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.adapter.RememberWordAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.database.HS_dict_word_plan;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.fragment.TodayTaskCompleteFragment;
import com.zalsaro.fragment.WordDetailFragment;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.service.AudioWordService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.FontSetPop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class RememberWordActivity extends CommonActivity {
    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.menu_image) //字体设置
    ImageView menuImage;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    RememberWordAdapter adapter = null;
    /**
     * Parallel to words: page i shows words[i], and any extra last page is the completion
     * fragment, so page count minus one is the number of word pages.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<HS_dict_word> words = new ArrayList<>();

    private String repoId;
    private String chapter; //章节
    private boolean showSearch;//搜索方式
    //要显示背诵模式
    private int mode = 1;//1 背诵  2 今日复习  3 筛选学习  4 标记单词  5 单个单词
    /**
     * Number of words already viewed today in the default plan mode; they are placed first in
     * words, and the pager opens at this index, on the first unviewed word.
     */
    private int doneCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remember_word;
    }

    public void setPageTitle(String title){
        // pageTitle is null before binding and after unbinding, so calls outside that window do
        // nothing.
        if (pageTitle != null){
            pageTitle.setText(title);
        }
    }
    @Override
    public Activity getActivity() {
        return this;
    }

    //fragment 显示下一个单词
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextFragmentWord(DefaultNullEvent event) {
        // ViewPager clamps the index to its last page, so an event received on the completion page
        // leaves the pager where it is.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in effect before any view is created;
        // ThemePref value 1 picks the night style, any other value the day style.
        setTheme(ThemePref.getThemeMode(this) ==
                1 ? R.style.word_night_theme : R.style.word_day_theme);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; nextFragmentWord receives events only in
        // between.
        EventBus.getDefault().register(this);
        initMenu();
        initViewPager();
        initData();
    }

    private void initMenu() {
        menuImage.setVisibility(View.VISIBLE);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FontSetPop fontSetPop = new FontSetPop(getActivity());
                fontSetPop.show();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViewPager() {
        adapter = new RememberWordAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: three words give four fragments; positions 0 to 2 show "1/3" to "3/3",
                // and position 3, the completion page, shows the task-complete title.
                if (position + 1 < fragments.size()) {
                    setPageTitle((position + 1) + "/" + (fragments.size() - 1));
                } else {
                    setPageTitle("任务完成");
                }
                // Page 0 has no previous word, hence position > 0; the word on page position-1
                // gets viewed=1 and today's date and is saved. Review mode 2 skips this so that
                // reviewing does not rewrite view dates.
                if (position > 0 && mode != 2) {  //复习不修改
                    HS_dict_word word = words.get(position - 1);
                    word.setViewed(1);
                    // The yyyy-MM-dd format must match the strings compared against view_Date in
                    // initData, or words marked today would not be found again as today's words.
                    String yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString();
                    word.setView_Date(yyyy_MM_dd);
                    word.save();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // An empty chapter makes every query below cover the whole repo instead of one chapter.
        repoId = PrefHelper.getString3("repo_id");
        chapter = PrefHelper.getString3("chapter");
        // Only the exact extra value "show_search" turns search mode on; a missing extra leaves it
        // false.
        showSearch = "show_search".equals(getIntent().getStringExtra("show_search"));

        Intent intent = getIntent();
        // key_mode defaults to 1, and 4 loads every marked word of the repo or chapter.
        if (intent != null && intent.getIntExtra("key_mode", 1) == 4) {
            //获取标记单词
            mode = 4;
            if (TextUtils.isEmpty(chapter)){
                words = DataSupport.where("repo_id=?  AND marked = ?", repoId, "1").find(HS_dict_word.class);
            }else {
                words = DataSupport.where("repo_id=? AND chapter=? AND marked = ?", repoId, chapter, "1").find(HS_dict_word.class);
            }

        } else if (intent != null && intent.getIntExtra("key_mode", 1) == 2) {
            // Review mode: the words whose view_Date is today and that are not killed.
            mode = 2;
            //获取当天已经学习的复习
            if (TextUtils.isEmpty(chapter)) {
                words = DataSupport.where("repo_id=?  AND view_Date = ? AND killed = ?", repoId, new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString(), "0").find(HS_dict_word.class);
            } else {
                words = DataSupport.where("repo_id=? AND chapter=?  AND view_Date = ? AND killed = ?", repoId, chapter, new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString(), "0").find(HS_dict_word.class);
            }
        } else if (intent != null && intent.getIntExtra("key_mode", 1) == 5) {
            mode = 5;
            // The single word comes from the intent and is appended to the initial empty list.
            HS_dict_word word = (HS_dict_word)intent.getSerializableExtra("key_word");
            words.add(word);
        }else {
            //单词背诵模式
            HS_dict_word_plan hs_dict_word_plan = null;

            //获取每日任务量
            if (TextUtils.isEmpty(chapter)) {
                hs_dict_word_plan = DataSupport.where("repoid=? ", repoId).findFirst(HS_dict_word_plan.class);
            } else {
                hs_dict_word_plan = DataSupport.where("repoid=? AND chapter=?", repoId, chapter).findFirst(HS_dict_word_plan.class);
            }
            int count = 0;  //每日任务量
            // Without a plan row the daily count stays 0.
            if (hs_dict_word_plan != null) {
                count = hs_dict_word_plan.getPlanNum();
            }
            if (intent != null && intent.getIntExtra("key_mode", 1) == 3) {
                // Filtered study: up to count words that are neither viewed nor killed.
                mode = 3;
                //筛选学习，按未学习的单词学习
                if (TextUtils.isEmpty(chapter)) {
                    words = DataSupport.where("repo_id=? AND viewed = ? AND killed = ?", repoId, "0", "0").limit(count).find(HS_dict_word.class);
                } else {
                    words = DataSupport.where("repo_id=? AND chapter=? AND viewed = ? AND killed = ?", repoId, chapter, "0", "0").limit(count).find(HS_dict_word.class);
                }
            } else {
                //获取当天已经学习的单词
                if (TextUtils.isEmpty(chapter)) {
                    // Default mode: today's viewed words first, then new ones. Example: plan 20
                    // with 8 viewed today gives doneCount 8 and 12 new words; Math.max keeps the
                    // limit at 0 when more than 20 were viewed.
                    words = DataSupport.where("repo_id=? AND view_Date = ? AND killed = ?", repoId, new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString(), "0").find(HS_dict_word.class);
                    doneCount = words.size();
                    List<HS_dict_word> wordList = DataSupport.where("repo_id=? AND viewed = ? AND killed = ?", repoId, "0", "0").limit(Math.max(0, count - doneCount)).find(HS_dict_word.class);
                    words.addAll(wordList);
                } else {
                    words = DataSupport.where("repo_id=? AND chapter=? AND view_Date = ? AND killed = ?", repoId, chapter, new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString(), "0").find(HS_dict_word.class);
                    doneCount = words.size();
                    List<HS_dict_word> wordList = DataSupport.where("repo_id=? AND chapter=? AND viewed = ? AND killed = ?", repoId, chapter, "0", "0").limit(Math.max(0, count - doneCount)).find(HS_dict_word.class);
                    words.addAll(wordList);
                }
            }
        }

        for (HS_dict_word word : words) {
            // Each fragment receives its word, the search flag and the current mode.
            WordDetailFragment wordDetailFragment = WordDetailFragment.newInstance(word, showSearch);
            wordDetailFragment.setShowMode(mode);
            fragments.add(wordDetailFragment);
        }

        // The completion page gets argument 1 in review mode and 0 in the other modes except 5,
        // which has no completion page.
        if (mode == 2) {
            fragments.add(TodayTaskCompleteFragment.newInstance(1));
        } else if(mode != 5){
            fragments.add(TodayTaskCompleteFragment.newInstance(0));
        }
        adapter.setFragments(fragments);
        if (mode == 5){
            // words always holds one entry in mode 5, but that entry is null if the key_word extra
            // was missing, hence the check.
            HS_dict_word word = words.get(0);
            setPageTitle(word != null ? word.getWord() : "");
        }else{
            // The first page gets its title here because ViewPager does not report the initial
            // page as selected; when doneCount > 0, the jump below does fire onPageSelected and
            // replaces this title.
            setPageTitle("1/" + (fragments.size() - 1));
        }
        if (doneCount > 0) viewPager.setCurrentItem(doneCount);
    }

    @Override
    protected void onDestroy() {
        // Stops the word audio service when the screen is destroyed.
        Intent musicService = new Intent(this, AudioWordService.class);
        stopService(musicService);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
