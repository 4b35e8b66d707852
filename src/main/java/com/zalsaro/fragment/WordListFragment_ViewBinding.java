/*
 * ButterKnife binding that assigns the fragment's five view fields by id and sets them back to
 * null on unbind.
 */
package com.zalsaro.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class WordListFragment_ViewBinding implements Unbinder {
  private WordListFragment target;

  public WordListFragment_ViewBinding(WordListFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another type, so the layout must hold all five.
    target.tvWordCount = Utils.findRequiredViewAsType(source, R.id.tv_word_count, "field 'tvWordCount'", TextView.class);
    target.tvStudyDays = Utils.findRequiredViewAsType(source, R.id.tv_study_days, "field 'tvStudyDays'", TextView.class);
    target.tvStudyDaysNum = Utils.findRequiredViewAsType(source, R.id.tv_study_days_num, "field 'tvStudyDaysNum'", TextView.class);
    target.tvStudyStarWord = Utils.findRequiredViewAsType(source, R.id.tv_study_star_word, "field 'tvStudyStarWord'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WordListFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWordCount = null;
    target.tvStudyDays = null;
    target.tvStudyDaysNum = null;
    target.tvStudyStarWord = null;
    target.recyclerView = null;
  }
}
