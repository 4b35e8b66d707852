/*
 * End-to-end Robolectric tests of the account flows: login, registration, quick login, phone
 * rebinding, password reset, logout, profile editing, avatar, goal schools and the push-driven
 * logout. Each test starts logged out by clearing HSApplication's static user. It builds screens
 * with Robolectric, types and taps through the static helpers below and waits for toasts,
 * finishing screens or shown text. It then checks the user HSApplication now holds. Dialogs are
 * reached through ShadowDialog's latest dialog. SMS codes are read back from the outbox file, and
 * only after the send button shows the code went out. Results between screens built on their own
 * are handed back by hand with receiveResult.
 */
package com.zalsaro.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.valrilin.gallery.PhotoEditActivity;
import com.zalsaro.ApiTest;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.MessageListActivity;
import com.zalsaro.activity.MessagePostActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.ScanJobsTest;
import com.zalsaro.activity.general.LogoutActivity;
import com.zalsaro.activity.general.RegisterActivity;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.network.JsonObject;
import com.zalsaro.receiver.MessageReceiver;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomCodeDialog;
import com.zalsaro.widget.WheelPickerView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ApiTest {

    /** The app keeps the user in statics that outlive a test's application: start logged out. */
    @Before
    public void logOut() {
        HSApplication.clearUserInfo();
    }

    /** Types the phone and password into the login screen and taps the login button. */
    static LoginActivity tapLogin(String phone, String password) {
        // setup() runs create, start and resume, so the fields and the button exist before the
        // text is set. The click returns at once, so callers wait for a toast or for finishing
        // themselves.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.uid_et)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
        return login;
    }

    /** The first view of this type under root, depth first. */
    static <T extends View> T first(View root, Class<T> type) {
        // The root itself is checked first, so the search is pre-order and may return the root. It
        // returns null when nothing under root matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof test in the loop condition makes leaf views end the loop without casting.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the text into the latest dialog's input and taps its last button. */
    static void answerDialog(String text) {
        // The first EditText gets the text. The buttons are taken to share the first Button's
        // parent, with the confirming one last; a cancel then confirm row gets confirm tapped.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first(dialog, EditText.class).setText(text);
        ViewGroup buttons = (ViewGroup) first(dialog, Button.class).getParent();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    /** The last SMS code the stand-in sent to the phone (its outbox is target/sms-outbox.txt). */
    public static String smsCode(String phone) throws IOException {
        String code = null;
        // Every line is read and the last match wins, so a newer code for the same phone replaces
        // an older one. The method returns null if none matches, and the read throws if the file
        // is absent.
        for (String line : Files.readAllLines(Paths.get("target", "sms-outbox.txt"))) {
            // The space after the phone keeps a longer number that merely starts with these digits
            // from matching. For "13800000001 123456" the result is "123456".
            code = line.startsWith(phone + " ") ? line.substring(phone.length() + 1) : code;
        }
        return code;
    }

    /** Taps the nearest clickable view around the shown text. */
    public static void tapText(View root, String text) {
        View view = withText(root, text);
        // Climbs to the first ancestor with a click listener. It throws if the text is not shown,
        // or if the decor view is reached without finding one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static TextView withText(View root, String text) {
        // The whole text must equal the one given; "目标" does not find "目标院校".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row this many rows below the middle of the latest wheel dialog, then its OK. */
    static void pickInWheel(int rows) {
        // Lets the dialog show and lay out first, so the wheel's height is not 0.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WheelPickerView wheel = first(dialog.getWindow().getDecorView(), WheelPickerView.class);
        // Treats a row as a fifth of the wheel's height, measured from its middle. With a height
        // of 500 and rows 1, y is 250 + 100 = 350.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
        // A down and an up at the same point with no time between them make a tap on that row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // Advances the main looper a second, so delayed work from the tap runs before OK is
        // pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the list row whose item names the school. */
    static void tapRow(ListView list, String school) {
        int row = 0;
        // Skips rows that are not JsonObject items, and items naming another school. There is no
        // end check, so an absent school runs past the last row and throws.
        while (!(list.getItemAtPosition(row) instanceof JsonObject)
                || !school.equals(((JsonObject) list.getItemAtPosition(row)).get("school"))) {
            row++;
        }
        // No view is passed; the list's item click listener gets the row position only.
        list.performItemClick(null, row, 0);
    }

    static View root(Activity activity) {
        // The activity's own window, so views in dialogs are not searched from here.
        return activity.getWindow().getDecorView();
    }

    /** The Mine tab of the main screen the launcher leads to, once my rows show. */
    public static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.tab_setting));
        // Waits for the school line to be shown, not only to exist, so the Mine tab's layout is
        // the visible one.
        waitFor(() -> main.findViewById(R.id.tv_mine_school) != null && main.findViewById(R.id.tv_mine_school).isShown());
        // user/activity has answered (it sets the counters) and rebuilt the rows, so a touch on a row isn't lost
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_mine_coupon_num)).length() > 0);
        return main;
    }

    /** My profile, opened from the school line of the Mine tab. */
    static ProfileSettingActivity profileFromMine() {
        MainActivity main = mineTab();
        touch(main.findViewById(R.id.tv_mine_school));
        return MineJobsTest.next(main, ProfileSettingActivity.class);
    }

    /** The settings screen, opened by the settings icon of the Mine tab. */
    static MineSettingActivity settingsFromMine() {
        MainActivity main = mineTab();
        ImageView icon = main.findViewById(R.id.iv_mine_setting_icon);
        // The icon must have its drawable before it is touched.
        assertNotNull(icon.getDrawable());
        touch(icon);
        return MineJobsTest.next(main, MineSettingActivity.class);
    }

    /** The login screen, opened from the Mine tab while logged out. */
    static LoginActivity loginFromMine() {
        MainActivity main = mineTab();
        touch(main.findViewById(R.id.tv_mine_login));
        return MineJobsTest.next(main, LoginActivity.class);
    }

    /** On the phone and SMS code screen: asks for a code for the phone and types it in. */
    static void typeSmsCode(RegisterActivity screen, String phone) throws IOException {
        ((EditText) screen.findViewById(R.id.et_register_phone)).setText(phone);
        touch(screen.findViewById(R.id.tv_register_send_code));
        // The send tap raises a code dialog first. Answering it is what makes the screen ask for
        // the SMS.
        answerDialog("8k3d");
        // The send button turns disabled once the code has been sent. Reading the outbox earlier
        // could return an older code or null.
        waitFor(() -> !screen.findViewById(R.id.tv_register_send_code).isEnabled());
        ((EditText) screen.findViewById(R.id.et_register_code)).setText(smsCode(phone));
    }

    @Test
    public void a1_loginChecksThePasswordAndTheTokenGoesWithLaterRequests() {
        LoginActivity wrong = tapLogin("13800000001", "654321");
        // A wrong password only toasts: the screen stays open and no user is stored.
        waitFor(() -> "密码错误".equals(toastText()));
        assertFalse(wrong.isFinishing());
        assertFalse(HSApplication.isLoggedIn());

        logIn("13800000001", "123456");
        assertEquals("小明", HSApplication.getCurrentUser().getNickName());
        ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        // The profile built afterwards must show the nickname of the account just logged in.
        waitFor(() -> showsText(root(profile), "小明"));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a2_registerByPhoneAndSmsCodeLogsInAndAsksForTheProfile() throws IOException {
        LoginActivity login = loginFromMine();
        touch(login.findViewById(R.id.register_bt));
        Intent next = shadowOf(login).getNextStartedActivity();
        // The register button starts RegisterActivity with reg_type 0. The test builds that screen
        // from the same intent.
        assertEquals(0, next.getIntExtra("reg_type", -1));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        typeSmsCode(register, "13900000021");
        ((EditText) register.findViewById(R.id.et_register_password)).setText("pass1234");
        touchText(root(register), "提交");
        // Submitting finishes the screen and stores the new user with the typed phone. The screen
        // started next is the profile.
        waitFor(register::isFinishing);
        assertEquals("13900000021", HSApplication.getCurrentUser().getUserTel());
        assertEquals(ProfileSettingActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    /** The server's settings show the quick-login link; an SMS code logs in without the password. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quickLoginBySmsCodeWhenTheServerOffersIt() throws IOException {
        startMain();
        LoginActivity login = loginFromMine();
        touchText(root(login), "短信快捷登录");
        Intent next = shadowOf(login).getNextStartedActivity();
        // The quick-login link starts the same RegisterActivity with reg_type 2. An SMS code alone
        // then logs in the existing account.
        assertEquals(2, next.getIntExtra("reg_type", -1));
        RegisterActivity quick = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        typeSmsCode(quick, "13800000002");
        touchText(root(quick), "提交");
        waitFor(quick::isFinishing);
        assertEquals("小红", HSApplication.getCurrentUser().getNickName());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a3_verifyingMyPhoneBySmsLetsMeBindANewOne() throws IOException {
        logIn("13800000006", "pass666");
        MineSettingActivity settings = settingsFromMine();
        touchText(root(settings), "账号安全");
        AccountSecurityActivity security = MineJobsTest.next(settings, AccountSecurityActivity.class);
        touchText(root(security), "换绑手机号");
        VerifyPhoneNumActivity verify = MineJobsTest.next(security, VerifyPhoneNumActivity.class);
        // The current phone is shown with its middle four digits hidden: 13800000006 becomes
        // 138****0006.
        assertTrue(showsText(root(verify), "138****0006"));
        touchText(root(verify), "获取验证码");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomCodeDialog);
        answerDialog("8k3d");
        // "60s" on the screen means the countdown started, so the code was sent.
        waitFor(() -> showsText(root(verify), "60s"));
        ((EditText) verify.findViewById(R.id.et_account_code)).setText("99999x");
        touchText(root(verify), "下一步");
        // A wrong code only toasts, and the screen stays open for a second try.
        waitFor(() -> "验证码错误".equals(toastText()));
        assertFalse(verify.isFinishing());
        ((EditText) verify.findViewById(R.id.et_account_code)).setText(smsCode("13800000006"));
        touchText(root(verify), "下一步");
        waitFor(verify::isFinishing);
        Intent next = shadowOf(verify).getNextStartedActivity();
        // The right code finishes the verify screen and starts RegisterActivity with reg_type 3
        // for the new phone. Submitting there changes the stored user's phone.
        assertEquals(3, next.getIntExtra("reg_type", -1));
        RegisterActivity bind = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        typeSmsCode(bind, "13900000066");
        touchText(root(bind), "提交");
        waitFor(bind::isFinishing);
        assertEquals("13900000066", HSApplication.getCurrentUser().getUserTel());
    }

    /** A second code asked for during the countdown, a third tap, then back: nothing of the closed screen runs on. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingTheVerifyScreenStopsItsCountdownAndTheComingCodeDialog() {
        logIn("13800000006", "pass666");
        MineSettingActivity settings = settingsFromMine();
        touchText(root(settings), "账号安全");
        AccountSecurityActivity security = MineJobsTest.next(settings, AccountSecurityActivity.class);
        touchText(root(security), "换绑手机号");
        // the code dialog's 1.8 s delay runs on this clock
        TestScheduler delay = new TestScheduler();
        // Every computation scheduler is swapped for the test clock. The 1.8 s delay then passes
        // only on advanceTimeBy, under the test's control.
        RxJavaHooks.setOnComputationScheduler(scheduler -> delay);
        try {
            ActivityController<VerifyPhoneNumActivity> screen = Robolectric.buildActivity(VerifyPhoneNumActivity.class,
                    shadowOf(security).getNextStartedActivity()).setup();
            VerifyPhoneNumActivity verify = screen.get();
            View send = verify.findViewById(R.id.tv_account_send_code);
            // Two full requests: each waits for a dialog other than the one before the tap,
            // answers it and sees the countdown. The looper is then idled 5 s, so later taps find
            // the screen in its counting state.
            for (int request = 0; request < 2; request++) {
                Dialog before = ShadowDialog.getLatestDialog();
                touch(send);
                delay.advanceTimeBy(1800, TimeUnit.MILLISECONDS);
                waitFor(() -> ShadowDialog.getLatestDialog() != before);
                answerDialog("8k3d");
                waitFor(() -> showsText(root(verify), "60s"));
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            }
            // The last dialog shown before the screen is left. No later dialog may replace it.
            Dialog shown = ShadowDialog.getLatestDialog();
            // A third tap starts another delayed code dialog, and the screen is left before that
            // delay passes.
            touch(send);
            touch(verify.findViewById(R.id.iv_back_common));
            // The screen runs through pause, stop and destroy before the delay and the looper are
            // advanced. Whatever it left queued must then do nothing.
            screen.pause().stop().destroy();
            delay.advanceTimeBy(1800, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertSame(shown, ShadowDialog.getLatestDialog());
        } finally {
            // Restores the default schedulers even when an assertion fails, so other tests are not
            // on the frozen clock.
            RxJavaHooks.reset();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a4_logoutFromSettingsForgetsTheUser() {
        logIn("13800000001", "123456");
        MineSettingActivity settings = settingsFromMine();
        touchText(root(settings), "退出登录");
        // Confirming the logout dialog clears the user and finishes settings at once, without any
        // wait.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertFalse(HSApplication.isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a5_editingTheProfileSavesItOnTheServerAndInTheApp() {
        logIn("13800000023", "pass023");
        ProfileSettingActivity profile = profileFromMine();
        waitFor(() -> showsText(root(profile), "本科专业"));
        // Pairs of row label and the text typed into that row's input dialog.
        String[][] typed = {{"昵称", "林林"}, {"本科院校", "南京大学"}, {"本科专业", "应用数学"}};
        for (String[] row : typed) {
            touchText(root(profile), row[0]);
            answerDialog(row[1]);
        }
        // the next choice on the wheel: 男 to 女, 2027 to 2028
        for (String row : new String[]{"性别", "考试年份"}) {
            touchText(root(profile), row);
            pickInWheel(1);
        }
        // The wheel picks show on the screen before the save.
        assertTrue(showsText(root(profile), "女") && showsText(root(profile), "2028"));
        touch(profile.findViewById(R.id.bt_save));
        waitFor(profile::isFinishing);
        assertEquals("林林", HSApplication.getCurrentUser().getNickName());
        // Gender is stored as 2 after moving from the first choice to the next.
        assertEquals(2, HSApplication.getCurrentUser().getGender());
        assertEquals(2028, HSApplication.getCurrentUser().getmExamYear());
        assertEquals("南京大学", HSApplication.getCurrentUser().getCollege());
        assertEquals("应用数学", HSApplication.getCurrentUser().getMajor());
        // A new profile screen must show the saved major, so the change was kept beyond the closed
        // screen.
        ProfileSettingActivity again = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        waitFor(() -> showsText(root(again), "应用数学"));
    }

    @Test
    public void a6_pickingADefaultAvatarChangesMine() {
        logIn("13800000002", "abc123");
        ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        tapText(root(profile), "头像");
        Intent next = shadowOf(profile).getNextStartedActivity();
        ChangeAvatarActivity change = Robolectric.buildActivity(ChangeAvatarActivity.class, next).setup().get();
        GridView grid = change.findViewById(R.id.default_avatar);
        // Clicks only once the grid has its two default avatars. Item 0 is stored as avatar_1.png.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        waitFor(change::isFinishing);
        assertEquals("avatar_1.png", HSApplication.getCurrentUser().getAvatar());
    }

    /** A picture picked in the gallery and passed through its edit screen is uploaded as the avatar. */
    @Test
    public void a6_pickedPictureIsUploadedAsTheAvatar() throws Exception {
        new ScanJobsTest().device();
        // the folder the app keeps its avatar file in, as an earlier run of the app left it
        new File((String) ReflectionHelpers.getStaticField(ChangeAvatarActivity.class, "avatarPath")).getParentFile().mkdirs();
        logIn("13800000002", "abc123");
        ChangeAvatarActivity change = Robolectric.buildActivity(ChangeAvatarActivity.class).setup().get();
        GridView grid = change.findViewById(R.id.default_avatar);
        waitFor(() -> grid.getAdapter() != null);
        // Picking a picture goes through the gallery and its editor screen. The editor's intent is
        // taken from the application, not from this screen.
        change.findViewById(R.id.btn_chose_picture).performClick();
        ScanJobsTest.tapPicture();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup().get();
        ((ViewGroup) ((ViewGroup) ScanJobsTest.content(editor)).getChildAt(0)).getChildAt(2).performClick();
        waitFor(change::isFinishing);
        // The stored avatar becomes a server path containing "/files/" rather than a default name.
        assertTrue(HSApplication.getCurrentUser().getAvatar().contains("/files/"));
        // the profile shows the picture (40 x 30) that Glide fetched from the server in place of the default (24 x 24)
        ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        CircleImageView avatar = first(root(profile), CircleImageView.class);
        waitFor(() -> ((RoundedDrawable) avatar.getDrawable()).getSourceBitmap().getHeight() == 30);
        assertEquals(40, ((RoundedDrawable) avatar.getDrawable()).getSourceBitmap().getWidth());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a7_goalSchoolsFoundByKeywordAreSavedInOrder() {
        logIn("13800000002", "abc123");
        ProfileSettingActivity profile = profileFromMine();
        waitFor(() -> showsText(root(profile), "目标院校"));
        touchText(root(profile), "目标院校");
        GoalSchoolActivity goal = MineJobsTest.next(profile, GoalSchoolActivity.class);
        waitFor(() -> showsText(root(goal), "您还没有添加目标院系"));
        // Each row holds the keyword, the school to pick and a school the keyword must filter out.
        // The filtered-out school is first waited for in the unfiltered list.
        String[][] searches = {{"清华", "清华大学", "北京大学"}, {"北京", "北京大学", "清华大学"}};
        for (String[] search : searches) {
            touch(goal.findViewById(R.id.btn_add));
            Intent intent = shadowOf(goal).getNextStartedActivity();
            SearchActivity schools = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
            waitFor(() -> showsText(root(schools), search[2]));
            ((EditText) schools.findViewById(R.id.keyword)).setText(search[0]);
            touchText(root(schools), "搜索");
            waitFor(() -> showsText(root(schools), search[1]) && !showsText(root(schools), search[2]));
            touchText(root(schools), search[1]);
            // The search screen was built on its own, so its result is handed to the goal screen
            // by hand.
            shadowOf(goal).receiveResult(intent, Activity.RESULT_OK, shadowOf(schools).getResultIntent());
        }
        touchText(root(goal), "保存");
        waitFor(goal::isFinishing);
        // The two picks are saved joined by "、" in the order they were added.
        assertEquals("清华大学、北京大学", HSApplication.getCurrentUser().getmGoalSchool());
    }

    @Test
    public void a8_aSchoolPickedFromTheListIsSavedAsMyTarget() {
        logIn("13800000007", "admin777");
        ProfileSettingActivity profile = profileFromMine();
        tapText(root(profile), "选择学校");
        Intent pick = shadowOf(profile).getNextStartedActivity();
        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class, pick).setup().get();
        waitFor(() -> showsText(root(schools), "复旦大学"));
        tapRow(schools.getListView(), "复旦大学");
        // Tapping a row finishes the list at once. Its result code and intent are then passed back
        // to the profile, which saves the school and toasts.
        assertTrue(schools.isFinishing());
        shadowOf(profile).receiveResult(pick, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        waitFor(() -> "目标院校已保存".equals(toastText()));
        assertEquals("复旦大学", HSApplication.getCurrentUser().getmGoalSchool());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a9_anotherUsersProfileShowsThemAndLeadsToMessagingThem() {
        logIn("13800000001", "123456");
        MainActivity main = mineTab();
        touchText(root(main), "我的消息");
        MessageListActivity inbox = MineJobsTest.next(main, MessageListActivity.class);
        waitFor(() -> showsText(root(inbox), "你好"));
        // the sender's picture in the message row
        touch(MineJobsTest.row(root(inbox), "你好").findViewById(R.id.image));
        UserInfoActivity info = MineJobsTest.next(inbox, UserInfoActivity.class);
        waitFor(() -> showsText(root(info), "小红"));
        assertTrue(showsText(root(info), "复旦大学"));
        touchText(root(info), "发私信");
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(MessagePostActivity.class.getName(), next.getComponent().getClassName());
        // The message screen is started for the other user, passed as user_read "1002".
        assertEquals("1002", next.getStringExtra("user_read"));
    }

    /** The Mine tab offers a profile without name or exam year its form. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void a10_aServerFormIsFilledAndSubmitted() {
        logIn("13800000004", "new444");
        MainActivity main = mineTab();
        // The completion entry appears only on the Mine tab for this account's profile.
        waitFor(() -> showsText(root(main), "完善资料"));
        touchText(root(main), "完善资料");
        CollectorActivity form = MineJobsTest.next(main, CollectorActivity.class);
        waitFor(() -> showsText(root(form), "考试年份"));
        tapText(root(form), "昵称");
        answerDialog("小刚");
        tapText(root(form), "性别");
        pickInWheel(1);
        tapText(root(form), "考试年份");
        pickInWheel(1);
        // One row down on each wheel gives 女 and 2027 on this form.
        assertTrue(showsText(root(form), "女") && showsText(root(form), "2027"));
        form.findViewById(R.id.bt_save).performClick();
        waitFor(form::isFinishing);
        assertEquals("小刚", HSApplication.getCurrentUser().getNickName());
        assertEquals(2, HSApplication.getCurrentUser().getGender());
        assertEquals(2027, HSApplication.getCurrentUser().getmExamYear());
    }

    // ---- rules the account jobs rest on ----

    @Test
    public void loginRefusesABadPasswordLocallyAndAnUnknownPhoneOnTheServer() {
        LoginActivity tooShort = tapLogin("13800000001", "12345");
        // A five-digit password is refused on the screen itself. The toast is checked without
        // waiting, and the button stays enabled.
        assertEquals("密码长度不正确", toastText());
        assertTrue(tooShort.findViewById(R.id.login_bt).isEnabled());
        tapLogin("13900000000", "123456");
        // An unknown phone passes the local checks and is refused only after the server answers.
        waitFor(() -> "用户不存在".equals(toastText()));
        assertFalse(HSApplication.isLoggedIn());
    }

    @Test
    public void afterThreeWrongPasswordsLoginAsksForACodeSentToThePhone() throws IOException {
        for (int i = 0; i < 3; i++) {
            LoginActivity wrong = tapLogin("13800000004", "wrong4");
            // Each attempt waits until the button is enabled again, so the next one starts only
            // after the previous answer.
            waitFor(() -> wrong.findViewById(R.id.login_bt).isEnabled());
        }
        LoginActivity login = tapLogin("13800000004", "new444");
        // After three failures even the right password does not log in. A code dialog is shown,
        // and it takes the SMS code sent to this phone.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomCodeDialog);
        assertFalse(HSApplication.isLoggedIn());
        answerDialog(smsCode("13800000004"));
        waitFor(login::isFinishing);
        assertEquals("13800000004", HSApplication.getCurrentUser().getUserTel());
    }

    @Test
    public void loginWithoutANicknameAsksForTheProfileFirst() {
        LoginActivity login = tapLogin("13800000003", "test123");
        waitFor(login::isFinishing);
        // An account without a nickname finishes login and goes to the profile screen first.
        assertEquals(ProfileSettingActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aResetPasswordReplacesTheOldOne() throws IOException {
        LoginActivity login = loginFromMine();
        touch(login.findViewById(R.id.forget_bt));
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        typeSmsCode(reset, "13800000005");
        String code = smsCode("13800000005");
        ((EditText) reset.findViewById(R.id.et_register_code)).setText("000000".equals(code) ? "111111" : "000000");
        ((EditText) reset.findViewById(R.id.et_register_password)).setText("new555");
        touchText(root(reset), "提交");
        waitFor(() -> "验证码错误".equals(toastText()));
        assertFalse(reset.isFinishing());
        ((EditText) reset.findViewById(R.id.et_register_code)).setText(code);
        touchText(root(reset), "提交");
        waitFor(reset::isFinishing);
        // A reset finishes the screen and returns to login. The old password is then refused and
        // the new one works.
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        tapLogin("13800000005", "old555");
        waitFor(() -> "密码错误".equals(toastText()));
        logIn("13800000005", "new555");
        assertEquals("小刘", HSApplication.getCurrentUser().getNickName());
    }

    @Test
    public void aLogoutPushLogsOutOnlyForMyAccountFromAnotherDevice() throws Exception {
        logIn("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // The push message pairs a device id with a user id.
        String push = "{\"action\":\"logout\",\"action_url\":\"-\",\"device_id\":\"%s\",\"user_id\":\"%s\",\"message\":\"您的账号已在其他设备登录\"}";
        Intent sameDevice = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .putExtra("custom_content", String.format(push, HSApplication.getHashedDeviceId(), "1001"));
        // A push naming this device's hashed id is ignored, and the user stays logged in.
        new MessageReceiver().onReceive(app, sameDevice);
        assertTrue(HSApplication.isLoggedIn());
        Intent otherDevice = new Intent(sameDevice).putExtra("custom_content", String.format(push, "other-phone", "1001"));
        new MessageReceiver().onReceive(app, otherDevice);
        // The same push from another device for the logged-in user id logs out. It also starts the
        // logout screen from the application.
        assertFalse(HSApplication.isLoggedIn());
        Intent logout = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
        LogoutActivity shown = Robolectric.buildActivity(LogoutActivity.class, logout).setup().get();
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的账号已在其他设备登录"));
        // Confirming the logout dialog, which shows the push's message, starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFormRefusesToSubmitWithoutTheRequiredFields() {
        logIn("13800000003", "test123");
        CollectorActivity form = Robolectric.buildActivity(CollectorActivity.class,
                new Intent().putExtra("url", "user/info")).setup().get();
        waitFor(() -> showsText(root(form), "考试年份"));
        tapText(root(form), "昵称");
        answerDialog("小刚");
        form.findViewById(R.id.bt_save).performClick();
        // Only the nickname is filled, so saving is refused at once with the empty-fields toast
        // and the form stays open.
        assertEquals("请输入正确的信息，输入的信息不能为空", toastText());
        assertFalse(form.isFinishing());
    }
}
