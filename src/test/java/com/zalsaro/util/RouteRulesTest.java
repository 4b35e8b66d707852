/*
 * Checks Utils.buildRouteIntent, which turns an action name and a url into the Intent for a
 * screen, and the openRoute helpers that start that intent from an activity. Each test builds
 * intents against one Robolectric activity through route(), then reads the intent's component,
 * extras and flags. The table test logs a user in first. The logged-out test clears the user, and
 * then account screens resolve to login instead. Tests that open several routes in a row reset
 * ViewUtils.lastClickTime between calls, so a later call is not dropped as a quick repeat tap.
 */
package com.zalsaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.zalsaro.ApiTest;
import com.zalsaro.HSApplication;
import com.zalsaro.network.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The route table every list, banner, push and dialog button opens its screens through. */
@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest extends ApiTest {

    /**
     * Each row is an action and the screen it must open, split on the single space. The check is a
     * suffix match on "." plus the name, so a dotted entry such as mine.CorrectResultActivity also
     * checks the subpackage. Several actions share one screen, for example browser and webview, or
     * ordersPay and pay_order.
     */
    private static final String[] TABLE = {"browser WebViewActivity", "webview WebViewActivity",
            "material_detail ChapterActivity", "topic_detail TopicViewActivity", "news_detail NewsViewActivity",
            "meal_detail MealDetailActivity", "cart ShopCartActivity", "goods_detail GoodsDetailActivity",
            "course_detail CourseDetailActivity", "purchase PayCourseActivity", "test_manage ExamManageActivity",
            "correct mine.CorrectResultActivity", "mycard MineAnswerCardActivity", "card_buy AnswerMemmberBuyActivity",
            "search_list SearchListActivity", "suggest_detail SuggestionViewListActivity",
            "correctList CorrectTypeActivity", "correctView CorrectViewActivity", "my_course UserCourseActivity",
            "material_manage MaterialManageActivity", "article_detail ArticleViewActivity",
            "question_detail QuestionShowActivity", "playcode ReceiveCourseActivity", "qrcode CustomCaptureActivity",
            "teacher_detail TeacherViewActivity", "ordersPay PayOrderActivity", "record ExamRecordActivity",
            "guide HelpCenterActivity", "suggest SuggestionActivity", "account MineAccountActivity",
            "mybill AccountDetailListActivity", "pay_order PayOrderActivity", "video_detail VideoDetailActivity",
            "answer_detail QRCodeAnswerActivity", "user_info UserInfoActivity", "upgrade UpgradeActivity",
            "profile_setting ProfileSettingActivity", "login LoginActivity", "order_detail OrderDetailActivity",
            "web_login ScanLoginActivity", "aboutus AboutUsActivity", "message_detail MessageViewActivity",
            "score ScoreListActivity", "self EmptyActivity", "file FileDownloadActivity",
            "gbuying_detail GroupBuyDetailActivity", "dict EnglishWordsListActivity", "remember_word RememberActivity",
            "daily DailyExercisesActivity", "exercises ExerciseListActivity", "address_list AddressActivity",
            "pay_success PaySuccessActivity", "live_room LiveCourseActivity", "tab_list TabListActivity",
            "list_equestion QuestionListActivity", "exam_detail MockExamActivity", "collector CollectorActivity",
            "address_manage ShippingAddressActivity", "reward_view SelectMoneyActivity", "learn OneOnOneActivity",
            "left_tab LeftTabActivity", "exam StartExamActivity", "appraiseList ExamActivity", "coupon CouponActivity",
            "sign SignCalendarActivity", "week_plan WeekStudyActivity", "course_center StudyTaskActivity",
            "renew_view ApplyRepeatInfoActivity", "renew_set AppllyRepeatActivity", "gbuying GroupBookingListActivity",
            "study_center StudyCenterActivity", "rankList ExamLevelActivity", "stages ByStagesActivity"};

    /**
     * Built through the whole lifecycle, it is the context for every intent and the activity
     * openRoute starts from, so shadowOf(activity) records what was started or finished.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * With push set to true, the three actions checked in
     * pushOpensOnlyBrowserTopicAndNewsInANewTask gain their new-task flag. The same call with push
     * false leaves the flags at zero.
     */
    private Intent route(String action, String url, boolean push) {
        return Utils.buildRouteIntent(activity, action, url, null, push);
    }

    /**
     * Sets user 1001 with token t1001 as the current user, so screens that need a login are routed
     * to themselves rather than to LoginActivity.
     */
    private static void logIn() throws Exception {
        HSApplication.updateUserInfo(new JsonObject(new JSONObject("{\"user_id\":\"1001\",\"token\":\"t1001\"}")));
    }
    @Test
    public void eachActionLeadsToItsScreenWithItsUrl() throws Exception {
        // Without this, actions such as profile_setting, dict and coupon would resolve to
        // LoginActivity and fail the suffix check below.
        logIn();
        for (String row : TABLE) {
            String[] cells = row.split(" ");
            // The url includes the action so that each row's url extra is distinct: for cart it is
            // x/cart?id=1, and that exact string must come back in the url extra.
            Intent intent = route(cells[0], "x/" + cells[0] + "?id=1", false);
            assertTrue(row, intent.getComponent().getClassName().endsWith("." + cells[1]));
            assertEquals(row, "x/" + cells[0] + "?id=1", intent.getStringExtra("url"));
            // With push false, no action in the table adds a flag of its own.
            assertEquals(row, 0, intent.getFlags());
        }
        // Two actions also carry fixed extras: webview turns show_title off, and list_equestion
        // sets IS_ERROR_LIST. Each default given is the opposite value, so a missing extra also
        // fails.
        assertFalse(route("webview", "a", false).getBooleanExtra("show_title", true));
        assertTrue(route("list_equestion", "a", false).getBooleanExtra("IS_ERROR_LIST", false));
    }

    @Test
    public void pushOpensOnlyBrowserTopicAndNewsInANewTask() {
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, so push adds no other flag to these
        // three.
        for (String action : new String[] {"browser", "topic_detail", "news_detail"}) {
            assertEquals(action, Intent.FLAG_ACTIVITY_NEW_TASK, route(action, "a", true).getFlags());
        }
        // Push also adds reload=true to topic_detail. Without push there is no reload extra at
        // all, not even a false one.
        assertTrue(route("topic_detail", "a", true).getBooleanExtra("reload", false));
        assertFalse(route("topic_detail", "a", false).hasExtra("reload"));
        // course_detail lies outside the three, so push leaves its flags at zero.
        assertEquals(0, route("course_detail", "a", true).getFlags());
    }

    @Test
    public void qqAndPhoneOpenOtherAppsOnlyWithANumber() {
        // An empty number gives null for both actions, so callers must handle a null intent rather
        // than start it.
        assertNull(route("qq", "", false));
        assertNull(route("phone", "", false));
        // phone builds an implicit ACTION_DIAL intent with a tel: URI and no component: 10086
        // becomes tel:10086.
        Intent dial = route("phone", "10086", false);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // With no app of the package below installed, qq returns null and instead shows a toast
        // naming the number, read here through toastText().
        assertNull(route("qq", "12345", false));
        assertEquals("请添加客服QQ：12345 购买", toastText());
        // Registering that package with the shadow package manager makes the same call return a
        // chat URI that carries the number as uin.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", route("qq", "12345", false).getDataString());
    }

    @Test
    public void payRoutesReadTheStatusFromTheirJson() {
        // Pay actions take a JSON text in the url argument rather than a path. Its status is
        // copied as the string state_code, and no url extra is added. Status -3 opens
        // PayFailActivity, while status 0 on pay_result opens PaySuccessActivity.
        Intent failed = route("pay_result", "{\"status\":-3}", false);
        assertTrue(failed.getComponent().getClassName().endsWith(".PayFailActivity"));
        assertEquals("-3", failed.getStringExtra("state_code"));
        assertFalse(failed.hasExtra("url"));
        assertTrue(route("pay_result", "{\"status\":0}", false).getComponent().getClassName()
                .endsWith(".PaySuccessActivity"));
        assertEquals("-1", route("pay_fail", "{\"status\":-1}", false).getStringExtra("state_code"));
        // A url that is not JSON, or is empty, yields null instead of an intent.
        assertNull(route("pay_fail", "order/1", false));
        assertNull(route("pay_result", "", false));
    }

    @Test
    public void loggedOutUsersAreSentToLoginForTheirOwnScreens() {
        // Clears the stored user, so each of these three account actions is redirected to
        // LoginActivity and shows the login toast once per route.
        HSApplication.clearUserInfo();
        for (String action : new String[] {"profile_setting", "dict", "coupon"}) {
            Intent intent = route(action, "x/" + action, false);
            assertTrue(action, intent.getComponent().getClassName().endsWith(".LoginActivity"));
            assertEquals("请先登录！", toastText());
        }
    }

    @Test
    public void openRouteAddsTheCallersFlagsAndBundleAndCloseFinishes() {
        // openRoute merges the caller's bundle into the intent beside the url extra and starts it
        // on the activity. Its title comes back unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("title", "课程");
        Utils.openRoute(activity, "course_detail", "course/detail?course_id=1", bundle, null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("课程", opened.getStringExtra("title"));
        assertEquals("course/detail?course_id=1", opened.getStringExtra("url"));
        // Resets the static click time. Otherwise this call would fall within the repeat-tap
        // window of the previous one and be ignored.
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        // The flags passed here are set on the intent, and the assertion requires CLEAR_TOP alone.
        Utils.openRouteWithFlags(activity, "news_detail", "news/view?news_id=1",
                new Integer[] {Intent.FLAG_ACTIVITY_CLEAR_TOP});
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(activity).getNextStartedActivity().getFlags());
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        // close starts nothing and finishes the calling activity. The two earlier intents were
        // already taken from the queue by getNextStartedActivity, so the null below means close
        // started no screen.
        Utils.openRouteNoFlags(activity, "close", "x");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
