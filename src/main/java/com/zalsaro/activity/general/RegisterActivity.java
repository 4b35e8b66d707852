/*
 * The send-code tap first opens an image-code dialog, and the code entered there goes with the
 * phone to sendCode as request 1. Submit validates the fields and posts to the endpoint for
 * regType as request 2. onResult uses the request code to either start the 60-second resend
 * countdown or finish the flow for the current mode, and every submit reply closes the screen.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.LoginEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomCodeDialog;
import com.zalsaro.widget.CustomToast;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone and SMS code screen, by "reg_type": 0 register (with password), 1 reset the password,
 * 2 quick login by SMS, 3 bind a new phone. The code is asked for with "user/phoneCode", whose
 * "type" is the reg_type. Register and quick login sign the user in as LoginActivity does.
 */
public class RegisterActivity extends CommonActivity implements HttpHelper.HttpListener {
    /**
     * TITLES and URLS are both indexed by regType, so their order must follow the reg_type codes.
     */
    private static final String[] TITLES = {"注册", "找回密码", "快捷登录", "换绑手机号"};
    private static final String[] URLS = {"user/register", "user/resetPassword", "user/quickLogin", "user/changePhone"};

    /**
     * Always within 0..3 after onCreate, so it is safe as an index into TITLES and URLS.
     */
    private int regType;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView sendCodeText;
    private CountDownTimer countDownTimer;

    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Out-of-range values are clamped, so 7 becomes 3 (bind) and -1 becomes 0 (register).
        regType = Math.max(0, Math.min(getIntent().getIntExtra("reg_type", 0), 3));
        setTitle(TITLES[regType]);
        phoneInput = (EditText) findViewById(R.id.et_register_phone);
        codeInput = (EditText) findViewById(R.id.et_register_code);
        passwordInput = (EditText) findViewById(R.id.et_register_password);
        // Only register and reset set a password.
        passwordInput.setVisibility(regType <= 1 ? View.VISIBLE : View.GONE);
        sendCodeText = (TextView) findViewById(R.id.tv_register_send_code);
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneInput.getText().toString().trim();
                // The code dialog opens only with a non-empty phone.
                if (TextUtils.isEmpty(phone)) {
                    CustomToast.showResource(R.string.toast_no_uid);
                    return;
                }
                // The code entered in the dialog is passed to sendCode together with the phone
                // read at tap time.
                new CustomCodeDialog.Builder(RegisterActivity.this, phone).setOnInputCodeListener(new CustomCodeDialog.Builder.OnInputCodeListener() {
                    @Override
                    public void onInputCode(String code) {
                        sendCode(phone, code);
                    }
                }).create().show();
            }
        });
        findViewById(R.id.btn_register_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void sendCode(String phone, String imageCode) {
        UrlHelper urlHelper = new UrlHelper("user/phoneCode");
        urlHelper.putParam("phone", phone);
        urlHelper.putParam("code", imageCode);
        urlHelper.putParam("type", regType);
        // Voice is 0 for every request sent here.
        urlHelper.putParam("voice", 0);
        showLoading();
        // Request code 1 tells onResult that this reply is for sending the code.
        new HttpHelper(1, this).request(urlHelper, this);
    }

    private void submit() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CustomToast.showResource(R.string.toast_no_uid);
        } else if (TextUtils.isEmpty(code)) {
            CustomToast.show("请输入验证码");
        } else if (regType <= 1 && (password.length() > 16 || password.length() < 6)) {
            CustomToast.showResource(R.string.toast_pwd_length);
        } else {
            UrlHelper urlHelper = new UrlHelper(URLS[regType]);
            urlHelper.putParam("phone", phone);
            urlHelper.putParam("code", code);
            if (regType <= 1) {
                // Password is sent only in the two modes that set one.
                urlHelper.putParam("password", password);
            }
            showLoading();
            // Request code 2 marks the submit reply in onResult.
            new HttpHelper(2, this).request(urlHelper, this);
        }
    }

    @Override
    public void onResult(JsonObject json, int what) {
        // The server's msg is shown for both requests.
        CustomToast.show(json.get("msg"));
        if (what == 1) {
            // After a code is sent, the resend button is locked for the countdown.
            startCountDown();
            return;
        }
        if (regType == 1) {
            // A reset while logged out goes on to the login screen.
            if (!HSApplication.isLoggedIn()) {
                // Only a logged-out user is sent on to log in; a logged-in user simply returns.
                LoginActivity.start(this);
            }
        } else {
            // Register, quick login and bind all store the user info from the reply.
            HSApplication.updateUserInfo(json);
            if (regType != 3) {
                // Sign-in modes (register and quick login) tell other screens to refresh and post
                // LoginEvent(1); binding a phone skips this.
                sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_top"));
                sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
                sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));
                EventBus.getDefault().post(new LoginEvent(1));
                // The stored timestamp is reset to 0 on sign-in.
                HSApplication.setTimestamp(0L);
                if (TextUtils.isEmpty(HSApplication.getCurrentUser().getNickName())) {
                    // A new account with no nickname goes on to profile settings.
                    startActivity(new Intent(this, ProfileSettingActivity.class));
                }
            }
        }
        // Every submit reply ends here, whichever mode.
        finish();
    }

    @Override
    public boolean onFinished(int what) {
        // Hides the loading shown by both sendCode and submit.
        hideAllLoading();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int what, boolean isCache) {
        return false;
    }

    private void startCountDown() {
        sendCodeText.setEnabled(false);
        // 60 seconds with a tick each second.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 500 rounds to the nearest second: a tick at 59,987 ms shows "60s" instead
                // of "59s".
                sendCodeText.setText((millisUntilFinished + 500) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // At the end the button is enabled again and its label restored.
                sendCodeText.setEnabled(true);
                sendCodeText.setText("获取验证码");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelled so no tick runs against this screen's views after it is destroyed.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
