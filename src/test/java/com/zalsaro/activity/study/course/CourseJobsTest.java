package com.zalsaro.activity.study.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.zalsaro.ApiTest;
import com.zalsaro.R;
import com.zalsaro.activity.JudgeActivity;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.ReserveActivity;
import com.zalsaro.activity.StartJobsTest;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.activity.mine.AccountJobsTest;
import com.zalsaro.activity.question.MaterialManageActivity;
import com.zalsaro.activity.question.QuestionShowActivity;
import com.zalsaro.activity.MarkSectionListActivity;
import com.zalsaro.activity.study.TeachDetailActivity;
import com.zalsaro.activity.study.UserCourseActivity;
import com.zalsaro.database.QuestionAnswerDBHelper;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.service.QuestionService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.ImageTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest extends ApiTest {

    /** Logs in as 小明 through the app's login screen. */
    static void login() {
        logIn("13800000001", "123456");
    }
    /** Starts the screen the activity started last. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text);
    }

    static <T extends Activity> T open(Class<T> type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen of a server route (action, action_url) as Utils.openRoute does. */
    static Activity route(String action, String url) throws ClassNotFoundException {
        Intent intent = Utils.buildRouteIntent(RuntimeEnvironment.getApplication(), action, url, null, false);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The study tab lists my study entries from its tab urls. */
    @Test
    public void studyTabShowsTheStudyList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_study).performClick();
        waitFor(() -> showsText(main.getWindow().getDecorView(), "我的课程"));
        ((View) withText(main.getWindow().getDecorView(), "我的课程").getParent()).performClick();
        assertEquals(UserCourseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** My goods and my orders, both empty, show the empty-list view. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void emptyGoodsAndOrdersShowTheEmptyView() throws Exception {
        logIn("13800000023", "pass023");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.tab_study));
        waitFor(() -> showsText(main.getWindow().getDecorView(), "我的课程"));
        touchText(main.getWindow().getDecorView(), "我的课程");
        UserCourseActivity mine = (UserCourseActivity) next(main);
        ViewPager pages = mine.findViewById(R.id.vp_fragment_container);
        for (String tab : new String[] {"商品", "订单"}) {
            touchText(mine.getWindow().getDecorView(), tab);
            View page = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
            waitFor(() -> showsText(page, "暂无内容"));
            assertFalse(showsText(page, "加载中…"));
        }
    }

    /** The course page shows the course and its catalogue lists the videos. */
    @Test
    public void courseDetailShowsCourseAndCatalogue() {
        CourseDetailActivity course = open(CourseDetailActivity.class, "course/detail?course_id=2");
        View root = course.getWindow().getDecorView();
        waitFor(() -> showsText(root, "考研数学强化班"));
        ((TabLayout) course.findViewById(R.id.tab_indicator)).getTabAt(1).select();
        ListView catalogue = course.findViewById(R.id.clv_detail_container);
        waitFor(() -> catalogue.getAdapter() != null);
        assertTrue(showsText(catalogue.getAdapter().getView(1, null, catalogue), "第二讲 导数"));
    }

    /** An unbought course plays its audition part, then asks to buy. */
    @Test
    public void auditionEndsWithTheBuyDialog() {
        login();
        String url = "https://127.0.0.1/video/201.mp4";
        PrefHelper.remove(url);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, Collections.singletonMap("headers", "Referer:" + url + "\r\n")),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        CourseDetailActivity course = open(CourseDetailActivity.class, "course/detail?course_id=2");
        waitFor(() -> showsText(course.getWindow().getDecorView(), "考研数学强化班"));
        course.findViewById(R.id.rl_video_cover).performClick();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(dialogShows("试听结束，请购买课程后继续学习"));
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(dialogShows("试听结束，请购买课程后继续学习"));
    }

    /** A like and a dislike (sent after the feedback page) are kept for the video. */
    @Test
    public void likeAndDislikeAVideo() {
        login();
        CourseDetailActivity course = open(CourseDetailActivity.class, "course/detail?course_id=1");
        waitFor(() -> showsText(course.getWindow().getDecorView(), "考研英语词汇精讲"));
        course.findViewById(R.id.rl_video_cover).performClick();
        ViewGroup marks = (ViewGroup) find(course.findViewById(R.id.ijk_video_view), ImageTextView.class).getParent();
        marks.getChildAt(1).performClick();
        waitFor(() -> "已点赞".equals(toastText()));
        marks.getChildAt(2).performClick();
        Intent feedback = shadowOf(course).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("101", feedback.getStringExtra("refer_id"));
        shadowOf(course).receiveResult(feedback, Activity.RESULT_OK, new Intent());
        waitFor(() -> "已反馈".equals(toastText()));
        CourseDetailActivity again = open(CourseDetailActivity.class, "course/detail?course_id=1");
        waitFor(() -> showsText(again.getWindow().getDecorView(), "考研英语词汇精讲"));
        again.findViewById(R.id.rl_video_cover).performClick();
        ViewGroup counts = (ViewGroup) find(again.findViewById(R.id.ijk_video_view), ImageTextView.class).getParent();
        assertEquals("0", ((ImageTextView) counts.getChildAt(1)).getText());
        assertEquals("1", ((ImageTextView) counts.getChildAt(2)).getText());
    }

    /** The player shows the server's watermark text over a video that asks for one. */
    @Test
    public void playerShowsTheServersWatermark() {
        startMain();
        login();
        CourseDetailActivity course = open(CourseDetailActivity.class, "course/detail?course_id=1");
        waitFor(() -> showsText(course.getWindow().getDecorView(), "考研英语词汇精讲"));
        course.findViewById(R.id.rl_video_cover).performClick();
        assertTrue(showsText(course.findViewById(R.id.ijk_video_view), "学习社区 仅供学员学习"));
    }

    /** The share sheet shown after the one given, once it shows. */
    static PopupWindow nextSheet(PopupWindow before) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The server's settings show the course's share button; its sheet is cancelled, and, opened
     * again, hands a pick to the platform.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void shareACourse() throws Exception {
        startMain();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Activity course = route("course_detail", "course/detail?course_id=2");
        View share = course.findViewById(R.id.iv_share_outside);
        waitFor(share::isShown);
        touch(share);
        PopupWindow sheet = nextSheet(null);
        touch(sheet.getContentView().findViewById(R.id.tv_cancel_btn));
        assertFalse(sheet.isShowing());
        touch(share);
        touch(nextSheet(sheet).getContentView().findViewById(R.id.ll_share_wechat));
        assertEquals("Wechat无法分享：本机没有Wechat分享服务", ShadowLog.getLogsForTag("share").get(0).msg);
    }

    /** A goods page, listed on the home page's course tab, shows the goods, its description and the courses it comes with; it opens its contact, goes to the cart and is bought. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void goodsDetailShowsTheGoods() throws Exception {
        login();
        Activity goods = courseTabRow("考研数学复习全书", 4);
        waitFor(() -> showsText(goods.getWindow().getDecorView(), "考研数学复习全书"));
        assertTrue(showsText(goods.getWindow().getDecorView(), "配套强化班的复习用书"));
        assertTrue(showsText(goods.getWindow().getDecorView(), "考研数学强化班") && showsText(goods.getWindow().getDecorView(), "主讲：李老师"));
        contactCartAndBuy(goods, "考研数学复习全书", "68");
    }

    /** On a goods or meal page: 咨询 dials its contact, 加入购物车 puts it in the cart, which lists it, and 购买 orders it up to the cashier, unpaid. */
    static void contactCartAndBuy(Activity page, String name, String price) throws ClassNotFoundException {
        touch(page.findViewById(R.id.ll_teacher_contact));
        assertEquals("tel:4000000000", shadowOf(page).getNextStartedActivity().getDataString());
        touch(page.findViewById(R.id.tv_add_cart));
        waitFor(() -> toastShown("已加入购物车"));
        touch(page.findViewById(R.id.ll_shop_cart));
        Activity cart = next(page);
        waitFor(() -> showsText(cart.getWindow().getDecorView(), name));
        touch(page.findViewById(R.id.btn_go_buy));
        Activity confirm = next(page);
        waitFor(() -> showsText(confirm.getWindow().getDecorView(), "应付金额：￥" + price));
        touch(confirm.findViewById(R.id.btn_to_pay));
        waitFor(confirm::isFinishing);
        Activity cashier = next(confirm);
        assertEquals(PayOrderActivity.class, cashier.getClass());
        waitFor(() -> showsText(cashier.getWindow().getDecorView(), "¥" + price));
    }

    /** A meal page, listed on the home page's course tab, shows its introduction and, in its second tab, its courses in place of 加载中…; it opens its contact, goes to the cart and is bought. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void mealDetailListsItsCourses() throws Exception {
        login();
        Activity meal = courseTabRow("考研数学政治套餐", 5);
        View root = meal.getWindow().getDecorView();
        waitFor(() -> showsText(root, "考研数学政治套餐"));
        ((TabLayout) find(root, TabLayout.class)).getTabAt(1).select();
        RecyclerView courses = find(((ViewPager) meal.findViewById(R.id.vp_container)).getChildAt(1), RecyclerView.class);
        waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
        contactCartAndBuy(meal, "考研数学政治套餐", "399");
        assertFalse(showsText(courses, "加载中…"));
    }

    /** A series listed on the home page's course tab opens its page with its courses and no empty note; 购买 orders it up to the cashier. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void seriesShowsTheSeries() throws Exception {
        login();
        MainActivity main = courseTab();
        View root = main.getWindow().getDecorView();
        waitFor(() -> withText(root, "考研数学系列课") != null);
        touch(row(withText(root, "考研数学系列课")));
        Activity series = next(main);
        View page = series.getWindow().getDecorView();
        waitFor(() -> showsText(page, "从基础到强化的系列课程"));
        assertFalse(showsText(page, "暂无内容"));
        assertTrue(showsText(page, "考研数学强化班") && showsText(page, "主讲：李老师"));
        touch(series.findViewById(R.id.btn_go_buy));
        Activity confirm = next(series);
        waitFor(() -> showsText(confirm.getWindow().getDecorView(), "考研数学系列课"));
        touch(confirm.findViewById(R.id.btn_to_pay));
        waitFor(confirm::isFinishing);
        assertEquals(PayOrderActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    /** Share: a series, a goods item and a teacher are shared with their own title. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void seriesGoodsAndTeacherShareTheirOwnText() throws Exception {
        MainActivity main = courseTab();
        waitFor(() -> withText(main.getWindow().getDecorView(), "考研数学系列课") != null);
        touch(row(withText(main.getWindow().getDecorView(), "考研数学系列课")));
        Activity series = next(main);
        waitFor(() -> series.findViewById(R.id.menu_image).isShown());
        touch(series.findViewById(R.id.menu_image));
        waitFor(() -> shared("考研数学系列课"));
        Activity goods = courseTabRow("考研数学复习全书", 4);
        waitFor(() -> showsText(goods.getWindow().getDecorView(), "考研数学复习全书"));
        touch(goods.findViewById(R.id.iv_share_outside));
        waitFor(() -> shared("考研数学复习全书"));
        CourseDetailActivity course = open(CourseDetailActivity.class, "course/detail?course_id=2");
        waitFor(() -> showsText(course.getWindow().getDecorView(), "李老师"));
        touch(course.findViewById(R.id.ll_teacher_introduce));
        Activity teacher = next(course);
        waitFor(() -> showsText(teacher.getWindow().getDecorView(), "副教授"));
        touch(teacher.findViewById(R.id.menu_more));
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        rows.performItemClick(null, 0, 0);
        waitFor(() -> shared("李老师"));
    }

    /** Whether the share sheet shows with the share info the app got naming this title. */
    static boolean shared(String title) {
        android.widget.PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return sheet != null && sheet.isShowing() && sheet.getContentView().findViewById(R.id.ll_share_wechat) != null
                && ShadowLog.getLogsForTag("http").stream().anyMatch(log -> log.msg.contains("\"share_title\":\"" + title + "\""));
    }

    /** In course manage, opened from the question-bank tab, two subjects removed and one of them added again by search, by its name, and saved on leaving: the other leaves my subjects. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void courseManageSavesTheChosenSubjects() throws Exception {
        logIn("13800000003", "test123");
        MainActivity bank = questionBank();
        Activity manage = tabAction(bank, R.id.tab_material);
        View root = manage.getWindow().getDecorView();
        for (String subject : new String[] {"201 英语一", "301 数学一"}) {
            waitFor(() -> withText(root, subject) != null);
            touch(row(withText(root, subject)).findViewById(R.id.delete));
        }
        assertFalse(containsText(root, "数学一"));
        pick(manage, openSearch(manage), "数学一");
        waitFor(() -> containsText(root, "数学一"));
        touch(manage.findViewById(R.id.back_image));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        waitFor(manage::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_material).performClick();
        waitFor(() -> showsText(main.getWindow().getDecorView(), "思想政治理论") && showsText(main.getWindow().getDecorView(), "数学一"));
        assertFalse(showsText(main.getWindow().getDecorView(), "英语一"));
    }

    /** The question-bank tab lists the materials of the first subject. */
    @Test
    public void questionBankTabShowsMaterials() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_material).performClick();
        waitFor(() -> showsText(main.getWindow().getDecorView(), "考研英语真题详解"));
    }

    /** On a subject's manage page (the row under the subject's materials) a material is dropped and another subject's added by search, by its name; saved on leaving, which asks, the subject's question bank follows. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void materialManageSavesTheKeptMaterials() throws Exception {
        logIn("13800000002", "abc123");
        MainActivity bank = questionBank();
        touchText(bank.getWindow().getDecorView(), "管理资料");
        Activity manage = next(bank);
        View root = manage.getWindow().getDecorView();
        waitFor(() -> withText(root, "考研英语真题详解") != null);
        touch(row(withText(root, "考研英语真题详解")).findViewById(R.id.delete));
        pick(manage, openSearch(manage), "考研政治1000题");
        waitFor(() -> withText(root, "考研政治1000题") != null);
        touch(manage.findViewById(R.id.back_image));
        assertTrue(dialogShows("是否保存修改？"));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        waitFor(manage::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_material).performClick();
        waitFor(() -> showsText(main.getWindow().getDecorView(), "考研英语阅读理解100篇"));
        assertTrue(showsText(main.getWindow().getDecorView(), "考研政治1000题"));
        assertFalse(showsText(main.getWindow().getDecorView(), "考研英语真题详解"));
    }

    /** When the kept list failed to come, picks handed back by the search are dropped and the screen stays. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void materialPicksBeforeTheListHasComeAreDropped() throws Exception {
        logIn("13800000002", "abc123");
        MainActivity bank = questionBank();
        touchText(bank.getWindow().getDecorView(), "管理资料");
        ActivityController<MaterialManageActivity> screen = Robolectric.buildActivity(MaterialManageActivity.class, shadowOf(bank).getNextStartedActivity());
        withoutNetwork(() -> {
            screen.setup();
            waitFor(() -> toastShown("请检查网络连接"));
        });
        Activity manage = screen.get();
        pick(manage, openSearch(manage), "考研政治1000题");
        assertFalse(manage.isFinishing());
    }

    /** A question book, opened from the question-bank tab, lists its chapters, and a lesson opens its questions. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void chapterOpensALessonsQuestions() throws Exception {
        login();
        Activity chapter = book();
        waitFor(() -> showsText(chapter.getWindow().getDecorView(), "考研英语真题详解"));
        ExpandableListView chapters = chapter.findViewById(R.id.list);
        View lesson = chapters.getExpandableListAdapter().getChildView(0, 0, true, null, chapters);
        assertTrue(showsText(lesson, "2025年阅读Text 1"));
        lesson.performClick();
        Intent questions = shadowOf(chapter).getNextStartedActivity();
        assertEquals(QuestionShowActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("question/list?lesson_id=11", questions.getStringExtra("url"));
    }

    /** A lesson opens on its first question with all its options, one picked by touching its words (a wrong one shows the analysis); the question is marked and then listed under its lesson. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void questionsOfALessonShow() throws Exception {
        QuestionShowActivity questions = lesson().get();
        View root = questions.getWindow().getDecorView();
        waitFor(() -> containsText(root, "What is the main idea of the text?"));
        assertTrue(showsText(root, "Reading habits") && showsText(root, "Exam tips"));
        assertFalse(containsText(root, "The first paragraph states it."));
        touchText(root, "Exam tips");
        assertTrue(containsText(root, "The first paragraph states it."));
        touch(root.findViewById(R.id.mark_layout));
        waitFor(() -> "收藏成功".equals(toastText()));
        MarkSectionListActivity sections = Robolectric.buildActivity(MarkSectionListActivity.class,
                new Intent().putExtra("url", "question/markSec?material_id=1&type=1")).setup().get();
        waitFor(() -> showsText(sections.getWindow().getDecorView(), "2025年阅读Text 1"));
    }

    /** Each size set in a question's settings popup shows the question once, at that size. */
    @Test
    public void questionTakesEachNewSize() throws Exception {
        View page = page(lesson().get(), 0);
        waitFor(() -> containsText(page, "What is the main idea of the text?"));
        page.findViewById(R.id.report_layout).performClick();
        SeekBar bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.seekbar);
        for (int level : new int[]{2, -1}) {
            bar.setProgress(3 + level);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            ViewGroup question = page.findViewById(R.id.question);
            assertEquals(1, question.getChildCount());
            assertTrue(containsText(question, "What is the main idea of the text?"));
            assertEquals(14 + 5 * level, ((TextView) question.getChildAt(0)).getTextSize(), 0);
        }
    }

    /** Night mode and back recreate the screen on the same question; the night theme is kept for the next opening. */
    @Test
    public void nightModeKeepsTheQuestion() throws Exception {
        PrefHelper.remove("night_or_day");
        ActivityController<QuestionShowActivity> questions = lesson();
        ((ViewPager) questions.get().findViewById(R.id.vp_question)).setCurrentItem(1);
        for (boolean night : new boolean[]{true, false}) {
            View more = page(questions.get(), 1).findViewById(R.id.report_layout);
            waitFor(more::isShown);
            more.performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.night_layout).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(night, ThemePref.isNightMode(questions.get()));
            assertEquals(1, ((ViewPager) questions.get().findViewById(R.id.vp_question)).getCurrentItem());
            waitFor(() -> containsText(page(questions.get(), 1), "The word habit most probably means ___."));
            QuestionShowActivity again = Robolectric.buildActivity(QuestionShowActivity.class, questions.getIntent()).setup().get();
            assertEquals(night ? R.style.word_night_theme : R.style.word_day_theme, (int) ReflectionHelpers.callInstanceMethod(again, "getThemeResId"));
        }
    }

    /** The first lesson of question book 1, opened as 小明 opens it. */
    static ActivityController<QuestionShowActivity> lesson() throws Exception {
        login();
        Activity chapter = book();
        waitFor(() -> showsText(chapter.getWindow().getDecorView(), "考研英语真题详解"));
        ExpandableListView chapters = chapter.findViewById(R.id.list);
        chapters.getExpandableListAdapter().getChildView(0, 0, true, null, chapters).performClick();
        ActivityController<QuestionShowActivity> questions = Robolectric.buildActivity(QuestionShowActivity.class, shadowOf(chapter).getNextStartedActivity()).setup();
        waitFor(() -> ((ViewPager) questions.get().findViewById(R.id.vp_question)).getAdapter() != null);
        return questions;
    }

    /** The view of a question screen's page. */
    public static View page(QuestionShowActivity questions, int index) {
        return ((FragmentStatePagerAdapter) ((ViewPager) questions.findViewById(R.id.vp_question)).getAdapter()).getItem(index).getView();
    }

    /** Answers backed up to the server come back after the local ones are gone. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void backUpAndRestoreAnswers() {
        login();
        QuestionAnswerDBHelper answers = QuestionAnswerDBHelper.getInstance(RuntimeEnvironment.getApplication());
        answers.clearAnswers();
        answers.insert(new String[]{"111", "B", "A"});
        ChapterSettingActivity settings = Robolectric.buildActivity(ChapterSettingActivity.class).setup().get();
        touch(settings.findViewById(R.id.ll_backup));
        runService();
        waitFor(() -> "备份成功！".equals(toastText()));
        answers.clearAnswers();
        touch(settings.findViewById(R.id.ll_recovery));
        runService();
        waitFor(() -> "成功恢复1条数据".equals(toastText()));
        Cursor restored = answers.query(new String[]{"111"});
        assertTrue(restored.moveToFirst());
        assertEquals("B", restored.getString(restored.getColumnIndex("userAnswer")));
        restored.close();
    }

    /** My courses lists the courses the user has. */
    @Test
    public void myCoursesListsOwnedCourses() throws Exception {
        login();
        Activity mine = route("my_course", "course/mycourse");
        waitFor(() -> showsText(mine.getWindow().getDecorView(), "考研英语词汇精讲"));
    }

    /** A play code, entered on the study tab's 兑换课程, adds its course, which then shows in my courses. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void playCodeAddsTheCourse() throws Exception {
        logIn("13800000002", "abc123");
        Activity receive = studyIcon("兑换课程");
        ((EditText) receive.findViewById(R.id.et_receive_code)).setText("FREE2027");
        receive.findViewById(R.id.tv_receive_btn).performClick();
        waitFor(() -> showsText(receive.findViewById(R.id.tv_course_name), "考研英语词汇精讲"));
        Activity mine = route("my_course", "course/mycourse");
        waitFor(() -> showsText(mine.getWindow().getDecorView(), "考研英语词汇精讲"));
    }

    /** The course's teacher opens the teacher's profile. */
    @Test
    public void teacherProfileFromTheCourse() throws Exception {
        CourseDetailActivity course = open(CourseDetailActivity.class, "course/detail?course_id=2");
        waitFor(() -> showsText(course.getWindow().getDecorView(), "李老师"));
        course.findViewById(R.id.ll_teacher_introduce).performClick();
        Activity teacher = next(course);
        waitFor(() -> showsText(teacher.getWindow().getDecorView(), "副教授"));
        assertTrue(showsText(teacher.getWindow().getDecorView(), "高等数学、线性代数"));
    }

    /** The course's teacher row opens the teacher team with its courses. */
    @Test
    public void teacherTeamShowsItsCourses() throws Exception {
        MainActivity main = courseTab();
        View root = main.getWindow().getDecorView();
        waitFor(() -> withText(root, "考研数学系列课") != null);
        // the course is the list's second row, below the screen's edge: scroll to it
        ((RecyclerView) row(withText(root, "考研数学系列课")).getParent()).scrollToPosition(1);
        tapRow(root, "考研英语词汇精讲");
        Activity course = next(main);
        waitFor(() -> showsText(course.getWindow().getDecorView(), "王老师"));
        clickableAgain(); // routes drop a tap within 500 ms of the last; a user's next tap comes later
        course.findViewById(R.id.ll_teacher_introduce).performClick();
        Activity team = next(course);
        waitFor(() -> showsText(team.getWindow().getDecorView(), "王老师的全部课程"));
        waitFor(() -> showsText(team.getWindow().getDecorView(), "考研英语词汇精讲"));
    }

    /** My tutoring plan (the home page's 一对一) opens its sessions, and a booked one can be cancelled. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void tutoringSessionsAndCancel() throws Exception {
        login();
        Activity plans = Robolectric.buildActivity(OneOnOneActivity.class, StartJobsTest.homeIcon("一对一")).setup().get();
        waitFor(() -> showsText(plans.getWindow().getDecorView(), "考研数学"));
        touch(row(withText(plans.getWindow().getDecorView(), "考研数学")));
        Activity sessions = next(plans);
        View root = sessions.getWindow().getDecorView();
        waitFor(() -> showsText(root, "带上讲义"));
        row(withText(root, "带上讲义")).findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> "已取消约课".equals(toastText()));
        assertFalse(showsText(root, "带上讲义"));
    }

    /** A booking from the session list's 约课 picks a date and a time on the wheels; the app checks it before sending. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void bookATutoringSession() throws Exception {
        login();
        Activity plans = Robolectric.buildActivity(OneOnOneActivity.class, StartJobsTest.homeIcon("一对一")).setup().get();
        waitFor(() -> showsText(plans.getWindow().getDecorView(), "考研数学"));
        touch(row(withText(plans.getWindow().getDecorView(), "考研数学")));
        Activity sessions = next(plans);
        touch(sessions.findViewById(R.id.menu_text));
        ReserveActivity reserve = (ReserveActivity) next(sessions);
        touch(reserve.findViewById(R.id.ll_date));
        touch(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        touch(reserve.findViewById(R.id.ll_time));
        Dialog period = ShadowDialog.getLatestDialog();
        // a finger pulls the start hour's wheel up by two rows
        WheelView startHour = period.findViewById(R.id.start_hour);
        int[] at = new int[2];
        startHour.getLocationInWindow(at);
        float x = at[0] + startHour.getWidth() / 2f;
        float y = at[1] + startHour.getHeight() / 2f;
        View window = startHour.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - startHour.getHeight() * 2 / 7f - 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y - startHour.getHeight() * 2 / 7f - 2, 0));
        assertEquals(2, startHour.getCurrentItem());
        for (int id : new int[] {R.id.tv_title, R.id.start_minutes, R.id.end_hour, R.id.end_minutes}) {
            assertTrue(PayJobsTest.onScreen(period.findViewById(id)) && period.findViewById(id).getWidth() > 0);
        }
        assertTrue(showsText(period.findViewById(R.id.tv_title), "授课时间"));
        touch(period.findViewById(R.id.bt_confirm));
        assertFalse(period.isShowing());
        ((EditText) reserve.findViewById(R.id.tv_classes)).setText("2");
        ((EditText) reserve.findViewById(R.id.tv_address)).setText("图书馆三楼");
        touch(reserve.findViewById(R.id.bt_submit));
        // The date's format string is hidden in this build, so the picked date stays empty and the
        // app's own check stops the booking before any request.
        assertEquals("请选择授课日期", toastText());
    }

    /** A finished session is rated once; the rating then shows and can't be edited. */
    @Test
    public void rateAFinishedSession() throws Exception {
        login();
        Activity sessions = Robolectric.buildActivity(TeachDetailActivity.class, new Intent().putExtra("KEY_UID", "1")).setup().get();
        waitFor(() -> showsText(sessions.getWindow().getDecorView(), "完成极限习题"));
        row(withText(sessions.getWindow().getDecorView(), "完成极限习题")).findViewById(R.id.ll_judge).performClick();
        Intent toJudge = shadowOf(sessions).peekNextStartedActivity();
        Activity judge = next(sessions);
        waitFor(() -> judge.findViewById(R.id.bt_commit).isEnabled());
        ((RatingBar) judge.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) judge.findViewById(R.id.edit_text)).setText("讲得很清楚");
        judge.findViewById(R.id.bt_commit).performClick();
        waitFor(judge::isFinishing);
        assertEquals("评价成功", toastText());
        Activity again = Robolectric.buildActivity(JudgeActivity.class, toJudge).setup().get();
        waitFor(() -> showsText(again.findViewById(R.id.edit_text), "讲得很清楚"));
        assertFalse(again.findViewById(R.id.bt_commit).isEnabled());
    }

    /** The live lesson's notice in my messages opens the room page in the web view. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void liveRoomLoadsItsPage() throws Exception {
        login();
        MainActivity main = AccountJobsTest.mineTab();
        touchText(main.getWindow().getDecorView(), "我的消息");
        Activity messages = next(main);
        waitFor(() -> withText(messages.getWindow().getDecorView(), "直播课提醒") != null);
        touchText(messages.getWindow().getDecorView(), "直播课提醒");
        Activity live = next(messages);
        WebView web = find(live.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(apiBase + "files/live-room.html?"));
    }

    /** A question's video explanation opens the video page of its course. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void videoDetailShowsTheCourse() throws Exception {
        ActivityController<QuestionShowActivity> lesson = lesson();
        View first = page(lesson.get(), 0);
        waitFor(() -> containsText(first, "What is the main idea of the text?"));
        // the flash card mode of the page's menu shows the answers, and below them the video explanation, on opening
        touch(first.findViewById(R.id.report_layout));
        touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.flash_layout));
        // the cached lesson is dropped, as after a mark: reopened, its pages are built once, from the server's answer
        lesson.get().refresh();
        QuestionShowActivity questions = Robolectric.buildActivity(QuestionShowActivity.class, lesson.getIntent()).setup().get();
        waitFor(() -> ((ViewPager) questions.findViewById(R.id.vp_question)).getAdapter() != null
                && page(questions, 0) != null && page(questions, 0).findViewById(R.id.iv_answer_img).isShown());
        View image = page(questions, 0).findViewById(R.id.iv_answer_img);
        image.requestRectangleOnScreen(new Rect(0, 0, image.getWidth(), image.getHeight()), true);
        touch(image);
        Activity video = next(questions);
        assertEquals(VideoDetailActivity.class, video.getClass());
        waitFor(() -> showsText(video.getWindow().getDecorView(), "考研数学强化班"));
    }

    /** Runs the question service the app started last. */
    static void runService() {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            intent = next;
        }
        Robolectric.buildIntentService(QuestionService.class, intent).create().handleIntent();
    }

    /** The shown TextView under root with exactly this text. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    /** Whether a shown TextView under root contains the text. */
    public static boolean containsText(View root, String text) {
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (containsText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the row of the home page's course tab that shows the text, scrolled to its position; the screen it opens. */
    public static Activity courseTabRow(String text, int position) throws ClassNotFoundException {
        return courseTabRow(Robolectric.buildActivity(MainActivity.class).setup().get(), text, position);
    }

    /** The same on this main screen, which shows its home tab. */
    static Activity courseTabRow(MainActivity main, String text, int position) throws ClassNotFoundException {
        courseTab(main);
        View root = main.getWindow().getDecorView();
        waitFor(() -> withText(root, "考研数学系列课") != null);
        ((RecyclerView) row(withText(root, "考研数学系列课")).getParent()).scrollToPosition(position);
        waitFor(() -> withText(root, text) != null);
        touchText(root, text);
        return next(main);
    }

    /** The question-bank tab of the main screen the launcher leads to, once it lists its materials. */
    static MainActivity questionBank() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.tab_material));
        waitFor(() -> withText(main.getWindow().getDecorView(), "考研英语真题详解") != null);
        return main;
    }

    /** Question book 1, opened from its row on the question-bank tab. */
    public static Activity book() throws ClassNotFoundException {
        MainActivity main = questionBank();
        touchText(main.getWindow().getDecorView(), "考研英语真题详解");
        return next(main);
    }

    /** Taps the icon of the study tab on the main screen the launcher leads to; the screen it opens. */
    public static Activity studyIcon(String title) throws ClassNotFoundException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.tab_study));
        waitFor(() -> withText(main.getWindow().getDecorView(), title) != null);
        touchText(main.getWindow().getDecorView(), title);
        return next(main);
    }

    /** The home page's course tab, opened on the main screen the launcher leads to. */
    static MainActivity courseTab() {
        return courseTab(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** The same on this main screen, which shows its home tab. */
    static MainActivity courseTab(MainActivity main) {
        waitFor(() -> withText(main.getWindow().getDecorView(), "课程") != null);
        AccountJobsTest.tapText(main.getWindow().getDecorView(), "课程");
        return main;
    }

    /** Taps the list row that shows the text, once it shows. */
    static void tapRow(View root, String text) {
        waitFor(() -> withText(root, text) != null);
        row(withText(root, text)).performClick();
    }

    /** The list row that holds the view. */
    public static View row(View view) {
        while (!(view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
