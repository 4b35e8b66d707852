/*
 * Checks the current user's phone number with an SMS code. Tapping the send-code text waits 1.8
 * seconds, then opens a dialog. The dialog's input is sent with the phone number to request a
 * code, and on success a 60-second countdown replaces the label. A content observer scans the
 * newest inbox messages for a code and fills the code field through a main-thread handler. The
 * next button posts the code for checking, then opens the register screen for a logged-in user or
 * the login screen otherwise. onDestroy cancels the timer, the pending dialog and the observer
 * before the views are unbound.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.RegisterActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomCodeDialog;
import com.zalsaro.widget.CustomToast;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class VerifyPhoneNumActivity extends CommonActivity {
  private Unbinder unbinder;
  @BindView(R.id.iv_back_common) ImageView mIvBackCommon;
  @BindView(R.id.tv_title_common) TextView mTvTitleCommon;
  @BindView(R.id.tv_menu_text) TextView mTvMenuText;
  @BindView(R.id.iv_menu_common_title) ImageView mIvMenuCommonTitle;
  @BindView(R.id.tv_account_phone_num) TextView mTvAccountPhoneNum;
  @BindView(R.id.et_account_code) EditText mEtAccountCode;
  @BindView(R.id.tv_account_send_code) TextView mTvAccountSendCode;
  @BindView(R.id.tv_verify_phone_next) TextView mTvVerifyPhoneNext;

  /**
   * Created on the main thread in initViews, so messages the observer posts from another thread
   * are handled where the EditText may be touched.
   */
  private Handler smsHandler;
  private SmsObserver smsObserver;
  private CountDownTimer countDownTimer;
  /**
   * Holds the delayed dialog trigger so that onDestroy can cancel it if the screen closes during
   * the delay.
   */
  private CompositeSubscription subscriptions = new CompositeSubscription();

  @Override
  public int getLayoutId() {
    return R.layout.activity_verify_phone_num;
  }

  /**
   * 隐藏中间的4位数字
   */
  public static String maskPhoneNumber(String phoneNum) {
    // Keeps the first three and last four digits of each 11-digit run and stars the middle four,
    // so 12345678901 becomes 123****8901. A string without 11 consecutive digits comes back
    // unchanged, and a null argument throws.
    String regex = "(\\d{3})\\d{4}(\\d{4})";
    return phoneNum.replaceAll(regex, "$1****$2");
  }

  /**
   * 请求验证码
   */
  private void sendVerifyCode(String inputCode, int voice) {
    UrlHelper urlHelper = new UrlHelper("user/phoneCode");
    urlHelper.putParam("phone", HSApplication.getCurrentUser().getUserTel());
    urlHelper.putParam("code", inputCode);
    urlHelper.putParam("type", "4");
    // The only caller shown, the code dialog, passes voice 0.
    urlHelper.putParam("voice", voice);
    new HttpHelper(0, this).request(urlHelper, new HttpHelper.HttpListener() {
      @Override
      public void onResult(JsonObject result, int pageIndex) {
        hideAllLoading();
        // The countdown starts only in this callback. The other callback shows the server's
        // message without starting it.
        startCountDown();
        CustomToast.show(result.get("msg"));
      }

      @Override
      public boolean onFinished(int page) {
        return false;
      }

      @Override
      public boolean onResultWithCache(JsonObject result, int page, boolean fromCache) {
        hideAllLoading();
        CustomToast.show(result.get("msg"));
        return false;
      }
    });
    // The loading view is shown after the request is issued, and both result callbacks hide it.
    showLoading();
  }

  /**
   * 初始化Views
   */
  private void initViews() {
    String maskPhoneNum = maskPhoneNumber(HSApplication.getCurrentUser().getUserTel());
    mTvAccountPhoneNum.setText(maskPhoneNum);
    mTvVerifyPhoneNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        verifyCode();
      }
    });
    //初始化短信观察者
    smsObserver = new SmsObserver();
    // Watches the SMS provider including its descendant URIs. The observer registered here is
    // removed in onDestroy.
    getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
    smsHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 1:
            // Only what 1 is handled; it is the value SmsObserver sends along with a matched code.
            mEtAccountCode.setText(Utils.toSafeString(msg.obj));
            break;
          default:
            break;
        }
        super.handleMessage(msg);
      }
    };
    mTvAccountSendCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The delay emits on a background scheduler, so observeOn moves the dialog onto the main
        // thread. The subscription is kept so onDestroy can cancel it.
        subscriptions.add(Observable.just(1).delay(1800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
          @Override
          public void call(Integer integer) {
            showCodeDialog();
          }
        }));
      }
    });
  }


  /**
   * 验证验证码
   */
  private void verifyCode() {
    UrlHelper urlHelper = new UrlHelper("user/checkCode");
    // A null or whitespace-only entry is rejected locally with an error toast and no request is
    // sent. Otherwise the trimmed code is sent.
    if (mEtAccountCode.getText() == null ||
        TextUtils.isEmpty(mEtAccountCode.getText().toString().trim())) {
      CustomToast.show("验证码错误");
    } else {
      urlHelper.putParam("phone", HSApplication.getCurrentUser().getUserTel());
      urlHelper.putParam("code", mEtAccountCode.getText().toString().trim());
      new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
        @Override
        public void onResult(JsonObject result, int pageIndex) {
          // A logged-in user goes on to the register screen with isReg false and reg_type 3, and
          // this screen closes. Otherwise the login screen opens on top and this screen stays.
          if (HSApplication.isLoggedIn()) {
            //已登录
            Bundle params = new Bundle();
            params.putBoolean("isReg", false);
            params.putInt("reg_type", 3);
            RegisterActivity.start(getActivity(), params);
            finish();
          } else {
            startActivity(new Intent(getHostContext(), LoginActivity.class));
          }

        }

        @Override
        public boolean onFinished(int page) {
          return false;
        }

        @Override
        public boolean onResultWithCache(JsonObject result, int page, boolean fromCache) {
          // Any response routed here is shown as a wrong-code error.
          CustomToast.show("验证码错误");
          return false;
        }
      });
    }
  }

  /**利用{@link CustomCodeDialog}来输入验证码
   */
  private void showCodeDialog() {
    // The dialog is given the phone number, and the code typed into it is passed on to
    // sendVerifyCode.
    new CustomCodeDialog.Builder(this,HSApplication.getCurrentUser().getUserTel()).setOnInputCodeListener(new CustomCodeDialog.Builder.OnInputCodeListener() {
      @Override
      public void onInputCode(String result) {
        sendVerifyCode(result,0);
      }
    }).create().show();
  }
  //开始倒计时
  private void startCountDown() {
    // Cancelling the previous timer stops two timers from writing the label at once when a code is
    // requested again.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    countDownTimer = new CountDownTimer(60000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Adding 500 before dividing rounds to the nearest second: 59990 ms left shows 60s, and
        // 1499 ms shows 1s.
        mTvAccountSendCode.setText(String.valueOf((millisUntilFinished + 500) / 1000) + "s");
      }

      @Override
      public void onFinish() {
        // When the 60 seconds run out, the next button is enabled and the send label is restored.
        mTvVerifyPhoneNext.setEnabled(true);
        mTvAccountSendCode.setText("获取验证码");
      }
    }.start();
  }

  @Override
  public Activity getActivity() {
    return VerifyPhoneNumActivity.this;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The views must be bound before initTitleBar and initViews run, because both use the bound
    // fields.
    unbinder = ButterKnife.bind(this);
    initTitleBar();
    initViews();
  }

  /**
   * 初始化titleBar
   */
  private void initTitleBar() {
    mTvTitleCommon.setText("换绑手机号");
    mIvBackCommon.setVisibility(View.VISIBLE);
    mIvMenuCommonTitle.setVisibility(View.GONE);
    mTvMenuText.setVisibility(View.GONE);
    mIvBackCommon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  protected void onDestroy() {
    //取消倒计时
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    // 取消尚未弹出的验证码对话框
    subscriptions.unsubscribe();
    // 注销短信观察者，避免界面销毁后仍回调
    if (smsObserver != null) {
      getContentResolver().unregisterContentObserver(smsObserver);
    }
    super.onDestroy();
    // Unbinding after super.onDestroy nulls the view fields, and it throws if it runs twice.
    unbinder.unbind();
  }

  private class SmsObserver extends ContentObserver {
    public SmsObserver() {
      // With a null handler, onChange runs on whichever thread delivers the notification, which is
      // why results go through smsHandler.
      super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
      // The newest messages come first. Column 0 is the body because it is first in the
      // projection.
      Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
          new String[]{"body", "read"}, null, null, "date desc");
      if (cursor == null) {
        return;
      }
      int count = 0;
      while (cursor.moveToNext()) {
        // Only the five newest messages are checked, and the first match ends the scan.
        if (++count > 5) {
          break;
        }
        String smsContent = cursor.getString(0);
        Pattern pattern = Pattern.compile(getString(R.string.register_message_match));
        Matcher matcher = pattern.matcher(smsContent);
        if (matcher.find()) {
          Message msg = new Message();
          msg.what = 1;
          String result = matcher.group();
          // The literal prefix "验证码是" is removed from the matched text before it is posted as
          // message 1.
          msg.obj = result.replace("验证码是", "");
          smsHandler.sendMessage(msg);
          break;
        }
      }
      // The cursor is closed on every path after the null check, including after a break.
      cursor.close();
    }
  }

}
