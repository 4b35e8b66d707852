/*
 * Robolectric tests that log in, open the study-center screens, tap their views and then check the
 * texts, started intents, extras and toasts that follow. A screen is reached in one of two ways.
 * Either the intent its caller recorded as started is read with
 * shadowOf(...).getNextStartedActivity() and built with start or Robolectric.buildActivity, or the
 * screen is opened directly by url with open. The photo tests run InitializeService first and open
 * the picker only so that GalleryFinal holds a callback. They then call that callback themselves
 * with PhotoInfo entries for files written to the cache directory.
 */
package com.zalsaro.activity.study.studycenter;

import static com.zalsaro.activity.study.course.PayJobsTest.open;
import static com.zalsaro.activity.study.course.PayJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.suke.widget.SwitchButton;
import com.valrilin.gallery.GalleryFinal;
import com.valrilin.gallery.PhotoSelectActivity;
import com.valrilin.gallery.model.PhotoInfo;
import com.zalsaro.ApiTest;
import com.zalsaro.R;
import com.zalsaro.activity.study.course.CourseJobsTest;
import com.zalsaro.service.InitializeService;
import com.zalsaro.widget.SignDialogActivity;
import com.zalsaro.activity.general.EmptyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * logIn, waitFor, showsText, touch, toastText, toastShown and withoutNetwork are neither declared
 * nor imported here, so they come through ApiTest; open and start are the statically imported
 * helpers of PayJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterJobsTest extends ApiTest {

    /** The study center, opened from the study tab's 学习任务 once it lists my courses. */
    static StudyCenterActivity studyCenter() throws Exception {
        // studyIcon is handed the entry's label and its result is cast, so it has to return the
        // StudyCenterActivity that this entry opened.
        StudyCenterActivity center = (StudyCenterActivity) CourseJobsTest.studyIcon("学习任务");
        // Waiting on a course title means callers get the center after its course list has
        // arrived, not while it is still loading.
        waitFor(() -> showsText(center.getWindow().getDecorView(), "考研英语词汇精讲"));
        return center;
    }

    /** The study center lists today's tasks of my courses and leads to the week plan. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void studyCenterShowsTodaysTasksOfMyCourses() throws Exception {
        // This class has no @Before, so every test logs in for itself, and different tests use
        // different accounts.
        logIn("13800000001", "123456");
        StudyCenterActivity center = studyCenter();
        View root = center.getWindow().getDecorView();
        // The count is checked as part of the whole sentence, so the check passes only when there
        // is exactly one task today.
        assertTrue(showsText(root, "今日共1项任务"));
        touch(center.findViewById(R.id.tv_study_center_this_week));
        // Only the started intent is checked here; weekPlanListsMyCourses builds that
        // WeekStudyActivity and checks its content.
        assertEquals(WeekStudyActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signing in on the calendar, opened from the study center's 今日签到, shows the reward. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signInOnTheCalendarShowsTheReward() throws Exception {
        logIn("13800000002", "abc123");
        // Opened without studyCenter(), so nothing waits for the course list; the test waits only
        // on the sign entry below.
        StudyCenterActivity center = (StudyCenterActivity) CourseJobsTest.studyIcon("学习任务");
        View today = center.findViewById(R.id.tv_study_center_today);
        // The test waits for the entry's listener because a tap made before a listener is attached
        // would do nothing.
        waitFor(today::hasOnClickListeners);
        touch(today);
        SignCalendarActivity sign = start(SignCalendarActivity.class, shadowOf(center).getNextStartedActivity());
        View button = sign.findViewById(R.id.tv_sign_get_score);
        waitFor(button::hasOnClickListeners);
        // The text is checked on the button view alone, so the button itself must read 签到 before
        // the tap.
        assertTrue(showsText(button, "签到"));
        touch(button);
        Intent self = shadowOf(sign).getNextStartedActivity();
        // The tap first starts EmptyActivity, and that screen has to be run with start before the
        // calendar launches the reward dialog.
        assertEquals(EmptyActivity.class.getName(), self.getComponent().getClassName());
        start(EmptyActivity.class, self);
        // peek leaves the intent queued, so getNextStartedActivity on the next line still gets it.
        waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
        Intent reward = shadowOf(sign).getNextStartedActivity();
        assertEquals(SignDialogActivity.class.getName(), reward.getComponent().getClassName());
        // The score travels as a string extra, so it is compared with "5", not with the number 5.
        assertEquals("5", reward.getStringExtra("score"));
    }

    /** The week plan, opened from the study center, lists my courses. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void weekPlanListsMyCourses() throws Exception {
        logIn("13800000001", "123456");
        StudyCenterActivity center = studyCenter();
        touch(center.findViewById(R.id.tv_study_center_this_week));
        // Built with buildActivity(...).setup(), which takes the activity through create, start
        // and resume; the list data arrives only afterwards.
        WeekStudyActivity week = Robolectric.buildActivity(WeekStudyActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        View root = week.getWindow().getDecorView();
        waitFor(() -> showsText(root, "考研英语词汇精讲"));
        // The heading is checked only after the course title shows, once the week plan has loaded.
        assertTrue(showsText(root, "本周学习计划"));
    }

    /** The study settings keep the reminder switch. */
    @Test
    public void studySettingsSaveTheReminder() {
        logIn("13800000001", "123456");
        StudySettingActivity settings = Robolectric.buildActivity(StudySettingActivity.class).setup().get();
        // The screen's settings text must be on screen before the switch is read, so the switch
        // reflects loaded settings and not the layout's default.
        waitFor(() -> showsText(settings.getWindow().getDecorView(), "设置每天学习的节数：1"));
        SwitchButton remind = settings.findViewById(R.id.sb_switch_notify);
        // The reminder starts switched on for this account, and the toggle below relies on that to
        // reach the off state.
        assertTrue(remind.isChecked());
        // toggle(false) flips the switch without animating it, so isChecked changes at once.
        remind.toggle(false);
        settings.findViewById(R.id.tv_study_task_save).performClick();
        // Waiting for the screen to finish makes sure the save has completed before a second
        // instance reads it back.
        waitFor(settings::isFinishing);
        // A fresh instance, so the switch state it shows can only come from what the save stored,
        // not from the first screen's views.
        StudySettingActivity again = Robolectric.buildActivity(StudySettingActivity.class).setup().get();
        waitFor(() -> showsText(again.getWindow().getDecorView(), "考研英语词汇精讲"));
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_switch_notify)).isChecked());
    }

    /** A course task lists today's videos, one is skipped, and its services tab offers the renewal. */
    @Config(qualifiers = "w360dp-h720dp")
    @Test
    public void studyTaskListsTodaysVideos() {
        logIn("13800000001", "123456");
        StudyTaskActivity task = open(StudyTaskActivity.class, "study/course?course_id=1&task_id=1");
        waitFor(() -> showsText(task.getWindow().getDecorView(), "第一讲 词根词缀"));
        // getChildAt(0) is the first laid-out child, which is row 0 as long as the list is not
        // scrolled.
        View skip = ((RecyclerView) task.findViewById(R.id.rv_today_task_list)).getChildAt(0).findViewById(R.id.tv_today_task_skip);
        // Before the tap the skip view is selected; the tap must clear that once the toast has
        // shown.
        assertTrue(skip.isSelected());
        touch(skip);
        waitFor(() -> "已跳过该视频".equals(toastText()));
        assertFalse(skip.isSelected());
        ((ViewPager) task.findViewById(R.id.vp_content_study_task)).setCurrentItem(2);
        // Page 2 of the pager holds the course services list that is read here.
        RecyclerView services = task.findViewById(R.id.rv_course_servise_list);
        waitFor(() -> services.getAdapter().getItemCount() == 1);
        // A list on a page that was never laid out has no child views, so it is measured and laid
        // out by hand at 480 by 800 pixels; without this, getChildAt(0) below would return null.
        services.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        services.layout(0, 0, 480, 800);
        assertTrue(showsText(services, "申请重修"));
        services.getChildAt(0).performClick();
        assertEquals(AppllyRepeatActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
    }

    /** A renewal is applied for with two photos and shows as pending. */
    @Test
    public void renewalIsAppliedWithTwoPhotos() throws IOException {
        // The app's start-up service sets up the gallery.
        Robolectric.buildIntentService(InitializeService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).handleIntent();
        logIn("13800000001", "123456");
        AppllyRepeatActivity apply = open(AppllyRepeatActivity.class, "course/renew?goods_id=1");
        waitFor(() -> showsText(apply.getWindow().getDecorView(), "考研英语词汇精讲"));
        ((EditText) apply.findViewById(R.id.et_repeat_name)).setText("小明");
        ((EditText) apply.findViewById(R.id.et_repeat_phone)).setText("13800000001");
        ((EditText) apply.findViewById(R.id.et_repeat_user_id)).setText("xm2026");
        ((EditText) apply.findViewById(R.id.et_repeat_user_pwd)).setText("secret");
        ((EditText) apply.findViewById(R.id.et_repeat_reason)).setText("去年没考上");
        // Opening the picker is what leaves a callback in GalleryFinal; the PhotoSelectActivity it
        // starts is only checked, never built.
        apply.pickPhotos();
        assertEquals(PhotoSelectActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        // Each file holds the bytes of its own name, not image data; the test hands over only
        // their paths.
        for (String name : new String[]{"front.jpg", "back.jpg"}) {
            File file = new File(apply.getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes());
            PhotoInfo photo = new PhotoInfo();
            photo.setPhotoPath(file.getPath());
            photos.add(photo);
        }
        // Delivers the files as the picker's success result, using the callback and request code
        // GalleryFinal holds from pickPhotos.
        GalleryFinal.getCallback().onHanlderSuccess(GalleryFinal.getRequestCode(), photos);
        RecyclerView pics = apply.findViewById(R.id.rv_repeat_pic_show);
        // Both cells must be there and position 1 must report view type 200 before saving; the
        // item count alone is not enough.
        waitFor(() -> pics.getAdapter().getItemCount() == 2 && pics.getAdapter().getItemViewType(1) == 200);
        apply.findViewById(R.id.tv_study_task_save).performClick();
        // peek leaves the intent queued for the start call on the next line.
        waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null);
        ApplyRepeatInfoActivity info = start(ApplyRepeatInfoActivity.class, shadowOf(apply).getNextStartedActivity());
        // The info screen built from that intent must show the pending state for the renewal just
        // sent.
        waitFor(() -> showsText(info.getWindow().getDecorView(), "申请状态：待审核"));
    }

    /** A photo whose upload fails for want of network says so, and the progress goes away. */
    @Test
    public void failedPhotoUploadSaysSo() throws IOException {
        Robolectric.buildIntentService(InitializeService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).handleIntent();
        logIn("13800000002", "abc123");
        AppllyRepeatActivity apply = open(AppllyRepeatActivity.class, "course/renew?goods_id=1");
        waitFor(() -> showsText(apply.getWindow().getDecorView(), "考研英语词汇精讲"));
        // Opened so that GalleryFinal holds a callback for the pick below.
        apply.pickPhotos();
        File file = new File(apply.getCacheDir(), "front.jpg");
        Files.write(file.toPath(), "front".getBytes());
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath(file.getPath());
        withoutNetwork(() -> {
            // The pick and the wait for the toast both run inside withoutNetwork, so the upload is
            // tried while the network is off.
            GalleryFinal.getCallback().onHanlderSuccess(GalleryFinal.getRequestCode(), Collections.singletonList(photo));
            waitFor(() -> toastShown("请检查网络连接"));
        });
        // The latest dialog is the one shown for the upload; after the failure it has to be
        // hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The handouts page lists the related courses. */
    @Test
    public void handoutsListRelatedCourses() {
        // Built without logging in and without any extras.
        HandoutsDownloadActivity handouts = Robolectric.buildActivity(HandoutsDownloadActivity.class).setup().get();
        ListView list = handouts.findViewById(R.id.clv_favor_container);
        // The adapter is set only once the data arrives, so the test waits for it before use.
        waitFor(() -> list.getAdapter() != null);
        // getView(1, null, list) inflates row 1 straight from the adapter, so the check does not
        // depend on the ListView having laid out that row.
        assertTrue(showsText(list.getAdapter().getView(1, null, list), "考研数学强化班"));
    }
}
