/*
 * Connects CouponExplainActivity's six view fields, including the refresh container and the pager,
 * to views in a given layout, and clears them on unbind.
 */
package com.zalsaro.activity.mine.coupon;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class CouponExplainActivity_ViewBinding implements Unbinder {
  private CouponExplainActivity target;

  public CouponExplainActivity_ViewBinding(CouponExplainActivity target, View source) {
    this.target = target;

    // Every field is required: a view that is missing from source or has another class makes the
    // lookup fail, and the error names the field.
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mSrfCouponExplain = Utils.findRequiredViewAsType(source, R.id.srf_coupon_explain, "field 'mSrfCouponExplain'", SwipeRefreshLayout.class);
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CouponExplainActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again;
    // afterwards the activity holds no references to the bound views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleCommon = null;
    target.mSrfCouponExplain = null;
    target.mIvBackCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mVpContent = null;
  }
}
