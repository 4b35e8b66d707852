/*
 * Connects MineAccountActivity's annotated view fields and click handlers to the views under a
 * root view. The constructor finds each required view by id, casts it to the field's type and
 * assigns it. For the four clickable views it also installs a debouncing listener that casts the
 * clicked view to the handler's parameter type and calls the activity method. Those four views are
 * kept so unbind can detach their listeners; unbind then nulls every bound field and may run only
 * once.
 */
package com.zalsaro.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class MineAccountActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings have already been released.
   */
  private MineAccountActivity target;

  /**
   * This and the next three view fields are kept only so unbind can remove the listeners set on
   * them.
   */
  private View viewBtnAccountPut;

  private View viewBtnAccountPoll;

  private View viewTvAccountPayPasswordSet;

  private View viewTvAccountDetailTip;

  public MineAccountActivity_ViewBinding(final MineAccountActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is missing from the layout or
    // the view is of another type, so layout changes must keep these ids and types.
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvAccountTitle = Utils.findRequiredViewAsType(source, R.id.tv_account_mine_title, "field 'mTvAccountTitle'", TextView.class);
    target.mTvAccountNum = Utils.findRequiredViewAsType(source, R.id.tv_account_num, "field 'mTvAccountNum'", TextView.class);
    // Clickable views are found once and used both for the field and for the listener; the
    // description names the field and the method, for the error message.
    view = Utils.findRequiredView(source, R.id.btn_account_put, "field 'mBtnAccountPut' and method 'putAccount'");
    target.mBtnAccountPut = Utils.castView(view, R.id.btn_account_put, "field 'mBtnAccountPut'", Button.class);
    viewBtnAccountPut = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so one quick double
    // tap reaches putAccount only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.putAccount(Utils.castParam(p0, "doClick", 0, "putAccount", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_account_poll, "field 'mBtnAccountPoll' and method 'pollAccount'");
    target.mBtnAccountPoll = Utils.castView(view, R.id.btn_account_poll, "field 'mBtnAccountPoll'", Button.class);
    viewBtnAccountPoll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pollAccount(Utils.castParam(p0, "doClick", 0, "pollAccount", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_pay_password_set, "field 'mTvAccountPayPasswordSet' and method 'setPwd'");
    target.mTvAccountPayPasswordSet = Utils.castView(view, R.id.tv_account_pay_password_set, "field 'mTvAccountPayPasswordSet'", TextView.class);
    viewTvAccountPayPasswordSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPwd(Utils.castParam(p0, "doClick", 0, "setPwd", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_detail_tip, "field 'mTvAccountDetailTip' and method 'instructions'");
    target.mTvAccountDetailTip = Utils.castView(view, R.id.tv_account_detail_tip, "field 'mTvAccountDetailTip'", TextView.class);
    viewTvAccountDetailTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.instructions(Utils.castParam(p0, "doClick", 0, "instructions", 0, TextView.class));
      }
    });
    target.mTvAccountNumValid = Utils.findRequiredViewAsType(source, R.id.tv_account_num_valid, "field 'mTvAccountNumValid'", TextView.class);
    target.mTvAccountMineTitleValid = Utils.findRequiredViewAsType(source, R.id.tv_account_mine_title_valid, "field 'mTvAccountMineTitleValid'", TextView.class);
  }

  @Override
  public void unbind() {
    MineAccountActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvAccountTitle = null;
    target.mTvAccountNum = null;
    target.mBtnAccountPut = null;
    target.mBtnAccountPoll = null;
    target.mTvAccountPayPasswordSet = null;
    target.mTvAccountDetailTip = null;
    target.mTvAccountNumValid = null;
    target.mTvAccountMineTitleValid = null;

    // Removing the listeners drops the views' references to the activity, which the anonymous
    // listeners hold through target.
    viewBtnAccountPut.setOnClickListener(null);
    viewBtnAccountPut = null;
    viewBtnAccountPoll.setOnClickListener(null);
    viewBtnAccountPoll = null;
    viewTvAccountPayPasswordSet.setOnClickListener(null);
    viewTvAccountPayPasswordSet = null;
    viewTvAccountDetailTip.setOnClickListener(null);
    viewTvAccountDetailTip = null;
  }
}
