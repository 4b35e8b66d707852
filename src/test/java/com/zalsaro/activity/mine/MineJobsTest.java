/*
 * Robolectric tests that drive the app's personal pages screen by screen: the profile page,
 * settings, shipping addresses, admission tickets, about, help center, network and storage
 * options, cache clearing and score history. Each test starts logged out, logs in itself when it
 * needs an account, and follows a start from one activity to the next by building the started
 * activity from the recorded intent. The helpers logIn, waitFor, touch, touchText, showsText and
 * toastText are inherited through ApiTest. pickInDialogList, editAddress and closeEditor keep
 * static state between calls, so an editor must be opened with editAddress before closeEditor
 * returns its result.
 */
package com.zalsaro.activity.mine;

import static com.zalsaro.activity.mine.AccountJobsTest.root;
import static com.zalsaro.activity.mine.AccountJobsTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.zalsaro.ApiTest;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.MarkListActivity;
import com.zalsaro.activity.general.ArticleViewActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.activity.mine.coupon.CouponActivity;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends ApiTest {

    /**
     * Runs before every test, so each test sees no current user unless it calls logIn.
     */
    @Before
    public void logOut() {
        HSApplication.clearUserInfo();
    }

    /** Starts the activity the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent from the shadow's queue, so each start can be taken only
        // once. A null intent, when nothing was started, fails at the next line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is checked before building, and the activity is then built with the same
        // intent so its extras reach the new screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Holds the list contents seen at the last pick. It is static, so the comparison also spans
     * picks made earlier in the same test.
     */
    private static List<Object> shownItems;

    /** Taps the item of the latest dialog's list once the list, new since the last tap, shows it. */
    static void pickInDialogList(String text) {
        // Only the first ListView of the dialog's window is searched.
        ListView list = AccountJobsTest.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        List<Object> items = new ArrayList<>();
        // The adapter may change after the dialog opens, so the items are read again on every
        // poll.
        waitFor(() -> {
            items.clear();
            for (int i = 0; i < list.getCount(); i++) {
                items.add(list.getItemAtPosition(i));
            }
            // Requiring different contents makes each pick wait for the next level. For example,
            // in the picks "上海市" then "上海市", both the province list and the city list hold "上海市".
            // Without this check the second pick could land on the province list again before it
            // is replaced.
            return items.contains(text) && !items.equals(shownItems);
        });
        // The contents are recorded before the click, so the next call waits for whatever list the
        // click brings.
        shownItems = items;
        list.performItemClick(null, items.indexOf(text), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ms1_minePageShowsMeAndMyRows() {
        logIn("13800000001", "123456");
        MainActivity main = AccountJobsTest.mineTab();
        // The score line appears only once the user's data has reached the page, so it is waited
        // for before the static texts are checked.
        waitFor(() -> showsText(root(main), "积分 " + HSApplication.getCurrentUser().getmScore()));
        assertTrue(showsText(root(main), "小明"));
        assertTrue(showsText(root(main), "清华大学-软件工程"));
        assertTrue(showsText(root(main), "准考证"));
        // each counter, with its label, opens its list
        assertTrue(showsText(main.findViewById(R.id.ll_mine_coupon), "1") && showsText(main.findViewById(R.id.ll_mine_coupon), "优惠券"));
        touch(main.findViewById(R.id.ll_mine_question));
        // The two rows open the same search screen and differ only by this url extra.
        assertEquals("topic/list?my_pub=1", next(main, SearchListActivity.class).getIntent().getStringExtra("url"));
        touch(main.findViewById(R.id.ll_mine_note));
        assertEquals("topic/list?my_reply=1", next(main, SearchListActivity.class).getIntent().getStringExtra("url"));
        touch(main.findViewById(R.id.ll_mine_collect));
        next(main, MarkListActivity.class);
        touch(main.findViewById(R.id.ll_mine_coupon));
        // the counter counts what 未使用 lists: an expired coupon is in neither
        CouponActivity coupons = next(main, CouponActivity.class);
        // The coupon list fills in later, so the valid coupon is awaited before the expired one is
        // checked for absence.
        waitFor(() -> showsText(root(coupons), "新人优惠券"));
        assertFalse(showsText(root(coupons), "过期优惠券"));
    }

    @Test
    public void ms2_settingsLeadToTheirScreens() {
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        // The quit row stays hidden because @Before has logged the user out.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_quit).getVisibility());
        tapText(root(settings), "关于我们");
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tapText(root(settings), "收货地址");
        Intent address = shadowOf(settings).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), address.getComponent().getClassName());
        // The address screen takes its list endpoint from this url extra.
        assertEquals("user/addressList", address.getStringExtra("url"));
    }

    /** The list row (a direct child of the list) that shows this text. */
    static View row(View root, String text) {
        // The text must lie inside a RecyclerView or ListView. The climb stops at the ancestor
        // whose parent is the list, which is the row itself.
        View view = AccountJobsTest.withText(root, text);
        while (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** On the address list: adds an address in the area picked level by level, by taps. */
    private static void addAddress(ShippingAddressActivity list, String name, String detail, String... area) {
        touch(list.findViewById(R.id.tv_shipping_address_add));
        // The intent is kept so the list can later receive the editor's result for it.
        Intent add = shadowOf(list).getNextStartedActivity();
        ShippingAddressEditActivity edit = Robolectric.buildActivity(ShippingAddressEditActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.et_name_address)).setText(name);
        ((EditText) edit.findViewById(R.id.et_phone_address)).setText("13800000002");
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText(detail);
        // This opens the area picker. The levels are then picked in order from province down, each
        // waiting for its own list.
        touch(edit.findViewById(R.id.ll_select_address_area));
        for (String level : area) {
            pickInDialogList(level);
        }
        touch(edit.findViewById(R.id.tv_save_address));
        // Saving finishes the editor only once the server has answered.
        waitFor(edit::isFinishing);
        // Robolectric does not return results by itself. Handing RESULT_OK back for the original
        // intent lets the list reload.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        // A row shows the picked levels joined with no separator, then a space and the detail. For
        // example, "上海市", "上海市", "杨浦区" with "邯郸路220号" gives "上海市上海市杨浦区 邯郸路220号".
        waitFor(() -> showsText(root(list), String.join("", area) + " " + detail));
    }

    /** On the address list: opens the editor of the row showing this text. */
    private static ShippingAddressEditActivity editAddress(ShippingAddressActivity list, String shown) {
        // The edit icon is looked up inside the row, so the right address is opened even when
        // several rows are shown.
        touch(row(root(list), shown).findViewById(R.id.iv_address_edit));
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The intent is stored for closeEditor, which must answer the same intent the list
        // started.
        shownEditor = edit;
        return Robolectric.buildActivity(ShippingAddressEditActivity.class, edit).setup().get();
    }

    private static Intent shownEditor;

    /** Closes the editor as its save or delete does and lets the list reload. */
    private static void closeEditor(ShippingAddressActivity list, ShippingAddressEditActivity edit) {
        waitFor(edit::isFinishing);
        // The editor's own result code is passed on, whether it came from a save or a delete.
        shadowOf(list).receiveResult(shownEditor, shadowOf(edit).getResultCode(), null);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void ms3_shippingAddressesAreAddedMadeDefaultEditedAndDeleted() {
        logIn("13800000002", "abc123");
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        touchText(root(settings), "收货地址");
        ShippingAddressActivity list = next(settings, ShippingAddressActivity.class);
        // The add button becomes visible only once the list has loaded.
        waitFor(() -> list.findViewById(R.id.tv_shipping_address_add).isShown());
        addAddress(list, "小红", "邯郸路220号", "上海市", "上海市", "杨浦区");
        // This area has four levels, so the picker goes one level deeper than for the first
        // address.
        addAddress(list, "小刚", "南京东路1号", "上海市", "上海市", "黄浦区", "南京东路街道");
        String first = "上海市上海市杨浦区 邯郸路220号";
        String second = "上海市上海市黄浦区南京东路街道 南京东路1号";
        // the second becomes the default through its editor's switch
        ShippingAddressEditActivity edit = editAddress(list, second);
        touch(edit.findViewById(R.id.switch_btn_defaul_address));
        touch(edit.findViewById(R.id.tv_save_address));
        closeEditor(list, edit);
        // The default badge moves to the second row, and the first row loses it.
        waitFor(() -> row(root(list), second).findViewById(R.id.tv_address_default).isShown());
        assertFalse(row(root(list), first).findViewById(R.id.tv_address_default).isShown());
        // the first is edited, then deleted
        edit = editAddress(list, first);
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("邯郸路220号3楼");
        touch(edit.findViewById(R.id.tv_save_address));
        closeEditor(list, edit);
        waitFor(() -> showsText(root(list), "上海市上海市杨浦区 邯郸路220号3楼"));
        // The row is found by its new text, which confirms that the edit was saved.
        edit = editAddress(list, "上海市上海市杨浦区 邯郸路220号3楼");
        touchText(root(edit), "删除");
        // The delete is carried out only after the confirm dialog's positive button is tapped.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        closeEditor(list, edit);
        waitFor(() -> !showsText(root(list), "上海市上海市杨浦区 邯郸路220号3楼"));
        assertTrue(showsText(root(list), second));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void ms4_addressesAreManagedAndTheChosenOneHandedBack() {
        // This account starts with no addresses, which the empty message at the next wait relies
        // on.
        logIn("13800000023", "pass023");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> showsText(root(main), "收货地址"));
        // the home list's icon row, below the header and the banner
        touch((View) AccountJobsTest.withText(root(main), "收货地址").getParent());
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<AddressActivity> screen = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AddressActivity addresses = screen.get();
        // The empty-list message confirms the screen has loaded, and the "新添" button leads on to
        // the manager.
        waitFor(() -> showsText(root(addresses), "没有收货地址，请添加收货地址！"));
        touchText(root(addresses), "新添");
        ShippingAddressActivity manage = next(addresses, ShippingAddressActivity.class);
        waitFor(() -> manage.findViewById(R.id.tv_shipping_address_add).isShown());
        addAddress(manage, "小林", "邯郸路220号", "上海市", "上海市", "杨浦区");
        addAddress(manage, "小林", "颐和园路5号", "北京市", "北京市", "海淀区");
        String first = "上海市上海市杨浦区 邯郸路220号";
        String second = "北京市北京市海淀区 颐和园路5号";
        // Addresses added in the manager appear here only after this pause and resume.
        screen.pause().resume();
        waitFor(() -> showsText(root(addresses), second));
        // the second is made the default in this list
        touch(row(root(addresses), second).findViewById(R.id.tv_default_text));
        // The same view serves as both button and label: it reads "默认地址" on the default row and
        // "设为默认" on the others.
        waitFor(() -> "默认地址".equals(((TextView) row(root(addresses), second).findViewById(R.id.tv_default_text)).getText().toString()));
        assertTrue(showsText(row(root(addresses), first), "设为默认"));
        // the first is edited: its edit opens the address manager
        touch(row(root(addresses), first).findViewById(R.id.iv_edit_address));
        // Editing is not done on this screen but through a fresh address manager.
        ShippingAddressActivity again = next(addresses, ShippingAddressActivity.class);
        waitFor(() -> showsText(root(again), first));
        ShippingAddressEditActivity edit = editAddress(again, first);
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("邯郸路220号3楼");
        touch(edit.findViewById(R.id.tv_save_address));
        closeEditor(again, edit);
        // The edited detail appears only after another pause and resume.
        screen.pause().resume();
        String edited = "上海市上海市杨浦区 邯郸路220号3楼";
        waitFor(() -> showsText(root(addresses), edited));
        // the second is deleted, and the edited one chosen
        touch(row(root(addresses), second).findViewById(R.id.iv_delete_address));
        // This dialog is confirmed by its "是" text rather than a positive-button id.
        touchText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        waitFor(() -> !showsText(root(addresses), second));
        // Tapping a row picks that address and closes the screen.
        touch(row(root(addresses), edited));
        assertTrue(addresses.isFinishing());
        // The caller gets result code 9 along with the address and receiver extras.
        assertEquals(9, shadowOf(addresses).getResultCode());
        assertEquals(edited, shadowOf(addresses).getResultIntent().getStringExtra("address"));
        // The receiver is the name and the phone joined by a space. addAddress always enters
        // 13800000002 as the phone.
        assertEquals("小林 13800000002", shadowOf(addresses).getResultIntent().getStringExtra("receiver"));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ms5_anAddedAdmissionTicketIsListedAndCanBeDeleted() {
        logIn("13800000002", "abc123");
        MainActivity main = AccountJobsTest.mineTab();
        touchText(root(main), "准考证");
        AdmissionTicketActivity tickets = next(main, AdmissionTicketActivity.class);
        RecyclerView rows = tickets.findViewById(R.id.rv_admission_ticket_container);
        // This account already has one ticket, and the count of one shows the first answer has
        // arrived.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // a tap while the list's first answer is still coming in may be lost: the user taps again
        Intent[] started = new Intent[1];
        // The tap is repeated until a start is recorded. The one-slot array carries the intent out
        // of the lambda.
        waitFor(() -> {
            touchText(root(tickets), "+ 添加准考证");
            return (started[0] = shadowOf(tickets).getNextStartedActivity()) != null;
        });
        Intent add = started[0];
        AdmissionTicketInfoActivity info = Robolectric.buildActivity(AdmissionTicketInfoActivity.class, add).setup().get();
        ((EditText) info.findViewById(R.id.et_mine_admission_info_name)).setText("小红");
        ((EditText) info.findViewById(R.id.et_mine_admission_info_id)).setText("110123456789");
        touchText(root(info), "考试年份");
        // Index 1 of the wheel is picked, and the year shown is then read back rather than
        // assumed.
        AccountJobsTest.pickInWheel(1);
        String year = ((TextView) info.findViewById(R.id.tv_mine_admission_info_year)).getText().toString();
        touch(info.findViewById(R.id.btn_mine_admission_info_sure));
        waitFor(info::isFinishing);
        // The info screen's own result code is handed back to the ticket list.
        shadowOf(tickets).receiveResult(add, shadowOf(info).getResultCode(), null);
        waitFor(() -> showsText(root(tickets), "110123456789"));
        // The picked year must be four digits and must be shown in the new ticket row.
        assertTrue(year.matches("\\d{4}") && showsText(root(tickets), year));
        // Only the delete icon's first match by id is tapped, which is the added ticket's own
        // icon.
        touch(tickets.findViewById(R.id.iv_ticket_delete));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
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
        // The dial uri drops the dashes, so "400-000-0000" becomes "tel:4000000000".
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ms7_helpCenterOpensAGuideAndTheContacts() {
        // The help center is reached from the profile page while logged out.
        MainActivity main = AccountJobsTest.mineTab();
        touchText(root(main), "意见反馈");
        HelpCenterActivity help = next(main, HelpCenterActivity.class);
        waitFor(() -> showsText(root(help), "如何收藏帖子"));
        touchText(root(help), "如何收藏帖子");
        Intent article = shadowOf(help).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), article.getComponent().getClassName());
        // The guide's article text is passed to the article screen in the content extra.
        assertTrue(article.getStringExtra("content").contains("在帖子详情页点击右上角菜单中的收藏。"));
        // no QQ on this phone: the number is shown
        touchText(root(help), "QQ客服");
        assertEquals("请添加客服QQ：123456789 购买", toastText());
        touchText(root(help), "电话客服");
        // Only the action is checked for the phone contact, not the number.
        assertEquals(Intent.ACTION_DIAL, shadowOf(help).getNextStartedActivity().getAction());
        touchText(root(help), "我要反馈");
        assertEquals(SuggestionActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        touchText(root(help), "反馈历史");
        assertEquals(ReviewHistoryActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    /** The switch in the row its label names. */
    public static View switchOf(View root, String label) {
        // The label and its SwitchButton must share a parent, and the first switch under that
        // parent is taken.
        return AccountJobsTest.first((View) AccountJobsTest.withText(root, label).getParent(), SwitchButton.class);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void ms8_networkAndStorageOptionsAreChosenByTheirLabels() {
        // the phone's own storage and a card
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // The card's directory sits beside the external storage directory, so the two volumes have
        // different paths.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("phone", Environment.getExternalStorageDirectory(),
                "phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card",
                new File(Environment.getExternalStorageDirectory().getParentFile(), "card"),
                "card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        BasicSettingActivity basic = Robolectric.buildActivity(BasicSettingActivity.class).setup().get();
        touchText(root(basic), "网络设置");
        NetworkSettingActivity network = next(basic, NetworkSettingActivity.class);
        touch(switchOf(root(network), "仅在WiFi下加载图片"));
        // Toggling the switch writes its preference at once, with no save step.
        assertTrue(PrefHelper.getBoolean2("key_only_wifi_image", false));
        // on mobile data (Robolectric's network), the home icons then show the no-picture image
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> showsText(root(main), "背单词"));
        // The ImageView is the image of the cell holding the "背单词" label.
        ImageView icon = ((View) AccountJobsTest.withText(root(main), "背单词").getParent()).findViewById(R.id.image);
        assertEquals("icon picture", R.drawable.no_image_mode, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // off again: the app's preferences outlive the test, and later tests load pictures on mobile data
        touch(switchOf(root(network), "仅在WiFi下加载图片"));
        assertFalse(PrefHelper.getBoolean2("key_only_wifi_image", true));
        // The download-on-WiFi switch starts checked, so one tap turns it off.
        assertTrue(((SwitchButton) switchOf(root(network), "仅在WiFi下下载")).isChecked());
        touch(switchOf(root(network), "仅在WiFi下下载"));
        assertFalse(PrefHelper.getBoolean2("key_only_wifi_download", true));
        touchText(root(basic), "设置缓存目录");
        StorageSelectActivity select = next(basic, StorageSelectActivity.class);
        touchText(root(select), "SD卡");
        // Picking the card clears is_primary_storage and moves the check mark to the card row.
        assertFalse(PrefHelper.getBoolean2("is_primary_storage", true));
        assertTrue(select.findViewById(R.id.iv_sd_card).isShown());
        assertFalse(select.findViewById(R.id.iv_primary_storage).isShown());
        touchText(root(select), "手机存储");
        assertTrue(PrefHelper.getBoolean2("is_primary_storage", false));
        assertTrue(select.findViewById(R.id.iv_primary_storage).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ms9_eachCacheRowClearsItsFiles() throws IOException {
        File[] cached = {new File(RuntimeEnvironment.getApplication().getCacheDir(), "json_cache/cached.json"),
                new File(Utils.getImagesDir(), "cached.png"), new File(Utils.getLatexDir(), "cached.png"),
                new File(Utils.getTempDir(), "cached.tmp")};
        MineSettingActivity settings = AccountJobsTest.settingsFromMine();
        touchText(root(settings), "清除缓存");
        CacheManageActivity cache = next(settings, CacheManageActivity.class);
        String[] rows = {"数据缓存", "图片缓存", "公式缓存", "临时文件"};
        for (int i = 0; i < rows.length; i++) {
            // Each file is written just before its row is cleared. Its ten bytes make the cache
            // non-empty, so every row is checked on its own.
            cached[i].getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(cached[i])) {
                writer.write("0123456789");
            }
            touchText(root(cache), rows[i]);
            // Nothing is deleted until the confirm dialog's positive button is tapped.
            touch(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
            // The row name is the message, so a failure names the row that kept its file.
            assertFalse(rows[i], cached[i].exists());
            assertEquals("清除成功", toastText());
        }
    }

    @Test
    public void ms10_theScoreBadgeOpensMyScoreHistory() {
        logIn("13800000002", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab_setting tab opens the profile page.
        main.findViewById(R.id.tab_setting).performClick();
        // The score is read from the logged-in user first, so the badge and the history can both
        // be checked against it.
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
        // No logIn is called, so the page shows its logged-out state.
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
        // The screen is built without an intent, and only the name is filled in.
        AdmissionTicketInfoActivity info = Robolectric.buildActivity(AdmissionTicketInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.et_mine_admission_info_name)).setText("小红");
        info.findViewById(R.id.btn_mine_admission_info_sure).performClick();
        // The toast comes from the send attempt, and the screen must stay open.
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
        // The toast appears right after the click, so there is no wait.
        assertEquals("收货人手机号码不正确", toastText());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void helpCenterOffersAReloadWhenTheGuideFails() {
        // The url extra points to a guide request that fails.
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent().putExtra("url", "article/guide?type=none")).setup().get();
        // After the failure the list is hidden and a reload view is shown. The phone button is
        // hidden as well.
        waitFor(() -> help.getListView().getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, help.findViewById(R.id.reload_view).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.act_help_bt_phone).getVisibility());
    }
}
