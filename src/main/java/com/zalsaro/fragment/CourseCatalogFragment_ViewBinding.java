/*
 * Connects CourseCatalogFragment to its layout for ButterKnife. The constructor, reached through
 * ButterKnife.bind, looks up each required view in source by id and assigns it to the fragment's
 * field. It also sends search button clicks through a debouncing listener to seachvideo. unbind
 * clears those fields and the click listener, and may run only once.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class CourseCatalogFragment_ViewBinding implements Unbinder {
  private CourseCatalogFragment target;

  private View seachButton;

  public CourseCatalogFragment_ViewBinding(final CourseCatalogFragment target, View source) {
    this.target = target;

    // A view that is missing from the layout, or is of another type, throws with the field named
    // in the message.
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mPageContainer = Utils.findRequiredViewAsType(source, R.id.ll_page_container, "field 'mPageContainer'", LinearLayout.class);
    target.mPageTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'mPageTitle'", TextView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_page_container, "field 'mSpinner'", Spinner.class);
    target.mCourseListView = Utils.findRequiredViewAsType(source, R.id.clv_detail_container, "field 'mCourseListView'", ListView.class);
    target.mseachVideo = Utils.findRequiredViewAsType(source, R.id.seach_video, "field 'mseachVideo'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.seach_but, "method 'seachvideo'");
    seachButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seachvideo();
      }
    });
  }

  @Override
  public void unbind() {
    CourseCatalogFragment target = this.target;
    // A second unbind throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeLayout = null;
    target.mEmptyView = null;
    target.mPageContainer = null;
    target.mPageTitle = null;
    target.mSpinner = null;
    target.mCourseListView = null;
      target.mseachVideo = null;

    // Dropping the listener stops a later click from reaching the fragment.
    seachButton.setOnClickListener(null);
    seachButton = null;
  }
}
