/*
 * Shows the user's account screen. Each time it resumes, it fetches account data from the URL in
 * the launching intent's "url" extra and fills in the balance, the withdrawable balance, and the
 * button and link texts, using built-in labels when a text is empty. The same response sets the
 * pay-password flag and tip. While the flag is false, a tip dialog offers to open password setup,
 * and the withdraw button shows that dialog instead of opening withdrawal. The recharge button
 * opens an amount dialog; the confirmed amount goes to an order-creation request, the returned
 * route is opened and this screen closes.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.CashFilter;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;

/**
 * 我的账号Activity
 */

public class MineAccountActivity extends CommonActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by unbind in onDestroy, so none
     * of these view fields may be touched before onCreate or after onDestroy.
     */
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_account_mine_title)
    TextView mTvAccountTitle;
    @BindView(R.id.tv_account_num)
    TextView mTvAccountNum;
    @BindView(R.id.btn_account_put)
    Button mBtnAccountPut;
    @BindView(R.id.btn_account_poll)
    Button mBtnAccountPoll;
    @BindView(R.id.tv_account_pay_password_set)
    TextView mTvAccountPayPasswordSet;
    @BindView(R.id.tv_account_detail_tip)
    TextView mTvAccountDetailTip;
    @BindView(R.id.tv_account_num_valid)
    TextView mTvAccountNumValid;
    @BindView(R.id.tv_account_mine_title_valid)
    TextView mTvAccountMineTitleValid;


    private Unbinder unbinder;
    /**
     * Comes from the "explain" block of the account response and stays null until that response
     * arrives; instructions passes it and the URL below to the router as they are.
     */
    private String explainAction;
    private String explainActionUrl;
    /**
     * Stays false until a response with a set_pwd block arrives, so a withdraw tap before loading
     * finishes shows the tip dialog rather than the withdrawal screen.
     */
    private boolean payPasswordSet;
    private String payPasswordTip;
    /**
     * Route returned by order creation; it is written only in createOrder's result callback, just
     * before it is opened.
     */
    private String orderAction;
    private String orderActionUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_account;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @OnClick(R.id.tv_account_detail_tip)
    public void instructions(TextView view) {
        Utils.openRouteNoFlags(getHostContext(), explainAction, explainActionUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initTitleBar, which uses the bound title views.
        unbinder = ButterKnife.bind(this);
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears every bound view field and removes the click listeners the binding
        // installed.
        unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the balances when the user comes back from another
        // screen, and it shows the password tip dialog again each time the server still reports no
        // password.
        loadAccountInfo();
    }

    @OnClick(R.id.btn_account_poll)
    public void pollAccount(Button view) {
        // If loading has not finished, payPasswordTip is still null; the dialog then shows its
        // default prompt, because TextUtils.isEmpty treats null as empty.
        if (!payPasswordSet) {
            showPasswordTipDialog(false, payPasswordTip);
        } else {
            startActivity(new Intent(getHostContext(), WithdrawalActivity.class));
        }
    }

    @OnClick(R.id.btn_account_put)
    public void putAccount(Button view) {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(getHostContext());
        dialogBuilder.setCancelable(true);
        View inputDialog = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_account_put, null);
        final TextView toPay = inputDialog.findViewById(R.id.tv_account_pay_next);
        final EditText chargeMoney = inputDialog.findViewById(R.id.et_account_money);
        // CashFilter limits what can be typed as the amount; the amount is then sent as the typed
        // string, without further parsing.
        chargeMoney.setFilters(new InputFilter[]{new CashFilter()});
        final CustomDialog dialog = dialogBuilder.createWithView(inputDialog);
        dialog.show();
        toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = chargeMoney.getText().toString().trim();
                // Only blank or whitespace-only input is rejected; any other input closes the
                // dialog before the order request starts.
                if (TextUtils.isEmpty(money)) {
                    CustomToast.show("请输入金额");
                } else {
                    dialog.dismiss();
                    createOrder(money);
                }
            }
        });
        // Window settings are applied after show(), once the dialog window exists.
        Window window = dialog.getWindow();
        DisplayMetrics dm = HSApplication.getAppContext().getResources().getDisplayMetrics();
        if (window != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the amount field receive the soft keyboard, and
            // the always-visible input mode opens the keyboard when the dialog appears.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            WindowManager.LayoutParams params = window.getAttributes();
            // Sizes are given in dp and converted to pixels for the screen density; at density 2.0
            // the 295 by 210 dp dialog becomes 590 by 420 pixels.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, dm);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, dm);
            window.setAttributes(params);
        }
    }

    private void createOrder(String money) {
        UrlHelper startHelper = new UrlHelper("ordersnew/create");
        // The amount is sent exactly as entered, and recharge is fixed at 1 for this request.
        startHelper.putParam("amount", money);
        startHelper.putParam("recharge", 1);
        HttpHelper httpHelper = new HttpHelper(this);
        showLoading();
        // On success the server's action and action_url are opened as a route and this screen
        // finishes; the cached-result callback shows the response's msg text as a toast.
        httpHelper.request(startHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int flag) {
                orderAction = result.get("action");
                orderActionUrl = result.get("action_url");
                Utils.openRouteNoFlags(getHostContext(), orderAction, orderActionUrl);
                finish();
            }

            @Override
            public boolean onResultWithCache(JsonObject cacheResult, int flag, boolean isTimeout) {
                CustomToast.show(cacheResult.get("msg"));
                return false;
            }

            @Override
            public boolean onFinished(int flag) {
                finishRefresh();
                return false;
            }
        });
    }

    @OnClick(R.id.tv_account_pay_password_set)
    public void setPwd(TextView view) {
        startActivity(new Intent(getActivity(), AccountPwdSetActivity.class));
    }

    /**
     * The dialog is built on every call, but it is shown and wired only when isSet is false; when
     * isSet is true nothing appears. An empty or null explain falls back to a quoted default
     * prompt.
     */
    private void showPasswordTipDialog(boolean isSet, final String explain) {

        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(getHostContext());
        View accountPassword = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_account_set_tip, null);
        TextView tvAccountCancel = accountPassword.findViewById(R.id.tv_account_cancel);
        TextView tvAccountSave = accountPassword.findViewById(R.id.tv_account_save);
        TextView tvAccountTip = accountPassword.findViewById(R.id.tv_account_dialog_tip);

        final CustomDialog dialog = dialogBuilder.createWithView(accountPassword);
        if (!isSet) {
            dialog.show();
            Window window = dialog.getWindow();
            DisplayMetrics dm = HSApplication.getAppContext().getResources().getDisplayMetrics();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, dm);
                // 295 by 182 dp, a little shorter than the 210 dp recharge dialog; at density 2.0
                // this is 590 by 364 pixels.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, dm);
                window.setAttributes(params);
            }
            tvAccountTip.setText(TextUtils.isEmpty(explain) ? "\"请设置晨星账户密码\"" : explain);
            tvAccountCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvAccountSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save opens password setup; if the server still reports no password, the tip
                    // appears again on the next resume.
                    startActivity(new Intent(getActivity(), AccountPwdSetActivity.class));
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Does nothing when there is no launching intent. Each block of the response's data object is
     * optional: a missing block leaves its views as they were, and an empty text falls back to a
     * built-in label.
     */
    private void loadAccountInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");

            UrlHelper urlHelper = new UrlHelper(url);
            HttpHelper httpHelper = new HttpHelper(this);
            showProgress(false);
            httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
                @Override
                public void onResult(JsonObject result, int flag) {
                    JsonObject data = result.getJsonObject("data");
                    if (data == null){
                        CustomToast.show("数据为空");
                    }else {
                        JsonObject set_pwd = data.getJsonObject("set_pwd");
                        if (set_pwd != null) {
                            // The flag is stored before the dialog call, so the withdraw button
                            // and the dialog act on the same value; an empty tip is replaced with
                            // the default prompt.
                            payPasswordSet = set_pwd.getBool("set_pwd");
                            payPasswordTip = set_pwd.get("text");
                            showPasswordTipDialog(payPasswordSet, payPasswordTip.isEmpty() ? "请设置晨星账户密码" : payPasswordTip);
                        }
                        JsonObject balance = data.getJsonObject("balance");
                        if (balance != null) {
                            String title = balance.get("text");
                            mTvAccountTitle.setText(title.isEmpty() ? "我的余额" : title);
                            String money = balance.get("value");
                            // An empty balance value shows only the currency sign, while an empty
                            // withdrawable value below shows a zero amount.
                            mTvAccountNum.setText(money.isEmpty() ? "￥" : money);
                        }

                        JsonObject valid_balance = data.getJsonObject("valid_balance");
                        if (valid_balance != null) {
                            String title = valid_balance.get("text");
                            mTvAccountMineTitleValid.setText(title.isEmpty() ? "可提现余额" : title);
                            String validMoney = valid_balance.get("value");
                            mTvAccountNumValid.setText(validMoney.isEmpty() ? "￥0.00" : validMoney);
                        }
                        JsonObject recharge = data.getJsonObject("recharge");
                        if (recharge != null) {
                            String rechargeTitle = recharge.get("text");
                            mBtnAccountPut.setText(rechargeTitle.isEmpty() ? "充值" : rechargeTitle);
                        }
                        JsonObject explain = data.getJsonObject("explain");
                        if (explain != null) {
                            // Saved for instructions, which routes the usage-notes link with these
                            // values.
                            explainAction = explain.get("action");
                            explainActionUrl = explain.get("action_url");
                            String explainTitle = explain.get("text");
                            mTvAccountDetailTip.setText(TextUtils.isEmpty(explainTitle) ? "使用说明" : explainTitle);
                        }

                        JsonObject draw = data.getJsonObject("draw");
                        if (draw != null) {
                            String drawTitle = draw.get("text");
                            mBtnAccountPoll.setText(drawTitle.isEmpty() ? "提现" : drawTitle);
                        }
                        JsonObject paycode = data.getJsonObject("paycode");
                        if (paycode != null) {
                            String paycodeTitle = paycode.get("text");
                            // The paycode text is applied as received, with no fallback label.
                            mTvAccountPayPasswordSet.setText(paycodeTitle);
                        }
                    }
                }

                @Override
                public boolean onResultWithCache(JsonObject cacheResult, int flag, boolean isTimeout) {
                    return false;
                }

                @Override
                public boolean onFinished(int flag) {
                    finishRefresh();
                    return false;
                }
            });
        }


    }

    /**
     * The back arrow closes this screen, and the menu text on the right opens the bill-detail
     * list.
     */
    private void initTitleBar() {
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTvMenuText.setText("账单明细");
        mTvMenuText.setVisibility(View.VISIBLE);
        mTvTitleCommon.setText("我的账户");

        mTvMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AccountDetailListActivity.class));
            }
        });
    }

}
