/*
 * Robolectric tests that drive the exam, mock exam, daily sign-in, marked-question and survey
 * screens through their real views against the server the base class points at. They check which
 * screen each tap starts, that screen's "url" extra, and the text the server's answers put on
 * screen. Each step builds the next activity from the Intent the previous one recorded, via
 * shadowOf(previous).getNextStartedActivity() and setup(), so a flow runs screen by screen as a
 * user would. Tests share server-side state: logIn decides whose data a screen loads, and
 * submissions, marks and sign-ins persist, so tests log in with different accounts. Content
 * arrives after network calls, so checks go through waitFor.
 */
package com.zalsaro.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrilin.gallery.GalleryFinal;
import com.valrilin.gallery.model.PhotoInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsaro.ApiTest;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.DailyExercisesActivity;
import com.zalsaro.activity.ExerciseListActivity;
import com.zalsaro.activity.MarkListActivity;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.MarkSectionListActivity;
import com.zalsaro.activity.MineExamActivity;
import com.zalsaro.activity.MockExamActivity;
import com.zalsaro.activity.ResultAnalysisActivity;
import com.zalsaro.activity.SurveyListActivity;
import com.zalsaro.activity.SurveyViewActivity;
import com.zalsaro.activity.TrendingActivity;
import com.zalsaro.activity.UploadAnswerSheetActivity;
import com.zalsaro.activity.general.CameraActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.RegisterActivity;
import com.zalsaro.activity.general.QRCodeAnswerActivity;
import com.zalsaro.activity.mine.AccountJobsTest;
import com.zalsaro.activity.mine.ExamLevelActivity;
import com.zalsaro.activity.mine.ExamManageActivity;
import com.zalsaro.activity.study.ExamRecordActivity;
import com.zalsaro.activity.study.course.CourseJobsTest;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.service.InitializeService;
import com.zalsaro.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * logIn, waitFor, showsText, touch, touchText, toastText, clickableAgain and apiBase are inherited
 * from ApiTest, not declared here.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest extends ApiTest {

    /** Starts a screen the way routes do: with its request in the extra "url". */
    public static <T extends Activity> T open(Class<T> screen, String url) {
        // setup() takes the activity through create, start and resume. Requests the screen starts
        // may still be pending when it returns, so callers wait for text before asserting.
        return Robolectric.buildActivity(screen, new Intent().putExtra("url", url)).setup().get();
    }

    /**
     * The shared default account. It is used by several tests that only read its data or act on
     * papers no other test grades with it.
     */
    static void login() {
        logIn("13800000001", "123456");
    }

    /** The first TextView under root with exactly this text. */
    public static View textView(View root, String text) {
        // Depth-first, in child order, with the root checked before its children. The match is
        // exact equality with getText().toString(), so "A" does not match "AC". It returns null
        // when nothing matches, and callers that dereference the result then fail with a
        // NullPointerException.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** My exams, from the Mine tab of the main screen the launcher leads to, with the mock exams' group opened. */
    public static MineExamActivity mockExams() {
        // The Mine tab's "我的考试" records an Intent rather than opening a screen, so
        // MineExamActivity is built from that Intent.
        MainActivity main = AccountJobsTest.mineTab();
        touchText(main.getWindow().getDecorView(), "我的考试");
        MineExamActivity mine = Robolectric.buildActivity(MineExamActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View root = mine.getWindow().getDecorView();
        // The group header only appears once the list has loaded, and tapping it expands the
        // group.
        waitFor(() -> showsText(root, "全真模考"));
        touchText(root, "全真模考");
        RecyclerView list = mine.findViewById(R.id.rv_exam_list);
        // More than two items means both group headers plus at least one paper row, which makes
        // positions 2 and up usable by examButton.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        return mine;
    }

    /**
     * Taps the button with this text in the row of my exams at this position (0 the free exams, 1 the
     * mock exams, 2 and 3 their papers), scrolled to the top as a user scrolls it; the screen it opens.
     */
    public static <T extends Activity> T examButton(MineExamActivity mine, int position, String button, Class<T> screen) {
        // Scrolling the row to the top with offset 0 gets it laid out.
        // findViewHolderForAdapterPosition returns null for rows not bound yet, hence the wait
        // that follows.
        RecyclerView list = mine.findViewById(R.id.rv_exam_list);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        touchText(list.findViewHolderForAdapterPosition(position).itemView, button);
        Intent next = shadowOf(mine).getNextStartedActivity();
        // Checking the class name first makes a wrong route fail on a readable name comparison,
        // not while building the wrong activity.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void readsTheIntroAndStartsTheExam() {
        // Opened directly by route, without login. The intro shows the paper's title and its
        // question count "3题" (3 questions).
        StartExamActivity intro = open(StartExamActivity.class, "appraise/view?appraise_id=1");
        View root = intro.getWindow().getDecorView();
        waitFor(() -> showsText(root, "考研英语词汇水平测评"));
        assertTrue(showsText(root, "3题"));
        intro.findViewById(R.id.tv_start_exam).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), next.getComponent().getClassName());
        // Start keeps the same appraise_id and swaps the view route for the paper route.
        assertEquals("appraise/paper?appraise_id=1", next.getStringExtra("url"));
    }

    /** Turns the paper to a question's page and taps the options labelled with these letters. */
    static void choose(ExamActivity exam, int page, String question, String... letters) {
        ((ViewPager) exam.findViewById(R.id.vp_exam_swiper)).setCurrentItem(page);
        // A one-element array, because the lambda below can only assign into an effectively final
        // holder.
        View[] shown = new View[1];
        // The ViewPager keeps neighbouring pages alive, so several fragments have views at once.
        // The page is found by its question text, not by index, and the last fragment showing it
        // wins.
        waitFor(() -> {
            for (Fragment fragment : exam.getSupportFragmentManager().getFragments()) {
                if (fragment.getView() != null && showsText(fragment.getView(), question)) {
                    shown[0] = fragment.getView();
                }
            }
            return shown[0] != null;
        });
        // The click listener sits on the option's row, so the parent of the letter label is
        // clicked. A missing letter makes textView return null and this line throw.
        for (String letter : letters) {
            ((View) textView(shown[0], letter).getParent()).performClick();
        }
    }

    /** A right single choice, a wrong one and a right several-answer choice score the two right ones. */
    @Test
    public void submitsAnExamThatIsScoredAndThenShownGraded() {
        // Page 0 is the paper's description, so questions start at page 1. The expected 30 follows
        // from the other tests: one right abandon answer scores 10, and abandon plus benefit score
        // 20, so each is worth 10. Here abandon (10) plus the several-answer question gives 30, so
        // that question is worth 20.
        login();
        ExamActivity exam = open(ExamActivity.class, "appraise/paper?appraise_id=1");
        View root = exam.getWindow().getDecorView();
        waitFor(() -> showsText(root, "abandon 的意思是？"));
        choose(exam, 1, "abandon 的意思是？", "A");
        choose(exam, 2, "benefit 的意思是？", "A");
        choose(exam, 3, "下列哪些是形容词？", "A", "C");
        exam.findViewById(R.id.itv_exam_card).performClick();
        PopupWindow card = shadowOf(exam.getApplication()).getLatestPopupWindow();
        // Every question is answered, so commit submits without the unanswered-question dialog
        // that the report-card test meets.
        card.getContentView().findViewById(R.id.mTvExamCommit).performClick();
        waitFor(() -> "交卷成功，得分 30".equals(toastText()));
        // Reopening the same paper for the same user loads it as already graded.
        ExamActivity graded = open(ExamActivity.class, "appraise/paper?appraise_id=1");
        // The graded screen opens its own popup. Comparing against the earlier card keeps the old
        // answer card from being taken for it.
        waitFor(() -> shadowOf(graded.getApplication()).getLatestPopupWindow() != card);
        TextView score = shadowOf(graded.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mTvExamScore);
        assertEquals("30", score.getText().toString());
    }

    @Test
    public void seesMyExamsGroupedAndOpensOne() {
        login();
        // "免费测评" (free assessments) is the first group header.
        MineExamActivity mine = open(MineExamActivity.class, "appraise/myAppraise");
        View root = mine.getWindow().getDecorView();
        waitFor(() -> showsText(root, "免费测评"));
((RecyclerView) mine.findViewById(R.id.rv_exam_list)).getChildAt(0).performClick();
        // After the first row (the free group's header) is tapped, its paper appears; the manage
        // button then routes to that paper's intro.
        waitFor(() -> showsText(root, "考研英语词汇水平测评"));
        root.findViewById(R.id.tv_exam_manage).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(StartExamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("appraise/view?appraise_id=1", next.getStringExtra("url"));
    }

    /** The rank icon of a graded paper's answer card, opened from my exams, opens the exam records; their menu the paper's ranking. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void seesExamRecordsAndTheRanking() {
        // This account already holds a graded paper with score 20.
        logIn("13800000002", "abc123");
        MainActivity main = AccountJobsTest.mineTab();
        touchText(main.getWindow().getDecorView(), "我的考试");
        MineExamActivity mine = Robolectric.buildActivity(MineExamActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> showsText(mine.getWindow().getDecorView(), "免费测评"));
        touchText(mine.getWindow().getDecorView(), "免费测评");
        // With the free group expanded, row 1 is that group's paper, and its button reads "得分 20"
        // (score 20).
        ExamActivity exam = examButton(mine, 1, "得分 20", ExamActivity.class);
        // A graded paper opens with its answer card showing as a popup, and the rank icon lives in
        // that popup's title bar.
        waitFor(() -> shadowOf(exam.getApplication()).getLatestPopupWindow() != null);
        touch(shadowOf(exam.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mIvMenuCommonTitle));
        Intent record = shadowOf(exam).getNextStartedActivity();
        assertEquals(ExamRecordActivity.class.getName(), record.getComponent().getClassName());
        ExamRecordActivity records = Robolectric.buildActivity(ExamRecordActivity.class, record).setup().get();
        waitFor(() -> showsText(records.getWindow().getDecorView(), "考研英语词汇水平测评"));
        touch(records.findViewById(R.id.iv_menu_common_title));
        Intent next = shadowOf(records).getNextStartedActivity();
        assertEquals(ExamLevelActivity.class.getName(), next.getComponent().getClassName());
        ExamLevelActivity rank = Robolectric.buildActivity(ExamLevelActivity.class, next).setup().get();
        View root = rank.getWindow().getDecorView();
        waitFor(() -> showsText(root, "小红"));
        assertTrue(showsText(root, "20"));
        // the ranking's own title bar colour
        View titleBar = (View) rank.findViewById(R.id.tv_title_common).getParent();
        // Reads the colour of the title bar that holds the title text, compared as a ColorDrawable
        // against the colour resource.
        assertEquals(rank.getResources().getColor(R.color.color_05c0fd), ((ColorDrawable) titleBar.getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void followsAMockExamToTheUploadStep() {
        login();
        // Row 2 is the first paper of the expanded mock-exam group, and "模考详情" (mock exam details)
        // opens its page.
        MockExamActivity mock = examButton(mockExams(), 2, "模考详情", MockExamActivity.class);
        waitFor(() -> showsText(mock.getWindow().getDecorView(), "考试时间 180 分钟，满分 100 分"));
        touch(mock.findViewById(R.id.result_analysis));
        // Result analysis is refused with "请先上传答题卡" (upload the answer sheet first) while no sheet
        // has been uploaded.
        assertTrue("请先上传答题卡".equals(toastText()));
        touch(mock.findViewById(R.id.upload_answer));
        Intent next = shadowOf(mock).getNextStartedActivity();
        assertEquals(UploadAnswerSheetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mock/sheet?exam_id=1", next.getStringExtra("url"));
    }

    @Test
    public void photographsAndUploadsTheAnswerSheet() throws IOException {
        // This account has no other upload in the tests, so the "请先上传答题卡" refusal seen with the
        // default account is not crossed by it.
        logIn("13800000002", "abc123");
        UploadAnswerSheetActivity sheet = open(UploadAnswerSheetActivity.class, "mock/sheet?exam_id=1");
        waitFor(() -> showsText(sheet.getWindow().getDecorView(), "答题卡第1页"));
        ((RecyclerView) sheet.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Intent camera = shadowOf(sheet).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = File.createTempFile("sheet", ".jpg");
        // A real 20×20 JPEG file on disk, so the upload has bytes to send.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        // Hands back the result the camera screen would give: the photo's path and the cell
        // position it fills (0, the first page).
        shadowOf(sheet).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("url", photo.getPath()).putExtra("position", 0));
        // Commit becomes enabled once a page holds a photo.
        waitFor(() -> sheet.findViewById(R.id.commit).isEnabled());
        sheet.findViewById(R.id.commit).performClick();
        waitFor(sheet::isFinishing);
        MockExamActivity mock = open(MockExamActivity.class, "mock/view?exam_id=1");
        waitFor(() -> showsText(mock.getWindow().getDecorView(), "考试时间 180 分钟，满分 100 分"));
        // Once a sheet is uploaded, result analysis starts its screen instead of showing the
        // upload toast.
        mock.findViewById(R.id.result_analysis).performClick();
        assertEquals("mock/result?exam_id=1", shadowOf(mock).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void seesTheMockExamResultAnalysis() {
        login();
        // exam_id=2 carries a graded result. The screen shows the score "78分", the rank "第1名"
        // (1st) and "已上传1页" (1 page uploaded).
        ResultAnalysisActivity result = open(ResultAnalysisActivity.class, "mock/result?exam_id=2");
        View root = result.getWindow().getDecorView();
        waitFor(() -> showsText(root, "78分"));
        assertTrue(showsText(root, "第1名") && showsText(root, "小明") && showsText(root, "已上传1页"));
    }

    @Test
    public void seesTheReportCardAfterSubmittingAndJumpsToAQuestion() {
        // A separate account, so its one-answer submission does not alter the default account's
        // graded paper.
        logIn("13800000003", "test123");
        ExamActivity exam = open(ExamActivity.class, "appraise/paper?appraise_id=1");
        waitFor(() -> showsText(exam.getWindow().getDecorView(), "abandon 的意思是？"));
        choose(exam, 1, "abandon 的意思是？", "A");
        exam.findViewById(R.id.itv_exam_card).performClick();
        View card = shadowOf(exam.getApplication()).getLatestPopupWindow().getContentView();
        card.findViewById(R.id.mTvExamCommit).performClick();
        // 3 questions minus 1 answered leaves 2, so the dialog reads "还有2道题未提交" (2 questions not
        // submitted) and waits for confirmation.
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "还有2道题未提交，确定交卷么？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // After grading, the same popup turns into the report card, showing 10 (the one right
        // answer) and advice to review the mistakes.
        waitFor(() -> showsText(card, "查看答题详情"));
        assertTrue(showsText(card, "10") && showsText(card, "还有错题，建议查看解析后再复习一遍。"));
        // at once, the card marks the right answer (state 0) and the wrong ones (state 3)
        RecyclerView cells = card.findViewById(R.id.mRvCardListView);
        // Cell positions match pager pages, with 0 the description. Unanswered questions are
        // marked wrong, just like the wrong answers.
        waitFor(() -> cellState(cells, 1) == 0 && cellState(cells, 2) == 3 && cellState(cells, 3) == 3);
        // On a graded card the same button jumps to the first question (page 1) instead of
        // submitting.
        card.findViewById(R.id.mTvExamCommit).performClick();
        assertEquals(1, ((ViewPager) exam.findViewById(R.id.vp_exam_swiper)).getCurrentItem());
        // and the pages their scores
        waitFor(() -> showsText(exam.getWindow().getDecorView(), "本题得分：10") && showsText(exam.getWindow().getDecorView(), "本题得分：0"));
    }

    /** The state of the answer card's circle at this position (0 right, 3 wrong). */
    private static int cellState(RecyclerView cells, int position) {
        // mState is a private field of the circle view, read by reflection. -1 means the row isn't
        // laid out yet, so callers' waits keep polling.
        RecyclerView.ViewHolder cell = cells.findViewHolderForAdapterPosition(position);
        return cell == null ? -1 : (int) ReflectionHelpers.getField(cell.itemView.findViewById(R.id.csv_exam_index), "mState");
    }

    /** The answer card shows a cell per question, and a tapped cell closes it on that question. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void answerCardShowsACellPerQuestionAndJumpsToTheTappedOne() {
        // A separate account whose paper stays ungraded, so the card shows plain question cells.
        logIn("13800000023", "pass023");
        ExamActivity exam = open(ExamActivity.class, "appraise/paper?appraise_id=1");
        waitFor(() -> showsText(exam.getWindow().getDecorView(), "abandon 的意思是？"));
        touch(exam.findViewById(R.id.itv_exam_card));
        PopupWindow card = shadowOf(exam.getApplication()).getLatestPopupWindow();
        RecyclerView cells = card.getContentView().findViewById(R.id.mRvCardListView);
        // Only cells whose circle view exists, is shown and has height are counted. The
        // description's row has no visible circle, so 3 questions give 3.
        int shown = 0;
        for (int i = 0; i < cells.getChildCount(); i++) {
            View cell = cells.getChildAt(i).findViewById(R.id.csv_exam_index);
            shown += cell != null && cell.isShown() && cell.getHeight() > 0 ? 1 : 0;
        }
        assertEquals(3, shown);
        // the paper's description comes first, so the third question is page 3
        touch(cells.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.csv_exam_index));
        // A tapped cell closes the popup, then turns the pager.
        assertFalse(card.isShowing());
        assertEquals(3, ((ViewPager) exam.findViewById(R.id.vp_exam_swiper)).getCurrentItem());
    }

    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void signsInForTheDailyExerciseAndSeesTheRanking() {
        // This account's sign-in count starts at 0; signing it in changes what later tests see for
        // it.
        logIn("13800000002", "abc123");
        DailyExercisesActivity daily = Robolectric.buildActivity(DailyExercisesActivity.class).setup().get();
        View root = daily.getWindow().getDecorView();
        TextView rank = root.findViewById(R.id.tv_rank);
        // The rank text is filled once the page's data has loaded, so its first non-empty value
        // marks the page as ready.
        waitFor(() -> rank.getText().length() > 0);
        assertEquals("已打卡：0天", ((TextView) root.findViewById(R.id.tv_count)).getText().toString());
        // The menu text signs the user in. The rank line then reads "今日排名：第…" (today's rank).
        daily.findViewById(R.id.menu_text).performClick();
        waitFor(() -> rank.getText().toString().startsWith("今日排名：第"));
        // A fresh activity reloads from the server, proving the count of 1 day was stored, not
        // just redrawn.
        View again = Robolectric.buildActivity(DailyExercisesActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> showsText(again, "已打卡：1天"));
        touch(root.findViewById(R.id.ll_trending));
        Intent next = shadowOf(daily).getNextStartedActivity();
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class, next).setup().get();
        waitFor(() -> showsText(trending.getWindow().getDecorView(), "小红"));
    }

    /** With more signed in today than a page holds, dragging the ranking to its end loads the next page, rows and likes. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void theRankingLoadsItsNextPageWhenDraggedToTheEnd() throws IOException {
        // users whose phone or password no other test changes, and five new ones
        String[] users = {"13800000001", "123456", "13800000003", "test123",
                "13800000007", "admin777", "13800000023", "pass023", "13800001241", "pay241", "13800001242", "pay242"};
        // Six existing accounts signed in, plus five new ones below, give 11 sign-ins today, more
        // than the ranking's first page of 10.
        for (int i = 0; i < users.length; i += 2) {
            logIn(users[i], users[i + 1]);
            signIn();
        }
        for (int i = 0; i < 5; i++) {
            // Registration starts from the login screen's register button, which records the
            // Intent for RegisterActivity.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            touch(login.findViewById(R.id.register_bt));
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            ((EditText) register.findViewById(R.id.et_register_phone)).setText("1390000005" + i);
            touch(register.findViewById(R.id.tv_register_send_code));
            // The send-code tap opens a dialog. In its content's first child, child 1 is an
            // EditText and child 2 confirms.
            ViewGroup box = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
            box = (ViewGroup) box.getChildAt(0);
            ((EditText) box.getChildAt(1)).setText("1234");
            box.getChildAt(2).performClick();
            // The send button turns disabled once a code has been sent, so the code can be fetched
            // only after that.
            waitFor(() -> !register.findViewById(R.id.tv_register_send_code).isEnabled());
            ((EditText) register.findViewById(R.id.et_register_code)).setText(AccountJobsTest.smsCode("1390000005" + i));
            ((EditText) register.findViewById(R.id.et_register_password)).setText("pass1234");
            touchText(register.getWindow().getDecorView(), "提交");
            waitFor(register::isFinishing);
            // Registration logs the new user in, and this signs that user in for today.
            signIn();
        }
        // the header shows the user's own rank: one of the first page's
        logIn("13800000001", "123456");
        // The default account signed in first, so its own rank in the header falls on the first
        // page.
        DailyExercisesActivity daily = Robolectric.buildActivity(DailyExercisesActivity.class).setup().get();
        waitFor(() -> daily.findViewById(R.id.ll_trending) != null && daily.findViewById(R.id.ll_trending).isShown());
        touch(daily.findViewById(R.id.ll_trending));
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class, shadowOf(daily).getNextStartedActivity()).setup().get();
        ListView list = trending.getListView();
        // A page holds 10 rows, so exactly 10 items means only the first page has loaded.
        waitFor(() -> trending.getItems().size() == 10);
        // the drag that lets go at the end asks for the next page
        for (int i = 0; i < 10 && trending.getItems().size() == 10; i++) {
            drag(list);
        }
        waitFor(() -> trending.getItems().size() > 10);
        // Dragging on until the last row is visible, so rank 11's row gets laid out.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list);
        }
        // Ranks 1 to 10 fill the first page, so "11" is on the second.
        assertTrue(showsText(list, "11"));
        touch(rankRow(list, "11").findViewById(R.id.iv_zan));
        // The like request's result is drawn on the main looper, and the row is looked up again
        // because rows can be rebound.
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((TextView) rankRow(list, "11").findViewById(R.id.tv_zan_num)).getText().toString());
    }

    /** The ranking's row that shows this rank. */
    static View rankRow(ListView list, String rank) {
        // Climbs from the label to the ListView's direct child, which is the row. The rank text
        // has to be present, or textView returns null.
        View row = textView(list, rank);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Signs the logged-in user in on the daily exercise page, with its menu text. */
    static void signIn() {
        // The same steps as the daily test: wait for the rank text to load, tap the menu text,
        // then wait for the rank line.
        DailyExercisesActivity daily = Robolectric.buildActivity(DailyExercisesActivity.class).setup().get();
        TextView rank = daily.getWindow().getDecorView().findViewById(R.id.tv_rank);
        waitFor(() -> rank.getText().length() > 0);
        daily.findViewById(R.id.menu_text).performClick();
        waitFor(() -> rank.getText().toString().startsWith("今日排名：第"));
    }

    /** A finger drags up the list by half its height and lets go without flicking. */
    static void drag(View list) {
        // Example with a height of 600: y starts at 450, and each of the 10 moves goes up 450/15 =
        // 30 px, ending at 150, which is 300 px, half the height.
        long time = SystemClock.uptimeMillis();
        int y = list.getHeight() * 3 / 4;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            // The moves are 50 ms apart, so the ten of them span 500 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, MotionEvent.ACTION_MOVE, 100, y - i * y / 15, 0));
        }
        // Up comes 500 ms after the last move at the same point, so the release velocity is nil
        // and no fling follows.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, y - y * 10 / 15, 0));
        // Runs what the release queued, such as a request for the next page.
        ShadowLooper.idleMainLooper();
    }


    /** The exercise list, reached by 练习题 on the study tab. */
    static ExerciseListActivity exercises() {
        // The study tab's "练习题" (exercises) entry records the Intent for the exercise list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.tab_study));
        waitFor(() -> showsText(main.getWindow().getDecorView(), "练习题"));
        touchText(main.getWindow().getDecorView(), "练习题");
        ExerciseListActivity exercises = Robolectric.buildActivity(ExerciseListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> showsText(exercises.getWindow().getDecorView(), "考研英语词汇水平测评"));
        return exercises;
    }

    /** Clicks the list row at position (the ListView's own item click). */
    static void clickRow(ListView list, int position) {
        // Uses the child index as the position, which holds while the first row is the first
        // child.
        waitFor(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Two questions marked in a lesson join my marked questions, counted on the Mine tab; from its 收藏, by book, then by
     * section, each question of a section opens its own page (a seeded one its answer page).
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void seesMyMarkedQuestionsByBookAndSection() throws Exception {
        // This account is used by no other test that marks questions, so the count of 2 below is
        // its own.
        logIn("13800001241", "pay241");
        Activity chapter = CourseJobsTest.book();
        waitFor(() -> showsText(chapter.getWindow().getDecorView(), "第一章 阅读理解"));
        touchText(chapter.getWindow().getDecorView(), "第一章 阅读理解");
        waitFor(() -> showsText(chapter.getWindow().getDecorView(), "2025年阅读Text 1"));
        touchText(chapter.getWindow().getDecorView(), "2025年阅读Text 1");
        QuestionShowActivity lesson = Robolectric.buildActivity(QuestionShowActivity.class, shadowOf(chapter).getNextStartedActivity()).setup().get();
        waitFor(() -> ((ViewPager) lesson.findViewById(R.id.vp_question)).getAdapter() != null);
        for (int question = 0; question < 2; question++) {
            ((ViewPager) lesson.findViewById(R.id.vp_question)).setCurrentItem(question, false);
            View mark = CourseJobsTest.page(lesson, question).findViewById(R.id.mark_layout);
            waitFor(mark::isShown);
            touch(mark);
            // ShadowToast.reset() follows, so the second mark's wait cannot pass on the first
            // toast "收藏成功" (marked).
            waitFor(() -> "收藏成功".equals(toastText()));
            ShadowToast.reset();
        }
        MainActivity mine = AccountJobsTest.mineTab();
        // The Mine tab counts the two questions just marked.
        assertEquals("2", ((TextView) mine.findViewById(R.id.tv_mine_collect_num)).getText().toString());
        MarkSectionListActivity lessonSections = markedSections(mine, "考研英语真题详解");
        for (String question : new String[]{"What is the main idea of the text?", "The word habit most probably means ___."}) {
            QuestionShowActivity shown = Robolectric.buildActivity(QuestionShowActivity.class, markedQuestion(lessonSections, "2025年阅读Text 1", question)).setup().get();
            waitFor(() -> ((ViewPager) shown.findViewById(R.id.vp_question)).getAdapter() != null);
            View page = CourseJobsTest.page(shown, 0);
            waitFor(() -> CourseJobsTest.containsText(page, question));
            // A marked question opens on its own, a pager with exactly one page.
            assertEquals(1, ((ViewPager) shown.findViewById(R.id.vp_question)).getAdapter().getCount());
        }

        // The default account has marks already in place, spread over two sections.
        login();
        MarkSectionListActivity section = markedSections(AccountJobsTest.mineTab(), "考研英语真题精讲");
        View root = section.getWindow().getDecorView();
        waitFor(() -> showsText(root, "第一节 形容词"));
        // The section with two marked questions shows its count 2.
        assertTrue(showsText(root, "第一节 高频动词") && showsText(root, "2"));
        String[][] answers = {{"第一节 高频动词", "abandon 的意思是？", "A。abandon 意为放弃。"}, {"第一节 高频动词", "benefit 的意思是？", "B。benefit 意为好处、利益。"},
                {"第一节 形容词", "下列哪些是形容词？", "AC。happy 与 beautiful 是形容词。"}};
        for (String[] answer : answers) {
            Intent next = markedQuestion(section, answer[0], answer[1]);
            // Seeded marks open the answer page, not the question pager.
            assertEquals(QRCodeAnswerActivity.class.getName(), next.getComponent().getClassName());
            View page = Robolectric.buildActivity(QRCodeAnswerActivity.class, next).setup().get().getWindow().getDecorView();
            waitFor(() -> showsText(page, answer[2]));
            assertTrue(showsText(page, answer[1]));
        }
    }

    /** The sections of my marked questions of a book, by touches from 收藏 on the Mine tab. */
    static MarkSectionListActivity markedSections(MainActivity main, String book) {
        // The path runs from 收藏 (marks) through the question marks to the book list, then to the
        // book's sections.
        touch(main.findViewById(R.id.ll_mine_collect));
        MarkListActivity marks = Robolectric.buildActivity(MarkListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        touch(marks.findViewById(R.id.mark_question));
        QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class, shadowOf(marks).getNextStartedActivity()).setup().get();
        waitFor(() -> showsText(list.getWindow().getDecorView(), book));
        touchText(list.getWindow().getDecorView(), book);
        Intent sections = shadowOf(list).getNextStartedActivity();
        // The expected route is the same whichever book is passed.
        assertEquals("question/markSec?material_id=1&type=1", sections.getStringExtra("url"));
        return Robolectric.buildActivity(MarkSectionListActivity.class, sections).setup().get();
    }

    /** What a marked question opens, touched in the list of its section, which is touched in the list of sections. */
    static Intent markedQuestion(MarkSectionListActivity sections, String section, String question) {
        // Touches the section, builds its question list from the recorded Intent, and returns the
        // Intent the question's touch records without building it.
        waitFor(() -> showsText(sections.getWindow().getDecorView(), section));
        touchText(sections.getWindow().getDecorView(), section);
        SearchListActivity questions = Robolectric.buildActivity(SearchListActivity.class, shadowOf(sections).getNextStartedActivity()).setup().get();
        waitFor(() -> showsText(questions.getWindow().getDecorView(), question));
        touchText(questions.getWindow().getDecorView(), question);
        return shadowOf(questions).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void opensTheErrorQuestionListFromTheStudyTab() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.tab_study));
        // "错题本" (wrong-answer book) opens the question list in its error mode, set by the
        // IS_ERROR_LIST extra.
        waitFor(() -> showsText(main.getWindow().getDecorView(), "错题本"));
        touchText(main.getWindow().getDecorView(), "错题本");
        Intent route = shadowOf(main).getNextStartedActivity();
        assertTrue(route.getBooleanExtra("IS_ERROR_LIST", false));
        QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class, route).setup().get();
        waitFor(() -> showsText(list.getWindow().getDecorView(), "考研英语真题精讲"));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void opensAnExerciseFromTheList() {
        ExerciseListActivity exercises = exercises();
        clickableAgain(); // routes drop a tap within 500 ms of the last; a user's next tap comes later
        clickRow(exercises.getListView(), 0);
        Intent next = shadowOf(exercises).getNextStartedActivity();
        assertEquals(StartExamActivity.class.getName(), next.getComponent().getClassName());
        // The first exercise row routes to the same intro as the exam tests.
        assertEquals("appraise/view?appraise_id=1", next.getStringExtra("url"));
    }

    @Test
    public void answersASurveyFromTheList() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A plain click on the tab rather than a touch sequence.
        main.findViewById(R.id.tab_study).performClick();
        waitFor(() -> textView(main.getWindow().getDecorView(), "问卷调查") != null);
        ((View) textView(main.getWindow().getDecorView(), "问卷调查").getParent()).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        SurveyListActivity surveys = Robolectric.buildActivity(SurveyListActivity.class, list).setup().get();
        waitFor(() -> textView(surveys.getWindow().getDecorView(), "学习情况调查") != null);
        // 我的问卷 lists this user's own surveys: none before answering
        touchText(surveys.getWindow().getDecorView(), "我的问卷");
        // The "send" page lists surveys this user answered. "暂无问卷" means there are none.
        waitFor(() -> showsText(surveyPage(surveys, "send"), "暂无问卷"));
        assertFalse(showsText(surveyPage(surveys, "send"), "学习情况调查"));
        touchText(surveys.getWindow().getDecorView(), "系统问卷");
        // The label's grandparent is the ListView of the "系统问卷" (system surveys) page.
        ListView rows = (ListView) textView(surveys.getWindow().getDecorView(), "学习情况调查").getParent().getParent();
        clickRow(rows, 0);
        Intent next = shadowOf(surveys).getNextStartedActivity();
        SurveyViewActivity survey = Robolectric.buildActivity(SurveyViewActivity.class, next).setup().get();
        View root = survey.getWindow().getDecorView();
        waitFor(() -> showsText(root, "1-3小时"));
        ((View) textView(root, "1-3小时").getParent()).performClick();
        root.findViewById(R.id.submit).performClick();
        waitFor(() -> "提交成功，感谢参与".equals(toastText()));
        // After a successful submit the button is hidden, so an answered survey cannot be sent
        // again.
        waitFor(() -> root.findViewById(R.id.submit).getVisibility() == View.GONE);
        // answered, it is the user's own
        SurveyListActivity again = Robolectric.buildActivity(SurveyListActivity.class, list).setup().get();
        touchText(again.getWindow().getDecorView(), "我的问卷");
        waitFor(() -> showsText(surveyPage(again, "send"), "学习情况调查"));
    }

    /** The survey list's page of this type (read or send). */
    private static View surveyPage(SurveyListActivity surveys, String type) {
        // Pages are matched by their "type" argument. If none matches, an AssertionError names the
        // missing type.
        for (Fragment page : surveys.getSupportFragmentManager().getFragments()) {
            if (type.equals(page.getArguments().getString("type"))) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** Words typed in 其他 and then another option picked: the single-choice answer sent is the pick alone. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void surveyPickAfterTypingOtherSendsThePickAlone() throws IOException {
        logIn("13800000002", "abc123");
        // Opened by uid, without a route url.
        SurveyViewActivity survey = Robolectric.buildActivity(SurveyViewActivity.class, new Intent().putExtra("uid", 1)).setup().get();
        View root = survey.getWindow().getDecorView();
        waitFor(() -> showsText(root, "3小时以上"));
        ((EditText) shownWithId(root, R.id.opinion_edit)).setText("看情况");
        touchText(root, "3小时以上");
        // Scrolls the list far down and runs the looper, so rows near the end get laid out before
        // submit is touched.
        survey.getListView().scrollListBy(2000);
        ShadowLooper.idleMainLooper();
        touch(root.findViewById(R.id.submit));
        waitFor(() -> "提交成功，感谢参与".equals(toastText()));
        // Reads the stored answer straight from the server, with the current user's token, not
        // through the app's screens.
        URL view = new URL(apiBase + "survey_view.php?uid=1&token=" + HSApplication.getCurrentUser().getToken());
        JsonObject question = new JsonParser().parse(new InputStreamReader(view.openStream(), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        // The stored selection is the picked option, and extra_text comes back empty, so the typed
        // words were not sent with it.
        assertEquals("3", question.get("selected").getAsString());
        assertEquals("", question.get("extra_text").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void uploadsMyAnswerSheetInTestManage() throws IOException {
        logIn("13800000003", "test123");
        // "去考试" (go to exam) on the first mock paper opens its management page.
        ExamManageActivity manage = examButton(mockExams(), 2, "去考试", ExamManageActivity.class);
        View root = manage.getWindow().getDecorView();
        waitFor(() -> showsText(root, "请在截止前上传答题卡"));
        // Both times are formatted with the app's own Utils.formatTimestamp, so the assertion
        // follows its format.
        assertTrue(showsText(root, "试卷发布时间：" + Utils.formatTimestamp("1793534400"))
                && showsText(root, "答案提交截止时间：" + Utils.formatTimestamp("1797768000")));
        manage.findViewById(R.id.tv_answer_post).performClick();
        // Posting with no picture is refused with "请输入内容" (enter content).
        assertTrue("请输入内容".equals(toastText()));
        // The app starts this service at launch; it sets up the gallery.
        Robolectric.buildIntentService(InitializeService.class, shadowOf(manage.getApplication()).getNextStartedService()).handleIntent();
        manage.pickImages(); // what the add cell does; the placeholder layout leaves the picture grid no height
        File photo = File.createTempFile("answer", ".jpg");
        // A real JPEG on disk, so the picture's upload has a file.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        PhotoInfo picked = new PhotoInfo();
        picked.setPhotoPath(photo.getPath());
        // Calls the gallery's callback with one picture and the request code the pick registered,
        // as if the user had chosen it.
        GalleryFinal.getCallback().onHanlderSuccess(GalleryFinal.getRequestCode(), new ArrayList<>(Collections.singletonList(picked)));
        // The picture has uploaded once its name is recorded, and only then can the answer be
        // posted.
        waitFor(() -> !manage.getUploadedNames().isEmpty());
        manage.findViewById(R.id.tv_answer_post).performClick();
        // Posting with an uploaded picture changes the page to "答题卡已提交，等待老师批改" (sheet submitted,
        // awaiting marking).
        waitFor(() -> showsText(root, "答题卡已提交，等待老师批改"));
    }

    @Test
    public void postsNoSurveyWithAQuestionUnanswered() {
        logIn("13800000003", "test123");
        // This account's survey is still unanswered, so submit checks every question first.
        SurveyViewActivity survey = Robolectric.buildActivity(SurveyViewActivity.class, new Intent().putExtra("uid", 1)).setup().get();
        View root = survey.getWindow().getDecorView();
        waitFor(() -> showsText(root, "1-3小时"));
        root.findViewById(R.id.submit).performClick();
        // Nothing picked, so submit only shows "请完成所有题目" (answer every question) and stays
        // visible.
        assertTrue("请完成所有题目".equals(toastText()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.submit).getVisibility());
    }

    /** Time runs out on a paper started from the study tab, whose options are picked by touching their words; 提交试卷 hands it in without the answer card ever opened, and the paper shows its marks. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void handsInThePaperWhenTimeRunsOut() {
        // An account no other test uses for this paper, so it starts ungraded.
        logIn("13800000007", "admin777");
        ExerciseListActivity exercises = exercises();
        touchText(exercises.getWindow().getDecorView(), "考研英语词汇水平测评");
        StartExamActivity intro = Robolectric.buildActivity(StartExamActivity.class, shadowOf(exercises).getNextStartedActivity()).setup().get();
        waitFor(() -> showsText(intro.getWindow().getDecorView(), "3题"));
        touch(intro.findViewById(R.id.tv_start_exam));
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        View root = exam.getWindow().getDecorView();
        waitFor(() -> showsText(root, "abandon 的意思是？"));
        for (int page = 1; page <= 2; page++) {
            ((ViewPager) exam.findViewById(R.id.vp_exam_swiper)).setCurrentItem(page, false);
            // The right words for pages 1 and 2, "放弃" and "好处", worth 10 each. Page 3 is left
            // unanswered.
            touchText(root, page == 1 ? "放弃" : "好处");
        }
        // Moves the main looper's clock 600 seconds ahead and runs what came due, so the paper's
        // timer runs out and its dialog opens.
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
        touchText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交试卷");
        // 10 + 10 = 20 for the two right answers. The unanswered third question adds nothing.
        waitFor(() -> "交卷成功，得分 20".equals(toastText()));
        waitFor(() -> shadowOf(exam.getApplication()).getLatestPopupWindow() != null);
        TextView score = shadowOf(exam.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mTvExamScore);
        // The graded popup fills its score after it opens, so the wait covers both showing and
        // text.
        waitFor(() -> score.isShown() && "20".equals(score.getText().toString()));
    }
}
