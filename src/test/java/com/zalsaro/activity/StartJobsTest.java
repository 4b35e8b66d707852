/*
 * Drives the app's screens end to end under Robolectric: each test builds activities, waits
 * through the inherited waitFor, touch and showsText helpers, and checks the intents, dialogs and
 * toasts that come out. Views are found by their shown text with a recursive walk of the view
 * tree. Taps go through performClick or, for list rows, through the holding AdapterView's item
 * click. pauseBetweenTaps clears a static click time in ViewUtils so that consecutive route calls
 * are not dropped as double taps. The onResult subscriber collects EmptyEventWithResult posts only
 * while a test has registered this instance on the default EventBus.
 */
package com.zalsaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.zalsaro.ApiTest;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.EmptyActivity;
import com.zalsaro.activity.general.ErrorDialogActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.NewsViewActivity;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.activity.general.UpgradeActivity;
import com.zalsaro.activity.general.WebViewActivity;
import com.zalsaro.activity.mine.BasicSettingActivity;
import com.zalsaro.activity.mine.MineSettingActivity;
import com.zalsaro.activity.question.BoardManageActivity;
import com.zalsaro.activity.study.course.CourseDetailActivity;
import com.zalsaro.activity.study.course.CourseJobsTest;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.common.JavaScriptInterface;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.util.ViewUtils;
import com.zalsaro.widget.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import pl.droidsonroids.gif.GifImageView;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends ApiTest {

    /**
     * Short name for the result code of a denied permission. It builds the grant results handed to
     * the permission fragment.
     */
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * Filled by onResult only while this instance is registered on the EventBus.
     * selfRouteRunsTheActionAndReportsIt reads its first element.
     */
    private final List<EmptyEventWithResult> events = new ArrayList<>();

    @Subscribe
    public void onResult(EmptyEventWithResult event) {
        events.add(event);
    }

    /**
     * Builds an explicit intent for the screen with the route path in the "url" extra, the same
     * key the routed intents in these tests carry.
     */
    private static Intent open(Class<?> screen, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url);
    }

    /**
     * Pops the next intent the activity started from Robolectric's queue, or returns null when
     * none is left. Each call uses up one intent, so two calls in a row read two successive
     * starts.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the icon of the home page on the main screen the launcher leads to; the screen it starts. */
    public static Intent homeIcon(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Waiting for the first icon's title makes sure the icon list has been filled before it is
        // scrolled.
        waitFor(() -> findText(root, "背单词") != null);
        // the icons' second row lies below the screen's edge: the user pulls the list up
        shown(root, RecyclerView.class).scrollBy(0, 300);
        // After the 300 pixel scroll, the wanted title must be in a laid-out row before touchText
        // can reach it.
        waitFor(() -> findText(root, title) != null);
        touchText(root, title);
        // The intent the tap started, or null if the tap started nothing.
        return next(main);
    }

    /** The shown TextView under root with exactly this text, or null. */
    private static View findText(View root, String text) {
        if (root instanceof TextView && showsText(root, text)) {
            return root;
        }
        // Only visible groups are searched, so text inside a GONE or INVISIBLE container is never
        // found. The walk is depth first and returns the first match in child order.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of this type under root, depth first, or null. */
    private static <T extends View> T shown(View root, Class<T> type) {
        // isShown also requires every ancestor to be visible. A hidden group's children are still
        // walked, but each fails this check itself.
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = shown(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drags up the list and lets go while moving, as a flick does. */
    private static void flick(View list) {
        // All events share one down time, as the events of a single gesture must.
        long time = SystemClock.uptimeMillis();
        // on the header, above the banner: here a drag that starts on the banner stays with its pager
        int y = list.getHeight() * 3 / 4;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Five moves 10 ms apart each lift the finger by a sixth of y. With y = 900 the finger
        // goes to 750, 600, 450, 300 and 150.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, y - i * y / 6, 0));
        }
        // The up event comes 60 ms after the down, at about the point of the last move, so the
        // finger lifts while still moving rather than after coming to rest.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 100, y / 6, 0));
    }

    /** Routes ignore a tap within 500 ms of the one before; a user's next tap comes later. */
    private static void pauseBetweenTaps() {
        // Zeroing the static field makes the previous click look long past, so the next route is
        // not dropped as a second tap. The field is found by name through reflection, so renaming
        // it in ViewUtils breaks these tests.
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
    }

    /** Taps the view, or the list row holding it, as a user does. */
    private static void tap(View view) {
        pauseBetweenTaps();
        View v = view;
        // Climbs from the view to its first clickable ancestor. It stops early at a direct child
        // of an AdapterView, whose rows take taps through item clicks instead of click listeners.
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The row's position and id are looked up from the list, so the item click listener
            // gets the same arguments a real tap gives it.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        // Runs the main looper's pending work, so whatever the click posted has happened before
        // the caller checks.
        ShadowLooper.idleMainLooper();
    }
    /** Clicks a button (R.id.positive / R.id.negative) of the shown CustomDialog. */
    private static void clickDialog(int button) {
        // Acts on the most recent dialog Robolectric has recorded. That is not necessarily the one
        // still on screen.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static boolean dialogShows(String message) {
        // Only a showing CustomDialog whose message view holds exactly this text counts. Any other
        // kind of dialog gives false before the cast is reached.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof CustomDialog && dialog.isShowing()
                && message.equals(((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }
    private static void grantStartPermissions() {
        // The same four permissions the splash screen asks for, granted so that no request comes
        // up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void secondStartShowsTheServersAdsAndATapOpensItsRoute() throws Exception {
        grantStartPermissions();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // the first start keeps the server's ads and downloads their pictures
        StartActivity first = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Lets the first start's delayed work run before its next started activity is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The main screen is built from the intent the splash screen started. The controller is
        // kept so the screen can be paused, stopped and destroyed later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next(first)).setup();
        for (String image : new String[] {"ad-course.png", "ad-web.png"}) {
            // Each picture's file in the ad folder is named by the MD5 name generator applied to
            // its full URL under the API base. The test builds the same name to know which file to
            // wait for.
            File ad = new File(Utils.getAdDir(), Md5FileNameGenerator.getInstance().generate(apiBase + "files/" + image));
            waitFor(ad::exists);
        }
        // the user leaves the app and starts it again
        main.pause().stop().destroy();
        StartActivity second = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        ImageView ad = second.findViewById(R.id.start_ad_imageView);
        // On the second start the stored pictures are used, so the ad view gets a drawable without
        // waiting for the splash delay.
        waitFor(() -> ad.getDrawable() != null);
        // the ad fills the screen
        View screen = second.getWindow().getDecorView();
        // The drawable's intrinsic size must equal the decor view's width and height under the
        // w360dp-h720dp qualifiers. That shows the picture is sized to the screen, not to the
        // file's own size.
        assertEquals(screen.getWidth(), ad.getDrawable().getIntrinsicWidth());
        assertEquals(screen.getHeight(), ad.getDrawable().getIntrinsicHeight());
        touch(ad);
        // The first intent started after the touch is the ad's route and the main screen follows
        // it, so the two next() calls read them in that order.
        Intent route = next(second);
        assertEquals(CourseDetailActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("course/detail?course_id=1", route.getStringExtra("url"));
        // the ad data gives no title, so the course page keeps its own
        assertNull(route.getStringExtra("title"));
        assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());
        assertTrue(second.isFinishing());
        // a second later the second ad shows; it opens its page, which the stand-in serves
        StartActivity third = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Only one second of looper time passes before this touch, and that is when the next ad is
        // expected to be on the view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(third.findViewById(R.id.start_ad_imageView));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next(third)).setup().get();
        // The URL the WebView last loaded is fetched directly, because Robolectric's WebView
        // records URLs without rendering them. The test then checks the served page's text.
        String page = new String(new URL(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("每天背单词，做真题，按周复习。"));
        // 跳过 lies on top of the ad: a tap on it opens the main screen, not the ad's route
        StartActivity fourth = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // The skip button sits over the ad view, so the touch must reach the button and start the
        // main screen rather than the ad's route.
        touch(fourth.findViewById(R.id.start_ad_bt_skip));
        assertEquals(MainActivity.class.getName(), next(fourth).getComponent().getClassName());
    }

    @Test
    public void splashWokenFromBackgroundOnlyCloses() {
        grantStartPermissions();
        // The launch_type extra marks a splash shown on return from the background. After the
        // delay it finishes and starts no other screen.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent().putExtra("launch_type", "splash_ad_from_back")).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(start.isFinishing());
        assertNull(next(start));
    }

    @Test
    public void splashWithoutPermissionsAsksAndCancelCloses() {
        // No permissions are granted here, so the splash screen asks for them through the
        // RxPermissions fragment, which is found below by its tag.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        // The fragment's result callback is called directly with every grant denied, as when the
        // user refuses each prompt.
        start.getFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(42, asked, new int[] {DENIED, DENIED, DENIED, DENIED});
        ShadowLooper.idleMainLooper();
        assertTrue(dialogShows("使用该应用必须开启对应权限"));
        // The negative button of the dialog saying the permissions are required closes the splash
        // screen.
        clickDialog(R.id.negative);
        assertTrue(start.isFinishing());
    }

    @Test
    public void tabBarSwitchesToTheForumTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.tab_topic).performClick();
        // The forum tab is recognised by a board name from the server's data. Its selected state
        // is only checked once that content shows.
        waitFor(() -> showsText(root, "英语交流"));
        assertTrue(main.findViewById(R.id.tab_topic).isSelected());
    }

    @Test
    public void mainShowsTheBadgeOnceAMessageArrives() {
        // The first account sends a message through the post screen with the user_read extra set.
        // After the second account logs in, the unread marker on the mine tab becomes visible.
        logIn("13800000002", "abc123");
        MessagePostActivity post = Robolectric.buildActivity(MessagePostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagePostActivity.class).putExtra("user_read", "1003"))
                .setup().get();
        ((EditText) post.findViewById(R.id.title)).setText("资料");
        ((EditText) post.findViewById(R.id.content)).setText("真题已发你邮箱");
        post.findViewById(R.id.btn_suggest_commit).performClick();
        // The post screen finishes once the send has gone through, so waiting for it orders the
        // send before the second login.
        waitFor(post::isFinishing);
        logIn("13800000003", "test123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        waitFor(() -> main.findViewById(R.id.message_indicator).getVisibility() == View.VISIBLE);
    }

    @Test
    public void homeShowsTheExamCountdownAndItsNoticeOpensTheNews() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> showsText(root, "2027") && showsText(root, "距考研还有(天)"));
        // Tapping the exam year opens the basic settings screen with type 3 in its extras.
        main.findViewById(R.id.tv_exam_year).performClick();
        Intent setting = next(main);
        assertEquals(BasicSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(3, setting.getIntExtra("type", 0));
        // tap climbs from the notice's text to its clickable row or list item, so the notice opens
        // the news page with its route.
        tap(findText(root, "欢迎使用学习社区"));
        Intent news = next(main);
        assertEquals(NewsViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("news/view?news_id=1", news.getStringExtra("url"));
    }

    /** The home page's icons load their pictures through Glide from the stand-in in place of the default image; a flick scrolls the list. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void homeIconsLoadTheirPicturesAndTheListFlicks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> findText(root, "背单词") != null);
        GifImageView picture = ((View) findText(root, "背单词").getParent()).findViewById(R.id.image);
        // Glide keeps its Request in the view's tag. The test waits until that request reports
        // complete before it reads the drawable.
        waitFor(() -> picture.getTag() instanceof Request && ((Request) picture.getTag()).isComplete());
        // getCreatedFromResId matches default_image only if the drawable still comes from that
        // resource. A different value means the loaded picture has replaced it.
        assertNotEquals(R.drawable.default_image, shadowOf(picture.getDrawable()).getCreatedFromResId());
        RecyclerView list = shown(root, RecyclerView.class);
        flick(list);
        // One second of looper time lets the fling play out. A positive vertical offset shows the
        // list has moved.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(list.computeVerticalScrollOffset() > 0);
    }

    @Test
    public void routesIgnoreEmptyLinksAndDoubleTapsAndSendUnknownActionsToUpgrade() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pauseBetweenTaps();
        // The empty-link call starts nothing, yet still counts as a click: the news route right
        // after it falls within the 500 ms window and is dropped, so the queue stays empty for
        // both calls.
        Utils.openRouteNoFlags(activity, "course_detail", "");
        Utils.openRouteNoFlags(activity, "news_detail", "news/view?news_id=2");
        assertNull(next(activity));
        pauseBetweenTaps();
        // With the user info cleared, the coupon route needs a login, so LoginActivity opens
        // instead.
        HSApplication.clearUserInfo();
        Utils.openRouteNoFlags(activity, "coupon", "coupon/mycoupon");
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        pauseBetweenTaps();
        // An action name the routes do not know starts nothing at first. Instead it shows a dialog
        // whose positive button leads to the upgrade screen.
        Utils.openRouteNoFlags(activity, "hologram", "x/y");
        assertNull(next(activity));
        clickDialog(R.id.positive);
        assertEquals(UpgradeActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void tabListShowsTheServersTabsFromItsIndex() {
        // homeIcon returns the intent the icon tap started, so the screen is built exactly as the
        // app asked for it.
        TabListActivity tabs = Robolectric.buildActivity(TabListActivity.class, homeIcon("课程中心")).setup().get();
        View root = tabs.getWindow().getDecorView();
        waitFor(() -> showsText(root, "全部课程") && showsText(root, "签到"));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void leftTabSwitchesCategoriesAndOpensAnItem() {
        LeftTabActivity left = Robolectric.buildActivity(LeftTabActivity.class, homeIcon("课程分类")).setup().get();
        View root = left.getWindow().getDecorView();
        waitFor(() -> showsText(root, "考研英语词汇精讲"));
        assertTrue(showsText(root, "课程分类"));
        // Choosing a category on the left is what brings that category's course into view before
        // it is tapped.
        tap(findText(root, "数学"));
        tap(findText(root, "考研数学强化班"));
        Intent course = next(left);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("course/detail?course_id=2", course.getStringExtra("url"));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void webViewLoadsTheLinkFromTheApiHostWithoutTitleBar() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, homeIcon("备考指南")).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // Only the prefix is compared, up to the query mark, because the link gets a query
        // appended when it loads.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(apiBase + "files/guide.html?"));
        // The top bar is GONE for this link, so the page is shown without the screen's own title
        // bar.
        assertEquals(View.GONE, web.findViewById(R.id.top_bar).getVisibility());
    }

    @Test
    public void webLinksToOtherAppsLeaveTheWebView() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open(WebViewActivity.class, "article/help"))
                .setup().get();
        WebView webView = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link with a non-web scheme is taken over by the client, which returns true and starts
        // an intent whose data is the link.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mqqwpa://im/chat?uin=10000"));
        assertEquals("mqqwpa://im/chat?uin=10000", next(web).getDataString());
        // An https link instead loads in the same WebView and starts no activity.
        client.shouldOverrideUrlLoading(webView, "https://127.0.0.1/page2.html");
        assertEquals("https://127.0.0.1/page2.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(next(web));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void onlyTheAppsOwnPagesOpenAppScreens() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, homeIcon("备考指南")).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The bridge object registered under "controller" is the one the page's script would call.
        JavaScriptInterface controller = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("controller");
        // the guide, served from the API host, opens a course through the bridge
        client.onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        // Cleared before each bridge call so that the second call is not dropped as a quick second
        // tap, which would hide the rule being checked.
        pauseBetweenTaps();
        controller.openRoute("course_detail", "course/detail?course_id=1");
        assertEquals(CourseDetailActivity.class.getName(), next(web).getComponent().getClassName());
        // the user follows a link to another site, whose script calls the same bridge
        client.shouldOverrideUrlLoading(webView, "https://www.example.com/notes");
        client.onPageStarted(webView, "https://www.example.com/notes", null);
        pauseBetweenTaps();
        controller.openRoute("course_detail", "course/detail?course_id=1");
        // The same bridge call from a page on another host starts nothing.
        assertNull(next(web));
    }

    @Test
    public void selfRouteRunsTheActionAndReportsIt() {
        logIn("13800000003", "test123");
        // Registering only around the activity's run limits the collected events to the ones it
        // posted.
        EventBus.getDefault().register(this);
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class,
                open(EmptyActivity.class, "user/checkin").putExtra("item_position", 2)).setup().get();
        waitFor(empty::isFinishing);
        EventBus.getDefault().unregister(this);
        assertEquals("签到成功，积分+5", toastText());
        // The event carries the server's result fields together with the item_position passed in
        // the intent.
        assertEquals("5", events.get(0).getResult().get("checkin_score"));
        assertEquals(2, events.get(0).getPosition());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void upgradeOffersTheServersNewerVersionAndDownloadsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version item is reached through the mine tab, then the settings icon, then the
        // settings list.
        touch(main.findViewById(R.id.tab_setting));
        touch(main.findViewById(R.id.iv_mine_setting_icon));
        Activity settings = Robolectric.buildActivity(MineSettingActivity.class, next(main)).setup().get();
        touchText(settings.getWindow().getDecorView(), "版本");
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, next(settings)).setup().get();
        waitFor(() -> dialogShows(upgrade.getString(R.string.apk_upgrade_message1, "1.1", "修复已知问题")));
        // Showing the offer records the version hint preference.
        assertTrue(PrefHelper.getBoolean2("key_version_hint", false));
        clickDialog(R.id.positive);
        // Accepting the offer stores the offered version before the download starts.
        assertEquals("1.1", PrefHelper.getString3("apk_version_code"));
        waitFor(upgrade::isFinishing);
        // The download is saved in external storage as the app name, an underscore, the version
        // and ".apk". For version 1.1 that is the app name followed by "_1.1.apk".
        File apk = new File(Utils.getExternalStoragePath(), upgrade.getString(R.string.app_name) + "_1.1.apk");
        assertTrue(apk.isFile());
        // the finished download opens the installer with the downloaded file
        Intent install = next(upgrade);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the downloaded file, matched by its last path segment.
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
    }

    @Test
    public void loginExpiredSendsTheUserToLogin() {
        // Without user info, the check-in route shows a login toast, finishes the empty screen and
        // starts LoginActivity.
        HSApplication.clearUserInfo();
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, open(EmptyActivity.class, "user/checkin"))
                .setup().get();
        waitFor(empty::isFinishing);
        assertEquals("请先登录", toastText());
        assertEquals(LoginActivity.class.getName(), next(empty).getComponent().getClassName());
    }

    @Test
    public void anAppBelowTheMinimumVersionIsSentToTheUpgrade() {
        // the installed build is older than the server's minimum version (1.0)
        ReflectionHelpers.setStaticField(HSApplication.class, "versionName", "0.9");
        TabListActivity tabs = Robolectric.buildActivity(TabListActivity.class, open(TabListActivity.class, "course/tabs"))
                .setup().get();
        // The upgrade screen is started for a result, so the for-result queue is peeked until it
        // appears and then popped.
        waitFor(() -> shadowOf(tabs).peekNextStartedActivityForResult() != null);
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("当前版本过低，请升级到最新版本", toastText());
    }

    @Test
    public void errorDialogButtonsFollowTheirRoutes() {
        // The json extra describes the dialog: a state, a message, and yes and no buttons. Here
        // only yes carries an action and an action_url, while no has just a title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorDialogActivity.class).putExtra("json",
                "{\"state\":5,\"msg\":\"余额不足\",\"yes\":{\"title\":\"去充值\",\"action\":\"account\",\"action_url\":\"account/account\"},"
                        + "\"no\":{\"title\":\"算了\"}}");
        ErrorDialogActivity error = Robolectric.buildActivity(ErrorDialogActivity.class, intent).setup().get();
        assertTrue(dialogShows("余额不足"));
        pauseBetweenTaps();
        clickDialog(R.id.positive);
        // The positive button follows the yes route with its action_url as the url extra, and the
        // dialog screen finishes.
        assertEquals("account/account", next(error).getStringExtra("url"));
        assertTrue(error.isFinishing());
    }

    // 版块管理, opened from the forum tab, loses both boards; its search says when a keyword finds none, ticks
    // both and 确定 shows them by name; leaving asks whether to save, 保存 keeps them, and they show on the next visit
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void searchTicksTwoBoardsAndReturnsBoth() throws Exception {
        logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoardManageActivity manage = (BoardManageActivity) tabAction(main, R.id.tab_topic);
        View boards = manage.getWindow().getDecorView();
        for (String board : new String[] {"综合讨论", "英语交流"}) {
            waitFor(() -> showsText(boards, board));
            // CourseJobsTest.row finds the board's row from its text, and the delete control
            // inside that row removes the board.
            touch(CourseJobsTest.row(findText(boards, board)).findViewById(R.id.delete));
        }
        assertFalse(showsText(boards, "综合讨论") || showsText(boards, "英语交流"));
        SearchActivity search = openSearch(manage);
        View root = search.getWindow().getDecorView();
        waitFor(() -> showsText(root, "综合讨论"));
        // A keyword with no match shows the 暂无内容 notice. An empty keyword lists every board again,
        // so the notice must disappear.
        for (String keyword : new String[] {"数学", ""}) {
            ((EditText) search.findViewById(R.id.keyword)).setText(keyword);
            touchText(root, "搜索");
            waitFor(() -> showsText(root, "暂无内容") == !keyword.isEmpty());
        }
        pick(manage, search, "综合讨论", "英语交流");
        waitFor(() -> showsText(boards, "综合讨论") && showsText(boards, "英语交流"));
        touch(manage.findViewById(R.id.back_image));
        assertTrue(dialogShows("是否保存修改？"));
        // Choosing 保存 in the save dialog keeps the picked boards and closes the screen.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        waitFor(manage::isFinishing);
        // Opening the tab action again builds a new screen, so the boards it shows come from the
        // saved choice and not from the closed screen.
        View again = tabAction(main, R.id.tab_topic).getWindow().getDecorView();
        waitFor(() -> showsText(again, "综合讨论") && showsText(again, "英语交流"));
    }

    @Test
    public void searchListRouteShowsTheLinkedListUnderTheItemsTitle() throws Exception {
        Activity user = Robolectric.buildActivity(Activity.class).setup().get();
        pauseBetweenTaps();
        // The object's title becomes the list's title. The user_id in the link limits the rows, so
        // a post by another user must not appear.
        Utils.openRouteWithObject(user, "search_list", "topic/list?user_id=1001",
                new JsonObject(new JSONObject("{\"title\":\"TA的帖子\"}")));
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, next(user)).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> showsText(root, "TA的帖子") && showsText(root, "小明"));
        assertFalse(showsText(root, "小红"));
    }
}
