/*
 * Connects ExamActivity's five bound view fields to views in an inflated layout, and clears them
 * again when unbind is called.
 */
package com.zalsaro.activity.question;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.ImageTextView;

public class ExamActivity_ViewBinding implements Unbinder {
  private ExamActivity target;

  /**
   * Each lookup fails if the id is missing or the view has another type; the quoted text names the
   * field in that error.
   */
  public ExamActivity_ViewBinding(ExamActivity target, View source) {
    this.target = target;

    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mVpExamSwiper = Utils.findRequiredViewAsType(source, R.id.vp_exam_swiper, "field 'mVpExamSwiper'", ViewPager.class);
    target.mItvExamCard = Utils.findRequiredViewAsType(source, R.id.itv_exam_card, "field 'mItvExamCard'", ImageTextView.class);
    target.mItvExamTime = Utils.findRequiredViewAsType(source, R.id.itv_exam_time, "field 'mItvExamTime'", ImageTextView.class);
  }

  @Override
  public void unbind() {
    ExamActivity target = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mVpExamSwiper = null;
    target.mItvExamCard = null;
    target.mItvExamTime = null;
  }
}
