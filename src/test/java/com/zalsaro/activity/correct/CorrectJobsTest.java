/*
 * Tests marking between students and teachers: paper lists, question types and results for each
 * role, and one long flow in which a student uploads a sheet photo, a teacher marks it on a doodle
 * canvas, and the student then sees the mark across the exam screens. Screens open through
 * ExamJobsTest's open, examButton, mockExams and textView helpers, or are built from the intents
 * the previous screen started. logIn is called before each role's steps, and the expected texts
 * come from the server's data for those accounts. stroke sends raw touch events through the root
 * view to draw on a canvas.
 */
package com.zalsaro.activity.correct;

import static com.zalsaro.activity.question.ExamJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.ApiTest;
import com.zalsaro.R;
import com.zalsaro.activity.MineExamActivity;
import com.zalsaro.activity.MockExamActivity;
import com.zalsaro.activity.ResultAnalysisActivity;
import com.zalsaro.activity.UploadAnswerSheetActivity;
import com.zalsaro.activity.mine.CorrectResultActivity;
import com.zalsaro.activity.mine.ExamLevelActivity;
import com.zalsaro.activity.mine.ExamManageActivity;
import com.zalsaro.activity.question.ExamJobsTest;
import com.zalsaro.widget.CircleScoreView;

import cn.hzw.doodle.DoodleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class CorrectJobsTest extends ApiTest {

    @Test
    public void teacherSeesPapersToCorrectBySubject() {
        logIn("13800000003", "test123");
        PaperListActivity papers = open(PaperListActivity.class, "correct/myCorrect");
        View root = papers.getWindow().getDecorView();
        waitFor(() -> showsText(root, "考研英语模考（二）主观题"));
        // The paper's row must show its subject, its to-be-marked status and its deadline.
        assertTrue(showsText(root, "英语") && showsText(root, "待批改") && showsText(root, "截止 2026-12-31"));
    }

    @Test
    public void teacherPicksAQuestionToCorrectByType() {
        logIn("13800000003", "test123");
        CorrectTypeActivity types = open(CorrectTypeActivity.class, "correct/typeList?appraise_id=2");
        View root = types.getWindow().getDecorView();
        waitFor(() -> showsText(root, "大作文"));
        // The question's row carries its type and its full mark.
        assertTrue(showsText(root, "写作") && showsText(root, "20分"));
    }

    @Test
    public void studentSeesCorrectionResults() {
        logIn("13800000002", "abc123");
        CorrectResultActivity results = open(CorrectResultActivity.class, "correct/result?appraise_id=2");
        View root = results.getWindow().getDecorView();
        // Before any marking, the essay's status reads as waiting to be marked.
        waitFor(() -> showsText(root, "大作文：待批改"));
    }

    /** A finger's stroke across the view, from its top left part to its middle. */
    static void stroke(View view) {
        // Events go to the root view at window coordinates, so they are routed down to the view as
        // a real touch would be.
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a 400 by 600 view placed at (0, 100) in the window gets a stroke starting at
        // (100, 250) and ending at (140, 290).
        float x = at[0] + view.getWidth() / 4f;
        float y = at[1] + view.getHeight() / 4f;
        // Down, move and up share down time 0 and form one gesture with a 40 pixel diagonal move.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 40, y + 40, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 40, y + 40, 0));
    }

    /**
     * A student hands in a mock exam's sheet; the teacher sees the essay question, whose first answer shows the
     * student's own picture, draws on it and scores it (empty, above the total, then right); the student's exam page tells it
     * is marked, ranks the exam's marked sheets with the student's in its place and opens the marked sheet; the exam's
     * details and their result show the marked total.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markedAnswerSheetReachesTheStudent() throws Exception {
        logIn("13800001242", "pay242");
        MockExamActivity mock = ExamJobsTest.examButton(ExamJobsTest.mockExams(), 3, "模考详情", MockExamActivity.class);
        waitFor(() -> showsText(mock.getWindow().getDecorView(), "考试时间 180 分钟，满分 100 分"));
        touch(mock.findViewById(R.id.upload_answer));
        UploadAnswerSheetActivity sheet = Robolectric.buildActivity(UploadAnswerSheetActivity.class, shadowOf(mock).getNextStartedActivity()).setup().get();
        waitFor(() -> showsText(sheet.getWindow().getDecorView(), "答题卡第1页"));
        // Touching the first page slot starts a picker, and its result is delivered by hand below.
        touch(((RecyclerView) sheet.findViewById(R.id.recycler_view)).getChildAt(0));
        File photo = File.createTempFile("sheet", ".jpg");
        // A small solid blue JPEG is written as the page photo, so its colour can be recognised
        // later on the teacher's canvas.
        Bitmap picture = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        // The picker's result carries the file path and slot position 0, in the shape the sheet
        // screen reads.
        shadowOf(sheet).receiveResult(shadowOf(sheet).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("url", photo.getPath()).putExtra("position", 0));
        // Commit is only enabled once the picked page has been taken in.
        waitFor(() -> sheet.findViewById(R.id.commit).isEnabled());
        touch(sheet.findViewById(R.id.commit));
        waitFor(sheet::isFinishing);

        logIn("13800000003", "test123");
        CorrectTypeActivity types = open(CorrectTypeActivity.class, "correct/typeList?appraise_id=2");
        waitFor(() -> showsText(types.getWindow().getDecorView(), "大作文"));
        View row = ExamJobsTest.textView(types.getWindow().getDecorView(), "大作文");
        // Climbs from the essay's label to the nearest ancestor with a click listener, since the
        // row and not the label opens the marking screen.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        CorrectViewActivity correct = Robolectric.buildActivity(CorrectViewActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        ViewGroup canvas = correct.findViewById(R.id.fl_canvas_container);
        // Waits until a DoodleView has been placed in the container before the marking steps
        // begin.
        waitFor(() -> canvas.getChildAt(0) instanceof DoodleView);
        // The question toggle is touched twice: once to show the question's text and once to hide
        // it again.
        touch(correct.findViewById(R.id.tv_paper_ques));
        waitFor(() -> showsText(correct.getWindow().getDecorView(), "请以“坚持”为题写一篇160-200词的短文。"));
        touch(correct.findViewById(R.id.tv_paper_ques));
        TextView score = correct.findViewById(R.id.et_paper_score);
        // Next with an empty score is refused with a toast. Then 25 is refused as above the
        // question's total of 20.
        touch(correct.findViewById(R.id.tv_paper_next));
        waitFor(() -> toastShown("请先完善分数"));
        score.setText("25");
        touch(correct.findViewById(R.id.tv_paper_next));
        waitFor(() -> toastShown("不能超过总分哟！"));
        View doodle = canvas.getChildAt(0);
        ShadowLooper.idleMainLooper();
        // The canvas is drawn into a bitmap of its own size, and NATIVE graphics mode makes that
        // draw produce real pixels. A strongly blue middle pixel shows that the student's photo is
        // the picture being marked.
        Bitmap shown = Bitmap.createBitmap(doodle.getWidth(), doodle.getHeight(), Bitmap.Config.ARGB_8888);
        doodle.draw(new Canvas(shown));
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.blue(middle) > 200 && Color.red(middle) < 60 && Color.green(middle) < 60);
        // After a stroke and a valid score of 18, next replaces the canvas with a new DoodleView
        // for the following answer.
        stroke(doodle);
        score.setText("18");
        touch(correct.findViewById(R.id.tv_paper_next));
        waitFor(() -> canvas.getChildAt(0) instanceof DoodleView && canvas.getChildAt(0) != doodle);
        ShadowLooper.idleMainLooper();
        // The new canvas must have been laid out with a height.
        assertTrue(canvas.getChildAt(0).getHeight() > 0);

        logIn("13800001242", "pay242");
        MineExamActivity mine = ExamJobsTest.mockExams();
        ExamManageActivity manage = ExamJobsTest.examButton(mine, 3, "已上传", ExamManageActivity.class);
        waitFor(() -> showsText(manage.getWindow().getDecorView(), "老师已批改，点击查看批改结果"));
        touch(manage.findViewById(R.id.tv_menu_text));
        Intent rank = shadowOf(manage).getNextStartedActivity();
        // The exam's menu opens the ranking route for this exam.
        assertEquals("appraise/rank?exam_id=2", rank.getStringExtra("url"));
        View ranked = Robolectric.buildActivity(ExamLevelActivity.class, rank).setup().get().getWindow().getDecorView();
        waitFor(() -> showsText(ranked, "小明") && showsText(ranked, "78"));
        assertEquals("小吴", ((TextView) ranked.findViewById(R.id.tv_level_two_name)).getText().toString());
        // The rank and score views are read by id: the student's own place is 2 and the score is
        // 18.
        assertTrue(showsText(ranked.findViewById(R.id.tv_mine_level_exam), "2") && showsText(ranked.findViewById(R.id.tv_mine_exam_score), "18"));
        touch(manage.findViewById(R.id.ll_correct_area));
        Intent result = shadowOf(manage).getNextStartedActivity();
        assertEquals(CorrectResultActivity.class.getName(), result.getComponent().getClassName());
        CorrectResultActivity results = Robolectric.buildActivity(CorrectResultActivity.class, result).setup().get();
        View root = results.getWindow().getDecorView();
        waitFor(() -> showsText(root, "大作文：已批改") && showsText(root, "总分：18/20"));
        RecyclerView marked = (RecyclerView) ((ViewGroup) root.findViewById(R.id.gil_grid_correct)).getChildAt(0);
        waitFor(() -> marked.getChildCount() == 1);
        touch(marked.getChildAt(0).findViewById(R.id.iv_pic_repeat_show));
        String image = shadowOf(results).getNextStartedActivity().getStringExtra("image_name");
        // The marked picture is served from the API's files path under a name other than the
        // uploaded sheet's file.
        assertTrue(image, image.startsWith(apiBase + "files/") && !image.endsWith("sheet-1001.jpg"));
        MockExamActivity details = ExamJobsTest.examButton(mine, 3, "模考详情", MockExamActivity.class);
        CircleScoreView circle = details.findViewById(R.id.circle_score_view);
        waitFor(() -> showsText(details.getWindow().getDecorView(), "考试时间 180 分钟，满分 100 分"));
        // One second of looper time passes before getMark is read on the score circle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(18f, circle.getMark(), 0);
        touch(details.findViewById(R.id.result_analysis));
        View analysis = Robolectric.buildActivity(ResultAnalysisActivity.class, shadowOf(details).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // The analysis screen shows the same mark and place as the ranking.
        waitFor(() -> showsText(analysis, "18分") && showsText(analysis, "第2名"));
    }

    @Test
    public void teacherMarksABlankAnswerWithNoScoreAndMovesOn() {
        logIn("13800000003", "test123");
        CorrectViewActivity correct = Robolectric.buildActivity(CorrectViewActivity.class,
                new Intent().putExtra("url", "correct/view?appraise_id=2&uid=w2").putExtra("score", "10")).setup().get();
        TextView score = correct.findViewById(R.id.et_paper_score);
        waitFor(() -> "无须评分".contentEquals(score.getHint()));
        correct.findViewById(R.id.tv_paper_next).performClick();
        waitFor(correct::isFinishing);
        CorrectTypeActivity types = open(CorrectTypeActivity.class, "correct/typeList?appraise_id=2");
        // The type list then counts the blank answer as marked, one of one.
        waitFor(() -> showsText(types.getWindow().getDecorView(), "已批改1/1"));
    }
}
