/*
 * Robolectric tests of the forum, news, feedback and topic-posting screens, run on a tall screen
 * unless a test sets its own size. Each test starts logged in through the @Before method, and a
 * test may log in again as another account. Screens are built from intents that carry a url or
 * post_info extra, and the next screen is taken from the intent the previous one recorded as
 * started. The comment screen's result is handed back with receiveResult, much as the system would
 * deliver onActivityResult. Private helpers open list screens, tap overflow-menu rows, scroll a
 * reply into view, post a comment, feed pictures through GalleryFinal's callback and write JPEG
 * files. One upload test counts requests through a wrapping NoHttp executor and puts the old
 * executor back in finally.
 */
package com.zalsaro.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalsaro.ApiTest;
import com.zalsaro.R;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.general.ArticleViewActivity;
import com.zalsaro.activity.general.CommentPostActivity;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.activity.general.NewsViewActivity;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.activity.general.SuggestionViewListActivity;
import com.zalsaro.activity.mine.AccountJobsTest;
import com.zalsaro.activity.mine.ReviewHistoryActivity;
import com.zalsaro.activity.mine.SelectMoneyActivity;
import com.zalsaro.activity.question.ExamJobsTest;
import com.zalsaro.activity.question.BoardManageActivity;
import com.zalsaro.activity.study.course.CourseJobsTest;
import com.zalsaro.activity.study.course.OrderDetailActivity;
import com.zalsaro.activity.study.course.PayOrderActivity;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.activity.study.studycenter.DownloadJobsTest;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.adapter.PicRepeatAdapter;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.network.JsonObject;
import com.zalsaro.fragment.TopicFragment;
import com.zalsaro.service.InitializeService;
import com.zalsaro.util.Utils;
import com.valrilin.gallery.GalleryFinal;
import com.valrilin.gallery.model.PhotoInfo;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.ImageTextView;
import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.URLConnectionNetworkExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;


/** A tall screen: list rows are tall, and a list lays out only the rows that fit. */
@Config(qualifiers = "h8000dp")
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest extends ApiTest {

    /**
     * JUnit runs this before every test, so each test begins logged in as the first account; tests
     * that need another account call logIn again in their body.
     */
    @Before
    public void logIn() throws Exception {
        logIn("13800000001", "123456");
    }

    /**
     * Sets only the url extra and runs setup(), so the activity is created, started and resumed
     * before it is returned; any data it loads arrives later, which is why callers wait for texts.
     */
    private static <T extends Activity> T open(Class<T> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list screen of url, once it shows text or is empty. */
    private static View listOf(String url, String text) {
        // SearchListActivity serves every list here; the query in the url (my_pub, my_mark,
        // board_id) picks what it lists.
        View root = open(SearchListActivity.class, url).getWindow().getDecorView();
        // The wait also ends on the empty-list text, so a list that never gets the text still
        // returns. Callers then assert the text themselves, which lets markTogglesTheMarkedList
        // check that an item is gone.
        waitFor(() -> showsText(root, text) || showsText(root, "没有数据，请刷新后重试！"));
        return root;
    }

    /** Taps the row of the top bar's overflow menu. */
    private static void menu(Activity screen, int row) {
        // Uses the activity's own menu_more; menu(View, int) serves when the button sits in a
        // fragment's view.
        menu(screen.findViewById(R.id.menu_more), row);
    }

    private static void menu(View more, int row) {
        more.performClick();
        // The rows are taken from the application's latest PopupWindow, so the click above must
        // have shown a fresh popup, or an older one is read.
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // The row view passed is null and the row index serves as both position and id, so the
        // listener is driven by the position alone.
        rows.performItemClick(null, row, row);
    }

    @Test
    public void forumShowsBoardsAndTheirTopics() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_topic).performClick();
        View root = main.getWindow().getDecorView();
        // Both a board name and a topic title must show, so the wait lasts until the boards and
        // their topics have loaded.
        waitFor(() -> showsText(root, "英语交流") && showsText(root, "一起组队学习"));
    }

    @Test
    public void forumMenuListsTopicsIRepliedTo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_topic).performClick();
        waitFor(() -> showsText(main.getWindow().getDecorView(), "英语交流"));
        // The fragments are searched for the TopicFragment because its own view holds the forum's
        // menu button; the activity-wide lookup in menu(Activity, int) is not limited to that tab.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TopicFragment) {
                // Row 1 of the forum menu leads to the list of topics replied to.
                menu(tab.getView().findViewById(R.id.menu_more), 1);
            }
        }
        // A fragment's startActivity goes through its host activity, so the intent is recorded on
        // main.
        Intent mine = shadowOf(main).getNextStartedActivity();
        View root = Robolectric.buildActivity(SearchListActivity.class, mine).setup().get().getWindow().getDecorView();
        waitFor(() -> showsText(root, "考研英语一和英语二的区别"));
    }

    @Test
    public void readsATopicWithItsReplies() {
        View root = open(TopicViewActivity.class, "topic/view?topic_id=1").getWindow().getDecorView();
        // The topic title and one of its replies must both show, so the wait covers the topic and
        // its reply list.
        waitFor(() -> showsText(root, "考研英语一和英语二的区别") && showsText(root, "谢谢，明白了。"));
    }

    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void postedTopicAppearsInMyTopics() {
        View newTopic = open(SearchListActivity.class, "topic/list?board_id=2").findViewById(R.id.new_topic);
        // isShown is true only when the button and all its parents are visible, so the tap waits
        // until the list screen has shown it.
        waitFor(newTopic::isShown);
        touch(newTopic);
        // Read from the application's shadow, which is where the start made by this tap is
        // recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TopicPostActivity post = Robolectric.buildActivity(TopicPostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.title)).setText("新帖标题");
        ((EditText) post.findViewById(R.id.content)).setText("新帖内容");
        post.findViewById(R.id.rb_talk).performClick();
        // Sending finishes the post screen, and the wait below depends on that.
        post.findViewById(R.id.bt_commit).performClick();
        waitFor(post::isFinishing);
        // The my_pub=1 list holds the current account's own topics.
        assertTrue(showsText(listOf("topic/list?my_pub=1", "新帖标题"), "新帖标题"));
    }

    /** A reply appears under another user's topic; the topic's author edits it in place, and a quote of it shows what it quotes. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void replyAppearsUnderTheTopic() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentPostActivity.class)
                .putExtra("url", "topic/reply?topic_id=5");
        CommentPostActivity post = Robolectric.buildActivity(CommentPostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.content)).setText("三月开始就好");
        post.findViewById(R.id.btn_suggest_commit).performClick();
        waitFor(post::isFinishing);
        // From here on the second account acts; it must be able to edit the reply the first
        // account just posted under topic 5.
        logIn("13800000002", "abc123");
        TopicViewActivity view = open(TopicViewActivity.class, "topic/view?topic_id=5");
        // Tapping edit starts a comment screen, and post fills it and hands its result back.
        touch(inReply(view, "三月开始就好", R.id.itv_edit_btn));
        post(view, "三月开始，暑假强化");
        assertTrue(showsText(inReply(view, "三月开始，暑假强化", R.id.content), "三月开始，暑假强化"));
        // One item after the edit shows that the edited text replaced the reply instead of being
        // added as a new one.
        assertEquals(1, view.getItems().size());
        touch(inReply(view, "三月开始，暑假强化", R.id.reply));
        post(view, "同意");
        // The quoting reply's refer_text must carry the edited text, so the quote shows the
        // current content of the reply.
        assertTrue(showsText(inReply(view, "同意", R.id.refer_text), "回复 小明：三月开始，暑假强化"));
    }

    /** The view with this id in the reply with this content, once listed, scrolled to the middle of the screen as a user scrolls. */
    private static View inReply(TopicViewActivity view, String content, int id) {
        ListView list = view.getListView();
        // A one-slot array carries the found view out of the lambda, because a lambda may capture
        // only effectively final locals.
        View[] found = new View[1];
        waitFor(() -> {
            // Adapter items are scanned instead of child views, since rows off screen have no
            // view; only JsonObject items whose content equals the text match, so other item types
            // are passed over.
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof JsonObject && content.equals(((JsonObject) item).get("content"))) {
                    list.setSelection(i);
                    // setSelection only asks for a scroll; idling the main looper for a second
                    // lets the list lay the row out so that it gets a child view.
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    // Child indexes count from the first visible row, so item i is child i minus
                    // the first visible position; for example, with rows 3 to 7 on screen, item 5
                    // is child 2.
                    View row = list.getChildAt(i - list.getFirstVisiblePosition());
                    if (row == null) {
                        // Returning false keeps waitFor polling, and the next pass tries the
                        // scroll again.
                        return false; // not laid out yet
                    }
                    // Puts the target view's top at the list's mid height. The row's top is set to
                    // height/2 minus the view's offset in its parent; a list 1000 pixels high and
                    // a view 40 pixels down gives a row top of 460, so the view's top sits at 500.
                    list.setSelectionFromTop(i, list.getHeight() / 2 - row.findViewById(id).getTop());
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    // The row is looked up again after the second scroll, because its position
                    // among the children can change.
                    row = list.getChildAt(i - list.getFirstVisiblePosition());
                    found[0] = row == null ? null : row.findViewById(id);
                    // A null row keeps the wait going; a row that is found ends it, and the view
                    // in found[0] is returned.
                    return row != null;
                }
            }
            // No matching item yet: the replies are still loading, or the content has not changed
            // yet.
            return false;
        });
        return found[0];
    }

    /** Writes the text in the post screen the topic view started, sends it and hands its result back. */
    private static void post(TopicViewActivity view, String text) {
        // Takes the newest intent the topic view started, so each call consumes one start made by
        // the tap just before it.
        Intent write = shadowOf(view).getNextStartedActivity();
        CommentPostActivity post = Robolectric.buildActivity(CommentPostActivity.class, write).setup().get();
        ((EditText) post.findViewById(R.id.content)).setText(text);
        touch(post.findViewById(R.id.btn_suggest_commit));
        waitFor(post::isFinishing);
        // Robolectric passes no results between separately built activities, so the post screen's
        // result code and intent are handed to the topic view by hand.
        shadowOf(view).receiveResult(write, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
    }

    @Test
    public void markTogglesTheMarkedList() {
        TopicViewActivity view = open(TopicViewActivity.class, "topic/view?topic_id=3");
        View root = view.getWindow().getDecorView();
        waitFor(() -> showsText(root, "数学复习进度打卡"));
        // Menu row 0 toggles the mark on a topic; the button text then changes between 已关注 and +
        // 关注本帖.
        menu(view, 0);
        waitFor(() -> showsText(root, "已关注"));
        assertTrue(showsText(listOf("topic/list?my_mark=1", "数学复习进度打卡"), "数学复习进度打卡"));
        menu(view, 0);
        waitFor(() -> showsText(root, "+ 关注本帖"));
        // This works only because listOf also stops on the empty-list text; otherwise it would
        // wait for a title that no longer comes.
        assertFalse(showsText(listOf("topic/list?my_mark=1", "数学复习进度打卡"), "数学复习进度打卡"));
    }

    /** 差评 and 点赞 of a topic on the forum tab show pictures of their own; a dislike of the topic, with a reason, is kept and shows its own picture, and so is one of a reply. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dislikeWithAReasonIsKept() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.tab_topic));
        waitFor(() -> showsText(main.getWindow().getDecorView(), "图书馆占座问题"));
        // Opens the topic by its title as a user would, from the forum tab.
        touchText(main.getWindow().getDecorView(), "图书馆占座问题");
        // next returns the activity main started, and that activity has to be the topic view.
        TopicViewActivity view = (TopicViewActivity) CourseJobsTest.next(main);
        waitFor(() -> showsText(view.getWindow().getDecorView(), "学校图书馆每天都没有座位。"));
        Bitmap like = picture(view, R.id.like);
        Bitmap dislike = picture(view, R.id.ivt_dislike);
        // sameAs compares the bitmaps pixel by pixel; under NATIVE graphics the drawables decode
        // to real pixels, so different pictures compare as different.
        assertFalse(like.sameAs(dislike));
        touch(view.findViewById(R.id.ivt_dislike));
        // The dislike tap opens a comment screen that asks for the reason.
        Intent reason = shadowOf(view).getNextStartedActivity();
        CommentPostActivity post = Robolectric.buildActivity(CommentPostActivity.class, reason).setup().get();
        ((EditText) post.findViewById(R.id.content)).setText("与考研无关");
        post.findViewById(R.id.btn_suggest_commit).performClick();
        waitFor(post::isFinishing);
        // The reason screen's result is handed back, and only then is the dislike expected to take
        // effect.
        shadowOf(view).receiveResult(reason, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        // getFocused becomes true on the dislike view once the dislike is kept.
        waitFor(() -> ((ImageTextView) view.findViewById(R.id.ivt_dislike)).getFocused());
        Bitmap disliked = picture(view, R.id.ivt_dislike);
        // The kept state has a third picture, unlike both the dislike and the like pictures before
        // the tap.
        assertFalse(disliked.sameAs(dislike) || disliked.sameAs(like));
        TopicViewActivity replies = open(TopicViewActivity.class, "topic/view?topic_id=1");
        // A reply's dislike sits in its row, so inReply scrolls that row into view before the tap.
        touch(inReply(replies, "谢谢，明白了。", R.id.itv_dislike));
        post(replies, "答非所问");
        waitFor(() -> ((ImageTextView) inReply(replies, "谢谢，明白了。", R.id.itv_dislike)).getFocused());
    }

    /** The picture of the topic's ImageTextView with this id. */
    private static Bitmap picture(Activity screen, int id) {
        // Each of these views holds an ImageView with id ivinfo; its drawable has to be a
        // BitmapDrawable, or the cast fails.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id).findViewById(R.id.ivinfo)).getDrawable()).getBitmap();
    }

    @Test
    public void removedNewsBoardLeavesTheNewsTabs() {
        // The second account is the one whose board selection is edited.
        logIn("13800000002", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoardManageActivity.class).putExtra("type", 1);
        BoardManageActivity manage = Robolectric.buildActivity(BoardManageActivity.class, intent).setup().get();
        waitFor(() -> showsText(manage.getWindow().getDecorView(), "考研资讯"));
        RecyclerView selected = manage.findViewById(R.id.selected_list);
        // The board at position 1 of the selected list is deleted, and position 0 stays in place.
        selected.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        // Going back asks whether to save, and the positive button of that dialog confirms it.
        manage.goBack();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(manage::isFinishing);
        // A fresh MainActivity loads the boards again, so its news tab shows the selection as
        // saved.
        View root = newsTab();
        waitFor(() -> showsText(root, "院校动态"));
        // The removed board's name must be gone while another board's name shows.
        assertFalse(showsText(root, "考研资讯"));
    }

    @Test
    public void newsTabShowsTheBoardsNews() {
        View root = newsTab();
        waitFor(() -> showsText(root, "院校动态") && showsText(root, "成绩查询时间"));
    }

    private static View newsTab() {
        // Each call builds a new MainActivity and switches it to the news tab, so the tabs come
        // from a fresh load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_news).performClick();
        return main.getWindow().getDecorView();
    }

    /** An admin moves a topic to the board picked in the search, whose list then holds it; an admin claims answering it. */
    @Test
    public void adminMovesATopicAndClaimsAnsweringIt() {
        // This account has the admin actions on a topic: claiming it and moving it.
        logIn("13800000007", "admin777");
        TopicViewActivity view = open(TopicViewActivity.class, "topic/view?topic_id=1");
        waitFor(() -> showsText(view.getWindow().getDecorView(), "我来答"));
        view.findViewById(R.id.itv_reply_btn).performClick();
        // The toast is read after the claim request has answered.
        waitFor(() -> "领取成功，请尽快回答".equals(toastText()));
        view.findViewById(R.id.itv_move_btn).performClick();
        // Moving starts a search screen that lists the boards to pick from.
        Intent search = shadowOf(view).getNextStartedActivity();
        SearchActivity boards = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        waitFor(() -> showsText(boards.getWindow().getDecorView(), "英语交流"));
        ListView rows = boards.getListView();
        int row = 0;
        // Steps over rows until the first JsonObject titled 英语交流, so header or other
        // non-JsonObject rows are skipped.
        while (!(rows.getItemAtPosition(row) instanceof JsonObject) || !"英语交流".equals(((JsonObject) rows.getItemAtPosition(row)).get("title"))) {
            row++;
        }
        // The id passed is 0; only the position picks the board.
        rows.performItemClick(null, row, 0);
        // The search screen's result goes straight to onActivityResult with request code 8, since
        // the two activities were built separately.
        view.onActivityResult(8, Activity.RESULT_OK, shadowOf(boards).getResultIntent());
        // After the move the topic view starts a screen whose url names the list the topic went
        // to.
        String moved = shadowOf(view).getNextStartedActivity().getStringExtra("url");
        assertTrue(showsText(listOf(moved, "考研英语一和英语二的区别"), "考研英语一和英语二的区别"));
        // The topic must also show in the board_id=2 list.
        assertTrue(showsText(listOf("topic/list?board_id=2", "考研英语一和英语二的区别"), "考研英语一和英语二的区别"));
    }

    @Test
    public void readsAndMarksANewsArticleWithItsComments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsViewActivity.class)
                .putExtra("url", "news/view?news_id=1").putExtra("uid", "1");
        NewsViewActivity news = Robolectric.buildActivity(NewsViewActivity.class, intent).setup().get();
        View root = news.getWindow().getDecorView();
        waitFor(() -> showsText(root, "2027年考研报名时间公布"));
        // Child 2 of the comment bar is a group of tabs; clicking its child 1 brings up the
        // comments.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.comment)).getChildAt(2);
        tabs.getChildAt(1).performClick();
        waitFor(() -> showsText(root, "终于公布了，开始准备。"));
        // a new comment comes after the others on the open page
        ((ViewGroup) news.findViewById(R.id.comment)).getChildAt(0).performClick();
        // Child 0 of the comment bar opens the comment screen whose intent is read here.
        Intent write = shadowOf(news).getNextStartedActivity();
        CommentPostActivity post = Robolectric.buildActivity(CommentPostActivity.class, write).setup().get();
        ((EditText) post.findViewById(R.id.content)).setText("我也开始准备了");
        post.findViewById(R.id.btn_suggest_commit).performClick();
        waitFor(post::isFinishing);
        shadowOf(news).receiveResult(write, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        // The new comment must show on the open comments page after the result comes back, with no
        // reload by the test.
        waitFor(() -> showsText(root, "我也开始准备了"));
        // Menu row 0 on a news item marks it, which the toast 收藏成功 confirms.
        menu(news, 0);
        waitFor(() -> "收藏成功".equals(toastText()));
        // The my_mark=1 news list must then hold the article.
        assertTrue(showsText(listOf("news/list?my_mark=1", "2027年考研报名时间公布"), "2027年考研报名时间公布"));
    }

    @Test
    public void readsAnArticleGivenItsContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleViewActivity.class)
                .putExtra("content", "{\"title\":\"使用指南\",\"content\":\"<p>先选择版面再发帖</p>\"}");
        ArticleViewActivity article = Robolectric.buildActivity(ArticleViewActivity.class, intent).setup().get();
        // The paragraph's plain text is looked for, so the HTML has to show as rendered text.
        waitFor(() -> showsText(article.getWindow().getDecorView(), "先选择版面再发帖"));
    }

    @Test
    public void sentFeedbackAppearsInTheHistory() {
        // The type extra is the string "31", not an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuggestionActivity.class).putExtra("type", "31");
        SuggestionActivity suggest = Robolectric.buildActivity(SuggestionActivity.class, intent).setup().get();
        ((EditText) suggest.findViewById(R.id.content)).setText("希望增加夜间模式");
        suggest.findViewById(R.id.btn_suggest_commit).performClick();
        waitFor(suggest::isFinishing);
        // The history screen is built without extras and must list the feedback sent above.
        View root = Robolectric.buildActivity(ReviewHistoryActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> showsText(root, "希望增加夜间模式"));
    }

    /** My feedback thread, opened from the help centre's 反馈历史 on the Mine tab, takes a reply through its comment field. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void repliesInMyFeedbackThread() throws Exception {
        // mineTab gives the main screen already on the Mine tab.
        MainActivity main = AccountJobsTest.mineTab();
        touchText(main.getWindow().getDecorView(), "意见反馈");
        Activity help = CourseJobsTest.next(main);
        waitFor(() -> showsText(help.getWindow().getDecorView(), "反馈历史"));
        touchText(help.getWindow().getDecorView(), "反馈历史");
        // Each step takes the activity the previous screen started, through next.
        Activity history = CourseJobsTest.next(help);
        waitFor(() -> showsText(history.getWindow().getDecorView(), "视频无法全屏播放"));
        touchText(history.getWindow().getDecorView(), "视频无法全屏播放");
        SuggestionViewListActivity thread = (SuggestionViewListActivity) CourseJobsTest.next(history);
        waitFor(() -> showsText(thread.getWindow().getDecorView(), "视频无法全屏播放"));
        ViewGroup bar = thread.findViewById(R.id.comment);
        // the field spans the bar, whatever its hint
        assertTrue(bar.getChildAt(0).getWidth() > bar.getWidth() / 2);
        // Tapping the field starts a comment screen instead of typing into the bar.
        touch(bar.getChildAt(0));
        Intent reply = shadowOf(thread).getNextStartedActivity();
        CommentPostActivity post = Robolectric.buildActivity(CommentPostActivity.class, reply).setup().get();
        ((EditText) post.findViewById(R.id.content)).setText("换了手机也一样");
        post.findViewById(R.id.btn_suggest_commit).performClick();
        waitFor(post::isFinishing);
        // The thread is opened anew by url, because no result is handed back to the first thread
        // screen here.
        View root = open(SuggestionViewListActivity.class, "suggest/view?suggest_id=1").getWindow().getDecorView();
        waitFor(() -> showsText(root, "换了手机也一样"));
    }

    @Test
    public void deletedTopicLeavesMyTopics() {
        TopicViewActivity view = open(TopicViewActivity.class, "topic/view?topic_id=4");
        waitFor(() -> showsText(view.getWindow().getDecorView(), "专业课资料求推荐"));
        view.findViewById(R.id.itv_delete_item).performClick();
        // Deleting asks to confirm in a dialog, and the positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(view::isFinishing);
        // Reopening the deleted topic must show only the toast.
        open(TopicViewActivity.class, "topic/view?topic_id=4");
        waitFor(() -> "帖子不存在或已删除".equals(toastText()));
    }

    /** The author's reward on the topic (a fixed amount, then 5 and 15 typed into 其他金额), paid by recharge, becomes an order at the cashier that names the topic. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void authorIsOfferedARewardOnTheTopic() {
        // startMain runs before the topic is opened, and the reward flow here uses that main
        // screen.
        startMain();
        TopicViewActivity view = open(TopicViewActivity.class, "topic/view?topic_id=8");
        waitFor(() -> showsText(view.getWindow().getDecorView(), "悬赏"));
        // The pay icon must both be shown and carry a drawable.
        assertTrue(view.findViewById(R.id.iv_topic_pay).isShown() && ((ImageView) view.findViewById(R.id.iv_topic_pay)).getDrawable() != null);
        touch(view.findViewById(R.id.tv_topic_pay));
        Intent reward = shadowOf(view).getNextStartedActivity();
        assertEquals(SelectMoneyActivity.class.getName(), reward.getComponent().getClassName());
        // The reward screen's url must match exactly, type and topic id included.
        assertEquals("topic/rewardInfo?type=2&topic_id=8", reward.getStringExtra("url"));
        SelectMoneyActivity money = Robolectric.buildActivity(SelectMoneyActivity.class, reward).setup().get();
        waitFor(() -> showsText(money.getWindow().getDecorView(), "10元"));
        touchText(money.getWindow().getDecorView(), "10元");
        // Tapping a fixed amount sets the chosen total to that amount.
        assertTrue(showsText(money.getWindow().getDecorView(), "所选支付金额：10元"));
        EditText other = money.findViewById(R.id.et_account_level_edit);
        assertEquals("其他金额", other.getHint().toString());
        touch(other);
        // Touching the other-amount field drops the fixed choice, so the total reads 0.
        assertTrue(showsText(money.getWindow().getDecorView(), "所选支付金额：0"));
        // press sends the key to the field that has focus, which the touch above gave to the
        // other-amount field.
        press(money, KeyEvent.KEYCODE_5);
        touch(money.findViewById(R.id.btn_account_select_money_next));
        // The toast is read right after the tap, with no wait, so 5 is refused at once, before any
        // request is made.
        assertEquals("悬赏金额需大于8", toastText());
        // DEL removes the 5, then 1 and 5 are typed, leaving 15.
        press(money, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_5);
        assertTrue(showsText(money.getWindow().getDecorView(), "所选支付金额：15"));
        touch(money.findViewById(R.id.btn_account_select_money_next));
        // peek leaves the intent queued for getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(money).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(money).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), cashier.getComponent().getClassName());
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, cashier).setup().get();
        waitFor(() -> showsText(pay.getWindow().getDecorView(), "¥15"));
        // Keeps only the digits after order_id=; a url of pay?order_id=42&x=1 gives 42. With no
        // order_id in the url, replaceAll leaves the whole url unchanged.
        String orderId = cashier.getStringExtra("url").replaceAll(".*order_id=(\\d+).*", "$1");
        OrderDetailActivity order = open(OrderDetailActivity.class, "ordersnew/detail?order_id=" + orderId);
        // The order detail for that id must name the topic being rewarded.
        waitFor(() -> showsText(order.getWindow().getDecorView(), "悬赏：作息时间表分享"));
    }

    @Test
    public void onlyAuthorHidesOtherRepliers() {
        TopicViewActivity view = open(TopicViewActivity.class, "topic/view?topic_id=1");
        View root = view.getWindow().getDecorView();
        waitFor(() -> showsText(root, "英语一的阅读更难，翻译是英译汉的长难句。"));
        // Only-author mode must hide another account's reply while the topic author's own reply
        // stays.
        view.findViewById(R.id.only_author).performClick();
        waitFor(() -> !showsText(root, "英语一的阅读更难，翻译是英译汉的长难句。"));
        assertTrue(showsText(root, "谢谢，明白了。"));
    }

    /** The pictures' root the app puts before a path: the API host. */
    private static String root() {
        // Cuts apiBase just before the first /v4/, so a base of the form host/v4/api gives host.
        // Without /v4/ in apiBase, indexOf returns -1 and substring throws.
        return apiBase.substring(0, apiBase.indexOf("/v4/"));
    }

    /** A picture file of this size on the device. */
    private static File picture(int width, int height) throws IOException {
        // A temp file, so each call gives a new, distinct file.
        File file = File.createTempFile("pic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap of that size, written as JPEG at quality 90; the file's
            // length is what viewerLoadsLargePicture later compares with.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the viewer a tapped picture started; it downloads the large picture, which the stand-in serves as the picture. */
    private static void viewerLoadsLargePicture(Intent viewer, long size) {
        // The tapped picture must be marked as having a large image, or the viewer would have
        // nothing large to fetch.
        assertTrue(viewer.getBooleanExtra("has_large_image", false));
        // The card is mounted before the viewer starts, so the images directory is in place when
        // the download is saved.
        DownloadJobsTest.mountCard();
        Robolectric.buildActivity(FullImageViewActivity.class, viewer).setup();
        // The saved file's name is what Md5FileNameGenerator produces for the large image path of
        // image_name.
        File large = new File(Utils.getImagesDir(), Md5FileNameGenerator.getInstance()
                .generate(Utils.getLargeImagePath(viewer.getStringExtra("image_name"))));
        // The wait ends when the saved file is as long as expected, which means the whole picture
        // has arrived.
        waitFor(() -> large.length() == size);
    }

    /** A topic posted with two pictures shows both; a tap opens the large one full screen. */
    @Test
    public void postedPicturesShowInTheTopicAndOpenLarge() throws IOException {
        // The init service is created and handled with its INIT action, which sets up the gallery
        // the pick below goes through.
        Robolectric.buildIntentService(InitializeService.class, new Intent("service.action.INIT")).create().handleIntent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPostActivity.class)
                .putExtra("post_info", "{\"url\":\"topic/post?board_id=2\"}");
        TopicPostActivity post = Robolectric.buildActivity(TopicPostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.title)).setText("两张图片的帖子");
        ((EditText) post.findViewById(R.id.content)).setText("见图");
        post.findViewById(R.id.rb_talk).performClick();
        RecyclerView cells = post.findViewById(R.id.rv_upload_pic);
        // The add cell exists only once the list has laid out its first child.
        waitFor(() -> cells.getChildCount() > 0);
        cells.getChildAt(0).findViewById(R.id.iv_pic_upload_add).performClick();
        File first = picture(40, 30);
        // One picture is wider than high and the other higher than wide; the first one's length is
        // kept for the viewer check below.
        choose(first, picture(30, 40));
        // Uploaded names are joined with ||, so two names split into two parts.
        waitFor(() -> post.getUploadedNames().split("\\|\\|").length == 2);
        post.findViewById(R.id.bt_commit).performClick();
        waitFor(post::isFinishing);
        // textView finds the view showing the title in the my_pub=1 list.
        View row = ExamJobsTest.textView(listOf("topic/list?my_pub=1", "两张图片的帖子"), "两张图片的帖子");
        // Climbs parents until one has a click listener, since the title text itself is not what
        // opens the topic.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The topic view is built from the intent recorded on the application, where the row's tap
        // recorded it.
        TopicViewActivity view = Robolectric.buildActivity(TopicViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> showsText(view.getWindow().getDecorView(), "两张图片的帖子"));
        RecyclerView pictures = view.findViewById(R.id.rv_pic_list);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(2, pictures.getAdapter().getItemCount());
        for (String url : ((PicRepeatAdapter) pictures.getAdapter()).getData()) {
            // Each picture url must start with the host's /v4/files/ path, so shown pictures come
            // from the server and not from the device.
            assertTrue(url, url.startsWith(root() + "/v4/files/"));
        }
        pictures.getChildAt(0).findViewById(R.id.iv_pic_repeat_show).performClick();
        // The large picture fetched must be exactly as long as the first file posted.
        viewerLoadsLargePicture(shadowOf(view).getNextStartedActivity(), first.length());
    }

    /** A picture over 3 MB picked for a post is sent compressed; the picture on the device stays as it was. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void largePictureIsSentAndTheOriginalKept() throws IOException {
        TopicPostActivity post = newTopic();
        tapAdd(post);
        File large = picture(40, 30);
        // Appends 3 * 1024 * 1024 = 3,145,728 zero bytes after the encoded picture, pushing the
        // file past 3 MB while its start is still the JPEG.
        try (FileOutputStream out = new FileOutputStream(large, true)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        // The length is taken before the pick so that it can be compared afterwards, once
        // compression has run.
        long size = large.length();
        choose(large);
        // Waits for the first uploaded name, then checks that only one was sent.
        waitFor(() -> !post.getUploadedNames().isEmpty());
        assertEquals(1, post.getUploadedNames().split("\\|\\|").length);
        // The file on the device must keep its length, so compression must not write back over it.
        assertEquals(size, large.length());
    }

    /** Taps the add cell of the post screen's pictures, which opens the gallery, without running the main looper. */
    private static void tapAdd(TopicPostActivity post) {
        ((RecyclerView) post.findViewById(R.id.rv_upload_pic)).getChildAt(0).findViewById(R.id.iv_pic_upload_add).performClick();
    }

    /** Hands these files back from the gallery as the pictures picked. */
    private static void choose(File... files) {
        ArrayList<PhotoInfo> picked = new ArrayList<>();
        // One PhotoInfo per file, holding only its path, in the order given.
        for (File file : files) {
            picked.add(new PhotoInfo());
            picked.get(picked.size() - 1).setPhotoPath(file.getPath());
        }
        // Calls the callback GalleryFinal holds with its current request code, as a successful
        // pick would.
        GalleryFinal.getCallback().onHanlderSuccess(GalleryFinal.getRequestCode(), picked);
    }

    /** A new topic's post screen, its add cell laid out and the waiting dialog of its topic/info load gone. */
    private static TopicPostActivity newTopic() {
        // The init service is run on each call, so GalleryFinal is set up before any pick.
        Robolectric.buildIntentService(InitializeService.class, new Intent("service.action.INIT")).create().handleIntent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPostActivity.class)
                .putExtra("post_info", "{\"url\":\"topic/post?board_id=2\"}");
        TopicPostActivity post = Robolectric.buildActivity(TopicPostActivity.class, intent).setup().get();
        RecyclerView cells = post.findViewById(R.id.rv_upload_pic);
        // Waits for the add cell and for no dialog showing, so a later getLatestDialog sees the
        // upload's dialog and not the one from loading.
        waitFor(() -> cells.getChildCount() > 0
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        return post;
    }

    /**
     * Of two files over 3 MB picked together, the one that is no picture is passed over and the picture is
     * sent compressed; a picture picked while that is sent waits for it: each is sent once.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void picturesAfterOneThatCantBeCompressedAreEachSentOnce() throws IOException {
        // An AtomicInteger, so increments made on whichever thread runs the request are seen by
        // the test thread.
        AtomicInteger sent = new AtomicInteger();
        // The current executor is kept so that finally can put it back for the other tests.
        URLConnectionNetworkExecutor executor = NoHttp.getConfig().getNetworkExecutor();
        NoHttp.getConfig().setNetworkExecutor(new URLConnectionNetworkExecutor() {
            @Override
            public HttpURLConnection execute(BasicRequest request) throws IOException {
                // Counts a request only after super has opened its connection, and only when the
                // path ends with /file/upload.
                HttpURLConnection connection = super.execute(request);
                if (connection.getURL().getPath().endsWith("/file/upload")) {
                    sent.incrementAndGet();
                }
                return connection;
            }
        });
        try {
            TopicPostActivity post = newTopic();
            File noPicture = File.createTempFile("pic", ".jpg");
            // 3 MB plus one byte of zeros: over the size limit, and no picture at all.
            Files.write(noPicture.toPath(), new byte[3 * 1024 * 1024 + 1]);
            File large = picture(40, 30);
            // A real picture padded past 3 MB, so it is sent compressed.
            Files.write(large.toPath(), new byte[3 * 1024 * 1024], StandardOpenOption.APPEND);
            tapAdd(post);
            // Both files are picked together: the first has to be passed over and the second sent.
            choose(noPicture, large);
            // picked before the answer to the large picture's upload comes, which only the main looper delivers
            tapAdd(post);
            choose(picture(30, 40));
            // Two names in the end: the padded picture and the third one; the file that is no
            // picture yields none.
            waitFor(() -> post.getUploadedNames().split("\\|\\|").length == 2);
            // Exactly two requests reached /file/upload, so the waiting picture was not sent twice
            // and the non-picture was never sent.
            assertEquals("uploads sent", 2, sent.get());
        } finally {
            // Restored even when an assertion fails, so the wrapping executor never leaks into
            // other tests.
            NoHttp.getConfig().setNetworkExecutor(executor);
        }
    }

    /** A picture picked without network fails to upload, and the waiting dialog the pick showed goes away. */
    @Test
    public void failedUploadHidesTheWaitingDialog() throws IOException {
        TopicPostActivity post = newTopic();
        File small = picture(40, 30);
        // Both the pick and the wait for the upload to stop run while the network is off.
        withoutNetwork(() -> {
            tapAdd(post);
            choose(small);
            waitFor(() -> !post.isUploading());
        });
        // The latest dialog has to be the CustomProgress the pick showed, not some other dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgress);
        assertFalse("the waiting dialog still shows", ShadowDialog.getLatestDialog().isShowing());
    }

    /** A news comment shows its seeded picture, which the stand-in serves. */
    @Test
    public void newsCommentShowsItsPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsViewActivity.class)
                .putExtra("url", "news/view?news_id=1").putExtra("uid", "1");
        NewsViewActivity news = Robolectric.buildActivity(NewsViewActivity.class, intent).setup().get();
        // Child 2 of the comment bar holds the tabs, and its child 1 shows the comments.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.comment)).getChildAt(2);
        tabs.getChildAt(1).performClick();
        waitFor(() -> showsText(news.getWindow().getDecorView(), "终于公布了，开始准备。"));
        ViewGroup attaches = news.findViewById(R.id.attaches);
        assertEquals(View.VISIBLE, attaches.getVisibility());
        // The comment has exactly one attachment, and it must be visible.
        assertEquals(1, attaches.getChildCount());
        attaches.getChildAt(0).findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(news).getNextStartedActivity();
        // The viewer gets the picture's full url, built from the host part and /v4/files/.
        assertEquals(Arrays.asList(root() + "/v4/files/reply-1.jpg"), viewer.getStringArrayListExtra("image_urls"));
        // The expected size is the length of stubs/files/reply-1.jpg, read relative to the working
        // directory.
        viewerLoadsLargePicture(viewer, new File("stubs/files/reply-1.jpg").length());
    }

    /**
     * The device opens a picture file as a stream: Robolectric's legacy ImageDecoder can't decode
     * from a file descriptor (SDK 34's nCreate), which ImageView.setImageURI tries first.
     */
    @Implements(ContentResolver.class)
    public static class PictureFilesAsStreams extends ShadowContentResolver {
        @Implementation
        protected AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode) throws FileNotFoundException {
            // Every call fails, for any uri, in each test that installs this shadow through
            // @Config; the message carries the uri.
            throw new FileNotFoundException("opened as a stream: " + uri);
        }
    }

    /**
     * In a topic being edited, a picture is rotated, saved and uploaded in place of the old
     * one; the picture editor, opened again, is quit.
     */
    @Config(qualifiers = "w360dp-h720dp", shadows = PictureFilesAsStreams.class)
    @Test
    public void rotatedPictureOfAnEditedTopicIsUploaded() {
        TopicViewActivity view = open(TopicViewActivity.class, "topic/view?topic_id=8");
        waitFor(() -> showsText(view.getWindow().getDecorView(), "作息时间表分享"));
        view.findViewById(R.id.itv_edit_btn).performClick();
        // The edit screen is a TopicPostActivity built from the intent the edit button started.
        TopicPostActivity edit = Robolectric.buildActivity(TopicPostActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        RecyclerView cells = edit.findViewById(R.id.rv_upload_pic);
        waitFor(() -> cells.getChildCount() > 0);
        // Editing starts with the topic's one picture name followed by the || separator.
        assertEquals("topic-8.jpg||", edit.getUploadedNames());
        touch(cells.getChildAt(0));
        // Tapping the picture cell shows the picture editor as the application's latest popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The progress bar goes once the picture has loaded into the editor.
        waitFor(() -> pop.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The current drawable is kept, so that the rotation can be detected by a change of
        // object.
        Drawable shown = ((ImageView) pop.findViewById(R.id.iv_source_photo)).getDrawable();
        touch(pop.findViewById(R.id.iv_rotate));
        // Compared by identity: rotating has to set a new drawable on the view.
        waitFor(() -> ((ImageView) pop.findViewById(R.id.iv_source_photo)).getDrawable() != shown);
        touch(pop.findViewById(R.id.tv_photo_save));
        // The name starts with /v4/files/ once the rotated picture has been uploaded in place of
        // topic-8.jpg.
        waitFor(() -> edit.getUploadedNames().startsWith("/v4/files/"));
        BitmapFactory.Options saved = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the picture's size, without decoding its pixels.
        saved.inJustDecodeBounds = true;
        // The first uploaded url is a local file path, which is decoded here.
        BitmapFactory.decodeFile(edit.getUploadedUrls().split("\\|\\|")[0], saved);
        // The saved picture is 60 wide by 90 high.
        assertEquals(60, saved.outWidth);
        assertEquals(90, saved.outHeight);
        touch(cells.getChildAt(0));
        // The editor opened again is read from the latest popup, distinct from the first one.
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        touch(again.getContentView().findViewById(R.id.tv_photo_edit_quit));
        // Quitting has to close that popup.
        assertFalse(again.isShowing());
    }

    @Test
    public void postWithoutABoardAsksToChooseOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPostActivity.class)
                .putExtra("post_info", "{\"url\":\"topic/post\"}");
        TopicPostActivity post = Robolectric.buildActivity(TopicPostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.title)).setText("没有版面的帖子");
        ((EditText) post.findViewById(R.id.content)).setText("内容");
        // rb_ask picks the ask kind for the topic.
        post.findViewById(R.id.rb_ask).performClick();
        post.findViewById(R.id.bt_commit).performClick();
        // The dialog shows only after commit finds no board, so the wait is for its positive
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Confirming starts the board search, so the user picks a board.
        assertEquals("board/search", shadowOf(post).getNextStartedActivity().getStringExtra("url"));
        // The post screen stays open, so the text typed is not lost.
        assertFalse(post.isFinishing());
    }

    @Test
    public void unsentTopicIsKeptAsADraft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPostActivity.class)
                .putExtra("post_info", "{\"url\":\"topic/post?board_id=1\"}");
        ActivityController<TopicPostActivity> first = Robolectric.buildActivity(TopicPostActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.title)).setText("写了一半的标题");
        // Pausing and stopping is enough to keep the draft; the first screen is never destroyed.
        first.pause().stop();
        // A new screen with the same intent must find the draft title.
        TopicPostActivity again = Robolectric.buildActivity(TopicPostActivity.class, intent).setup().get();
        assertEquals("写了一半的标题", ((EditText) again.findViewById(R.id.title)).getText().toString());
    }

    /** The first comment on a news item that has none shows on the open comments page. */
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void firstCommentOnANewsItemShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.tab_news));
        // Waits until the news tab has loaded the item that the next step taps.
        waitFor(() -> showsText(main.getWindow().getDecorView(), "成绩查询时间"));
        touchText(main.getWindow().getDecorView(), "成绩查询时间");
        NewsViewActivity news = Robolectric.buildActivity(NewsViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View root = news.getWindow().getDecorView();
        // Waits until the news item has loaded and its 评论 entry shows.
        waitFor(() -> showsText(root, "评论"));
        touchText(root, "评论");
        // The empty-comments text shows that the item has no comments yet.
        waitFor(() -> showsText(root, "暂无评论"));
        // Child 0 of the comment bar opens the comment screen.
        touch(((ViewGroup) news.findViewById(R.id.comment)).getChildAt(0));
        Intent write = shadowOf(news).getNextStartedActivity();
        CommentPostActivity post = Robolectric.buildActivity(CommentPostActivity.class, write).setup().get();
        ((EditText) post.findViewById(R.id.content)).setText("成绩终于能查了");
        touch(post.findViewById(R.id.btn_suggest_commit));
        waitFor(post::isFinishing);
        shadowOf(news).receiveResult(write, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        waitFor(() -> showsText(root, "成绩终于能查了"));
        // The empty-comments text must go once the first comment shows.
        assertFalse(showsText(root, "暂无评论"));
    }

    /** Presses these keys as on a keyboard: they go to the field that has the focus. */
    static void press(Activity screen, int... keys) {
        // Each key is sent as a down event and then an up event to the activity, which passes it
        // to the focused view; press(money, DEL, 1, 5) turns 5 into 15.
        for (int key : keys) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }
}
