package com.zalsaro.activity.correct;

import static com.zalsaro.activity.question.ExamJobsTest.open;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.ApiTest;
import com.zalsaro.R;
import com.zalsaro.activity.mine.CorrectResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CorrectJobsTest extends ApiTest {

    @Test
    public void teacherSeesPapersToCorrectBySubject() {
        logIn("13800000003", "test123");
        PaperListActivity papers = open(PaperListActivity.class, "correct/myCorrect");
        View root = papers.getWindow().getDecorView();
        waitFor(() -> showsText(root, "考研英语模考（二）主观题"));
        assertTrue(showsText(root, "英语") && showsText(root, "待批改") && showsText(root, "截止 2026-12-31"));
    }

    @Test
    public void teacherPicksAQuestionToCorrectByType() {
        logIn("13800000003", "test123");
        CorrectTypeActivity types = open(CorrectTypeActivity.class, "correct/typeList?appraise_id=2");
        View root = types.getWindow().getDecorView();
        waitFor(() -> showsText(root, "大作文"));
        assertTrue(showsText(root, "写作") && showsText(root, "20分"));
    }

    @Test
    public void studentSeesCorrectionResults() {
        logIn("13800000002", "abc123");
        CorrectResultActivity results = open(CorrectResultActivity.class, "correct/result?appraise_id=2");
        View root = results.getWindow().getDecorView();
        waitFor(() -> showsText(root, "大作文：待批改"));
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
        waitFor(() -> showsText(types.getWindow().getDecorView(), "已批改1/1"));
    }
}
