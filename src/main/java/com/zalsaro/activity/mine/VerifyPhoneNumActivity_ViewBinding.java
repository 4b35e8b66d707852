/*
 * Binds the phone-verification screen's eight views to the activity's annotated fields by id, and
 * clears them again on unbind. Each lookup throws with the quoted field name if the view is
 * missing from the layout or is of another type.
 */
package com.zalsaro.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class VerifyPhoneNumActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private VerifyPhoneNumActivity target;

  public VerifyPhoneNumActivity_ViewBinding(VerifyPhoneNumActivity target, View source) {
    this.target = target;

    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvAccountPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_account_phone_num, "field 'mTvAccountPhoneNum'", TextView.class);
    target.mEtAccountCode = Utils.findRequiredViewAsType(source, R.id.et_account_code, "field 'mEtAccountCode'", EditText.class);
    target.mTvAccountSendCode = Utils.findRequiredViewAsType(source, R.id.tv_account_send_code, "field 'mTvAccountSendCode'", TextView.class);
    target.mTvVerifyPhoneNext = Utils.findRequiredViewAsType(source, R.id.tv_verify_phone_next, "field 'mTvVerifyPhoneNext'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifyPhoneNumActivity target = this.target;
    // Calling unbind a second time throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity stop holding the view tree. No listeners are set in
    // this class, so there is nothing else to release.
    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvAccountPhoneNum = null;
    target.mEtAccountCode = null;
    target.mTvAccountSendCode = null;
    target.mTvVerifyPhoneNext = null;
  }
}
