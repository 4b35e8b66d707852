/*
 * Connects CouponActivity's six view fields to views in a given layout, and disconnects them again
 * on unbind.
 */
package com.zalsaro.activity.mine.coupon;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class CouponActivity_ViewBinding implements Unbinder {
  private CouponActivity target;

  public CouponActivity_ViewBinding(CouponActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it; the quoted field name goes into
    // the error raised when the view is missing or of another type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitle'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mTbCouponTab = Utils.findRequiredViewAsType(source, R.id.tb_coupon_tab, "field 'mTbCouponTab'", TabLayout.class);
    target.mVpCoupon = Utils.findRequiredViewAsType(source, R.id.vp_coupon, "field 'mVpCoupon'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CouponActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling the fields twice;
    // the fields are then nulled so the activity no longer references its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvMenuCommonTitle = null;
    target.mIvBackCommon = null;
    target.mTvMenuText = null;
    target.mTbCouponTab = null;
    target.mVpCoupon = null;
  }
}
