/*
 * Shows a phone-and-password login form and sends it to the "user/login" endpoint as request 1001.
 * A tap on the login button reads and trims both fields and validates them. It then either sends
 * at once with an empty code or first asks for an image code through CustomCodeDialog, whose input
 * feeds the same login method. onResult treats the reply as a completed login: it stores the
 * phone, updates the user, sends refresh broadcasts and posts a LoginEvent. onResultWithCache
 * reopens the code dialog when state is 101 and otherwise only shows the message. Register,
 * forget-password and quick-login links open RegisterActivity with a reg_type and close this
 * screen.
 */
package com.zalsaro.activity.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomCodeDialog;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录或注册页面
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {
	private EditText uidInput, pwdInput;
	private Button loginButton,smsLoginButton;
	private TextView registerText, forgetText, suggestText;
	private TextView quickLoginText; // 快捷登录按钮
	
	/**
	 * Set from the input fields on each login tap; login and onResult read them later, so they
	 * always hold the values of the latest attempt.
	 */
	private String phone, password;
	
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * The code is an empty string when no image code is needed. The login button stays disabled
	 * from here until onFinished runs for request 1001, so a second tap cannot send a duplicate
	 * request.
	 */
	private void login(String code) {
		MobclickAgent.onProfileSignIn(phone);
		showProgress(true);
		UrlHelper url = new UrlHelper("user/login");
		url.putParam("phone", phone);
		url.putParam("password", password);
		url.putParam("code", code);
		// Id 1001 is how onResult, onFinished and onResultWithCache recognise this request's
		// replies.
		HttpHelper http = new HttpHelper(1001, getHostContext());
		http.request(url, this);
		loginButton.setEnabled(false);
	}

	/**
	 * The dialog gets the raw, untrimmed text of the phone field, but the login it triggers sends
	 * the trimmed phone and password saved by the last tap.
	 */
	private void showCodeDialog() {
		CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(LoginActivity.this, uidInput.getText().toString());
		builder.setOnInputCodeListener(new CustomCodeDialog.Builder.OnInputCodeListener() {
			@Override
			public void onInputCode(String code) {
				login(code);
			}
		}).create().show();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void onResult(JsonObject json, int id) {
		if (id == 1001) {
			// Saved under the key that initViews reads back, so the next visit starts with this
			// phone number filled in.
			PrefHelper.putString("key_login_tel", phone);
			CustomToast.show(json.get("msg"));
			// 更新用户信息
			HSApplication.updateUserInfo(json);
			// Tells three other screens to refresh their top content now that the user has
			// changed.
			sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_top"));
			sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
			sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));
			EventBus.getDefault().post(new LoginEvent(1));
			// 重置时间戳
			HSApplication.setTimestamp(0L);
			// 若没有昵称，直接进入补全信息界面
			if (TextUtils.isEmpty(HSApplication.getCurrentUser().getNickName())) {
				// Opened before finish so a user without a nickname lands on the profile screen;
				// otherwise the screen just closes.
				startActivity(new Intent(this, ProfileSettingActivity.class));
			}
			finish();
		}
	}

	@Override
	public boolean onFinished(int id) {
		// Only request 1001 re-enables the button; returning false leaves any default handling of
		// the finish to the helper.
		if (id == 1001) {
			finishRefresh();
			loginButton.setEnabled(true);
		}
		return false;
	}

	@Override
	public boolean onResultWithCache(JsonObject json, int id, boolean isCache) {
		if (id == 1001) {
			// A state of 101 asks for an image code, even when the key_image_code_login setting is
			// off and login first went out with an empty code.
			if (json.getInt("state") == 101) {
				showCodeDialog();
			} else {
				CustomToast.show(json.get("msg"));
			}
		}
		return false;
	}

	/**
	 * Checks run in order and only the first failure is shown. A password must be 6 to 16
	 * characters: length 5 or 17 is rejected, while 6 and 16 pass. onClick passes trimmed values,
	 * so surrounding spaces do not count.
	 */
	public boolean validateInput(String phone, String password) {
		boolean ok = false;
		// 对输入框的内容检查
		if (TextUtils.isEmpty(phone)) {
			CustomToast.showResource(R.string.toast_no_uid);
		} else if (TextUtils.isEmpty(password)) {
			CustomToast.showResource(R.string.toast_no_pwd);
		} else if (password.length() > 16 || password.length() < 6) {
			CustomToast.showResource(R.string.toast_pwd_length);
		} else {
			ok = true;
		}
		return ok;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	public void initViews() {
		uidInput = (EditText) findViewById(R.id.uid_et);
		// Prefills the phone number saved by the last successful login.
		uidInput.setText(PrefHelper.getString3("key_login_tel"));
		pwdInput = (EditText) findViewById(R.id.pwd_et);
		loginButton = (Button) findViewById(R.id.login_bt);
		smsLoginButton = (Button) findViewById(R.id.SMS_login_bt);
		registerText = (TextView) findViewById(R.id.register_bt);
		forgetText = (TextView) findViewById(R.id.forget_bt);
		suggestText = (TextView) findViewById(R.id.suggest);
		quickLoginText = (TextView) findViewById(R.id.tv_quick_login);
		suggestText.setOnClickListener(this);
		smsLoginButton.setOnClickListener(this);
		// The SMS button is hidden as soon as its listener is set; its branch in onClick opens the
		// same reg_type 2 flow as quick login.
		smsLoginButton.setVisibility(View.GONE);
		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgetText.setOnClickListener(this);
		quickLoginText.setOnClickListener(this);
		// Quick login is hidden unless the show_quickLogin setting is true.
		quickLoginText.setVisibility(PrefHelper.getBoolean2("show_quickLogin", false) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View cv) {
		Bundle bundle = new Bundle();
		if (cv == loginButton) {
			phone = uidInput.getText().toString().trim();
			password = pwdInput.getText().toString().trim();
			// The trimmed password is stored on the current user before validation, so it is set
			// even when the input is then rejected.
			HSApplication.getCurrentUser().setPassword(password);
			if (validateInput(phone, password)) {
				// When this setting is true, the code dialog is shown before the first request
				// instead of waiting for a state 101 reply.
				if (PrefHelper.getBoolean2("key_image_code_login", false)) {
					showCodeDialog();
				} else {
					login("");
				}
			}
		} else if (cv == registerText) {
			// RegisterActivity gets reg_type 0 with isReg true for sign-up. Forget-password uses
			// 1, and quick or SMS login uses 2, each with isReg false.
			bundle.putBoolean("isReg", true);
			bundle.putInt("reg_type", 0);
			RegisterActivity.start(this, bundle);
			finish();
		} else if (cv == forgetText) {
			bundle.putBoolean("isReg", false);
			bundle.putInt("reg_type", 1);
			RegisterActivity.start(this, bundle);
			finish();
		} else if (cv == quickLoginText) {
			bundle.putBoolean("isReg", false);
			bundle.putInt("reg_type", 2);
			RegisterActivity.start(this, bundle);
			finish();
		}else if (cv == smsLoginButton){
			bundle.putBoolean("isReg", false);
			bundle.putInt("reg_type", 2);
			RegisterActivity.start(this, bundle);
			finish();
		} else if (cv == suggestText) {
			Intent intent = new Intent(this, SuggestionActivity.class);
			// The suggestion screen is opened with type "31"; this screen stays open underneath.
			intent.putExtra("type", "31");
			startActivity(intent);
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}
}
