/*
 * Binds ApplyRepeatInfoActivity's view fields to the views in a given root and later releases
 * them. The constructor looks up each id in source and stores the result in the matching activity
 * field. Each lookup fails with an exception naming the field if the view is missing or of another
 * type. unbind nulls the same 23 fields, and it may run only once.
 */
package com.zalsaro.activity.study.studycenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ApplyRepeatInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private ApplyRepeatInfoActivity target;

  public ApplyRepeatInfoActivity_ViewBinding(ApplyRepeatInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view by id and checks its class. The quoted field name
    // only appears in the error message when either step fails.
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvRepeatTip = Utils.findRequiredViewAsType(source, R.id.tv_repeat_tip, "field 'mTvRepeatTip'", TextView.class);
    target.mTvRepeatCommit = Utils.findRequiredViewAsType(source, R.id.tv_repeat_commit, "field 'mTvRepeatCommit'", TextView.class);
    target.mTvRepeatTitle = Utils.findRequiredViewAsType(source, R.id.tv_repeat_title, "field 'mTvRepeatTitle'", TextView.class);
    target.mIvSettingAvatar = Utils.findRequiredViewAsType(source, R.id.iv_setting_avatar, "field 'mIvSettingAvatar'", RoundedImageView.class);
    target.mTvCourseContent = Utils.findRequiredViewAsType(source, R.id.tv_course_content, "field 'mTvCourseContent'", TextView.class);
    target.mTvCourseMain = Utils.findRequiredViewAsType(source, R.id.tv_course_main, "field 'mTvCourseMain'", TextView.class);
    target.mTvCourseInclude = Utils.findRequiredViewAsType(source, R.id.tv_course_include, "field 'mTvCourseInclude'", TextView.class);
    target.mTvCoursePriceShow = Utils.findRequiredViewAsType(source, R.id.tv_course_price_show, "field 'mTvCoursePriceShow'", TextView.class);
    target.mTvRepeatName = Utils.findRequiredViewAsType(source, R.id.tv_repeat_name, "field 'mTvRepeatName'", TextView.class);
    target.mTvRepeatPhone = Utils.findRequiredViewAsType(source, R.id.tv_repeat_phone, "field 'mTvRepeatPhone'", TextView.class);
    target.mTvRepeatUserId = Utils.findRequiredViewAsType(source, R.id.tv_repeat_user_id, "field 'mTvRepeatUserId'", TextView.class);
    target.mTvRepeatUserPwd = Utils.findRequiredViewAsType(source, R.id.tv_repeat_user_pwd, "field 'mTvRepeatUserPwd'", TextView.class);
    target.mTvRepeatReasonShow = Utils.findRequiredViewAsType(source, R.id.tv_repeat_reason_show, "field 'mTvRepeatReasonShow'", TextView.class);
    target.mLlRepeatRecommitArea = Utils.findRequiredViewAsType(source, R.id.ll_repeat_recommit_area, "field 'mLlRepeatRecommitArea'", LinearLayout.class);
    target.mTvRepeatCheckStatus = Utils.findRequiredViewAsType(source, R.id.tv_repeat_check_status, "field 'mTvRepeatCheckStatus'", TextView.class);
    target.mTvRepeatCheckTip = Utils.findRequiredViewAsType(source, R.id.tv_repeat_check_tip, "field 'mTvRepeatCheckTip'", TextView.class);
    target.mLlRepeatToCheckArea = Utils.findRequiredViewAsType(source, R.id.ll_repeat_to_check_area, "field 'mLlRepeatToCheckArea'", LinearLayout.class);
    target.mRvPicRepeatShow = Utils.findRequiredViewAsType(source, R.id.rv_pic_repeat_show, "field 'mRvPicRepeatShow'", RecyclerView.class);
    target.mTvRepeatPhoneDial = Utils.findRequiredViewAsType(source, R.id.tv_repeat_phone_dial, "field 'mTvRepeatPhoneDial'", TextView.class);
  }

  /**
   * Releases the activity's view references. A second call throws IllegalStateException because
   * target is already null.
   */
  @Override
  public void unbind() {
    ApplyRepeatInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated or overlapping unbind call fails fast
    // instead of clearing the fields again.
    this.target = null;

    // Each field assigned in the constructor is nulled here. A field added to one list must also
    // be added to the other.
    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvRepeatTip = null;
    target.mTvRepeatCommit = null;
    target.mTvRepeatTitle = null;
    target.mIvSettingAvatar = null;
    target.mTvCourseContent = null;
    target.mTvCourseMain = null;
    target.mTvCourseInclude = null;
    target.mTvCoursePriceShow = null;
    target.mTvRepeatName = null;
    target.mTvRepeatPhone = null;
    target.mTvRepeatUserId = null;
    target.mTvRepeatUserPwd = null;
    target.mTvRepeatReasonShow = null;
    target.mLlRepeatRecommitArea = null;
    target.mTvRepeatCheckStatus = null;
    target.mTvRepeatCheckTip = null;
    target.mLlRepeatToCheckArea = null;
    target.mRvPicRepeatShow = null;
    target.mTvRepeatPhoneDial = null;
  }
}
