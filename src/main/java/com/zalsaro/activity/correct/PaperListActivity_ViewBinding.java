/*
 * Binds fourteen views of PaperListActivity's layout to its fields and clears them again on
 * unbind. Each lookup uses the view's id inside the source view and the field's class. No click
 * listeners are set here, so unbind has no views to detach.
 */
package com.zalsaro.activity.correct;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class PaperListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as released.
   */
  private PaperListActivity target;

  public PaperListActivity_ViewBinding(PaperListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view is not the given
    // class, and the quoted field name appears in that error.
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTbCorrectLayout = Utils.findRequiredViewAsType(source, R.id.tb_correct_layout, "field 'mTbCorrectLayout'", TabLayout.class);
    target.mVpCorrectContainer = Utils.findRequiredViewAsType(source, R.id.vp_correct_container, "field 'mVpCorrectContainer'", ViewPager.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTvNoCorrectNum = Utils.findRequiredViewAsType(source, R.id.tv_no_correct_num, "field 'mTvNoCorrectNum'", TextView.class);
    target.mTvHasCorrectNum = Utils.findRequiredViewAsType(source, R.id.tv_has_correct_num, "field 'mTvHasCorrectNum'", TextView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mTvNoCorrectTitle = Utils.findRequiredViewAsType(source, R.id.tv_no_correct_title, "field 'mTvNoCorrectTitle'", TextView.class);
    target.mTvHasCorrectTitle = Utils.findRequiredViewAsType(source, R.id.tv_has_correct_title, "field 'mTvHasCorrectTitle'", TextView.class);
    target.mLlNoCorrectArea = Utils.findRequiredViewAsType(source, R.id.ll_no_correct_area, "field 'mLlNoCorrectArea'", LinearLayout.class);
    target.mLlHasCorrectArea = Utils.findRequiredViewAsType(source, R.id.ll_has_correct_area, "field 'mLlHasCorrectArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PaperListActivity target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity holds no view references after unbind, which
    // PaperListActivity calls in onDestroy.
    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTbCorrectLayout = null;
    target.mVpCorrectContainer = null;
    target.mAppBarLayout = null;
    target.mTvNoCorrectNum = null;
    target.mTvHasCorrectNum = null;
    target.mSwipeContainer = null;
    target.mTvNoCorrectTitle = null;
    target.mTvHasCorrectTitle = null;
    target.mLlNoCorrectArea = null;
    target.mLlHasCorrectArea = null;
  }
}
