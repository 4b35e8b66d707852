/*
 * Connects a TodayTaskFragment to its layout. The constructor finds the task RecyclerView and the
 * SwipeRefreshLayout by id under the given root view and stores them in the fragment's fields;
 * unbind sets those fields back to null so the fragment stops holding the views.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class TodayTaskFragment_ViewBinding implements Unbinder {
  private TodayTaskFragment target;

  public TodayTaskFragment_ViewBinding(TodayTaskFragment target, View source) {
    this.target = target;

    target.mRvTodayTaskList = Utils.findRequiredViewAsType(source, R.id.rv_today_task_list, "field 'mRvTodayTaskList'", RecyclerView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TodayTaskFragment target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvTodayTaskList = null;
    target.mSwipeContainer = null;
  }
}
