/*
 * Robolectric tests of the paying jobs against the test API: ordering from a course page, discount
 * codes and coupons, addresses and the wallet, Alipay and the pay-result route, free courses,
 * order deletion, answer cards, recharge, withdrawal, the payment password, bills, group buys,
 * installments, the cart and rewards. Most tests log in to a test account, open a screen from an
 * Intent, wait for server text, click, and then follow the Intent that the screen started into the
 * next screen with start(). Robolectric records started Intents per activity, and
 * getNextStartedActivity removes the one it returns, so each Intent is read only once. Static
 * helpers find text, dialogs and clickable ancestors.
 */
package com.zalsaro.activity.study.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.ApiTest;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.mine.AccountDetailListActivity;
import com.zalsaro.activity.mine.AccountJobsTest;
import com.zalsaro.activity.mine.AccountPwdSetActivity;
import com.zalsaro.activity.mine.AnswerMemmberBuyActivity;
import com.zalsaro.activity.mine.MineAccountActivity;
import com.zalsaro.activity.mine.MineAnswerCardActivity;
import com.zalsaro.activity.mine.SelectMoneyActivity;
import com.zalsaro.activity.mine.ShippingAddressActivity;
import com.zalsaro.activity.mine.WithdrawalActivity;
import com.zalsaro.activity.mine.coupon.CouponActivity;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.PayPasswordInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends ApiTest {

    /**
     * The root of the activity's window, where every text search here begins.
     */
    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Consumes the next started Intent and returns its class name, or null when the activity
     * started nothing; tests use the null to assert that no screen opened.
     */
    static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Puts the route URL in the "url" extra and runs setup(), which takes the activity through
     * create, start and resume before it is returned.
     */
    public static <T extends Activity> T open(Class<T> type, String url) {
        return Robolectric.buildActivity(type, new Intent().putExtra("url", url)).setup().get();
    }

    /**
     * Like open(), but takes an Intent that a previous screen started, so a test follows the app's
     * own navigation with all its extras.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Submitting the confirmed order opens the cashier for the new order. */
    private Intent submitOrder(String courseId, String name) {
        PayCourseActivity confirm = open(PayCourseActivity.class, "orders/confirm?course_id=" + courseId);
        View root = confirm.getWindow().getDecorView();
        // The course name shows that the order has loaded, so the pay click acts on real order
        // data.
        waitFor(() -> showsText(root, name));
        confirm.findViewById(R.id.btn_to_pay).performClick();
        // The confirm screen closes itself after it submits. Waiting for that means the cashier
        // Intent has been recorded before it is read.
        waitFor(confirm::isFinishing);
        return shadowOf(confirm).getNextStartedActivity();
    }

    /** 去支付 on the order page closes it and opens the cashier. */
    static PayOrderActivity cashier(PayCourseActivity confirm) {
        touch(confirm.findViewById(R.id.btn_to_pay));
        waitFor(confirm::isFinishing);
        // Returns the cashier, built from the Intent that the order screen started.
        return start(PayOrderActivity.class, shadowOf(confirm).getNextStartedActivity());
    }

    /** A course's page as its row opens it, once it shows the course. */
    static CourseDetailActivity coursePage(String courseId, String name) {
        // Builds the Intent through the app's "course_detail" route, as a list row does, rather
        // than with a bare url extra.
        Intent row = Utils.buildRouteIntent(RuntimeEnvironment.getApplication(), "course_detail",
                "course/detail?course_id=" + courseId, null, false);
        CourseDetailActivity course = start(CourseDetailActivity.class, row);
        waitFor(() -> showsText(root(course), name));
        return course;
    }

    /** Buying on the course page and confirming the order creates it unpaid and opens the cashier. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void confirmOrderCreatesUnpaidOrderAndOpensCashier() {
        logIn("13800000002", "abc123");
        CourseDetailActivity course = coursePage("2", "考研数学强化班");
        touch(course.findViewById(R.id.ll_single_buy));
        PayCourseActivity confirm = start(PayCourseActivity.class, shadowOf(course).getNextStartedActivity());
        // ¥199 on the order screen shows that the single-buy order is priced and ready.
        waitFor(() -> showsText(root(confirm), "应付金额：￥199"));
        touch(confirm.findViewById(R.id.btn_to_pay));
        waitFor(confirm::isFinishing);
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
        // The cashier receives the new order's view URL, with the order id after the prefix.
        assertTrue(next.getStringExtra("url").startsWith("ordersnew/view?order_id="));
    }

    /** A verified discount code lowers the order's price, and a used code is refused. */
    @Test
    public void discountCodeLowersThePriceOnce() {
        logIn("13800000002", "abc123");
        PayCourseActivity confirm = enterCode("SAVE20");
        // SAVE20 takes 20 off the single-buy price: 199 − 20 = 179.
        waitFor(() -> showsText(root(confirm), "应付金额：￥179"));
        confirm.findViewById(R.id.btn_to_pay).performClick();
        waitFor(confirm::isFinishing);
        PayOrderActivity cashier = start(PayOrderActivity.class, shadowOf(confirm).getNextStartedActivity());
        // The cashier also shows 179, so the discount was kept on the created order and not only
        // on the confirm screen.
        waitFor(() -> showsText(root(cashier), "¥179"));
        // A second order for the same course enters the code that the first order has now used.
        PayCourseActivity again = enterCode("SAVE20");
        waitFor(() -> "优惠码无效或已使用".equals(toastText()));
        // After the refusal the price stays at the undiscounted 199.
        assertTrue(showsText(root(again), "应付金额：￥199"));
    }

    /** A coupon picked on the order's coupon sheet lowers its price. */
    @Test
    public void pickedCouponLowersThePrice() {
        logIn("13800000001", "123456");
        PayCourseActivity confirm = open(PayCourseActivity.class, "orders/confirm?course_id=2");
        waitFor(() -> showsText(root(confirm), "不使用优惠券"));
        confirm.findViewById(R.id.ll_coupon_area).performClick();
        // The coupon sheet is a popup window; its list is taken from the latest popup that
        // Robolectric recorded for the application.
        RecyclerView coupons = shadowOf(confirm.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_coupon_list_available);
        // Measures and lays out the list by hand at 480×800 px. RecyclerView creates its rows only
        // in a layout pass, and without one getChildAt(0) would return null.
        coupons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        coupons.layout(0, 0, 480, 800);
        coupons.getChildAt(0).performClick();
        // The first available coupon is worth 20, so 199 drops to 179.
        waitFor(() -> showsText(root(confirm), "应付金额：￥179"));
        assertTrue(showsText(root(confirm), "新人优惠券 ¥20"));
    }

    /** A discount code is its owner's alone. */
    @Test
    public void anotherUsersDiscountCodeIsRefused() {
        logIn("13800001242", "pay242");
        // The code belongs to another account, so this account's check must refuse it exactly as
        // it refuses an unknown code.
        PayCourseActivity confirm = enterCode("CHEN30");
        waitFor(() -> "优惠码无效或已使用".equals(toastText()));
        assertTrue(showsText(root(confirm), "应付金额：￥199"));
    }

    /** The order picks an address and keeps it; the wallet is offered, and empty it can't pay. */
    @Test
    public void orderPicksAnAddressAndTheEmptyWalletCantPay() {
        logIn("13800001241", "pay241");
        PayCourseActivity confirm = open(PayCourseActivity.class, "orders/confirm?course_id=2");
        waitFor(() -> showsText(root(confirm), "小陈"));
        confirm.findViewById(R.id.ll_address_view).performClick();
        ShippingAddressActivity addresses = start(ShippingAddressActivity.class, shadowOf(confirm).getNextStartedActivity());
        waitFor(() -> showsText(root(addresses), "陈老师"));
        // The address list offers a second address; clicking its text climbs to the clickable row.
        clickText(root(addresses), "陈老师");
        // The pick must show on the still-open order screen at once; the test handles no result
        // Intent.
        assertTrue(showsText(root(confirm), "陈老师"));
        clickableAgain();
        confirm.findViewById(R.id.btn_to_pay).performClick();
        waitFor(confirm::isFinishing);
        Intent next = shadowOf(confirm).getNextStartedActivity();
        PayOrderActivity cashier = start(PayOrderActivity.class, next);
        // Waits until the wallet method and the zero balance have both loaded.
        waitFor(() -> showsText(root(cashier), "余额支付") && showsText(root(cashier), "¥0.00"));
        ListView methods = cashier.findViewById(R.id.lv_pay_method);
        // Clicks the list item at position 1, passing the row view at that index and 1 as its id.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        cashier.findViewById(R.id.btn_to_pay).performClick();
        ((PayPasswordInput) dialogWith(R.id.pay_pwd_input).findViewById(R.id.pay_pwd_input)).setText("123456");
        // With nothing in the wallet, entering the password must end in the insufficient-balance
        // toast.
        waitFor(() -> toastShown("余额不足"));
        // Turns the cashier's "ordersnew/view?order_id=N" into "ordersnew/detail?order_id=N".
        // replace swaps every "view", and this URL contains only the one.
        OrderDetailActivity detail = open(OrderDetailActivity.class, next.getStringExtra("url").replace("view", "detail"));
        // The order detail still shows the picked address, so the choice was stored on the order.
        waitFor(() -> showsText(root(detail), "陈老师"));
    }

    /** Types a discount code on the order of course 2 and has it verified. */
    private static PayCourseActivity enterCode(String code) {
        PayCourseActivity confirm = open(PayCourseActivity.class, "orders/confirm?course_id=2");
        waitFor(() -> showsText(root(confirm), "考研数学强化班"));
        ((EditText) confirm.findViewById(R.id.et_input_coupon_code)).setText(code);
        confirm.findViewById(R.id.tv_code_verify).performClick();
        return confirm;
    }

    /** Paying by Alipay ends unpaid on the fail page. */
    @Test
    public void alipayAnswersUnpaidAndShowsPayFail() {
        logIn("13800000002", "abc123");
        // submitOrder supplies the cashier Intent for a fresh order of course 2.
        PayOrderActivity cashier = start(PayOrderActivity.class, submitOrder("2", "考研数学强化班"));
        View root = cashier.getWindow().getDecorView();
        waitFor(() -> showsText(root, "支付宝"));
        ListView methods = cashier.findViewById(R.id.lv_pay_method);
        // Clicks position 0 of the pay-method list, after the Alipay text has shown.
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        cashier.findViewById(R.id.btn_to_pay).performClick();
        // The cashier answers by starting a screen. The wait peeks, which leaves that Intent for
        // the next line to consume.
        waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        PayFailActivity fail = start(PayFailActivity.class, shadowOf(cashier).getNextStartedActivity());
        assertTrue(showsText(fail.getWindow().getDecorView(), "订单支付失败！"));
        assertTrue(showsText(fail.getWindow().getDecorView(), "4000"));
    }

    /** The pay result route opens the fail page (status < 0) or the success page. */
    @Test
    public void payResultRouteOpensFailOrSuccess() {
        // The route's payload is JSON. Status −2 is below 0, so the Intent opens the fail page,
        // which must show the cancelled message.
        Intent fail = Utils.buildRouteIntent(RuntimeEnvironment.getApplication(), "pay_result", "{\"status\":-2}", null, false);
        assertTrue(showsText(root(start(PayFailActivity.class, fail)), "您取消了支付！"));
        Intent success = Utils.buildRouteIntent(RuntimeEnvironment.getApplication(), "pay_result", "{\"status\":1}", null, false);
        // Status 1 is not below 0, so the route targets the success page; the test checks only the
        // target class and does not start the page.
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
    }

    /** Buying needs login; a free course goes straight to success. */
    @Test
    public void buyingNeedsLoginAndAFreeCourseSkipsPayment() {
        // Logs out first, so the pay click below meets the login rule.
        HSApplication.clearUserInfo();
        PayCourseActivity loggedOut = open(PayCourseActivity.class, "orders/confirm?course_id=2");
        waitFor(() -> showsText(root(loggedOut), "考研数学强化班"));
        loggedOut.findViewById(R.id.btn_to_pay).performClick();
        // Without a user, paying must start the login screen.
        assertEquals(LoginActivity.class.getName(), nextScreen(loggedOut));
        logIn("13800000003", "test123");
        PayCourseActivity free = open(PayCourseActivity.class, "orders/confirm?course_id=1");
        waitFor(() -> showsText(root(free), "考研英语词汇精讲"));
        // Course 1 is free, so paying must skip the cashier altogether.
        free.findViewById(R.id.btn_to_pay).performClick();
        waitFor(free::isFinishing);
        // A success toast and the success screen follow directly.
        assertEquals("购买成功", toastText());
        assertEquals(PaySuccessActivity.class.getName(), nextScreen(free));
    }

    /** An order is shown and deleted. */
    @Test
    public void orderDetailDeletesTheOrder() {
        logIn("13800000002", "abc123");
        // The greedy ".*=" strips everything up to the last '=', for example
        // "ordersnew/view?order_id=57" becomes "57".
        String orderId = submitOrder("3", "考研政治冲刺班").getStringExtra("url").replaceAll(".*=", "");
        OrderDetailActivity detail = open(OrderDetailActivity.class, "ordersnew/detail?order_id=" + orderId);
        // The new order must show as still waiting for payment.
        waitFor(() -> showsText(root(detail), "考研政治冲刺班") && showsText(root(detail), "待支付"));
        detail.findViewById(R.id.tv_delete).performClick();
        // Deleting closes the detail screen; the toast confirms that the order is gone.
        waitFor(detail::isFinishing);
        assertEquals("订单已删除", toastText());
    }

    /** No card yet leads to buying one, which ends unpaid. */
    @Test
    public void answerCardPurchaseEndsUnpaid() {
        logIn("13800000002", "abc123");
        MineAnswerCardActivity mine = open(MineAnswerCardActivity.class, "card/mycard");
        waitFor(() -> showsText(root(mine), "您还没有答疑卡，去购买"));
        // clickText clicks the prompt's clickable ancestor and returns the Intent it started,
        // which opens the card purchase screen.
        AnswerMemmberBuyActivity buy = start(AnswerMemmberBuyActivity.class, clickText(mine, "您还没有答疑卡，去购买"));
        waitFor(() -> showsText(root(buy), "一个月内不限次数提问"));
        buy.findViewById(R.id.btn_answer_pay).performClick();
        // Picks Alipay in the dialog that the pay button shows.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝");
        waitFor(() -> "支付宝支付失败".equals(toastText()));
        // The failure leaves the purchase screen with no next screen started.
        assertEquals(null, shadowOf(buy).getNextStartedActivity());
    }

    /** Recharging the wallet creates an order at the cashier. */
    @Test
    public void rechargeCreatesAnOrderAtTheCashier() {
        logIn("13800000002", "abc123");
        PayOrderActivity cashier = start(PayOrderActivity.class, recharge("50"));
        // A recharge of 50 reaches the cashier as an order of ¥50.
        waitFor(() -> showsText(root(cashier), "¥50"));
    }

    /** The account screen as the Mine tab opens it, once loaded. */
    private static MineAccountActivity accountPage() {
        // Passes the same url and title extras that the Mine tab passes.
        MineAccountActivity account = start(MineAccountActivity.class,
                new Intent().putExtra("url", "account/account").putExtra("title", "我的账户"));
        // The balance text 0.00 marks the account as loaded.
        waitFor(() -> showsText(root(account), "0.00"));
        return account;
    }

    /** Recharges the wallet from the account screen, past its no-password tip; answers the cashier it opens. */
    private Intent recharge(String amount) {
        MineAccountActivity account = accountPage();
        // The no-password tip may or may not show. dialogWith returns null when no showing dialog
        // holds the cancel id, and then the tap is skipped.
        View tip = dialogWith(R.id.tv_account_cancel);
        if (tip != null) {
            touch(tip.findViewById(R.id.tv_account_cancel));
        }
        touch(account.findViewById(R.id.btn_account_put));
        // The amount dialog that the recharge button opens.
        View dialog = dialogWith(R.id.et_account_money);
        ((EditText) dialog.findViewById(R.id.et_account_money)).setText(amount);
        touch(dialog.findViewById(R.id.tv_account_pay_next));
        // Waits for the cashier Intent by peeking, then consumes it on the next line.
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        return shadowOf(account).getNextStartedActivity();
    }

    /** The payee account is bound; withdrawing needs more than 10 yuan. */
    @Test
    public void withdrawalBindsThePayeeAccountButNeedsBalance() {
        logIn("13800000002", "abc123");
        WithdrawalActivity withdraw = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        // No payee account is bound yet.
        waitFor(() -> showsText(root(withdraw), "未设置"));
        withdraw.findViewById(R.id.ll_account_add_id).performClick();
        View dialog = dialogWith(R.id.rb_pay_zfb);
        dialog.findViewById(R.id.rb_pay_zfb).performClick();
        ((EditText) dialog.findViewById(R.id.et_pay_num)).setText("pay@example.com");
        dialog.findViewById(R.id.tv_pay_way_save).performClick();
        // The saved account must appear on the withdrawal screen.
        waitFor(() -> showsText(root(withdraw), "pay@example.com"));
        ((EditText) withdraw.findViewById(R.id.et_account_input_poll_num)).setText("20");
        withdraw.findViewById(R.id.btn_account_poll).performClick();
        // An amount of 20 is refused because of the balance, not the amount. The toast is asserted
        // right after the click, with no wait.
        assertEquals("慧升账户余额不足,需10元以上", toastText());
    }

    /** The cashier's tip, with no payment password yet, leads to setting one by the SMS code; a wrong code sets none. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void payPasswordNeedsTheSmsCode() throws IOException {
        logIn("13800000002", "abc123");
        CourseDetailActivity course = coursePage("2", "考研数学强化班");
        touch(course.findViewById(R.id.ll_single_buy));
        PayCourseActivity confirm = start(PayCourseActivity.class, shadowOf(course).getNextStartedActivity());
        waitFor(() -> showsText(root(confirm), "应付金额：￥199"));
        PayOrderActivity cashier = cashier(confirm);
        waitFor(() -> showsText(root(cashier), "余额支付"));
        // Selects the wallet row by its text, so the test does not depend on the row's position.
        touch(findText(root(cashier), "余额支付"));
        touch(cashier.findViewById(R.id.btn_to_pay));
        // Without a payment password, paying shows a tip; its save button starts the password
        // screen.
        touch(dialogWith(R.id.tv_account_save).findViewById(R.id.tv_account_save));
        AccountPwdSetActivity set = start(AccountPwdSetActivity.class, shadowOf(cashier).getNextStartedActivity());
        touch(set.findViewById(R.id.tv_account_get_code));
        waitFor(() -> "验证码已发送".equals(toastText()));
        ((EditText) set.findViewById(R.id.et_account_pwd)).setText("135790");
        ((EditText) set.findViewById(R.id.et_account_pwd_re)).setText("135790");
        ((EditText) set.findViewById(R.id.et_account_code)).setText("000000x");
        touch(set.findViewById(R.id.btn_account_set_pwd));
        waitFor(() -> "验证码错误".equals(toastText()));
        ((EditText) set.findViewById(R.id.et_account_code)).setText(AccountJobsTest.smsCode("13800000002"));
        touch(set.findViewById(R.id.btn_account_set_pwd));
        waitFor(set::isFinishing);
        assertEquals("设置成功", toastText());
        // the cashier now asks for the password
        touch(cashier.findViewById(R.id.btn_to_pay));
        // The cashier is still open from before; now a pay click must show the password dialog
        // instead of the tip.
        assertTrue(dialogWith(R.id.pay_pwd_input) != null);
    }

    /** The bill list, opened from the account screen, shows the user's own records, two on one screen. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void billListShowsMyBills() {
        logIn("13800001242", "pay242");
        // The other account recharges 37. Each recharge leaves an unpaid record at the cashier.
        recharge("37");
        logIn("13800001241", "pay241");
        // This account recharges 41 and 43, the two records its bill list must show.
        recharge("41");
        recharge("43");
        MineAccountActivity account = accountPage();
        touch(account.findViewById(R.id.tv_menu_text));
        AccountDetailListActivity bills = start(AccountDetailListActivity.class, shadowOf(account).getNextStartedActivity());
        waitFor(() -> showsText(root(bills), "+41.00") && showsText(root(bills), "+43.00"));
        // Runs the pending main-looper tasks so layout positions are final before the onScreen
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(onScreen(findText(root(bills), "+41.00")) && onScreen(findText(root(bills), "+43.00")));
        assertTrue(showsText(root(bills), "账户充值（待支付）"));
        // The 37 record belongs to the other account and must not be listed.
        assertFalse(showsText(root(bills), "+37.00"));
    }

    /** Whether the whole view lies inside its window. */
    static boolean onScreen(View view) {
        // The position comes from the window; for example, a view at y 1200 with height 100 in a
        // root 1280 high ends at 1300, which is over 1280, so it is not wholly on screen.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    /** My usable coupons. */
    @Test
    public void couponListShowsMyUsableCoupons() {
        logIn("13800000001", "123456");
        CouponActivity coupons = open(CouponActivity.class, "coupon/mycoupon");
        waitFor(() -> showsText(root(coupons), "新人优惠券"));
        // The coupon's ¥20 value is shown as well.
        assertTrue(showsText(root(coupons), "¥20"));
    }

    /** The group-buy list searches and buys at the group price. */
    @Test
    public void groupBuyListSearchesAndBuysTogether() {
        GroupBookingListActivity list = open(GroupBookingListActivity.class, "gbuying/list");
        // No login is needed; the list loads with the group price of ¥159.
        waitFor(() -> showsText(root(list), "考研数学强化班") && showsText(root(list), "¥159"));
        ((EditText) list.findViewById(R.id.seach_video)).setText("政治");
        list.findViewById(R.id.seach_but).performClick();
        // The search filters the list, so the course that does not match disappears.
        waitFor(() -> !showsText(root(list), "考研数学强化班"));
        Intent buy = clickText(list, "考研政治冲刺班");
        // The group-buy row adds gbuying=1 to the order URL.
        assertEquals("orders/confirm?course_id=3&gbuying=1", buy.getStringExtra("url"));
    }

    /** A group order from the course page's group buy is priced at the group price and starts a group. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void groupOrderIsPricedAtTheGroupPriceAndStartsAGroup() {
        logIn("13800001242", "pay242");
        CourseDetailActivity course = coursePage("2", "考研数学强化班");
        // The group-buy button shows the group price before it is tapped.
        assertTrue(showsText(course.findViewById(R.id.ll_group_buy), "¥159"));
        touch(course.findViewById(R.id.ll_group_buy));
        PayCourseActivity confirm = start(PayCourseActivity.class, shadowOf(course).getNextStartedActivity());
        waitFor(() -> showsText(root(confirm), "应付金额：￥159"));
        PayOrderActivity cashier = cashier(confirm);
        waitFor(() -> showsText(root(cashier), "¥159"));
        MineGroupBookingActivity mine = Robolectric.buildActivity(MineGroupBookingActivity.class).setup().get();
        // The order starts a group, listed as still needing 2 more people.
        waitFor(() -> showsText(root(mine), "考研数学强化班") && showsText(root(mine), "拼团中，还差2人"));
    }

    /** My group buys show how far each is from forming; its page lets a member invite and others join. */
    @Test
    public void myGroupBuyShowsItsMembersAndInvites() {
        logIn("13800000002", "abc123");
        MineGroupBookingActivity mine = Robolectric.buildActivity(MineGroupBookingActivity.class).setup().get();
        waitFor(() -> showsText(root(mine), "考研政治冲刺班") && showsText(root(mine), "拼团中，还差2人"));
        root(mine).findViewById(R.id.tv_group_course_detail).performClick();
        GroupBuyDetailActivity group = start(GroupBuyDetailActivity.class, shadowOf(mine).getNextStartedActivity());
        waitFor(() -> showsText(root(group), "小红") && showsText(root(group), "邀请好友参团"));
        // Switches to an account outside the group so that the join offer shows.
        logIn("13800000001", "123456");
        GroupBuyDetailActivity other = open(GroupBuyDetailActivity.class, "gbuying/detail?gbuying_id=1");
        waitFor(() -> showsText(root(other), "参加拼团"));
        Intent join = clickText(other, "参加拼团");
        // Joining adds the group's id to the group-buy order URL.
        assertEquals("orders/confirm?course_id=3&gbuying=1&gbuying_id=1", join.getStringExtra("url"));
    }

    /** The order leads to the installment form, whose application needs every field and is kept. */
    @Test
    public void installmentApplicationIsKept() {
        logIn("13800000003", "test123");
        PayCourseActivity confirm = open(PayCourseActivity.class, "orders/confirm?course_id=2");
        waitFor(() -> showsText(root(confirm), "申请分期付款"));
        confirm.findViewById(R.id.ll_stages_area).performClick();
        com.zalsaro.activity.general.ByStagesActivity stages = start(com.zalsaro.activity.general.ByStagesActivity.class, shadowOf(confirm).getNextStartedActivity());
        waitFor(() -> showsText(root(stages), "¥199"));
        ((EditText) stages.findViewById(R.id.et_by_stage_reason)).setText("学费紧张");
        ((EditText) stages.findViewById(R.id.et_by_stage_name)).setText("张三");
        ((EditText) stages.findViewById(R.id.et_by_stage_school)).setText("北京大学");
        stages.findViewById(R.id.tv_by_stage_save).performClick();
        // With the department field empty, saving is refused with a toast that names it.
        assertEquals("请填写院系", toastText());
        // Runs the pending main-looper tasks before the missing field is filled.
        ShadowLooper.idleMainLooper();
        ((EditText) stages.findViewById(R.id.et_by_stage_class)).setText("数学系");
        stages.findViewById(R.id.tv_by_stage_save).performClick();
        waitFor(stages::isFinishing);
        // The order screen must show that the application was submitted.
        waitFor(() -> showsText(root(confirm), "已提交分期申请"));
        com.zalsaro.activity.general.ByStagesActivity again = open(com.zalsaro.activity.general.ByStagesActivity.class, "stages/info?goods_id=2");
        // Reopening the form for goods 2 by its route must bring back the saved entries.
        waitFor(() -> showsText(root(again), "数学系") && showsText(root(again), "学费紧张"));
    }

    /** The cart collects two courses from their pages and settles them on one order, which goes to the cashier. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void cartCollectsCoursesAndSettles() {
        logIn("13800000002", "abc123");
        CourseDetailActivity course = null;
        // Adds the politics course first, then the math course. course keeps the last page, whose
        // cart button is used after the loop.
        for (String[] page : new String[][]{{"3", "考研政治冲刺班"}, {"2", "考研数学强化班"}}) {
            course = coursePage(page[0], page[1]);
            // Counts the toasts before the tap, so the wait ends on a new toast and not on one
            // left from earlier. shown is fresh in each iteration and effectively final, as the
            // lambda requires.
            int shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
            touch(course.findViewById(R.id.tv_add_cart));
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > shown);
        }
        assertTrue(toastShown("已加入购物车"));
        touch(course.findViewById(R.id.ll_shop_cart));
        ShopCartActivity cart = start(ShopCartActivity.class, shadowOf(course).getNextStartedActivity());
        // The cart lists both courses under one total of 498.
        waitFor(() -> showsText(root(cart), "考研政治冲刺班") && showsText(root(cart), "合计：¥498"));
        touch(cart.findViewById(R.id.btn_cart_settle));
        PayCourseActivity confirm = start(PayCourseActivity.class, shadowOf(cart).getNextStartedActivity());
        waitFor(() -> showsText(root(confirm), "应付金额：￥498"));
        // The single order lists each course once.
        assertTrue(showsText(root(confirm), "考研政治冲刺班 ×1") && showsText(root(confirm), "考研数学强化班 ×1"));
        PayOrderActivity cashier = cashier(confirm);
        waitFor(() -> showsText(root(cashier), "¥498"));
    }

    /** A reward below the server's minimum is refused, naming the minimum. */
    @Test
    public void rewardBelowTheMinimumIsRefused() {
        startMain();
        logIn("13800000002", "abc123");
        SelectMoneyActivity reward = start(SelectMoneyActivity.class,
                new Intent().putExtra("url", "topic/rewardInfo?type=2").putExtra("topic_id", "1"));
        waitFor(() -> showsText(root(reward), "5元"));
        clickText(root(reward), "5元");
        reward.findViewById(R.id.btn_account_select_money_next).performClick();
        // 5 is below the minimum of 8, so it is refused at once and no screen is started.
        assertEquals("悬赏金额需大于8", toastText());
        assertEquals(null, nextScreen(reward));
    }

    /**
     * Scans every dialog that Robolectric recorded as shown, skips any that is no longer showing,
     * and returns the decor view of the first one containing the id, or null. Returning the decor
     * view lets callers use findViewById on it.
     */
    static View dialogWith(int id) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Clicks the shown view with this text and returns the screen it starts, if any. */
    static Intent clickText(Activity activity, String text) {
        clickText(root(activity), text);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Starts at the view whose text begins with the given text and climbs the parents until one
     * has a click listener, because a label is often not clickable itself. If no text matches,
     * findText returns null and hasOnClickListeners throws a NullPointerException.
     */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first, in child order, it returns the first TextView whose text starts with the given
     * text. Because this is a prefix match, a search for "¥1" also matches "¥199". Buttons and
     * EditTexts are TextViews, so they can match as well.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** On a meal's order, a picked coupon and the same coupon's code take its money off once, on the order and at the cashier; back on Mine, the coupon counter counts what 未使用 lists. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void mealOrderTakesACouponAndItsCodeOnce() throws Exception {
        logIn("13800001242", "pay242");
        MainActivity main = AccountJobsTest.mineTab();
        // The account starts with one unused coupon on the Mine counter.
        waitFor(() -> showsText(main.findViewById(R.id.ll_mine_coupon), "1"));
        touch(main.findViewById(R.id.tab_main));
        Activity meal = CourseJobsTest.courseTabRow(main, "考研数学政治套餐", 5);
        waitFor(() -> showsText(root(meal), "立即购买"));
        touch(meal.findViewById(R.id.btn_go_buy));
        PayCourseActivity confirm = start(PayCourseActivity.class, shadowOf(meal).getNextStartedActivity());
        // The meal is priced at 399 before any discount.
        waitFor(() -> showsText(root(confirm), "应付金额：￥399"));
        touch(confirm.findViewById(R.id.ll_coupon_area));
        RecyclerView coupons = shadowOf(confirm.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_coupon_list_available);
        // Here the popup list is awaited until it has rows, instead of being laid out by hand.
        waitFor(() -> coupons.getChildCount() > 0);
        touch(coupons.getChildAt(0));
        // The coupon takes 20 off: 399 − 20 = 379.
        waitFor(() -> showsText(root(confirm), "应付金额：￥379"));
        touch(confirm.findViewById(R.id.ll_course_code_area));
        ((EditText) confirm.findViewById(R.id.et_input_coupon_code)).setText("WU20");
        touch(confirm.findViewById(R.id.tv_code_verify));
        // The code is accepted and shown as 20 off.
        waitFor(() -> showsText(root(confirm), "已优惠¥20"));
        // The payable stays 379, because the picked coupon and the code are the same coupon and it
        // is taken off only once.
        assertTrue(showsText(root(confirm), "应付金额：￥379") && showsText(root(confirm), "新人优惠券 ¥20"));
        PayOrderActivity cashier = cashier(confirm);
        // The cashier shows the same 379.
        waitFor(() -> showsText(root(cashier), "¥379"));
        touch(main.findViewById(R.id.tab_setting));
        // After the order, the Mine counter drops from 1 to 0.
        waitFor(() -> showsText(main.findViewById(R.id.ll_mine_coupon), "0"));
        touch(main.findViewById(R.id.ll_mine_coupon));
        CouponActivity mine = start(CouponActivity.class, shadowOf(main).getNextStartedActivity());
        // The unused list is now empty, which matches the counter.
        waitFor(() -> showsText(root(mine), "暂无内容"));
    }
}
