/*
 * Connects CourseDataFragment to its layout for ButterKnife. The constructor finds each required
 * view in source by id and assigns it to the fragment's field, throwing if a view is missing or of
 * another type. unbind sets the fields back to null.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.CustomListView;

public class CourseDataFragment_ViewBinding implements Unbinder {
  private CourseDataFragment target;

  public CourseDataFragment_ViewBinding(CourseDataFragment target, View source) {
    this.target = target;

    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
    target.mFavorListLayout = Utils.findRequiredView(source, R.id.ll_recommend_course, "field 'mFavorListLayout'");
    target.mFavorListView = Utils.findRequiredViewAsType(source, R.id.clv_favor_container, "field 'mFavorListView'", CustomListView.class);
  }

  @Override
  public void unbind() {
    CourseDataFragment target = this.target;
    // unbind may run only once; target is cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeLayout = null;
    target.mEmptyView = null;
    target.mContentView = null;
    target.mFavorListLayout = null;
    target.mFavorListView = null;
  }
}
