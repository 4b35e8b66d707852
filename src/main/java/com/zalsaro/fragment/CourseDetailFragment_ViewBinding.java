/*
 * Connects the course detail fragment's view fields to views found by id under a root view, and
 * routes three of those views' click events to fragment methods. The constructor does every lookup
 * and wiring step; unbind reverses it by clearing the fragment's fields and removing the
 * listeners. ButterKnife's Utils lookups throw when an id is missing or has the wrong type, and
 * the description string goes into that error. unbind works once per binding, and a second call
 * throws IllegalStateException.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.NoScrollGridView;
import com.zalsaro.widget.PriceView;

public class CourseDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in. It stays set until unbind, and null marks bindings that
   * are already cleared.
   */
  private CourseDetailFragment target;

  /**
   * The clickable views are kept here as well as in the fragment. unbind can then remove their
   * listeners after it has nulled the fragment's fields.
   */
  private View viewAddGroupBtn;

  private View viewTeacherIntroduce;

  private View viewCourseIntroduce;

  /**
   * source must contain every id looked up below. Any missing one throws here, so the fragment
   * never holds a partial set of views.
   */
  public CourseDetailFragment_ViewBinding(final CourseDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.tv_series_courseName, "field 'mCourseName'", TextView.class);
    target.mTopShowPrice = Utils.findRequiredViewAsType(source, R.id.tv_series_coursePrice, "field 'mTopShowPrice'", TextView.class);
    target.mTopOriginPrice = Utils.findRequiredViewAsType(source, R.id.pv_series_originPrice, "field 'mTopOriginPrice'", PriceView.class);
    target.mCourseTime = Utils.findRequiredViewAsType(source, R.id.tv_series_DeadLine, "field 'mCourseTime'", TextView.class);
    target.mNoticeTextView = Utils.findRequiredViewAsType(source, R.id.tv_notice_container, "field 'mNoticeTextView'", TextView.class);
    target.mCouponArea = Utils.findRequiredView(source, R.id.ll_coupon_show, "field 'mCouponArea'");
    target.mNoticeView = Utils.findRequiredView(source, R.id.ll_notice_layout, "field 'mNoticeView'");
    target.mUpdateTextView = Utils.findRequiredViewAsType(source, R.id.tv_update_container, "field 'mUpdateTextView'", TextView.class);
    target.mUpdateView = Utils.findRequiredView(source, R.id.ll_update_layout, "field 'mUpdateView'");
    // One lookup serves the field and both listeners. The description names all three so that a
    // failure message points at each binding that depends on this id.
    view = Utils.findRequiredView(source, R.id.tv_add_QQGroup, "field 'mAddGroupBtn', method 'addQQEvent', and method 'copyQQEvent'");
    target.mAddGroupBtn = Utils.castView(view, R.id.tv_add_QQGroup, "field 'mAddGroupBtn'", TextView.class);
    viewAddGroupBtn = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so addQQEvent does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addQQEvent();
      }
    });
    // The long-click result comes from copyQQEvent. Returning true consumes the event, so Android
    // does not also deliver the normal click that would run addQQEvent.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.copyQQEvent();
      }
    });
    target.mAddGroupView = Utils.findRequiredView(source, R.id.ll_QQGroup_layout, "field 'mAddGroupView'");
    target.mQQGroupDesc = Utils.findRequiredViewAsType(source, R.id.tv_qqgroup_introduce, "field 'mQQGroupDesc'", TextView.class);
    target.mQQGroupDescView = Utils.findRequiredView(source, R.id.ll_QQGroup_descView, "field 'mQQGroupDescView'");
    target.mTeacherNameView = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTeacherNameView'", TextView.class);
    // This view is stored both as the field mTeacherIntroduce and as viewTeacherIntroduce. unbind
    // clears the field first and still needs the second reference to detach the click listener.
    view = Utils.findRequiredView(source, R.id.ll_teacher_introduce, "field 'mTeacherIntroduce' and method 'toTeacherEvent'");
    target.mTeacherIntroduce = view;
    viewTeacherIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toTeacherEvent();
      }
    });
    target.mLlCouponTagContainer = Utils.findRequiredViewAsType(source, R.id.ll_coupon_tag_container, "field 'mLlCouponTagContainer'", LinearLayout.class);
    target.mTvCourseCouponTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_coupon_title, "field 'mTvCourseCouponTitle'", TextView.class);
    target.mIntroduceContent = Utils.findRequiredView(source, R.id.ll_introduce_container, "field 'mIntroduceContent'");
    target.testfenlei = Utils.findRequiredViewAsType(source, R.id.test_fenlei, "field 'testfenlei'", TextView.class);
    target.course_version = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'course_version'", NoScrollGridView.class);
    target.all_ver = Utils.findRequiredView(source, R.id.course_version, "field 'all_ver'");
    target.mArrowView = Utils.findRequiredViewAsType(source, R.id.iv_tag_arrow, "field 'mArrowView'", ImageView.class);
    target.mImgContainer = Utils.findRequiredViewAsType(source, R.id.ll_introduce_img_container, "field 'mImgContainer'", LinearLayout.class);
    target.mIntroduceView = Utils.findRequiredViewAsType(source, R.id.tv_introduce_container, "field 'mIntroduceView'", TextView.class);
    target.mCourseIntroduceView = Utils.findRequiredView(source, R.id.ll_course_introduce, "field 'mCourseIntroduceView'");
    target.mCourseExpireTextView = Utils.findRequiredViewAsType(source, R.id.tv_course_expire, "field 'mCourseExpireTextView'", TextView.class);
    target.mCourseExpireView = Utils.findRequiredView(source, R.id.ll_course_expire, "field 'mCourseExpireView'");
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mAreaCourseGroupMember = Utils.findRequiredView(source, R.id.ll_course_group_book, "field 'mAreaCourseGroupMember'");
    target.mTvCourseGroupTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_group_member, "field 'mTvCourseGroupTitle'", TextView.class);
    target.mRvCourseGroup = Utils.findRequiredViewAsType(source, R.id.rv_course_group_list, "field 'mRvCourseGroup'", RecyclerView.class);
    target.tvCourseMember = Utils.findRequiredViewAsType(source, R.id.tv_course_discount, "field 'tvCourseMember'", TextView.class);
    target.tvCoursePrice = Utils.findRequiredViewAsType(source, R.id.tv_course_price_tag, "field 'tvCoursePrice'", TextView.class);
    // The view is bound only to a method and never stored in the fragment, so viewCourseIntroduce
    // is the one reference that unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.rl_course_introduce, "method 'courseIntroduce'");
    viewCourseIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.courseIntroduce();
      }
    });
  }

  @Override
  public void unbind() {
    CourseDetailFragment target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of a fragment that may
    // have been rebound since.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before any field is nulled, so a repeated call fails at the
    // check above.
    this.target = null;

    target.mContentView = null;
    target.mEmptyView = null;
    target.mCourseName = null;
    target.mTopShowPrice = null;
    target.mTopOriginPrice = null;
    target.mCourseTime = null;
    target.mNoticeTextView = null;
    target.mCouponArea = null;
    target.mNoticeView = null;
    target.mUpdateTextView = null;
    target.mUpdateView = null;
    target.mAddGroupBtn = null;
    target.mAddGroupView = null;
    target.mQQGroupDesc = null;
    target.mQQGroupDescView = null;
    target.mTeacherNameView = null;
    target.mTeacherIntroduce = null;
    target.mLlCouponTagContainer = null;
    target.mTvCourseCouponTitle = null;
    target.mIntroduceContent = null;
    target.testfenlei = null;
    target.course_version = null;
    target.all_ver = null;
    target.mArrowView = null;
    target.mImgContainer = null;
    target.mIntroduceView = null;
    target.mCourseIntroduceView = null;
    target.mCourseExpireTextView = null;
    target.mCourseExpireView = null;
    target.mSwipeLayout = null;
    target.mAreaCourseGroupMember = null;
    target.mTvCourseGroupTitle = null;
    target.mRvCourseGroup = null;
    target.tvCourseMember = null;
    target.tvCoursePrice = null;

    // The anonymous listeners capture target. Detaching them stops the views from keeping the
    // fragment reachable after unbind.
    viewAddGroupBtn.setOnClickListener(null);
    viewAddGroupBtn.setOnLongClickListener(null);
    viewAddGroupBtn = null;
    viewTeacherIntroduce.setOnClickListener(null);
    viewTeacherIntroduce = null;
    viewCourseIntroduce.setOnClickListener(null);
    viewCourseIntroduce = null;
  }
}
