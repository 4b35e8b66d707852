/*
 * Connects AppllyRepeatActivity's fields to the views in its layout and releases them again. The
 * constructor looks each view up by id and stores it on the target, and it wires the save button
 * to saveSetting through a debouncing click listener. unbind nulls every field and detaches that
 * listener, and it may run only once.
 */
package com.zalsaro.activity.study.studycenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AppllyRepeatActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private AppllyRepeatActivity target;

    /**
     * Kept only so unbind can detach the click listener from the save button.
     */
    private View clickView;

    public AppllyRepeatActivity_ViewBinding(AppllyRepeatActivity target, View view) {
        this.target = target;

        // Lookups fail with an exception naming the field when the id is missing or the view has
        // another type.
        target.mIvBackCommon = Utils.findRequiredViewAsType(view, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(view, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(view, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(view, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mTvRepeatTitle = Utils.findRequiredViewAsType(view, R.id.tv_repeat_title, "field 'mTvRepeatTitle'", TextView.class);
        target.mIvSettingAvatar = Utils.findRequiredViewAsType(view, R.id.iv_setting_avatar, "field 'mIvSettingAvatar'", RoundedImageView.class);
        target.mTvCourseContent = Utils.findRequiredViewAsType(view, R.id.tv_course_content, "field 'mTvCourseContent'", TextView.class);
        target.mTvCourseMain = Utils.findRequiredViewAsType(view, R.id.tv_course_main, "field 'mTvCourseMain'", TextView.class);
        target.mTvCourseInclude = Utils.findRequiredViewAsType(view, R.id.tv_course_include, "field 'mTvCourseInclude'", TextView.class);
        target.mTvCoursePriceShow = Utils.findRequiredViewAsType(view, R.id.tv_course_price_show, "field 'mTvCoursePriceShow'", TextView.class);
        target.mEtRepeatName = Utils.findRequiredViewAsType(view, R.id.et_repeat_name, "field 'mEtRepeatName'", EditText.class);
        target.mEtRepeatPhone = Utils.findRequiredViewAsType(view, R.id.et_repeat_phone, "field 'mEtRepeatPhone'", EditText.class);
        target.mEtRepeatUserId = Utils.findRequiredViewAsType(view, R.id.et_repeat_user_id, "field 'mEtRepeatUserId'", EditText.class);
        target.mEtRepeatUserPwd = Utils.findRequiredViewAsType(view, R.id.et_repeat_user_pwd, "field 'mEtRepeatUserPwd'", EditText.class);
        target.mRvRepeatPicShow = Utils.findRequiredViewAsType(view, R.id.rv_repeat_pic_show, "field 'mRvRepeatPicShow'", RecyclerView.class);
        target.mEtRepeatReason = Utils.findRequiredViewAsType(view, R.id.et_repeat_reason, "field 'mEtRepeatReason'", EditText.class);
        target.mTvRepeatReasonLength = Utils.findRequiredViewAsType(view, R.id.tv_repeat_reason_length, "field 'mTvRepeatReasonLength'", TextView.class);
        // Found once and used both as the field value and as the click source for saveSetting.
        View view1 = Utils.findRequiredView(view, R.id.tv_study_task_save, "field 'mTvStudyTaskSave' and method 'saveSetting'");
        target.mTvStudyTaskSave = Utils.castView(view1, R.id.tv_study_task_save, "field 'mTvStudyTaskSave'", TextView.class);
        clickView = view1;
        // Debouncing drops taps that arrive too close together, so one tap triggers one validation
        // and submit pass.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveSetting(v);
            }
        });
        target.mLlReasonArea = Utils.findRequiredViewAsType(view, R.id.ll_reason_area, "field 'mLlReasonArea'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AppllyRepeatActivity target = this.target;
        // A second unbind fails here instead of clearing a null target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mTvRepeatTitle = null;
        target.mIvSettingAvatar = null;
        target.mTvCourseContent = null;
        target.mTvCourseMain = null;
        target.mTvCourseInclude = null;
        target.mTvCoursePriceShow = null;
        target.mEtRepeatName = null;
        target.mEtRepeatPhone = null;
        target.mEtRepeatUserId = null;
        target.mEtRepeatUserPwd = null;
        target.mRvRepeatPicShow = null;
        target.mEtRepeatReason = null;
        target.mTvRepeatReasonLength = null;
        target.mTvStudyTaskSave = null;
        target.mLlReasonArea = null;

        // Removing the listener stops later taps from calling into the released activity.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
