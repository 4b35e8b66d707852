/*
 * Connects MineSettingActivity's annotated fields to views inside the given source view and routes
 * taps on the quit button to clickView. The constructor looks each view up by id, failing if an id
 * is missing or has the wrong type, and keeps the quit view so unbind can detach its listener.
 * unbind clears every field and that listener once; a second call throws IllegalStateException.
 */
package com.zalsaro.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class MineSettingActivity_ViewBinding implements Unbinder {
  private MineSettingActivity target;

  private View viewSettingQuit;

  public MineSettingActivity_ViewBinding(final MineSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mLlMineSettings = Utils.findRequiredViewAsType(source, R.id.ll_mine_settings, "field 'mLlMineSettings'", LinearLayout.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_setting_quit, "field 'mTvSettingQuit' and method 'clickView'");
    target.mTvSettingQuit = Utils.castView(view, R.id.tv_setting_quit, "field 'mTvSettingQuit'", TextView.class);
    viewSettingQuit = view;
    // DebouncingOnClickListener ignores repeat taps that arrive in quick succession before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above instead of repeating
    // the work.
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mLlMineSettings = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvSettingQuit = null;

    viewSettingQuit.setOnClickListener(null);
    viewSettingQuit = null;
  }
}
