package com.zalsaro.activity.mine;

import static com.zalsaro.activity.mine.AccountJobsTest.root;
import static com.zalsaro.activity.mine.AccountJobsTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.zalsaro.ApiTest;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.general.ArticleViewActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends ApiTest {

    @Before
    public void logOut() {
        HSApplication.clearUserInfo();
    }

    /** Starts the activity the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<Object> shownItems;

    /** Taps the item of the latest dialog's list once the list, new since the last tap, shows it. */
    static void pickInDialogList(String text) {
        ListView list = AccountJobsTest.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        List<Object> items = new ArrayList<>();
        waitFor(() -> {
            items.clear();
            for (int i = 0; i < list.getCount(); i++) {
                items.add(list.getItemAtPosition(i));
            }
            return items.contains(text) && !items.equals(shownItems);
        });
        shownItems = items;
        list.performItemClick(null, items.indexOf(text), 0);
    }

    @Test
    public void ms1_minePageShowsMeAndMyRows() {
        logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        waitFor(() -> showsText(root(main), "积分 " + HSApplication.getCurrentUser().getmScore()));
        assertTrue(showsText(root(main), "小明"));
        assertTrue(showsText(root(main), "清华大学-软件工程"));
        assertTrue(showsText(root(main), "准考证"));
    }

    @Test
    public void ms2_settingsLeadToTheirScreens() {
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_quit).getVisibility());
        tapText(root(settings), "关于我们");
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tapText(root(settings), "收货地址");
        Intent address = shadowOf(settings).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("user/addressList", address.getStringExtra("url"));
    }

    @Test
    public void ms3_aNewShippingAddressIsSavedAndListed() {
        logIn("13800000002", "abc123");
        ShippingAddressActivity list = Robolectric.buildActivity(ShippingAddressActivity.class,
                new Intent().putExtra("url", "user/addressList")).setup().get();
        waitFor(() -> list.findViewById(R.id.tv_shipping_address_add).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.tv_shipping_address_add).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        ShippingAddressEditActivity edit = Robolectric.buildActivity(ShippingAddressEditActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.et_name_address)).setText("小红");
        ((EditText) edit.findViewById(R.id.et_phone_address)).setText("13800000002");
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("邯郸路220号");
        edit.findViewById(R.id.ll_select_address_area).performClick();
        pickInDialogList("上海市");
        pickInDialogList("上海市");
        pickInDialogList("杨浦区");
        edit.findViewById(R.id.tv_save_address).performClick();
        waitFor(edit::isFinishing);
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> showsText(root(list), "上海市上海市杨浦区 邯郸路220号"));
    }

    @Test
    public void ms4_choosingAnAddressHandsItBack() {
        logIn("13800000001", "123456");
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class).setup().get();
        waitFor(() -> showsText(root(addresses), "北京市 北京市 海淀区 颐和园路5号"));
        assertTrue(showsText(root(addresses), "默认地址"));
        ListView list = addresses.getListView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(addresses.isFinishing());
        assertEquals(9, shadowOf(addresses).getResultCode());
        assertEquals("1", shadowOf(addresses).getResultIntent().getStringExtra("address_id"));
        assertEquals("小明 13800000001", shadowOf(addresses).getResultIntent().getStringExtra("receiver"));
    }

    @Test
    public void ms5_anAddedAdmissionTicketIsListedAndCanBeDeleted() {
        logIn("13800000002", "abc123");
        AdmissionTicketActivity tickets = Robolectric.buildActivity(AdmissionTicketActivity.class).setup().get();
        RecyclerView rows = tickets.findViewById(R.id.rv_admission_ticket_container);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        ((ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        Intent add = shadowOf(tickets).getNextStartedActivity();
        AdmissionTicketInfoActivity info = Robolectric.buildActivity(AdmissionTicketInfoActivity.class, add).setup().get();
        ((EditText) info.findViewById(R.id.et_mine_admission_info_name)).setText("小红");
        ((EditText) info.findViewById(R.id.et_mine_admission_info_id)).setText("110123456789");
        info.findViewById(R.id.rl_mine_admission_info_select_year).performClick();
        AccountJobsTest.pickInWheel(1);
        String year = ((TextView) info.findViewById(R.id.tv_mine_admission_info_year)).getText().toString();
        info.findViewById(R.id.btn_mine_admission_info_sure).performClick();
        waitFor(info::isFinishing);
        shadowOf(tickets).receiveResult(add, shadowOf(info).getResultCode(), null);
        waitFor(() -> showsText(root(tickets), "110123456789"));
        assertTrue(year.matches("\\d{4}") && showsText(root(tickets), year));
        tickets.findViewById(R.id.iv_ticket_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(() -> !showsText(root(tickets), "110123456789"));
    }

    @Test
    public void ms6_aboutUsShowsTheTextAndDialsTheContact() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        waitFor(() -> showsText(root(about), "客服电话"));
        assertTrue(showsText(root(about), "学习社区，陪你一起备考。"));
        tapText(root(about), "400-000-0000");
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void ms7_helpCenterOpensAGuide() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent().putExtra("url", "article/guide?type=topic")).setup().get();
        waitFor(() -> showsText(root(help), "如何收藏帖子"));
        ListView list = help.getListView();
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent article = shadowOf(help).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("content").contains("在帖子详情页点击右上角菜单中的收藏。"));
    }

    @Test
    public void ms8_wifiOnlyImagesIsKept() {
        NetworkSettingActivity network = Robolectric.buildActivity(NetworkSettingActivity.class).setup().get();
        SwitchButton images = network.findViewById(R.id.only_wifi_image);
        assertFalse(images.isChecked());
        images.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        images.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(PrefHelper.getBoolean2("key_only_wifi_image", false));
        NetworkSettingActivity again = Robolectric.buildActivity(NetworkSettingActivity.class).setup().get();
        assertTrue(((SwitchButton) again.findViewById(R.id.only_wifi_image)).isChecked());
    }

    @Test
    public void ms9_clearingTheImageCacheDeletesItsFiles() throws IOException {
        File cached = new File(Utils.getImagesDir(), "cached.png");
        try (FileWriter writer = new FileWriter(cached)) {
            writer.write("0123456789");
        }
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        tapText(root(settings), "清除缓存");
        CacheManageActivity cache = next(settings, CacheManageActivity.class);
        tapText(root(cache), "图片缓存");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertFalse(cached.exists());
        assertEquals("清除成功", toastText());
    }

    @Test
    public void ms10_theScoreBadgeOpensMyScoreHistory() {
        logIn("13800000002", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        String score = String.valueOf(HSApplication.getCurrentUser().getmScore());
        waitFor(() -> showsText(root(main), "积分 " + score));
        main.findViewById(R.id.tv_mine_score).performClick();
        ScoreListActivity scores = next(main, ScoreListActivity.class);
        waitFor(() -> showsText(root(scores), "我的积分"));
        assertTrue(showsText(root(scores), score));
    }

    // ---- rules the mine jobs rest on ----

    @Test
    public void loggedOutTheMinePageOffersLoginAndNoOwnRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        waitFor(() -> showsText(root(main), "登录"));
        assertFalse(showsText(root(main), "准考证"));
        main.findViewById(R.id.tv_mine_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIncompleteTicketIsNotSent() {
        logIn("13800000002", "abc123");
        AdmissionTicketInfoActivity info = Robolectric.buildActivity(AdmissionTicketInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.et_mine_admission_info_name)).setText("小红");
        info.findViewById(R.id.btn_mine_admission_info_sure).performClick();
        waitFor(() -> "请完善信息".equals(toastText()));
        assertFalse(info.isFinishing());
    }

    @Test
    public void anAddressWithABadPhoneIsNotSaved() {
        logIn("13800000002", "abc123");
        ShippingAddressEditActivity edit = Robolectric.buildActivity(ShippingAddressEditActivity.class,
                new Intent().putExtra("type", 100)).setup().get();
        ((EditText) edit.findViewById(R.id.et_name_address)).setText("小红");
        ((EditText) edit.findViewById(R.id.et_phone_address)).setText("1380000");
        edit.findViewById(R.id.tv_save_address).performClick();
        assertEquals("收货人手机号码不正确", toastText());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void helpCenterOffersAReloadWhenTheGuideFails() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent().putExtra("url", "article/guide?type=none")).setup().get();
        waitFor(() -> help.getListView().getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, help.findViewById(R.id.reload_view).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.act_help_bt_phone).getVisibility());
    }
}
