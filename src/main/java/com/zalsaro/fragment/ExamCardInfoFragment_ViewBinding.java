/*
 * Connects ExamCardInfoFragment's annotated fields to views found by id in the inflated layout,
 * and clears them again on unbind. No click listeners are attached here, because the fragment sets
 * the submit button's listener itself in showResult.
 */
package com.zalsaro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class ExamCardInfoFragment_ViewBinding implements Unbinder {
  private ExamCardInfoFragment target;

  /**
   * Each lookup fails if the id is missing from the layout or the view has a different type, so a
   * layout change must keep every id and type listed here.
   */
  @UiThread
  public ExamCardInfoFragment_ViewBinding(ExamCardInfoFragment target, View source) {
    this.target = target;

    target.mLlExamCorrectStateShow = Utils.findRequiredViewAsType(source, R.id.ll_exam_correct_state_show, "field 'mLlExamCorrectStateShow'", LinearLayout.class);
    target.mTvExamCommit = Utils.findRequiredViewAsType(source, R.id.tv_exam_commit, "field 'mTvExamCommit'", TextView.class);
    target.mTvExamTitleCard = Utils.findRequiredViewAsType(source, R.id.tv_exam_title_card, "field 'mTvExamTitleCard'", TextView.class);
    target.mTvExamUseTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_use_time, "field 'mTvExamUseTime'", TextView.class);
    target.mRvExamTypeScore = Utils.findRequiredViewAsType(source, R.id.rv_exam_type_score, "field 'mRvExamTypeScore'", RecyclerView.class);
    target.mTvExamSuggest = Utils.findRequiredViewAsType(source, R.id.tv_exam_suggest, "field 'mTvExamSuggest'", TextView.class);
    target.mLlExamSuggest = Utils.findRequiredViewAsType(source, R.id.ll_exam_suggest, "field 'mLlExamSuggest'", LinearLayout.class);
    target.mIvExamCorrectState = Utils.findRequiredViewAsType(source, R.id.iv_exam_correct_state, "field 'mIvExamCorrectState'", ImageView.class);
    target.mTvExamScore = Utils.findRequiredViewAsType(source, R.id.tv_exam_score, "field 'mTvExamScore'", TextView.class);
    target.mTvExamBeatPercent = Utils.findRequiredViewAsType(source, R.id.tv_exam_beat_percent, "field 'mTvExamBeatPercent'", TextView.class);
    target.mLlExamScoreArea = Utils.findRequiredViewAsType(source, R.id.ll_exam_score_area, "field 'mLlExamScoreArea'", LinearLayout.class);
    target.mLlQuesStateContainer = Utils.findRequiredViewAsType(source, R.id.ll_ques_state_container, "field 'mLlQuesStateContainer'", LinearLayout.class);
    target.mRvCardListView = Utils.findRequiredViewAsType(source, R.id.rv_exam_card_list, "field 'mRvCardListView'", RecyclerView.class);
  }

  /**
   * Uses the target reference as its one-time guard: the first call nulls it, and a second call
   * throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExamCardInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field means any code on the fragment that runs after onDestroyView finds null
    // views instead of references to the destroyed layout.
    target.mLlExamCorrectStateShow = null;
    target.mTvExamCommit = null;
    target.mTvExamTitleCard = null;
    target.mTvExamUseTime = null;
    target.mRvExamTypeScore = null;
    target.mTvExamSuggest = null;
    target.mLlExamSuggest = null;
    target.mIvExamCorrectState = null;
    target.mTvExamScore = null;
    target.mTvExamBeatPercent = null;
    target.mLlExamScoreArea = null;
    target.mLlQuesStateContainer = null;
    target.mRvCardListView = null;
  }
}
