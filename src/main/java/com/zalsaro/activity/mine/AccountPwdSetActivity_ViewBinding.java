/*
 * Binds and releases the view fields of AccountPwdSetActivity. The constructor looks up each
 * required view in source by id and casts it to the field's type, assigning it straight onto the
 * target; unbind later sets every one of those fields back to null. The activity gets this object
 * from ButterKnife.bind in onCreate, stores it as unbinder, and calls unbind from onDestroy once
 * its timer and observers are stopped.
 */
package com.zalsaro.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class AccountPwdSetActivity_ViewBinding implements Unbinder {
  private AccountPwdSetActivity target;

  /**
   * findRequiredViewAsType fails with a message naming the field if the id is missing from source
   * or has the wrong view type.
   */
  public AccountPwdSetActivity_ViewBinding(AccountPwdSetActivity target, View source) {
    this.target = target;

    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvAccountPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_account_phone_num, "field 'mTvAccountPhoneNum'", TextView.class);
    target.mEtAccountPwd = Utils.findRequiredViewAsType(source, R.id.et_account_pwd, "field 'mEtAccountPwd'", EditText.class);
    target.mEtAccountPwdRe = Utils.findRequiredViewAsType(source, R.id.et_account_pwd_re, "field 'mEtAccountPwdRe'", EditText.class);
    target.mEtAccountCode = Utils.findRequiredViewAsType(source, R.id.et_account_code, "field 'mEtAccountCode'", EditText.class);
    target.mTvAccountGetCode = Utils.findRequiredViewAsType(source, R.id.tv_account_get_code, "field 'mTvAccountGetCode'", TextView.class);
    target.mBtnAccountSetPwd = Utils.findRequiredViewAsType(source, R.id.btn_account_set_pwd, "field 'mBtnAccountSetPwd'", Button.class);
  }

  @Override
  public void unbind() {
    AccountPwdSetActivity target = this.target;
    // Clearing target before the fields are nulled means a second unbind call throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvAccountPhoneNum = null;
    target.mEtAccountPwd = null;
    target.mEtAccountPwdRe = null;
    target.mEtAccountCode = null;
    target.mTvAccountGetCode = null;
    target.mBtnAccountSetPwd = null;
  }
}
