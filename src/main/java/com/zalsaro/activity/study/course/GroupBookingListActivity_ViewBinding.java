/*
 * Looks up each view of GroupBookingListActivity by id in the given root view, casts it to the
 * field's type and stores it on the activity. unbind reverses this by nulling the same fields.
 */
package com.zalsaro.activity.study.course;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class GroupBookingListActivity_ViewBinding implements Unbinder {
  private GroupBookingListActivity target;

  /**
   * Each lookup is required, so a layout lacking one of these ids fails during binding, and the
   * quoted field name is what the resulting error reports.
   */
  public GroupBookingListActivity_ViewBinding(GroupBookingListActivity target, View source) {
    this.target = target;

    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mSeachVideo = Utils.findRequiredViewAsType(source, R.id.seach_video, "field 'mSeachVideo'", EditText.class);
    target.mSeachBut = Utils.findRequiredViewAsType(source, R.id.seach_but, "field 'mSeachBut'", ImageView.class);
    target.mRvCoursePin = Utils.findRequiredViewAsType(source, R.id.rv_course_pin, "field 'mRvCoursePin'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Clears target first, so a second call throws instead of running again. The activity calls this
   * from onDestroy.
   */
  @Override
  public void unbind() {
    GroupBookingListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mSeachVideo = null;
    target.mSeachBut = null;
    target.mRvCoursePin = null;
    target.mSwipeRefreshLayout = null;
  }
}
