/*
 * Robolectric tests that drive the course screens against the test API and check the rules behind
 * the course jobs: a locked video, the resume position, one-time play codes, a paid course's code,
 * a finished tutoring session and a restore with no backup. Most tests open a screen, wait for
 * server text to appear, click, and then assert on a dialog, a toast, a started Intent or a view's
 * state. The screen helpers and the login state come from CourseJobsTest and ApiTest.
 */
package com.zalsaro.activity.study.course;

import static com.zalsaro.activity.study.course.CourseJobsTest.dialogShows;
import static com.zalsaro.activity.study.course.CourseJobsTest.login;
import static com.zalsaro.activity.study.course.CourseJobsTest.open;
import static com.zalsaro.activity.study.course.CourseJobsTest.row;
import static com.zalsaro.activity.study.course.CourseJobsTest.runService;
import static com.zalsaro.activity.study.course.CourseJobsTest.studyIcon;
import static com.zalsaro.activity.study.course.CourseJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;

import com.zalsaro.ApiTest;
import com.zalsaro.R;
import com.zalsaro.activity.general.ErrorDialogActivity;
import com.zalsaro.activity.study.TeachDetailActivity;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The rules the course jobs rest on: locked videos, resume positions, codes and tutoring limits. */
@RunWith(RobolectricTestRunner.class)
public class CourseRulesTest extends ApiTest {

    /** A paid video without audition is not played for a user who hasn't bought the course. */
    @Test
    public void lockedVideoAsksToBuyAndDoesNotPlay() {
        login();
        CourseDetailActivity course = open(CourseDetailActivity.class, "course/detail?course_id=3");
        // Waits for the course title, which shows the course data has loaded, before the cover is
        // clicked.
        waitFor(() -> showsText(course.getWindow().getDecorView(), "考研政治冲刺班"));
        course.findViewById(R.id.rl_video_cover).performClick();
        assertTrue(dialogShows("请购买课程后学习"));
        // The player must stay stopped; showing the purchase dialog on top of playback would not
        // pass.
        assertFalse(((IjkPlayerView) course.findViewById(R.id.ijk_video_view)).isPlaying());
    }

    /** Leaving a video keeps its position, and the next play resumes there. */
    @Test
    public void playResumesWhereTheUserLeft() {
        login();
        String url = "https://127.0.0.1/video/201.mp4";
        // Clears whatever PrefHelper keeps under the video URL, so a value left by an earlier run
        // cannot satisfy the resume check.
        PrefHelper.remove(url);
        // Registers a duration of 600000 ms (ten minutes) for the video. The shadow matches only a
        // data source built from this same URL and this same Referer header map, so the lookup
        // depends on the player setting its source that way.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, Collections.singletonMap("headers", "Referer:" + url + "\r\n")),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        Intent intent = new Intent().putExtra("url", "course/detail?course_id=2");
        // Built with a controller rather than open(), so the test can later drive this screen's
        // pause, stop and destroy.
        ActivityController<CourseDetailActivity> first = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        waitFor(() -> showsText(first.get().getWindow().getDecorView(), "考研数学强化班"));
        first.get().findViewById(R.id.rl_video_cover).performClick();
        // Advances the main looper clock by 20 seconds of playback, which sets the position the
        // later check expects.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // Takes the first screen out through pause, stop and destroy, the path that leaving a
        // video follows, before the second screen opens.
        first.pause().stop().destroy();
        CourseDetailActivity again = open(CourseDetailActivity.class, "course/detail?course_id=2");
        waitFor(() -> showsText(again.getWindow().getDecorView(), "考研数学强化班"));
        again.findViewById(R.id.rl_video_cover).performClick();
        // Runs only the tasks that are due now, without moving the clock, so the position read
        // next is where play restarted.
        ShadowLooper.idleMainLooper();
        int position = ((IjkPlayerView) again.findViewById(R.id.ijk_video_view)).getCurPosition();
        // About 20 s had played, so the stored point is near 20000 ms, and the check allows up to
        // 5 s beyond it: 21500 passes, while 3000 (restarted from the top) fails.
        assertTrue("resumed at " + position, position >= 20000 && position < 25000);
    }

    /** A play code works once; an unknown one is refused. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void playCodeIsRedeemedOnlyOnce() throws Exception {
        logIn("13800000003", "test123");
        Activity receive = studyIcon("兑换课程");
        ((EditText) receive.findViewById(R.id.et_receive_code)).setText("NOSUCH1");
        receive.findViewById(R.id.tv_receive_btn).performClick();
        // An unknown code must be refused before the valid code is tried.
        waitFor(() -> "兑换码无效".equals(toastText()));
        ((EditText) receive.findViewById(R.id.et_receive_code)).setText("ONCE2027");
        receive.findViewById(R.id.tv_receive_btn).performClick();
        waitFor(() -> "领取成功".equals(toastText()));
        // The field still holds the same code, so this second click redeems it again and must be
        // told that it is already used.
        receive.findViewById(R.id.tv_receive_btn).performClick();
        waitFor(() -> "兑换码已被使用".equals(toastText()));
    }

    /** A code of a paid course is refused in the error dialog, which offers the course to buy. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void playCodeOfAPaidCourseOffersToBuyIt() throws Exception {
        logIn("13800000002", "abc123");
        Activity receive = studyIcon("兑换课程");
        ((EditText) receive.findViewById(R.id.et_receive_code)).setText("MATH2027");
        receive.findViewById(R.id.tv_receive_btn).performClick();
        // Peeks without consuming the Intent, so the next line can still take it.
        waitFor(() -> shadowOf(receive).peekNextStartedActivity() != null);
        Intent refused = shadowOf(receive).getNextStartedActivity();
        assertEquals(ErrorDialogActivity.class.getName(), refused.getComponent().getClassName());
        // Building the error screen from the Intent it was started with is what makes it show its
        // dialog.
        ErrorDialogActivity error = Robolectric.buildActivity(ErrorDialogActivity.class, refused).setup().get();
        assertTrue(dialogShows("该课程需购买"));
        // Sets ViewUtils' static lastClickTime to 0 by reflection before this click. Because the
        // field is static, its value persists from the clicks made earlier in the run.
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The offer must open course 2, the paid course whose code was tried.
        assertEquals("course/detail?course_id=2", shadowOf(error).getNextStartedActivity().getStringExtra("url"));
    }

    /** A finished session can't be cancelled. */
    @Test
    public void tutoringLimits() {
        login();
        Activity sessions = Robolectric.buildActivity(TeachDetailActivity.class, new Intent().putExtra("KEY_UID", "1")).setup().get();
        waitFor(() -> showsText(sessions.getWindow().getDecorView(), "完成极限习题"));
        // Finds the row that holds the finished session's text; that row's cancel control must be
        // disabled.
        assertFalse(row(withText(sessions.getWindow().getDecorView(), "完成极限习题")).findViewById(R.id.tv_cancel).isEnabled());
    }

    /** Restoring with no backup on the server says so and keeps the screen. */
    @Test
    public void restoreWithoutBackup() {
        logIn("13800000003", "test123");
        ChapterSettingActivity settings = Robolectric.buildActivity(ChapterSettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_recovery).performClick();
        runService();
        // The toast is awaited only after both the recovery click and the service run.
        waitFor(() -> "您还没有备份记录！".equals(toastText()));
        // The settings screen must stay open after the refusal.
        assertFalse(settings.isFinishing());
    }
}
