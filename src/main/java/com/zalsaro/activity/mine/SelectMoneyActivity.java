/*
 * Lets the user choose a payment amount and then either pays from an account balance with a pay
 * password or creates an order. Amounts come from a grid of levels or a typed amount. onCreate
 * binds views, sets up the three-column grid and loads the levels from the "url" intent extra,
 * adding the topic_id extra. That response supplies the data shown and the action_url, balance and
 * password flag kept for later. selectedAmount is shared state: grid taps and the adapter's text
 * callbacks write it, and the Next button reads it. When type is "1", Next checks balance, minimum
 * amount and password before the password dialog submits to action_url. Any other type checks only
 * the minimum and calls createOrder.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.AccountLevelAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.InputMethodUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PayPasswordInput;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"unchecked", "deprecation"})
public class SelectMoneyActivity extends CommonActivity implements BaseQuickAdapter.OnItemClickListener {

	private Unbinder unbinder;
	private AccountLevelAdapter levelAdapter;
	// Amount string chosen by a grid tap or typed input; it stays null until one of them fires.
	private String selectedAmount;
	private String actionUrl;
	private String action;
	// Balance from the level response, compared against the chosen amount only when type is "1".
	private float balance;
	private boolean hasPayPassword;
	// Payment mode taken from the url's parameters; "1" selects the balance-and-password path.
	private String type;
	// Stays null when the intent has no extras, and is then sent as a null topic_id.
	private String topicId;

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_money;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@BindView(R.id.iv_back_common)
	ImageView mIvBackCommon;
	@BindView(R.id.tv_title_common)
	TextView mTvTitleCommon;
	@BindView(R.id.tv_menu_text)
	TextView mTvMenuText;
	@BindView(R.id.iv_menu_common_title)
	ImageView mIvMenuCommonTitle;
	@BindView(R.id.tv_account_select_num)
	TextView mTvAccountSelectNum;
	@BindView(R.id.rv_account_select_list)
	RecyclerView mRvAccountSelectList;
	@BindView(R.id.btn_account_select_money_next)
	Button mBtnAccountSelectMoneyNext;
	@BindView(R.id.tv_select_money_level)
	TextView mSelectedMoneyLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding must happen before initTitleBar and initLevelList, which use the bound fields.
		unbinder = ButterKnife.bind(this);
		initTitleBar();
		initLevelList();
		loadLevelData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbind clears the bound fields and the Next listener after the activity is destroyed.
		unbinder.unbind();
	}

	private void initTitleBar() {
		mIvBackCommon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTvTitleCommon.setText("");
	}

	private void initLevelList() {
		mRvAccountSelectList.setLayoutManager(new GridLayoutManager(getHostContext(), 3));
		levelAdapter = new AccountLevelAdapter(null);
		mRvAccountSelectList.setAdapter(levelAdapter);
		mRvAccountSelectList.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Every grid cell gets a 20dp top offset, converted to pixels for the current
				// screen density.
				int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, HSApplication.getAppContext()
                        .getResources().getDisplayMetrics());
				outRect.top = space;
			}
		});
		levelAdapter.setOnItemClickListener(this);
		levelAdapter.setTextInputChangeListener(new AccountLevelAdapter.TextInputChangeListener() {
			@Override
			public void onTextChange(String result) {

				mSelectedMoneyLevel.setText(String.valueOf("所选支付金额：" + result + ""));
				selectedAmount = result;
			}

			@Override
			public void onFocusText(String result) {

				// An empty input displays "0", but selectedAmount stays empty, so Next still
				// rejects it.
				mSelectedMoneyLevel.setText(String.valueOf("所选支付金额：" + (TextUtils.isEmpty(result) ? "0" : result) + "" + ""));
				selectedAmount = result;
			}

		});
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

		int itemType = adapter.getItemViewType(position);
		JsonObject item = (JsonObject) adapter.getItem(position);
		// Only view type 0 rows act as selectable levels; taps on other row types are ignored.
		if (itemType == 0) {

			((AccountLevelAdapter) adapter).setSelectedItem(position, item);
			if (item != null) {
				InputMethodUtils.hideSoftInputInActivity(getActivity());
				// The amount sent is the item's integer value, while the label shows the item's
				// title text.
				selectedAmount = String.valueOf(item.getInt("value"));
				mSelectedMoneyLevel.setText(String.valueOf("所选支付金额：" + item.get("title") + ""));
			}
		}
	}

	private void loadLevelData() {

		Intent intent = getIntent();
		if (intent == null) {
			CustomToast.show("");
			return;
		}

		String url = intent.getStringExtra("url");
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			topicId = bundle.getString("topic_id");
		}
		UrlHelper urlHelper = new UrlHelper(url);
		Map<String, String> params = urlHelper.getCommonParams();
		// The type comes from the parameter map that UrlHelper exposes for the given url; type
		// stays null when the key is absent.
		if (params.containsKey("type")) {
			type = params.get("type");
		}
		urlHelper.putParam("topic_id", topicId);
		showProgress(true);

		HttpHelper httpHelper = new HttpHelper(getHostContext());
		httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
			@Override
			public void onResult(JsonObject result, int key) {
				JsonObject data = result.getJsonObject("data");
				if (data != null) {
					// Next is enabled only when the response contains a data object.
					mBtnAccountSelectMoneyNext.setEnabled(true);
					List<JsonObject> levels = data.getList();
					mTvAccountSelectNum.setText(data.get("title"));
					levelAdapter.setNewData(levels);
					actionUrl = data.get("action_url");
					action = data.get("action");
					balance = data.getFloat("balance");
					// All of these values are kept in fields for later use by selectLevelNext and
					// submitPayment.
					hasPayPassword = data.getBool("");
				}
			}

			@Override
			public boolean onFinished(int key) {
				finishRefresh();
				return false;
			}

			@Override
			public boolean onResultWithCache(JsonObject result, int key, boolean isCache) {
				// This callback disables Next; it is enabled again only in onResult when data
				// arrives.
				mBtnAccountSelectMoneyNext.setEnabled(false);
				return false;
			}
		});

	}

	@OnClick(R.id.btn_account_select_money_next)
	public void selectLevelNext(Button btnAccountSelectMoneyNext) {
		// Without an amount nothing else is checked and no request is made.
		if (TextUtils.isEmpty(selectedAmount)) {
			CustomToast.show("");
			return;
		}
		// The minimum amount comes from preferences and defaults to 3 when unset. From here on,
		// selectedAmount must parse as a float, or Float.valueOf throws NumberFormatException.
		String rewardAmount = PrefHelper.getString3("reward_amount");
		if (TextUtils.equals("1", type)) {
			// Equality counts as too little balance: with a balance of 10, an amount of 10 opens
			// the shortfall dialog and only more than 10 passes.
			if (balance <= Float.valueOf(selectedAmount)) {
				showAccountLackDialog("");
			} else {
				// The minimum itself is allowed: with a minimum of 3, an amount of 3 passes and
				// 2.5 shows the toast.
				if (Float.valueOf(TextUtils.isEmpty(rewardAmount) ? "3": rewardAmount)
						> Float.valueOf(selectedAmount)) {
					CustomToast.show("悬赏金额需大于" + PrefHelper.getString3("reward_amount") + "");
				} else {
					if (!hasPayPassword) {
						showSetPasswordDialog(false, "没有支付密码，请去设置");
					} else {
						showPasswordDialog();
					}
				}
			}
		}else {
			if (Float.valueOf(TextUtils.isEmpty(rewardAmount) ? "3": rewardAmount)
					> Float.valueOf(selectedAmount)) {
				CustomToast.show("悬赏金额需大于" + PrefHelper.getString3("reward_amount") + "");
			} else {
				// The non-balance path needs no password and goes straight to order creation.
				createOrder(selectedAmount,topicId);
			}
		}

	}

	private void createOrder(String amount, String topic_id) {
		showLoading();
		UrlHelper helper = new UrlHelper("ordersnew/create");
		helper.putParam("amount",amount);
		helper.putParam("topic_id",topic_id);
		// The order request carries the amount, the topic and a reward flag of 1.
		helper.putParam("reward",1);

		HttpHelper httpHelper = new HttpHelper(this);
		showLoading();
		httpHelper.request(helper, new HttpHelper.HttpListener() {
			@Override
			public void onResult(JsonObject result, int key) {
				String action = result.get("action");
				String actionUrl = result.get("action_url");
				// The server response decides the next screen, and this screen closes once that
				// route is opened.
				Utils.openRouteNoFlags(getHostContext(), action, actionUrl);
				finish();
			}

			@Override
			public boolean onFinished(int key) {
				finishRefresh();
				return false;
			}

			@Override
			public boolean onResultWithCache(JsonObject result, int key, boolean isCache) {
				CustomToast.show(result.get("msg"));
				return false;
			}
		});
	}

	private void showAccountLackDialog(String content) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
		View collectView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_account_lack_tip, null);
		final TextView tvCancel = (TextView) collectView.findViewById(R.id.tv_account_cancel);
		final TextView tvSave = (TextView) collectView.findViewById(R.id.tv_account_save);
		final TextView info = (TextView) collectView.findViewById(R.id.tv_account_dialog_tip);

		final CustomDialog dialog = builder.createWithView(collectView);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		DisplayMetrics dm = HSApplication.getAppContext().getResources().getDisplayMetrics();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The window size is fixed at 295 by 182 dp and is applied after show().
			lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, dm);
			lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, dm);
			dialogWindow.setAttributes(lp);
		}


		info.setText(content);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvSave.setText("");
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recharge button opens the account screen on the "account/account" url.
				Intent welfareIntent = new Intent(getActivity(), MineAccountActivity.class);
				welfareIntent.putExtra("url", "account/account");
                startActivity(welfareIntent);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 弹窗设置密码提示弹框
	 */
	private void showSetPasswordDialog(boolean isBellCollect, String content) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
		View collectView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_account_set_tip, null);
		final TextView tvCancel = (TextView) collectView.findViewById(R.id.tv_account_cancel);
		final TextView tvSave = (TextView) collectView.findViewById(R.id.tv_account_save);
		final TextView info = (TextView) collectView.findViewById(R.id.tv_account_dialog_tip);

		final CustomDialog dialog = builder.createWithView(collectView);
		// The only caller passes false, which is the branch that shows and sizes the dialog.
		if (!isBellCollect) {
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			DisplayMetrics dm = HSApplication.getAppContext().getResources().getDisplayMetrics();
			if (dialogWindow != null) {
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, dm);
				lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, dm);
				dialogWindow.setAttributes(lp);
			}


			info.setText(content);

			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			tvSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the screen for setting a pay password; the dialog closes either way.
					startActivity(new Intent(getActivity(), AccountPwdSetActivity.class));
					dialog.dismiss();
				}
			});


		}
	}

	private void showPasswordDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
		View collectView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_account_pwd_input, null);
		final PayPasswordInput payView = (PayPasswordInput) collectView.findViewById(R.id.pay_pwd_input);
		final TextView payNum = (TextView) collectView.findViewById(R.id.tv_account_poll_num);
		final TextView payText = (TextView) collectView.findViewById(R.id.tv_pwd_pay_title_dialog);
		final TextView tvRemember = (TextView) collectView.findViewById(R.id.tv_account_remember_pwd);
		final ImageView ivClose = (ImageView) collectView.findViewById(R.id.iv_poll_close);


		final CustomDialog dialog = builder.createWithView(collectView);
		dialog.show();
		// The dialog shows the amount that will be submitted, which is the same selectedAmount
		// value.
		payNum.setText(selectedAmount);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvRemember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getHostContext(), AccountPwdSetActivity.class));
				dialog.dismiss();
			}
		});
		payView.setBorderLineColor(getResources().getColor(R.color.color_cccccc));
		payView.setStyle(getResources().getColor(R.color.text_color_333333), 14, 6, false, 9679);
		payView.setOnPasswordFinishListener(new PayPasswordInput.OnPasswordFinishListener() {
			@Override
			public void onPasswordFinish(String passwordStr) {
				InputMethodUtils.hideSoftInputInActivity(getActivity());
				// A completed password is submitted at once with the current amount, then the
				// dialog closes.
				submitPayment(passwordStr, selectedAmount);
				dialog.dismiss();
			}
		});
		payText.setText("");
		Window window = dialog.getWindow();
		DisplayMetrics dm = HSApplication.getAppContext().getResources().getDisplayMetrics();
		if (window != null) {
			// 让弹窗能弹出软键盘并保持可见
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, dm);
			// This dialog is 210dp tall, taller than the 182dp tip dialogs, to fit the password
			// input.
			lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, dm);
			window.setAttributes(lp);
		}
	}

	private void submitPayment(String passwordStr, String selectNum) {
		showProgress(true);
		// actionUrl comes from the level response, so submitting before the levels load uses a
		// null url.
		UrlHelper helper = new UrlHelper(actionUrl);
		helper.putParam("amount", selectNum);
		helper.putParam("password",passwordStr);
		new HttpHelper(getActivity()).request(helper, new HttpHelper.HttpListener() {
			@Override
			public void onResult(JsonObject result, int key) {
				finish();
				CustomToast.show(result.get("msg"));
				// Other screens subscribed on the default EventBus receive event code 18 after a
				// successful payment.
				EventBus.getDefault().post(new CommenEvent<>(18));

			}

			@Override
			public boolean onFinished(int key) {
				finishRefresh();
				return false;
			}

			@Override
			public boolean onResultWithCache(JsonObject result, int key, boolean isCache) {
				CustomToast.show(result.get("msg"));
				return false;
			}
		});
	}
}
