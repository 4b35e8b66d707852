/*
 * Finds CouponFragment's list and refresh layout in the given view by id and assigns them, failing
 * if either is missing or of another type. unbind clears both fields.
 */
package com.zalsaro.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.CustomSwipeRefreshLayout;

public class CouponFragment_ViewBinding implements Unbinder {
  private CouponFragment target;

  public CouponFragment_ViewBinding(CouponFragment target, View source) {
    this.target = target;

    target.mRvCouponView = Utils.findRequiredViewAsType(source, R.id.rv_coupon_view, "field 'mRvCouponView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.csr_refresh_coupon, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CouponFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target makes a second unbind hit the check above and throw.
    this.target = null;

    target.mRvCouponView = null;
    target.mSwipeRefreshLayout = null;
  }
}
