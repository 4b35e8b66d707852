/*
 * Wires the download manager screen's views into its fields by id, and routes both bottom buttons
 * to clickEvent. The constructor fills the fields and attaches the listeners. unbind later nulls
 * those fields and detaches both listeners, so it must run only once per binding.
 */
package com.zalsaro.activity.study.studycenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class DownLoadCourseManagerActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind call is detected.
   */
  private DownLoadCourseManagerActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View viewSelectAll;

  private View viewDownloadStart;

  public DownLoadCourseManagerActivity_ViewBinding(final DownLoadCourseManagerActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails right away when the layout lacks the id, naming the field in the
    // message.
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mRvCourseDownList = Utils.findRequiredViewAsType(source, R.id.rv_course_down_list, "field 'mRvCourseDownList'", RecyclerView.class);
    // One view serves both as a field and as a click source, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_download_select_all, "field 'mTvDownloadSelectAll' and method 'clickEvent'");
    target.mTvDownloadSelectAll = Utils.castView(view, R.id.tv_download_select_all, "field 'mTvDownloadSelectAll'", TextView.class);
    viewSelectAll = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach clickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download_start, "field 'mTvDownloadStart' and method 'clickEvent'");
    target.mTvDownloadStart = Utils.castView(view, R.id.tv_download_start, "field 'mTvDownloadStart'", TextView.class);
    viewDownloadStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mTvTipPageCount = Utils.findRequiredViewAsType(source, R.id.tv_tip_page_count, "field 'mTvTipPageCount'", TextView.class);
  }

  @Override
  public void unbind() {
    DownLoadCourseManagerActivity target = this.target;
    // Calling this a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mRvCourseDownList = null;
    target.mTvDownloadSelectAll = null;
    target.mTvDownloadStart = null;
    target.mSwipeContainer = null;
    target.mTvTipPageCount = null;

    // Removing the listeners drops their references to the activity.
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewDownloadStart.setOnClickListener(null);
    viewDownloadStart = null;
  }
}
