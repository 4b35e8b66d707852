/*
 * Lets the current user set a payment password, checked by an SMS code sent to the stored phone
 * number. Tapping the get-code label waits 1800 ms, then requests user/phoneCode; a result starts
 * a 60-second countdown that keeps the label disabled. An SmsObserver watches the SMS provider
 * and, when a recent inbox message matches register_message_match, posts the code through
 * smsHandler so the code field is filled on the main thread. Submitting validates both password
 * fields and the code, then posts account/paypwd. onDestroy stops the timer and any pending delay,
 * unregisters the observer and releases the bindings.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PhoneUtils;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;

public class AccountPwdSetActivity extends CommonActivity {


    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_account_phone_num)
    TextView mTvAccountPhoneNum;
    @BindView(R.id.et_account_pwd)
    EditText mEtAccountPwd;
    @BindView(R.id.et_account_pwd_re)
    EditText mEtAccountPwdRe;
    @BindView(R.id.et_account_code)
    EditText mEtAccountCode;
    @BindView(R.id.tv_account_get_code)
    TextView mTvAccountGetCode;
    @BindView(R.id.btn_account_set_pwd)
    Button mBtnAccountSetPwd;

    /**
     * Created in initViews; SmsObserver sends each found code through it so the EditText is only
     * touched on the main thread.
     */
    private Handler smsHandler;
    /**
     * Kept so a new countdown or onDestroy can cancel the one that is running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds the latest delayed code request. Each tap replaces it, and onDestroy unsubscribes the
     * one held last.
     */
    private Subscription getCodeSubscription;
    private Unbinder unbinder;


    private class SmsObserver extends ContentObserver {

        /**
         * Passing null means no Handler, so onChange runs on whatever thread the provider notifies
         * from; that is why the result goes through smsHandler.
         */
        public SmsObserver() {

            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {

            // Sorted newest first and reading only body and read, so column 0 is the message body.
            Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body", "read"}, null, null, "date desc");
            if (cursor != null) {
                // only the five newest messages are checked for a verification code
                for (int i = 0; cursor.moveToNext() && i < 5; i++) {

                    String content = cursor.getString(0);
                    Matcher matcher = Pattern.compile(getString(R.string.register_message_match)).matcher(content);
                    if (matcher.find()) {
                        Message msg = new Message();
                        msg.what = 1;
                        // The literal 验证码是 is stripped from the match, leaving the code. Only the
                        // first match is sent, and the loop then stops.
                        msg.obj = matcher.group().replace("验证码是", "");
                        smsHandler.sendMessage(msg);
                        break;
                    }
                }
                // The cursor is closed on both paths, whether or not a code was found.
                cursor.close();
            }
        }
    }

    private SmsObserver smsObserver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_pwd_set;
    }


    /**
     * Asks user/phoneCode to send a code to the current user's phone. The userName argument goes
     * out as the code param and voice as the voice param. Only onResult starts the countdown;
     * onResultWithCache just hides loading and shows the msg.
     */
    private void requestSmsCode(String userName, int voice) {
        UrlHelper urlHelper = new UrlHelper("user/phoneCode");
        urlHelper.putParam("phone", HSApplication.getCurrentUser().getUserTel());
        urlHelper.putParam("code", userName);
        urlHelper.putParam("type", "");
        urlHelper.putParam("voice", voice);
        new HttpHelper(0, this).request(urlHelper, new HttpHelper.HttpListener() {

            @Override
            public void onResult(JsonObject object, int requestCode) {
                hideAllLoading();
                startCountdown();
                CustomToast.show(object.get("msg"));
            }

            @Override
            public boolean onFinished(int requestCode) {
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject object, int requestCode, boolean fromCache) {
                hideAllLoading();
                CustomToast.show(object.get("msg"));
                return false;
            }
        });

        // Loading is shown after the request is issued; each result callback hides it.
        showLoading();

    }

    @Override
    public Activity getActivity() {

        return this;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        initViews();
    }

    private void initViews() {
        mTvAccountPhoneNum.setText(
                String.valueOf
                        ("请设置示例账户" + PhoneUtils.formatPhone(HSApplication.getCurrentUser().getUserTel()) + "支付密码"));
        mBtnAccountSetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });

        smsObserver = new SmsObserver();
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        smsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // what 1 is the only case handled, and msg.obj carries the code text from
                        // SmsObserver.
                        mEtAccountCode.setText(Utils.toSafeString(msg.obj));
                        break;
                }
                super.handleMessage(msg);
            }
        };
        mTvAccountGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap schedules requestSmsCode 1800 ms later on the main thread, with an
                // empty code and voice 0.
                getCodeSubscription = Observable.just(1)
                        .delay(1800L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                requestSmsCode("", 0);
                            }
                        });
            }
        });
    }

    /**
     * 提交新支付密码
     */
    private void submitNewPassword() {
        // Checks run in order: password filled, confirmation filled, both at least 6 characters
        // after trimming, both equal, code filled. The first failing check shows its toast and no
        // request is sent. Example: 12345 and 12345 both fail the length check, which shows
        // 请设置6位密码.
        UrlHelper urlHelper = new UrlHelper("account/paypwd");
        if (TextUtils.isEmpty(mEtAccountPwd.getText().toString().trim())) {
            CustomToast.show("请输入密码");
        } else if (TextUtils.isEmpty(mEtAccountPwdRe.getText().toString().trim())) {
            CustomToast.show("请输入确认密码");
        } else if (mEtAccountPwdRe.getText().toString().trim().length() >= 6
                && mEtAccountPwd.getText().toString().trim().length() >= 6) {
            if (!TextUtils.equals(mEtAccountPwdRe.getText().toString().trim(),
                    mEtAccountPwd.getText().toString().trim())) {
                CustomToast.show("两次密码设置不相同，请重新输入");
            } else if (mEtAccountCode.getText() != null && !TextUtils.isEmpty(mEtAccountCode.getText().toString().trim())) {
                urlHelper.putParam("phone", HSApplication.getCurrentUser().getUserTel());
                urlHelper.putParam("code", mEtAccountCode.getText().toString().trim());
                urlHelper.putParam("password", mEtAccountPwd.getText().toString().trim());
                urlHelper.putParam("repassword", mEtAccountPwdRe.getText().toString().trim());
                // On a result, a logged-in user gets a toast, a CommenEvent with 20 is posted and
                // the screen closes; otherwise LoginActivity is opened. onResultWithCache shows
                // 验证码错误.
                new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
                    @Override
                    public void onResult(JsonObject object, int requestCode) {
                        if (HSApplication.isLoggedIn()) {
                            CustomToast.show("设置成功");
                            EventBus.getDefault().post(new CommenEvent<>(20));
                            finish();
                        } else {
                            startActivity(new Intent(getHostContext(), LoginActivity.class));
                        }
                    }

                    @Override
                    public boolean onFinished(int requestCode) {

                        return false;
                    }

                    @Override
                    public boolean onResultWithCache(JsonObject object, int requestCode, boolean fromCache) {
                        CustomToast.show("验证码错误");
                        return false;
                    }
                });
            } else {
                CustomToast.show("请输入验证码");
            }

        } else {
            CustomToast.show("请设置6位密码");
        }
    }


    private void startCountdown() {
        //60s
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mTvAccountGetCode.setEnabled(false);
        // 60000 ms in 1000 ms ticks. Adding 500 before dividing rounds to the nearest second:
        // 59600 ms left shows 60s, and 58400 ms shows 58s.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The null check covers a tick that arrives after the bindings have cleared this
                // field.
                if (mTvAccountGetCode != null) {
                    mTvAccountGetCode.setText(String.valueOf
                            ((millisUntilFinished + 500) / 1000 + "s"));
                }
            }

            @Override
            public void onFinish() {
                mTvAccountGetCode.setEnabled(true);
                mTvAccountGetCode.setText("获取验证码");
            }
        }.start();

    }

    private void initTitleBar() {
        mTvTitleCommon.setVisibility(View.VISIBLE);
        mTvTitleCommon.setText("账户明细");
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer and the pending request are stopped before unbind clears the views they write
        // to.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (getCodeSubscription != null) {
            getCodeSubscription.unsubscribe();
        }
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        // unbind must come last and run only once.
        unbinder.unbind();
    }
}
