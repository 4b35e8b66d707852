/*
 * Fills the course service fragment's four view fields from ids under a root view and nulls them
 * on unbind. Each lookup throws when its id is missing or has the wrong type. No listeners are
 * attached, so unbind only nulls fields. A second unbind throws IllegalStateException.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class CourseServiceFragment_ViewBinding implements Unbinder {
  private CourseServiceFragment target;

  public CourseServiceFragment_ViewBinding(CourseServiceFragment target, View source) {
    this.target = target;

    target.mLlCourseService = Utils.findRequiredViewAsType(source, R.id.ll_course_service, "field 'mLlCourseService'", LinearLayout.class);
    target.mTvCourseServiceContact = Utils.findRequiredViewAsType(source, R.id.tv_course_service_contact, "field 'mTvCourseServiceContact'", TextView.class);
    target.mRvCourseServiseList = Utils.findRequiredViewAsType(source, R.id.rv_course_servise_list, "field 'mRvCourseServiseList'", RecyclerView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CourseServiceFragment target = this.target;
    // The fragment's response callbacks test these fields for null, and the nulling below is what
    // those checks detect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlCourseService = null;
    target.mTvCourseServiceContact = null;
    target.mRvCourseServiseList = null;
    target.mSwipeContainer = null;
  }
}
