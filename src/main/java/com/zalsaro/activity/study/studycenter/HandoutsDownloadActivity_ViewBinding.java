/*
 * Wires the handouts screen's title bar views and fragment container into its fields by id, and
 * unbind clears them again. No click listeners are attached here.
 */
package com.zalsaro.activity.study.studycenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class HandoutsDownloadActivity_ViewBinding implements Unbinder {
  private HandoutsDownloadActivity target;

  public HandoutsDownloadActivity_ViewBinding(HandoutsDownloadActivity target, View source) {
    this.target = target;

    // Each required lookup fails right away when the layout lacks the id.
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mLlContainerHandout = Utils.findRequiredViewAsType(source, R.id.ll_container_handout, "field 'mLlContainerHandout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HandoutsDownloadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mLlContainerHandout = null;
  }
}
