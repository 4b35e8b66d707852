/*
 * ButterKnife binding for ViewedWordListFragment: the constructor assigns its four views by id,
 * and unbind clears them.
 */
package com.zalsaro.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class ViewedWordListFragment_ViewBinding implements Unbinder {
  private ViewedWordListFragment target;

  public ViewedWordListFragment_ViewBinding(ViewedWordListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.tvWordCount = Utils.findRequiredViewAsType(source, R.id.tv_word_count, "field 'tvWordCount'", TextView.class);
    target.tvStudyDays = Utils.findRequiredViewAsType(source, R.id.tv_study_days, "field 'tvStudyDays'", TextView.class);
    target.tvStudyDaysNum = Utils.findRequiredViewAsType(source, R.id.tv_study_days_num, "field 'tvStudyDaysNum'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    ViewedWordListFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWordCount = null;
    target.tvStudyDays = null;
    target.tvStudyDaysNum = null;
    target.listView = null;
  }
}
