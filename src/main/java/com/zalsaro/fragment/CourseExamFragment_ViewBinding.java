/*
 * Fills the exam fragment's nine view fields from ids under a root view and clears them again on
 * unbind. Each lookup throws when its id is missing or has the wrong type. No listeners are
 * attached, so unbind only nulls fields. A second unbind throws IllegalStateException.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class CourseExamFragment_ViewBinding implements Unbinder {
  private CourseExamFragment target;

  /**
   * source must be the inflated list layout. Any missing id aborts the binding here, before the
   * fragment can use a partly bound set of views.
   */
  public CourseExamFragment_ViewBinding(CourseExamFragment target, View source) {
    this.target = target;

    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mBaseTitle = Utils.findRequiredView(source, R.id.layout_base_title, "field 'mBaseTitle'");
    target.mFlHeadContainer = Utils.findRequiredViewAsType(source, R.id.fl_head_container, "field 'mFlHeadContainer'", FrameLayout.class);
    target.mRvContentList = Utils.findRequiredViewAsType(source, R.id.rv_content_list, "field 'mRvContentList'", RecyclerView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mIvBaseFload = Utils.findRequiredViewAsType(source, R.id.iv_base_fload, "field 'mIvBaseFload'", ImageView.class);
  }

  @Override
  public void unbind() {
    CourseExamFragment target = this.target;
    // target is the only record that binding is active. Clearing it before the fields makes a
    // repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mBaseTitle = null;
    target.mFlHeadContainer = null;
    target.mRvContentList = null;
    target.mSwipeContainer = null;
    target.mIvBaseFload = null;
  }
}
