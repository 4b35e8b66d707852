/*
 * Connects DailyExercisesListFragment's annotated fields to views in the given source view, and
 * connects its three clickable views to onViewClicked. The constructor finds each view by id and
 * fails on a missing or wrongly typed view. It keeps the clickable views in its own fields so that
 * unbind can later remove their listeners and clear every reference to the fragment.
 */
package com.zalsaro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.zalsaro.R;

public class DailyExercisesListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private DailyExercisesListFragment target;

  /**
   * This field and the next two hold the click targets, so unbind can detach their listeners even
   * after the fragment's own fields are nulled.
   */
  private View viewLlSetting;

  private View viewClose;

  private View viewLlTrending;

  /**
   * The source is the header view passed to ButterKnife.bind, so every id looked up here must
   * exist in that header layout.
   */
  @UiThread
  public DailyExercisesListFragment_ViewBinding(final DailyExercisesListFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTrending = Utils.findRequiredViewAsType(source, R.id.tv_trending, "field 'tvTrending'", TextView.class);
    // Looked up first as a plain View so the same instance can be cast for the field, kept for
    // unbind and given a click listener.
    view = Utils.findRequiredView(source, R.id.ll_setting, "field 'llSetting' and method 'onViewClicked'");
    target.llSetting = Utils.castView(view, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    viewLlSetting = view;
    // ButterKnife's debouncing listener ignores a second click that comes in before the first has
    // finished, then forwards the click to the fragment's shared handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendarView'", CompactCalendarView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = view;
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Kept as a plain View because the fragment only toggles its visibility.
    target.calendarContainer = Utils.findRequiredView(source, R.id.calendar_container, "field 'calendarContainer'");
    view = Utils.findRequiredView(source, R.id.ll_trending, "field 'llTrending' and method 'onViewClicked'");
    target.llTrending = Utils.castView(view, R.id.ll_trending, "field 'llTrending'", LinearLayout.class);
    viewLlTrending = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvToday = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'tvToday'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.flIntercept = Utils.findRequiredViewAsType(source, R.id.fl_intercept, "field 'flIntercept'", FrameLayout.class);
  }

  /**
   * Nulls the fragment fields first and then removes the click listeners. A second call throws
   * because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    DailyExercisesListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRank = null;
    target.tvTime = null;
    target.tvTrending = null;
    target.llSetting = null;
    target.calendarView = null;
    target.close = null;
    target.calendarContainer = null;
    target.llTrending = null;
    target.tvToday = null;
    target.tvCount = null;
    target.flIntercept = null;

    viewLlSetting.setOnClickListener(null);
    viewLlSetting = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewLlTrending.setOnClickListener(null);
    viewLlTrending = null;
  }
}
