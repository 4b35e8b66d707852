/*
 * Binds a PayCourseActivity to its inflated layout. The constructor looks up fourteen views by
 * resource id inside the given root view and writes each one into a field of the activity, cast to
 * the widget type that field expects. unbind later clears those fields and the stored activity
 * reference. The binding must be constructed before unbind is called, and unbind can run only
 * once, because a second call finds the reference already null and throws.
 */
package com.zalsaro.activity.study.course;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.DrawHookView;
import com.makeramen.roundedimageview.RoundedImageView;

public class PayCourseActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Its null state is what marks the bindings as already
   * cleared.
   */
  private PayCourseActivity activity;

  /**
   * Each findRequiredViewAsType call throws instead of returning null when the id is missing from
   * source, so every field below is non-null once the constructor returns. The quoted field name
   * is used only to build that exception's message.
   */
  public PayCourseActivity_ViewBinding(PayCourseActivity activity, View source) {
    this.activity = activity;
    activity.tvCoursePriceOrigin = Utils.findRequiredViewAsType(source, R.id.tv_course_price_origin, "field 'tvCoursePriceOrigin'", TextView.class);
    activity.rivCourseIcon = Utils.findRequiredViewAsType(source, R.id.riv_course_icon, "field 'rivCourseIcon'", RoundedImageView.class);
    activity.llDiscountMethodArea = Utils.findRequiredViewAsType(source, R.id.ll_discount_method_area, "field 'llDiscountMethodArea'", LinearLayout.class);
    activity.llDesOrder = Utils.findRequiredViewAsType(source, R.id.ll_des_order, "field 'llDesOrder'", LinearLayout.class);
    activity.llOrderDesArea = Utils.findRequiredViewAsType(source, R.id.ll_order_des_area, "field 'llOrderDesArea'", LinearLayout.class);
    activity.tvDesStage = Utils.findRequiredViewAsType(source, R.id.tv_des_stage, "field 'tvDesStage'", TextView.class);
    activity.etInputCouponCode = Utils.findRequiredViewAsType(source, R.id.et_input_coupon_code, "field 'etInputCouponCode'", EditText.class);
    activity.llInputCodeArea = Utils.findRequiredViewAsType(source, R.id.ll_input_code_area, "field 'llInputCodeArea'", LinearLayout.class);
    activity.llCourseCodeArea = Utils.findRequiredViewAsType(source, R.id.ll_course_code_area, "field 'llCourseCodeArea'", LinearLayout.class);
    activity.tvCodeVerify = Utils.findRequiredViewAsType(source, R.id.tv_code_verify, "field 'tvCodeVerify'", TextView.class);
    activity.hookView = Utils.findRequiredViewAsType(source, R.id.hook_view, "field 'hookView'", DrawHookView.class);
    activity.tvCodeTitle = Utils.findRequiredViewAsType(source, R.id.tv_code_title, "field 'tvCodeTitle'", TextView.class);
    activity.tvCodeSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_code_sub_title, "field 'tvCodeSubTitle'", TextView.class);
    activity.ivCodeArrow = Utils.findRequiredViewAsType(source, R.id.iv_code_arrow, "field 'ivCodeArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    PayCourseActivity target = this.activity;
    // Guards against a second unbind: after the first call the reference is null, so repeating it
    // fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the view fields are nulled, which puts the binding in its
    // cleared state even though the clearing steps follow.
    this.activity = null;
    target.tvCoursePriceOrigin = null;
    target.rivCourseIcon = null;
    target.llDiscountMethodArea = null;
    target.llDesOrder = null;
    target.llOrderDesArea = null;
    target.tvDesStage = null;
    target.etInputCouponCode = null;
    target.llInputCodeArea = null;
    target.llCourseCodeArea = null;
    target.tvCodeVerify = null;
    target.hookView = null;
    target.tvCodeTitle = null;
    target.tvCodeSubTitle = null;
    target.ivCodeArrow = null;
  }
}
