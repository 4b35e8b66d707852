/*
 * Connects the views of a group-buy detail screen to fields of GroupBuyDetailActivity through
 * ButterKnife's Unbinder contract. The constructor looks up each view by resource id inside the
 * given source view and stores it in the matching activity field. unbind later clears those same
 * fields and drops the activity reference. The constructor must run first, and unbind may run only
 * once per instance.
 */
package com.zalsaro.activity.study.course;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.PriceView;
import com.zalsaro.widget.TimeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class GroupBuyDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled here and cleared later. unbind sets this to null, and that
     * null is how a repeat call is detected.
     */
    private GroupBuyDetailActivity target;

    public GroupBuyDetailActivity_ViewBinding(GroupBuyDetailActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws, with the quoted field name in its message,
        // when the id is absent from source or the view is not of the given class. A layout
        // lacking any of these ids therefore fails at bind time instead of leaving a null field.
        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mRvCourseHotList = Utils.findRequiredViewAsType(source, R.id.rv_course_hot_list, "field 'mRvCourseHotList'", RecyclerView.class);
        target.mCivHeadView = Utils.findRequiredViewAsType(source, R.id.civ_head_view, "field 'mCivHeadView'", CircleImageView.class);
        target.mTvCourseGroupMemberName = Utils.findRequiredViewAsType(source, R.id.tv_course_group_member_name, "field 'mTvCourseGroupMemberName'", TextView.class);
        target.mTvCourseGroupBookTime = Utils.findRequiredViewAsType(source, R.id.tv_course_group_book_time, "field 'mTvCourseGroupBookTime'", TextView.class);
        target.mIvSettingAvatar = Utils.findRequiredViewAsType(source, R.id.iv_setting_avatar, "field 'mIvSettingAvatar'", RoundedImageView.class);
        target.mTvCourseContent = Utils.findRequiredViewAsType(source, R.id.tv_course_content, "field 'mTvCourseContent'", TextView.class);
        target.mTvCourseRunning = Utils.findRequiredViewAsType(source, R.id.tv_course_running, "field 'mTvCourseRunning'", TextView.class);
        target.mPvOriginPrice = Utils.findRequiredViewAsType(source, R.id.pv_origin_price, "field 'mPvOriginPrice'", PriceView.class);
        target.mTvCourseCount = Utils.findRequiredViewAsType(source, R.id.tv_course_count, "field 'mTvCourseCount'", TextView.class);
        target.mTvCourseDiscount = Utils.findRequiredViewAsType(source, R.id.tv_course_discount, "field 'mTvCourseDiscount'", TextView.class);
        target.mTvCoursePrice = Utils.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mTvCoursePrice'", TextView.class);
        target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TimeTextView.class);
        target.mRvGroupMemberList = Utils.findRequiredViewAsType(source, R.id.rv_group_member_list, "field 'mRvGroupMemberList'", RecyclerView.class);
        target.mBtnInvateFriend = Utils.findRequiredViewAsType(source, R.id.btn_invate_friend, "field 'mBtnInvateFriend'", Button.class);
        target.mTvGroupBookRestTxt = Utils.findRequiredViewAsType(source, R.id.tv_group_book_rest_txt, "field 'mTvGroupBookRestTxt'", TextView.class);
        // The resource id here is srl_refresh, which does not match the field name, so a rename on
        // either side must keep this pair in step.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mBtnQuitMoney = Utils.findRequiredViewAsType(source, R.id.btn_quit_money, "field 'mBtnQuitMoney'", Button.class);
    }

    @Override
    public void unbind() {
        GroupBuyDetailActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException, so callers
        // must unbind at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the views be released with their tree while the activity object
        // lives on. This list must stay in step with the assignments in the constructor, or a
        // bound view stays referenced.
        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mRvCourseHotList = null;
        target.mCivHeadView = null;
        target.mTvCourseGroupMemberName = null;
        target.mTvCourseGroupBookTime = null;
        target.mIvSettingAvatar = null;
        target.mTvCourseContent = null;
        target.mTvCourseRunning = null;
        target.mPvOriginPrice = null;
        target.mTvCourseCount = null;
        target.mTvCourseDiscount = null;
        target.mTvCoursePrice = null;
        target.mTimeText = null;
        target.mRvGroupMemberList = null;
        target.mBtnInvateFriend = null;
        target.mTvGroupBookRestTxt = null;
        target.mSwipeRefreshLayout = null;
        target.mBtnQuitMoney = null;
    }
}
