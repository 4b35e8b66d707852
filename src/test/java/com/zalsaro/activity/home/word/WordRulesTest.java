/*
 * Robolectric tests of the word-study rules, each starting from empty word and plan tables and
 * calling WordJobsTest's closeScreens afterwards. A test seeds words, and often a plan, through
 * WordJobsTest's static helpers and opens one screen. It then drives that screen with clicks and
 * checks one of three things: the stored word or plan rows, the last toast, or the screen started
 * next. The screens covered are the study card, the book dashboard, plan setup, the word list,
 * settings and search. Tests that depend on the logged-in account call logIn first.
 */
package com.zalsaro.activity.home.word;

import static com.zalsaro.activity.home.word.WordJobsTest.closeScreens;
import static com.zalsaro.activity.home.word.WordJobsTest.confirm;
import static com.zalsaro.activity.home.word.WordJobsTest.dialogShows;
import static com.zalsaro.activity.home.word.WordJobsTest.open;
import static com.zalsaro.activity.home.word.WordJobsTest.plan;
import static com.zalsaro.activity.home.word.WordJobsTest.root;
import static com.zalsaro.activity.home.word.WordJobsTest.seed;
import static com.zalsaro.activity.home.word.WordJobsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.zalsaro.ApiTest;
import com.zalsaro.R;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.database.HS_dict_word_plan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The rules the word jobs rest on: marks, kills, plans, rounds and the account switch. */
@RunWith(RobolectricTestRunner.class)
public class WordRulesTest extends ApiTest {

    @Before
    public void emptyDictionary() {
        // Both tables are cleared before each test so that counts and lookups by spelling, such as
        // the viewed count for repo 1 or stored("abandon"), see only the rows this test seeds.
        DataSupport.deleteAll(HS_dict_word.class);
        DataSupport.deleteAll(HS_dict_word_plan.class);
    }

    @After
    public void close() {
        closeScreens();
    }

    @Test
    public void markingTogglesAndUnmarkingIsStored() {
        seed(0);
        plan(10);
        RememberWordActivity study = open(RememberWordActivity.class, new Intent());
        // With no extras the study screen shows the first seeded word, "abandon", so the mark
        // button acts on that row.
        study.findViewById(R.id.ll_bottom_mark).performClick();
        assertEquals(1, stored("abandon").getMarked());
        // Runs the work the first click queued on the main looper before the second click, so the
        // second click sees the word already marked and toggles it back to 0.
        ShadowLooper.idleMainLooper();
        study.findViewById(R.id.ll_bottom_mark).performClick();
        assertEquals(0, stored("abandon").getMarked());
    }

    @Test
    public void killingAWordStoresItAndShowsTheNext() {
        seed(0);
        plan(10);
        RememberWordActivity study = open(RememberWordActivity.class, new Intent());
        study.findViewById(R.id.iv_kill).performClick();
        ViewPager pager = study.findViewById(R.id.view_pager);
        // The kill moves the pager to the next page. The stored flags are read only after page 1
        // shows, so the kill has finished by then.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(1, stored("abandon").getKilled());
        assertEquals(1, stored("abandon").getViewed());
    }

    @Test
    public void aSingleSearchedWordCannotBeKilled() {
        seed(0);
        // Mode 5 with a single word passed as key_word opens a one-word card. The kill is refused
        // with the toast, and the row's killed flag must stay 0.
        RememberWordActivity card = open(RememberWordActivity.class, new Intent().putExtra("key_mode", 5)
                .putExtra("key_word", stored("brief")));
        card.findViewById(R.id.iv_kill).performClick();
        assertTrue("无法操作".equals(toastText()));
        assertEquals(0, stored("brief").getKilled());
    }

    @Test
    public void dashboardWithoutPlanAsksForOne() {
        logIn("13800000001", "123456");
        seed(0);
        RememberActivity dashboard = open(RememberActivity.class, new Intent().putExtra("repo_id", "1"));
        // A dashboard with seeded words but no plan starts plan setup for a result. The test waits
        // until that request is queued before reading it.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        assertEquals(SetupPlanActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void dashboardOfABookNotDownloadedCloses() {
        logIn("13800000001", "123456");
        // Nothing is seeded here, so book 1 has no words. The dashboard finishes itself and shows
        // the toast instead of opening.
        RememberActivity dashboard = open(RememberActivity.class, new Intent().putExtra("repo_id", "1"));
        waitFor(dashboard::isFinishing);
        assertTrue("稍后学习哦！".equals(toastText()));
    }

    @Test
    public void finishedRoundRestartsWithANewPlan() {
        logIn("13800000001", "123456");
        seed(5);
        plan(10);
        RememberActivity dashboard = open(RememberActivity.class, new Intent().putExtra("repo_id", "1"));
        // The restart button is clicked only once its text has appeared on the dashboard.
        waitFor(() -> showsText(root(dashboard), "重新学习"));
        dashboard.findViewById(R.id.bt_study_again).performClick();
        // After the restart, no word of repo 1 may still be flagged viewed. The plan table uses
        // the column name repoid, while the word table uses repo_id.
        assertEquals(0, DataSupport.where("repo_id = ? AND viewed = 1", "1").count(HS_dict_word.class));
        assertEquals(SetupPlanActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void planShowsTheDaysLeft() {
        seed(0);
        plan(2);
        SetupPlanActivity setup = open(SetupPlanActivity.class, new Intent().putExtra("repo_id", "1"));
        // The days text is checked only after the count text has shown, so the plan screen has
        // finished loading its figures.
        waitFor(() -> showsText(root(setup), "5个"));
        assertTrue(showsText(root(setup), "预计3天背完"));
    }

    @Test
    public void anotherAccountResetsTheProgress() {
        logIn("13800000001", "123456");
        // The second login is to a different account, which is what makes the word list offer the
        // reset. The mark is set after both logins, so the reset is what clears it.
        logIn("13800000002", "abc123");
        HS_dict_word marked = seed(0).get(0);
        marked.setMarked(1);
        marked.save();
        plan(10);
        EnglishWordsListActivity list = open(EnglishWordsListActivity.class, new Intent());
        waitFor(() -> dialogShows("切换用户需要初始化单词信息"));
        confirm();
        // The mark and the plan rows are checked only after the completion toast, once the reset
        // has run.
        waitFor(() -> "初始化完成".equals(toastText()));
        assertEquals(0, stored("abandon").getMarked());
        assertEquals(0, DataSupport.where("repoid = ?", "1").count(HS_dict_word_plan.class));
    }

    @Test
    public void backupWithoutProgressSendsNothing() {
        logIn("13800000001", "123456");
        seed(0);
        WordSettingActivity settings = open(WordSettingActivity.class, new Intent());
        settings.findViewById(R.id.ll_backup).performClick();
        // Confirms the backup dialog. With only seeded words and nothing studied, the screen
        // answers with the no-record toast.
        confirm();
        waitFor(() -> "无背诵记录".equals(toastText()));
    }

    @Test
    public void errorBookSearchFindsOnlyMarkedWords() {
        seed(0);
        HS_dict_word marked = stored("ability");
        marked.setMarked(1);
        marked.save();
        SearchWordActivity search = open(SearchWordActivity.class, new Intent().putExtra("url", "dict/searchWord")
                .putExtra("type", "like").putExtra("repo_id", "1"));
        ((EditText) search.findViewById(R.id.keyword)).setText("ab");
        search.findViewById(R.id.start).performClick();
        waitFor(() -> showsText(root(search), "ability"));
        // Both seeded words contain "ab", and only "ability" is marked. So the result must show
        // "ability" and not "abandon".
        assertTrue(!showsText(root(search), "abandon"));
    }
}
