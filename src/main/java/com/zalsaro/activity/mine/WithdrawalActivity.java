/*
 * Shows the payout account and balance for a withdrawal and sends the withdrawal request. On
 * creation it binds the views, sets the title and amount filter, and calls loadAccountInfo, which
 * fills the account label, the balance text, and the payoutAccount and accountBalance fields. The
 * add-account dialog posts to account/payAccount and then reloads the info, so the label and
 * fields track the server. The withdraw button checks the account, the balance and the typed
 * amount against those fields, then opens a password dialog. Once the password is complete,
 * submitWithdrawal posts to account/draw and shows a status dialog whose button closes the
 * activity.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.zalsaro.util.ChineseFilter;
import com.zalsaro.util.InputMethodUtils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PayPasswordInput;

public class WithdrawalActivity extends CommonActivity{
    private Unbinder unbinder;
    /**
     * Raw "balance" string from the account/drawInfo response. It stays null until the first
     * response arrives, so a tap on withdraw before then fails the balance check in accountPoll.
     * It is parsed with Float.valueOf only when needed.
     */
    private String accountBalance;
    /** Payout account from account/drawInfo. Empty or null means none is saved. */
    private String payoutAccount;
    @BindView(R.id.btn_account_poll) Button mBtnAccountPoll;
    @BindView(R.id.iv_back_common) ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common) TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text) TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title) ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_account_poll_id) TextView mTvAccountPollId;
    @BindView(R.id.ll_account_add_id) LinearLayout mLlAccountAddId;
    @BindView(R.id.tv_account_poll_money_num) TextView mTvAccountPollMoneyNum;
    @BindView(R.id.et_account_input_poll_num) EditText mEtAccountInputPollNum;

    /**
     * Saves a payout account, sending the trimmed account text and the type code "1" or "2" chosen
     * in the add-account dialog. On success it shows the server's "msg" and calls loadAccountInfo
     * again, so payoutAccount and the label show the saved account without reopening the screen.
     */
    private void submitAccount(String account, String payWay) {
        showProgress(true);
        UrlHelper urlHelper = new UrlHelper("account/payAccount");
        urlHelper.putParam("account", account);
        urlHelper.putParam("account_type", payWay);
        new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int requestCode) {
                String msg = json.get("msg");
                CustomToast.show(msg);
                loadAccountInfo();
            }

            @Override
            public boolean onFinished(int requestCode) {
                // Runs when the request ends; it calls finishRefresh to balance the
                // showProgress(true) made before the request.
                finishRefresh();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int requestCode, boolean isCache) {
                // Cached responses get no toast, so only a live response shows its message.
                if (!isCache) {
                    String msg = json.get("msg");
                    CustomToast.show(msg);
                }
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawal;
    }

    /**
     * Opens a dialog where the user enters an account number and picks one of two account types,
     * then saves through submitAccount.
     */
    @OnClick(R.id.ll_account_add_id)
    public void accountAddId(LinearLayout linearLayout) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
        View dialogView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_account_info_select, null);
        TextView tvSave = dialogView.findViewById(R.id.tv_pay_way_save);
        TextView tvCancel = dialogView.findViewById(R.id.tv_pay_way_cancel);
        final EditText etPayNum = dialogView.findViewById(R.id.et_pay_num);
        RadioButton rbPayWx = dialogView.findViewById(R.id.rb_pay_wx);
        final RadioButton rbPayZfb = dialogView.findViewById(R.id.rb_pay_zfb);
        RadioGroup rgPayWay = dialogView.findViewById(R.id.rg_account_pay_way);
        // A one-element array lets the anonymous listeners below change the chosen type while the
        // local reference stays final. It starts as "1", so saving without touching the radio
        // group sends type "1".
        final String[] payWay = {"1"};
        rgPayWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is drawn in the highlight color and the other in gray. The
                // first button maps to "1" and the second to "2".
                if (checkedId == rbPayWx.getId()) {
                    rbPayZfb.setTextColor(getResources().getColor(R.color.color_cccccc));
                    rbPayWx.setTextColor(getResources().getColor(R.color.color_05c0fd));
                    payWay[0] = "1";
                } else if (checkedId == rbPayZfb.getId()) {
                    rbPayWx.setTextColor(getResources().getColor(R.color.color_cccccc));
                    rbPayZfb.setTextColor(getResources().getColor(R.color.color_05c0fd));
                    payWay[0] = "2";
                }
            }
        });
        final CustomDialog dialog = builder.createWithView(dialogView);
        dialog.show();
        etPayNum.setFilters(new InputFilter[]{new ChineseFilter()});
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(payWay[0])) {
                    CustomToast.show("请选择提款方式");
                    return;
                } else {
                    // The account text is trimmed before this check and again before it is
                    // submitted, so input made only of spaces is rejected.
                    if (TextUtils.isEmpty(etPayNum.getText().toString().trim())) {
                        CustomToast.show("请填写提现账号");
                        return;
                    }
                }
                // The dialog is dismissed before the request, so any later toast is not covered by
                // it.
                dialog.dismiss();
                submitAccount(etPayNum.getText().toString().trim(), payWay[0]);
            }
        });
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics displayMetrics
            = HSApplication.getAppContext().getResources().getDisplayMetrics();
        if (dialogWindow != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's EditText reach the soft keyboard,
            // and SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard with the dialog.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialogWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // applyDimension multiplies dp by the display density. At density 3.0 the dialog is
            // 295 × 3 = 885 px wide and 210 × 3 = 630 px high, and the int cast truncates any
            // fraction.
            float widthFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, displayMetrics);
            lp.width = (int) widthFloat;
            float heightFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, displayMetrics);
            lp.height = (int) heightFloat;
            dialogWindow.setAttributes(lp);
        }
    }

    /*
     * 请求账户信息并显示到界面控件上
     * */
    private void loadAccountInfo() {
        // Returns with no request when the activity has no intent. In that case the label,
        // payoutAccount and accountBalance keep their earlier values.
        if(getIntent() == null) {
            return;
        }
        showProgress(true);
        UrlHelper urlHelper = new UrlHelper("account/drawInfo");
        // Uses type 1, the same value submitWithdrawal sends with account/draw.
        urlHelper.putParam("type", 1);
        new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int requestCode) {
                JsonObject dataObject = json.getJsonObject("data");
                // A response with no "data" object shows a toast and leaves every field unchanged.
                if (dataObject == null) {
                    CustomToast.show("数据为空");
                    return;
                }
                String account = dataObject.get("account");
                // An empty account shows a placeholder in the label, but payoutAccount keeps the
                // empty string, so the empty check in accountPoll agrees with what the label
                // shows.
                mTvAccountPollId.setText(account.isEmpty() ? "未设置" : account);
                payoutAccount = account;
                mTvAccountPollMoneyNum.setText(dataObject.getHtml("title"));
                // The balance is stored unparsed, and accountPoll converts it each time withdraw
                // is pressed.
                accountBalance = dataObject.get("balance");
            }

            @Override
            public boolean onFinished(int requestCode) {
                finishRefresh();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int requestCode, boolean isCache) {
                return false;
            }
        });
    }

    /**
     * Checks run in this order: a saved account, a balance above 10, a non-empty amount, an amount
     * of at least 10, and an amount no greater than the balance. With balance "50", an amount of
     * "10" passes, "9" fails the minimum, and "60" opens the low-balance dialog. A balance of
     * exactly "10" is rejected before the amount is read.
     */
    @OnClick(R.id.btn_account_poll)
    public void accountPoll(Button btnAccountPoll) {
        // This value is filled by loadAccountInfo from the "account" field.
        if (TextUtils.isEmpty(payoutAccount)) {
            CustomToast.show("请设置提现账号信息");
            return;
        }
        if (TextUtils.isEmpty(accountBalance) || Float.valueOf(accountBalance) <= 10) {
            CustomToast.show("慧升账户余额不足,需10元以上");
            return;
        }
        String accountPollNum = mEtAccountInputPollNum.getText().toString().trim();
        if (TextUtils.isEmpty(accountPollNum)) {
            CustomToast.show("请输入提现金额");
            return;
        }
        // The field uses CashFilter from initFilters. The trimmed text is parsed here and sent
        // unchanged by submitWithdrawal.
        float accountNum = Float.valueOf(accountPollNum);
        if (accountNum < 10) {
            CustomToast.show("提现金额需大于十元");
            return;
        } else if (accountNum > Float.valueOf(accountBalance)) {
            showLackTipDialog("慧升账户余额不足，请充值");
            return;
        }
        // Opens the password dialog for the checked amount.
        CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
        View dialogView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_account_pwd_input, null);
        final PayPasswordInput payPwdInput = dialogView.findViewById(R.id.pay_pwd_input);
        TextView tvPollNum = dialogView.findViewById(R.id.tv_account_poll_num);
        TextView tvRemember = dialogView.findViewById(R.id.tv_account_remember_pwd);
        ImageView iv = dialogView.findViewById(R.id.iv_poll_close);
        final CustomDialog dialog = builder.createWithView(dialogView);
        dialog.show();
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shows the typed amount. submitWithdrawal rereads the EditText rather than using this
        // value, so the field must not change while the dialog is open.
        tvPollNum.setText(accountPollNum);
        tvRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen for setting a payment password, and this dialog stays open
                // behind it.
                startActivity(new Intent(getHostContext(), AccountPwdSetActivity.class));
            }
        });
        payPwdInput.setBorderLineColor(getResources().getColor(R.color.color_cccccc));
        payPwdInput.setStyle(getResources().getColor(R.color.text_color_333333), 14, 6,
            false, 0x25CF);
        // Fires once the full password is entered. The request starts before the dialog is
        // dismissed.
        payPwdInput.setOnPasswordFinishListener(new PayPasswordInput.OnPasswordFinishListener() {
            @Override
            public void onPasswordFinish(String str) {
                submitWithdrawal(str);
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics displayMetrics = HSApplication.getAppContext().getResources().getDisplayMetrics();
        if (dialogWindow != null) {
            // Same keyboard setup and size as the add-account dialog: 295 by 210 dp.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialogWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            float widthFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, displayMetrics);
            lp.width = (int) widthFloat;
            float heightFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, displayMetrics);
            lp.height = (int) heightFloat;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Shows a dialog with the given message. Cancel closes only the dialog, and the confirm button
     * closes both the dialog and this activity.
     */
    private void showLackTipDialog(String tip) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
        View dialogLackTip = LayoutInflater.from(getHostContext())
            .inflate(R.layout.dialog_account_lack_tip, null);
        TextView tvCancel = dialogLackTip.findViewById(R.id.tv_account_cancel);
        TextView tvSave = dialogLackTip.findViewById(R.id.tv_account_save);
        TextView tvTip = dialogLackTip.findViewById(R.id.tv_account_dialog_tip);
        final CustomDialog lackDialog = builder.createWithView(dialogLackTip);
        lackDialog.show();
        Window dialogWindow = lackDialog.getWindow();
        DisplayMetrics displayMetrics = HSApplication.getAppContext().getResources().getDisplayMetrics();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            float widthFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, displayMetrics);
            lp.width = (int) widthFloat;
            // This dialog is 182 dp high, shorter than the input dialogs because it has no input
            // field.
            float heightFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, displayMetrics);
            lp.height = (int) heightFloat;
            dialogWindow.setAttributes(lp);
        }
        tvTip.setText(tip);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lackDialog.dismiss();
            }
        });
        // The confirm button's label is set here and overrides whatever text the layout gives it.
        tvSave.setText("确定");
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                lackDialog.dismiss();
            }
        });
    }

    /**
     * Sets the screen title and makes the back icon finish the activity. It needs the bound views,
     * so onCreate calls it after ButterKnife.bind.
     */
    private void initViews() {
        mTvTitleCommon.setText("提现");
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only the amount field gets CashFilter, and accountPoll parses that field's text as a float.
     */
    private void initFilters() {
        InputFilter[] moneyFilters = {new CashFilter()};
        mEtAccountInputPollNum.setFilters(moneyFilters);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The order matters: views must be bound before initViews and initFilters use them, and
     * loadAccountInfo writes to bound views when its response arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        initViews();
        initFilters();
        loadAccountInfo();
    }

    /**
     * Posts the withdrawal with the entered password, type 1 and the trimmed amount from the
     * EditText. It hides the soft keyboard first, because the password dialog had forced it open.
     */
    public void submitWithdrawal(String payPwd) {
        InputMethodUtils.hideSoftInputInActivity(getActivity());
        final UrlHelper urlHelper = new UrlHelper("account/draw");
        urlHelper.putParam("password", payPwd);
        urlHelper.putParam("type", 1);
        urlHelper.putParam("amount", mEtAccountInputPollNum.getText().toString().trim());
        showProgress(true);
        new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int requestCode) {
                // On success it shows a status dialog. Its complete button dismisses the dialog
                // and finishes the activity, so the user returns to the previous screen after a
                // withdrawal.
                CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
                View pollStatusView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_account_poll_status, null);
                TextView tvComplete = pollStatusView.findViewById(R.id.tv_account_poll_complete);
                final CustomDialog dialog = builder.createWithView(pollStatusView);
                dialog.show();
                tvComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
                Window dialogWindow = dialog.getWindow();
                DisplayMetrics displayMetrics = HSApplication.getAppContext().getResources().getDisplayMetrics();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    float widthFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, displayMetrics);
                    lp.width = (int) widthFloat;
                    // The status dialog uses the same 295 by 182 dp size as the low-balance
                    // dialog.
                    float heightFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, displayMetrics);
                    lp.height = (int) heightFloat;
                    dialogWindow.setAttributes(lp);
                }
            }

            @Override
            public boolean onFinished(int requestCode) {
                finishRefresh();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int requestCode, boolean isCache) {
                return false;
            }
        });
    }

    /**
     * Unbinding sets the bound view fields to null and removes both click listeners, so no view
     * callbacks reach the activity after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
