package com.zalsaro.activity.home.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsaro.ApiTest;
import com.zalsaro.R;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.general.FileDownloadActivity;
import com.zalsaro.activity.study.course.CourseJobsTest;
import com.zalsaro.activity.topic.TopicViewActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.database.HS_dict_word_plan;
import com.zalsaro.service.DownLoadWordService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class WordJobsTest extends ApiTest {

    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** The word tables start empty (the database outlives a test). */
    @Before
    public void device() throws Exception {
        DataSupport.deleteAll(HS_dict_word.class);
        DataSupport.deleteAll(HS_dict_word_plan.class);
    }
    /** Book 1's words as the download stores them; the first `viewed` are studied today. */
    static List<HS_dict_word> seed(int viewed) {
        String[] names = {"abandon", "ability", "absorb", "benefit", "brief"};
        List<HS_dict_word> words = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            HS_dict_word word = new HS_dict_word();
            word.setWord(names[i]);
            word.setMean("释义" + i);
            word.setRepo_id("1");
            word.setChapter(i < 3 ? 1 : 2);
            word.setChapterName(i < 3 ? "第一章" : "第二章");
            word.setViewed(i < viewed ? 1 : 0);
            word.setView_Date(i < viewed ? TODAY : "");
            words.add(word);
        }
        DataSupport.saveAll(words);
        PrefHelper.putString("repo_id", "1");
        PrefHelper.putString("chapter", "");
        return words;
    }

    static void plan(int perDay) {
        HS_dict_word_plan plan = new HS_dict_word_plan();
        plan.setRepoId("1");
        plan.setPlanNum(perDay);
        plan.save();
    }

    static final List<Activity> OPENED = new ArrayList<>();

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        OPENED.add(activity);
        return activity;
    }

    @After
    public void close() {
        closeScreens();
    }

    /** Closes the test's screens, so answers still on their way are dropped instead of reaching the next test. */
    static void closeScreens() {
        for (Activity activity : OPENED) {
            activity.finish();
        }
        OPENED.clear();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
    /** Whether a shown dialog shows this text. */
    static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the positive button of the shown CustomDialog. */
    static void confirm() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomDialog && dialog.isShowing()) {
                dialog.findViewById(R.id.positive).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static HS_dict_word stored(String word) {
        return DataSupport.where("repo_id = ? AND word = ?", "1", word).findFirst(HS_dict_word.class);
    }

    /** The book list downloads book 1; its words are stored and the list then shows it downloaded. */
    @Test
    public void downloadsAWordBookIntoTheDictionary() {
        EnglishWordsListActivity list = open(EnglishWordsListActivity.class, new Intent());
        waitFor(() -> showsText(root(list), "考研英语核心词汇"));
        RecyclerView rows = list.findViewById(R.id.rv_word_content);
        rows.getChildAt(1).findViewById(R.id.btn_download).performClick();
        waitFor(() -> "下载词库成功".equals(toastText()));
        EnglishWordsListActivity again = open(EnglishWordsListActivity.class, new Intent());
        waitFor(() -> showsText(root(again), "已下载"));
        assertEquals("v. 放弃；抛弃", stored("abandon").getMean());
        ((RecyclerView) again.findViewById(R.id.rv_word_content)).getChildAt(1).performClick();
        assertEquals(EnglishChapterActivity.class.getName(), next(again).getComponent().getClassName());
    }

    /** A book whose download fails for want of network says so; the screen is free again and the book can be downloaded anew. */
    @Test
    public void failedWordBookDownloadCanBeTriedAgain() {
        EnglishWordsListActivity list = open(EnglishWordsListActivity.class, new Intent());
        waitFor(() -> showsText(root(list), "考研英语核心词汇"));
        RecyclerView rows = list.findViewById(R.id.rv_word_content);
        withoutNetwork(() -> {
            rows.getChildAt(1).findViewById(R.id.btn_download).performClick();
            waitFor(() -> toastText() != null);
        });
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rows.getChildAt(1).findViewById(R.id.btn_download).isEnabled());
    }

    /** A book's chapters list with their local words; "study" opens the chapter's dashboard. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void chapterListLeadsToTheChaptersDashboard() {
        seed(0);
        Intent dashboard = studyChapterTwo();
        assertEquals(RememberActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("2", dashboard.getStringExtra("chapter"));
    }

    /** Taps study on the second chapter of book 1's chapter list; the screen it starts. */
    static Intent studyChapterTwo() {
        EnglishChapterActivity book = open(EnglishChapterActivity.class, new Intent().putExtra("repo_id", "1"));
        waitFor(() -> showsText(root(book), "第二章"));
        touch(textParent(root(book), "第二章").findViewById(R.id.tv_chapter_word_study));
        return next(book);
    }

    /** The dashboard shows the local progress and the server's kill text. */
    @Test
    public void dashboardShowsProgress() {
        logIn("13800000001", "123456");
        seed(2);
        plan(10);
        RememberActivity dashboard = open(RememberActivity.class, new Intent().putExtra("repo_id", "1"));
        waitFor(() -> showsText(root(dashboard), "已完成2/5"));
        assertTrue(showsText(root(dashboard), "已斩"));
        assertTrue(showsText(root(dashboard), "2个"));
    }

    /** Choosing 20 a day on the wheel saves the plan the dashboard reads. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void setsUpADailyPlan() {
        seed(0);
        RememberActivity dashboard = open(RememberActivity.class, new Intent().putExtra("repo_id", "1"));
        while (next(dashboard) != null) {
            // the dashboard itself may ask for a plan; the tap's screen is the one to check
        }
        touch(dashboard.findViewById(R.id.tv_change_plan));
        SetupPlanActivity setup = open(SetupPlanActivity.class, next(dashboard));
        View wheel = setup.findViewById(R.id.wheel_picker);
        float below = wheel.getHeight() / 2f + wheel.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, below, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, below, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        setup.findViewById(R.id.button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(20, DataSupport.where("repoid = ?", "1").findFirst(HS_dict_word_plan.class).getPlanNum());
    }

    /** Turning to the next card marks the word before it as studied today; each card turned to shows its sections. */
    @Test
    public void studyingAWordMarksItViewedToday() {
        seed(0);
        plan(10);
        RememberWordActivity study = open(RememberWordActivity.class, new Intent());
        waitFor(() -> showsText(root(study), "abandon"));
        ((ViewPager) study.findViewById(R.id.view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, stored("abandon").getViewed());
        assertEquals(TODAY, stored("abandon").getView_Date());
        assertEquals(0, stored("ability").getViewed());
        String[] sentences = {"They had to abandon the car. 他们只好弃车。", "She has the ability to learn fast. 她学得很快。",
                "Plants absorb water. 植物吸收水分。", "Exercise will benefit you. 锻炼对你有益。", "Keep it brief. 简短一点。"};
        for (int i = 2; i < 5; i++) {
            ((ViewPager) study.findViewById(R.id.view_pager)).setCurrentItem(i);
            String sentence = sentences[i];
            waitFor(() -> showsText(root(study), sentence));
        }
    }

    /** A word card's comments open the word's discussion. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void wordCardOpensItsDiscussion() {
        seed(0);
        RememberWordActivity study = open(RememberWordActivity.class, new Intent().putExtra("key_mode", 5)
                .putExtra("key_word", stored("brief")));
        waitFor(() -> showsText(root(study), "brief"));
        touch(study.findViewById(R.id.tv_comments));
        Intent discuss = next(study);
        assertEquals(TopicViewActivity.class.getName(), discuss.getComponent().getClassName());
        assertEquals("brief", discuss.getStringExtra("word"));
        assertEquals("word", discuss.getStringExtra("type"));
    }

    /** 我的单词 on the dashboard opens four titled tabs, each listing its words (已掌握 the killed ones). */
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void listsMyWordsByStatus() {
        seed(1);
        plan(10);
        HS_dict_word killed = stored("absorb");
        killed.setKilled(1);
        killed.save();
        HS_dict_word marked = stored("brief");
        marked.setMarked(1);
        marked.save();
        RememberActivity dashboard = open(RememberActivity.class, new Intent().putExtra("repo_id", "1"));
        touch(dashboard.findViewById(R.id.tv_word_list));
        WordsListActivity words = open(WordsListActivity.class, next(dashboard));
        String[][] tabs = {{"已学", "abandon"}, {"未掌握", "ability"}, {"已掌握", "absorb"}, {"已收藏", "brief"}};
        for (int i = 0; i < tabs.length; i++) {
            touchText(words.findViewById(R.id.tab_layout), tabs[i][0]);
            View page = words.fragments.get(i).getView();
            String word = tabs[i][1];
            waitFor(() -> showsText(page, word));
        }
        assertTrue(showsText(words.fragments.get(2).getView(), "单词个数：1"));
    }

    /** The error book of a chapter's dashboard lists the chapter's marked words; each 下载 button opens the download it is handed, a file of those words; the title bar's switch shows the whole book's and the chapter's again. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void errorBookListsMarkedWords() throws Exception {
        seed(0);
        for (String word : new String[]{"abandon", "benefit"}) {
            HS_dict_word marked = stored(word);
            marked.setMarked(1);
            marked.save();
        }
        RememberActivity dashboard = open(RememberActivity.class, studyChapterTwo());
        touch(dashboard.findViewById(R.id.ll_word_error_page));
        WordErrorPageActivity errors = open(WordErrorPageActivity.class, next(dashboard));
        waitFor(() -> showsText(root(errors), "已收录单词数：1") && showsText(root(errors), "下载全部"));
        String[][] downloads = {{"下载英文", "benefit /ˈbenɪfɪt/"}, {"下载中文", "n. 好处 v. 有益于"}, {"下载全部", "benefit /ˈbenɪfɪt/ n. 好处 v. 有益于"}};
        for (String[] download : downloads) {
            touchText(root(errors), download[0]);
            FileDownloadActivity file = open(FileDownloadActivity.class, next(errors));
            waitFor(() -> showsText(root(file), "共1个单词"));
            touch(file.findViewById(R.id.bt_download));
            try (InputStream in = new URL(next(file).getDataString()).openStream()) {
                assertEquals(download[1] + "\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        View titleBar = (View) errors.findViewById(R.id.iv_back_common).getParent();
        touchText(titleBar, "全书");
        waitFor(() -> showsText(root(errors), "已收录单词数：2") && showsText(root(errors), "第一章"));
        touchText(titleBar, "本章");
        waitFor(() -> showsText(root(errors), "已收录单词数：1") && !showsText(root(errors), "第一章"));
    }

    /** The search at the head of the word book list, reached from the study tab, finds words online; a match opens its word card. */
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void searchesWords() throws Exception {
        logIn("13800000001", "123456");
        Activity books = CourseJobsTest.studyIcon("背单词");
        OPENED.add(books);
        waitFor(() -> showsText(root(books), "考研英语核心词汇"));
        touchText(root(books), "单词搜索");
        SearchWordActivity search = open(SearchWordActivity.class, next(books));
        ((EditText) search.findViewById(R.id.keyword)).setText("abs");
        touch(search.findViewById(R.id.start));
        waitFor(() -> showsText(root(search), "absorb"));
        touchText(root(search), "absorb");
        Intent card = next(search);
        assertEquals(RememberWordActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("absorb", ((HS_dict_word) card.getSerializableExtra("key_word")).getWord());
    }

    /** Tapping a section takes it off the word cards; the choice is saved. */
    @Test
    public void choosesCardSections() {
        OptionSelectActivity options = open(OptionSelectActivity.class, new Intent());
        waitFor(() -> showsText(root(options), "词根"));
        textParent(root(options), "词根").performClick();
        options.findViewById(R.id.btn_set_option_config).performClick();
        assertEquals("root", PrefHelper.getString3("word_option_except"));
    }

    /** A word card shows its sections; a section switched off in the card's settings leaves it. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void wordCardShowsItsSections() {
        RememberWordActivity card = searchedCard();
        waitFor(() -> showsText(root(card), "Plants absorb water. 植物吸收水分。"));
        touch(card.findViewById(R.id.ll_bottom_setting));
        OptionSelectActivity options = open(OptionSelectActivity.class, next(card));
        waitFor(() -> showsText(root(options), "例句"));
        textParent(root(options), "例句").performClick();
        options.findViewById(R.id.btn_set_option_config).performClick();
        waitFor(() -> showsText(root(card), "ab-（离开）+ sorb（吸）") && !showsText(root(card), "例句"));
    }

    /** The size level chosen on a word card sizes its sections' text, also when the card opens again. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void sizeLevelSizesTheSections() {
        RememberWordActivity card = searchedCard();
        waitFor(() -> showsText(root(card), "Plants absorb water. 植物吸收水分。"));
        touch(card.findViewById(R.id.menu_image));
        touch(popup(R.id.tv_plus_font_size));
        touch(popup(R.id.tv_sure_mode_set));
        waitFor(() -> ((TextView) textParent(root(card), "例句").findViewById(R.id.tv_word_option_content)).getTextSize() == 32f);
        RememberWordActivity again = searchedCard();
        waitFor(() -> showsText(root(again), "Plants absorb water. 植物吸收水分。"));
        assertEquals(32f, ((TextView) textParent(root(again), "例句").findViewById(R.id.tv_word_option_content)).getTextSize(), 0);
    }

    /** The card of "absorb" as the online dictionary's search opens it; the first time, with all sections and size level 1. */
    static RememberWordActivity searchedCard() {
        if (OPENED.isEmpty()) {
            PrefHelper.remove("word_option_except");
            PrefHelper.remove("key_word_text_level_index");
        }
        SearchWordActivity search = open(SearchWordActivity.class, new Intent().putExtra("url", "dict/searchWord"));
        ((EditText) search.findViewById(R.id.keyword)).setText("abs");
        search.findViewById(R.id.start).performClick();
        waitFor(() -> showsText(root(search), "absorb"));
        textParent(root(search), "absorb").performClick();
        return open(RememberWordActivity.class, next(search));
    }

    /** Syncing replaces the local words with the server's. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void syncsTheWordBook() {
        logIn("13800000001", "123456");
        seed(0);
        HS_dict_word stale = stored("brief");
        stale.setMean("旧释义");
        stale.save();
        WordSettingActivity settings = open(WordSettingActivity.class, new Intent());
        touch(settings.findViewById(R.id.ll_sync));
        confirm();
        waitFor(() -> "adj. 简短的".equals(stored("brief").getMean()));
        assertEquals(5, DataSupport.where("repo_id = ?", "1").count(HS_dict_word.class));
    }

    /** A book changed since the user last downloaded it asks for a sync, which opens the settings. */
    @Test
    public void updatedRemoteBookAsksForASync() {
        logIn("13800000002", "abc123");
        seed(0);
        plan(10);
        RememberActivity dashboard = open(RememberActivity.class, new Intent().putExtra("repo_id", "1"));
        waitFor(() -> dialogShows("远程词库有单词更新请及时同步"));
        confirm();
        assertEquals(WordSettingActivity.class.getName(), next(dashboard).getComponent().getClassName());
    }

    /** Progress backed up in settings comes back on the dashboard after the local rows reset. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void backsUpAndRestoresProgress() {
        logIn("13800000003", "test123");
        seed(2);
        WordSettingActivity settings = open(WordSettingActivity.class, new Intent());
        touch(settings.findViewById(R.id.ll_backup));
        confirm();
        waitFor(() -> "备份成功！".equals(toastText()));
        DataSupport.deleteAll(HS_dict_word.class);
        seed(0);
        plan(10);
        RememberActivity dashboard = open(RememberActivity.class, new Intent().putExtra("repo_id", "1"));
        waitFor(() -> dialogShows("您有未恢复的单词背诵记录哟！"));
        confirm();
        waitFor(() -> "恢复数据2条".equals(toastText()));
        assertEquals(1, stored("ability").getViewed());
        waitFor(() -> showsText(root(dashboard), "已完成2/5"));
    }

    /** The day's result page shares through the share panel. */
    @Test
    public void sharesTodaysResult() {
        logIn("13800000001", "123456");
        seed(2);
        plan(3);
        RememberWordActivity study = open(RememberWordActivity.class, new Intent());
        ((ViewPager) study.findViewById(R.id.view_pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        study.findViewById(R.id.bt_share).performClick();
        waitFor(() -> popup(R.id.ll_share_wechat) != null);
        popup(R.id.ll_share_wechat).performClick();
        assertTrue("未安装微信或微信版本低，无法使用微信分享，请升级微信后重试".equals(toastText()));
    }

    /** The study page's word pack (zipped h_dict.db) downloads after the mobile-data prompt and its words are imported, once however often it is downloaded. */
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void downloadsAWordPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadWordService.class),
                Robolectric.setupService(DownLoadWordService.class).onBind(null));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        MainActivity main = open(MainActivity.class, new Intent());
        touch(main.findViewById(R.id.tab_study));
        waitFor(() -> textParent(root(main), "下载词库") != null);
        for (int i = 0; i < 2; i++) {
            touchText(root(main), "下载词库");
            ActivityController<DownloadWordsActivity> download = Robolectric.buildActivity(DownloadWordsActivity.class, next(main)).setup();
            confirm();
            waitFor(download.get()::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(download.get()).getResultCode());
            // the finished screen goes, as on a device, and hears no later download
            download.pause().stop().destroy();
        }
        // into the table that the word screens read, under its book and chapter
        assertEquals(1, DataSupport.where("repo_id = ? AND chapter = ? AND word = ? AND mean = ?", "1", "2", "benefit", "n. 好处 v. 有益于").count(HS_dict_word.class));
        assertEquals(2, DataSupport.where("repo_id = ?", "1").count(HS_dict_word.class));
    }

    /** A shown popup's view with this id. */
    static View popup(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The parent of the shown TextView with this text. */
    static View textParent(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = textParent(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
