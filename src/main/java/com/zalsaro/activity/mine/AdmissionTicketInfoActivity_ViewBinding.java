/*
 * Looks up nine views in an inflated layout by resource id and stores each, checked against its
 * expected widget class, in a field of an AdmissionTicketInfoActivity. The constructor does all
 * the lookups at once; unbind later sets the same fields back to null and may be called only once
 * per binding.
 */
package com.zalsaro.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class AdmissionTicketInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held so that unbind knows which activity's fields to clear; null means the bindings were
   * already released.
   */
  private AdmissionTicketInfoActivity target;

  /**
   * Each lookup searches source for the id and fails if the view is absent or of another class;
   * the quoted field name is what the failure message reports.
   */
  public AdmissionTicketInfoActivity_ViewBinding(AdmissionTicketInfoActivity target, View source) {
    this.target = target;

    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvMineAdmissionInfoYear = Utils.findRequiredViewAsType(source, R.id.tv_mine_admission_info_year, "field 'mTvMineAdmissionInfoYear'", TextView.class);
    target.mEtMineAdmissionInfoId = Utils.findRequiredViewAsType(source, R.id.et_mine_admission_info_id, "field 'mEtMineAdmissionInfoId'", EditText.class);
    target.mEtMineAdmissionInfoName = Utils.findRequiredViewAsType(source, R.id.et_mine_admission_info_name, "field 'mEtMineAdmissionInfoName'", EditText.class);
    target.mBtnMineAdmissionInfoSure = Utils.findRequiredViewAsType(source, R.id.btn_mine_admission_info_sure, "field 'mBtnMineAdmissionInfoSure'", Button.class);
    target.mRlMineAdmissionInfoSelectYear = Utils.findRequiredViewAsType(source, R.id.rl_mine_admission_info_select_year, "field 'mRlMineAdmissionInfoSelectYear'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AdmissionTicketInfoActivity target = this.target;
    // A second unbind would otherwise silently null the fields again, so it is reported as an
    // error instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so the binding no longer keeps the activity
    // reachable once unbind returns.
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvMineAdmissionInfoYear = null;
    target.mEtMineAdmissionInfoId = null;
    target.mEtMineAdmissionInfoName = null;
    target.mBtnMineAdmissionInfoSure = null;
    target.mRlMineAdmissionInfoSelectYear = null;
  }
}
