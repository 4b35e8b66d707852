/*
 * Connects WithdrawalActivity's @BindView fields to views found under a source view, and routes
 * clicks on the add-account row and the withdraw button to accountAddId and accountPoll. The
 * constructor does all the lookups and listener setup at once. unbind undoes them and can run only
 * once per instance. The two listener views are kept only so that unbind can detach their
 * listeners.
 */
package com.zalsaro.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class WithdrawalActivity_ViewBinding implements Unbinder {
  private WithdrawalActivity target;

  /**
   * Holds the add-account row so unbind can remove its click listener after the activity field has
   * been cleared.
   */
  private View addIdListenerView;

  private View pollListenerView;

  public WithdrawalActivity_ViewBinding(WithdrawalActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type, and the error
    // names the field, so a layout change that drops one of these ids fails right at binding.
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvAccountPollId = Utils.findRequiredViewAsType(source, R.id.tv_account_poll_id, "field 'mTvAccountPollId'", TextView.class);
    // One lookup serves both the field and the click handler. The view is cast for the field, then
    // kept for unbind.
    View view = Utils.findRequiredView(source, R.id.ll_account_add_id, "field 'mLlAccountAddId' and method 'accountAddId'");
    target.mLlAccountAddId = Utils.castView(view, R.id.ll_account_add_id, "field 'mLlAccountAddId'", LinearLayout.class);
    addIdListenerView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not open two
    // dialogs. castParam checks that the clicked view is a LinearLayout before calling
    // accountAddId.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountAddId(Utils.castParam(p0, "doClick", 0, "accountAddId", 0, LinearLayout.class));
      }
    });
    target.mTvAccountPollMoneyNum = Utils.findRequiredViewAsType(source, R.id.tv_account_poll_money_num, "field 'mTvAccountPollMoneyNum'", TextView.class);
    target.mEtAccountInputPollNum = Utils.findRequiredViewAsType(source, R.id.et_account_input_poll_num, "field 'mEtAccountInputPollNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_account_poll, "field 'mBtnAccountPoll' and method 'accountPoll'");
    target.mBtnAccountPoll = Utils.castView(view, R.id.btn_account_poll, "field 'mBtnAccountPoll'", Button.class);
    pollListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountPoll(Utils.castParam(p0, "doClick", 0, "accountPoll", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawalActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvAccountPollId = null;
    target.mLlAccountAddId = null;
    target.mTvAccountPollMoneyNum = null;
    target.mEtAccountInputPollNum = null;
    target.mBtnAccountPoll = null;

    // Both listeners are removed and the references dropped, so the views no longer point back to
    // the activity.
    addIdListenerView.setOnClickListener(null);
    addIdListenerView = null;
    pollListenerView.setOnClickListener(null);
    pollListenerView = null;
  }
}
