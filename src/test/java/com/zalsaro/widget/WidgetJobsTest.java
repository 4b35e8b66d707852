/*
 * Exercises popups, dialogs and views inside a Robolectric activity and checks what each one hands
 * back: EventBus events, callback values, saved preferences or started activities. Before each
 * test the instance registers itself on EventBus and records every CommenEvent in events, so
 * assertions read events.get(0) for the first one posted. After each test it unregisters, so a
 * finished test's subscriber receives nothing more. Popups are taken as the application's latest
 * PopupWindow, and dialogs as ShadowDialog's latest. The address picker and home banner tests poll
 * with waitFor until the expected views or items appear.
 */
package com.zalsaro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.zalsaro.ApiTest;
import com.zalsaro.R;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.activity.question.QuestionAnimActivity;
import com.zalsaro.bean.ExamPageInfo;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.JsonObject;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.ViewUtils;
import com.zalsaro.widget.addressselector.bean.City;
import com.zalsaro.widget.addressselector.bean.County;
import com.zalsaro.widget.addressselector.bean.Province;
import com.zalsaro.widget.addressselector.bean.Street;
import com.zalsaro.widget.addressselector.widget.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// the answer card lays its parts out one under another: a tall screen holds them all
@Config(qualifiers = "h1600dp")
public class WidgetJobsTest extends ApiTest {

    /**
     * Filled by onEvent in posting order. JUnit makes a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<CommenEvent> events = new ArrayList<>();
    private Activity host;

    /**
     * With no thread mode given, EventBus delivers on the posting thread, so an event posted by a
     * click is recorded before performClick returns.
     */
    @Subscribe
    public void onEvent(CommenEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps the array under a list key so that JsonObject's getList returns its elements as the
     * list the widgets take.
     */
    private static List<JsonObject> list(String json) throws JSONException {
        return new JsonObject(new JSONObject("{\"list\":" + json + "}")).getList();
    }

    /**
     * Besides asserting the popup is showing, this runs pending main-looper work so the content is
     * laid out and its RecyclerView has bound rows before they are searched.
     */
    private static View popupView() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ShadowLooper.idleMainLooper();
        return popup.getContentView();
    }

    /** Opens the answer card of a two-question paper, as ExamActivity does. */
    private void showCard(JsonObject correctResult, boolean... solved) throws JSONException {
        // One page per flag: question i is on page i+1, and solved[i] says whether it has been
        // answered.
        List<ExamPageInfo> pages = new ArrayList<>();
        for (int i = 0; i < solved.length; i++) {
            pages.add(new ExamPageInfo().setQuestionIndex(i).setQuestionPageIndex(i + 1).setHasSolute(solved[i]));
        }
        ExamCardPop card = new ExamCardPop(host);
        // A node_type 0 heading followed by two node_type 1 questions, so adapter position 0 is
        // the heading and positions 1 and 2 are the questions.
        card.setCardItems(list("[{\"node_type\":0,\"title\":\"一、选择题\"},{\"node_type\":1,\"list\":[{\"question_type\":\"1\"}]},"
                + "{\"node_type\":1,\"list\":[{\"question_type\":\"1\"}]}]"));
        card.setPageInfos(pages);
        card.setCorrectResult(correctResult);
        // load comes after all three setters so it builds the card from the items, pages and
        // result given above; show then opens the popup.
        card.load();
        card.show();
    }

    @Test
    public void examCardJumpsToTheTappedQuestion() throws JSONException {
        showCard(null, true, false);
        View view = popupView();
        assertTrue(showsText(view, "一、选择题"));
        RecyclerView cells = view.findViewById(R.id.mRvCardListView);
        // Position 2 is the second question, so the event posted by its index cell carries that
        // question's ExamPageInfo, whose question index is 1.
        cells.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.csv_exam_index).performClick();
        assertEquals(25, events.get(0).getType());
        assertEquals(1, ((ExamPageInfo) events.get(0).getData()).getQuestionIndex());
    }

    @Test
    public void examCardAsksBeforeSubmittingUnansweredQuestions() throws JSONException {
        showCard(null, true, false);
        popupView().findViewById(R.id.mTvExamCommit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With solved flags true and false, one question is unanswered, so the count is 1. Nothing
        // is posted until the positive button is pressed.
        assertEquals("还有1道题未提交，确定交卷么？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertTrue(events.isEmpty());
        dialog.findViewById(R.id.positive).performClick();
        assertEquals(32, events.get(0).getType());
    }

    @Test
    public void gradedExamCardShowsTheScore() throws JSONException {
        // This result makes the card show the total score 86, the advice text and the
        // not-full-marks label instead of a plain answer sheet.
        showCard(new JsonObject(new JSONObject("{\"correct_status\":2,\"total_score\":\"86\",\"advice\":\"多练阅读\","
                + "\"score_list\":[]}")), true, true);
        View view = popupView();
        assertTrue(showsText(view, "86"));
        assertTrue(showsText(view, "多练阅读"));
        assertTrue(showsText(view, "未满分"));
    }

    @Test
    public void fontSetSavesTheSizeAndSwitchesToNight() {
        // Starts from theme mode 0, which is not night mode as the next test shows, with the font
        // level index at 1.
        ThemePref.setThemeMode(host, 0);
        PrefHelper.putInt("key_word_text_level_index", 1);
        new FontSetPop(host).show();
        View view = popupView();
        // Plus raises the level from 1 to 2, and the mode button picks night. Sure applies both:
        // the level is saved, night is stored both in ThemePref and under night_or_day,
        // QuestionAnimActivity is started and an event posted.
        view.findViewById(R.id.tv_plus_font_size).performClick();
        view.findViewById(R.id.tv_word_mode_set).performClick();
        view.findViewById(R.id.tv_sure_mode_set).performClick();
        assertEquals(2, PrefHelper.getInt3("key_word_text_level_index", 0));
        assertTrue(ThemePref.isNightMode(host));
        assertTrue(PrefHelper.getBoolean2("night_or_day", false));
        assertEquals(QuestionAnimActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(8, events.get(0).getType());
    }

    @Test
    public void fontSetWithTheSameThemeDoesNotRebuildTheScreen() {
        ThemePref.setThemeMode(host, 0);
        new FontSetPop(host).show();
        // Confirming without changing the theme starts no activity and leaves night mode off.
        popupView().findViewById(R.id.tv_sure_mode_set).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(ThemePref.isNightMode(host));
    }

    @Test
    public void couponSheetHandsBackTheTappedCoupon() throws JSONException {
        List<JsonObject> picked = new ArrayList<>();
        // Two coupons are given and the callback receives the chosen items as an array. Tapping
        // position 1 hands back the one with uid 2.
        DialogModule.getInstance().showCouponSheet(host, null,
                list("[{\"uid\":\"1\",\"word\":\"新人优惠券\"},{\"uid\":\"2\",\"word\":\"满100减10\"}]"), "1",
                result -> picked.addAll(Arrays.asList(result)));
        // Taken before the tap so its isShowing can still be checked after the sheet dismisses
        // itself.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView coupons = popupView().findViewById(R.id.rv_coupon_list_available);
        coupons.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2", picked.get(0).get("uid"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void payPasswordIsHandedBackWhenComplete() {
        List<String> entered = new ArrayList<>();
        // The amount string appears in the dialog, and the callback receives the password as
        // result[0].
        DialogModule.getInstance().showAccountPwdInput(host, "100.00", result -> entered.add(result[0]));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(showsText(dialog.getWindow().getDecorView(), "100.00"));
        PayPasswordInput input = dialog.findViewById(R.id.pay_pwd_input);
        // Five digits hand back nothing; the sixth completes the password, which is handed back,
        // and the dialog closes.
        input.setText("12345");
        assertTrue(entered.isEmpty());
        input.setText("123456");
        assertEquals("123456", entered.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addressPickerWalksProvinceCityCounty() {
        List<String> picked = new ArrayList<>();
        BottomDialog dialog = new BottomDialog(host);
        // street is null when the pick ends at county, so only province, city and county names are
        // joined in the expected string.
        dialog.setOnAddressSelectedListener((Province province, City city, County county, Street street) ->
                picked.add(province.name + city.name + county.name + (street == null ? "" : street.name)));
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        // The dialog shows one level at a time in a single list, found by a depth-first search of
        // its view tree.
        ListView levels = findList(root);
        // Each step waits for the next level's items before clicking: province item 1, then the
        // only city, then county item 1, after which the listener fires.
        waitFor(() -> levels.getAdapter().getCount() == 2);
        levels.performItemClick(null, 1, 1);
        waitFor(() -> showsText(root, "上海市") && levels.getAdapter().getCount() == 1);
        levels.performItemClick(null, 0, 0);
        waitFor(() -> levels.getAdapter().getCount() == 2 && "黄浦区".equals(levels.getAdapter().getItem(0)));
        levels.performItemClick(null, 1, 1);
        waitFor(() -> !picked.isEmpty());
        assertEquals("上海市上海市杨浦区", picked.get(0));
    }

    @Test
    public void addressPickerReopensAtTheSavedAddress() {
        BottomDialog dialog = new BottomDialog(host);
        // Province, city, county and street ids, with street 0. The dialog reopens with those
        // chosen, so the county name is shown and no level still shows the choose prompt.
        dialog.setSelectedPositions(31, 3101, 310110, 0);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        waitFor(() -> showsText(root, "杨浦区") && !showsText(root, "请选择"));
        assertTrue(showsText(root, "上海市"));
    }

    /**
     * Depth-first: returns the first ListView met in child order, or null when the tree has none.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void timePeriodDialogHandsBackThePickedWheels() {
        int[] period = new int[4];
        // Stores start hour, start minute, end hour and end minute in that order, so
        // Arrays.toString compares all four at once.
        Dialog dialog = new TimePeriodDialog.Builder(host, (startHour, startMinute, endHour, endMinute) -> {
            period[0] = startHour;
            period[1] = startMinute;
            period[2] = endHour;
            period[3] = endMinute;
        }).create();
        dialog.show();
        ((WheelView) dialog.findViewById(R.id.start_hour)).setCurrentItem(8);
        ((WheelView) dialog.findViewById(R.id.start_minutes)).setCurrentItem(30);
        ((WheelView) dialog.findViewById(R.id.end_hour)).setCurrentItem(21);
        ((WheelView) dialog.findViewById(R.id.end_minutes)).setCurrentItem(5);
        // Confirm reads each wheel's current item, here 8, 30, 21 and 5, hands them back and
        // dismisses the dialog.
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertEquals("[8, 30, 21, 5]", Arrays.toString(period));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeBannerOpensItsItem() {
        // A full MainActivity builds the home page; its banner view appears only later, hence the
        // wait before searching for it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> findBanner(root) != null);
        BannerView banner = findBanner(root);
        android.support.v4.view.ViewPager pager = findPager(banner);
        // the banner turns once in 3 s, as its items' time_span (ms) says
        int page = pager.getCurrentItem();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(page + 1, pager.getCurrentItem());
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager keeps each page's position in a non-public LayoutParams field, read by
            // reflection to find the child showing the current page.
            if ((int) ReflectionHelpers.getField(pager.getChildAt(i).getLayoutParams(), "position") == pager.getCurrentItem()) {
                shown = pager.getChildAt(i);
            }
        }
        // routes ignore a tap within 500 ms of the one before; a user's tap comes later
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        shown.performClick();
        // the seeded banner: course 1, then news 2
        String url = pager.getCurrentItem() % 2 == 0 ? "course/detail?course_id=1" : "news/view?news_id=2";
        assertEquals(url, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void imageGridOpensTheTappedImageFullScreen() {
        // Attached to the activity so the grid lays out; the looper run then lets its RecyclerView
        // bind both image cells.
        GridImageLayout grid = new GridImageLayout(host);
        host.setContentView(grid);
        grid.setImages(new ArrayList<>(Arrays.asList("upload/a.png", "upload/b.png")));
        ShadowLooper.idleMainLooper();
        RecyclerView cells = findRecycler(grid);
        cells.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_pic_repeat_show).performClick();
        // Tapping the second cell starts FullImageViewActivity with that image's name and the list
        // of both image urls.
        Intent full = shadowOf(host).getNextStartedActivity();
        assertEquals(FullImageViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("upload/b.png", full.getStringExtra("image_name"));
        assertEquals(2, full.getStringArrayListExtra("image_urls").size());
    }

    /**
     * Same depth-first walk as findList, stopping at the first BannerView, or null if there is
     * none.
     */
    private static BannerView findBanner(View root) {
        if (root instanceof BannerView) {
            return (BannerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                BannerView found = findBanner(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks only direct children, so the pager must be an immediate child of the banner;
     * otherwise this returns null.
     */
    private static android.support.v4.view.ViewPager findPager(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof android.support.v4.view.ViewPager) {
                return (android.support.v4.view.ViewPager) root.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Checks only direct children of the grid, returning the first RecyclerView or null.
     */
    private static RecyclerView findRecycler(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) root.getChildAt(i);
            }
        }
        return null;
    }
}
