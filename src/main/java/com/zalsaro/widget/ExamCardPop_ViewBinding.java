/*
 * Binds the views of a layout to ExamCardPop as a ButterKnife Unbinder. The constructor looks up
 * seventeen views by id in source and assigns each to the field of the same name on target.
 * unbind() sets the same fields back to null. The binding holds target between those two calls,
 * and unbind() can run only once.
 */
package com.zalsaro.widget;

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

/**
 * Binds the views of fragment_exam_card_info to ExamCardPop's fields (the ids named like the fields).
 */
public class ExamCardPop_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null afterwards marks the binding as cleared.
   */
  private ExamCardPop target;

  /**
   * Marked to run on the UI thread, because it reads the view tree.
   */
  @UiThread
  public ExamCardPop_ViewBinding(ExamCardPop target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing or the view has another type, the lookup
    // throws, and the quoted field name identifies the binding in the error.
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.mIvBackCommon, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.mTvTitleCommon, "field 'mTvTitleCommon'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.mIvMenuCommonTitle, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.mTvMenuText, "field 'mTvMenuText'", TextView.class);
    target.mIvExamCorrectState = Utils.findRequiredViewAsType(source, R.id.mIvExamCorrectState, "field 'mIvExamCorrectState'", ImageView.class);
    target.mLlExamScoreArea = Utils.findRequiredViewAsType(source, R.id.mLlExamScoreArea, "field 'mLlExamScoreArea'", LinearLayout.class);
    target.mTvExamScore = Utils.findRequiredViewAsType(source, R.id.mTvExamScore, "field 'mTvExamScore'", TextView.class);
    target.mTvExamBeatPercent = Utils.findRequiredViewAsType(source, R.id.mTvExamBeatPercent, "field 'mTvExamBeatPercent'", TextView.class);
    // Only the views are bound here; setting up the RecyclerViews is left to ExamCardPop.
    target.mRvExamTypeScore = Utils.findRequiredViewAsType(source, R.id.mRvExamTypeScore, "field 'mRvExamTypeScore'", RecyclerView.class);
    target.mTvExamUseTime = Utils.findRequiredViewAsType(source, R.id.mTvExamUseTime, "field 'mTvExamUseTime'", TextView.class);
    target.mLlExamCorrectStateShow = Utils.findRequiredViewAsType(source, R.id.mLlExamCorrectStateShow, "field 'mLlExamCorrectStateShow'", LinearLayout.class);
    target.mLlQuesStateContainer = Utils.findRequiredViewAsType(source, R.id.mLlQuesStateContainer, "field 'mLlQuesStateContainer'", LinearLayout.class);
    target.mRvCardListView = Utils.findRequiredViewAsType(source, R.id.mRvCardListView, "field 'mRvCardListView'", RecyclerView.class);
    target.mTvExamCommit = Utils.findRequiredViewAsType(source, R.id.mTvExamCommit, "field 'mTvExamCommit'", TextView.class);
    target.mLlExamSuggest = Utils.findRequiredViewAsType(source, R.id.mLlExamSuggest, "field 'mLlExamSuggest'", LinearLayout.class);
    target.mTvExamSuggest = Utils.findRequiredViewAsType(source, R.id.mTvExamSuggest, "field 'mTvExamSuggest'", TextView.class);
    target.mTvExamTitleCard = Utils.findRequiredViewAsType(source, R.id.mTvExamTitleCard, "field 'mTvExamTitleCard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamCardPop target = this.target;
    // A second unbind() throws instead of clearing a target that is no longer held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the binding no longer holds the target even while the
    // fields are being cleared.
    this.target = null;

    // Nulling each field lets the views be freed while ExamCardPop lives on; code that reads a
    // field after unbind() gets null.
    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mIvMenuCommonTitle = null;
    target.mTvMenuText = null;
    target.mIvExamCorrectState = null;
    target.mLlExamScoreArea = null;
    target.mTvExamScore = null;
    target.mTvExamBeatPercent = null;
    target.mRvExamTypeScore = null;
    target.mTvExamUseTime = null;
    target.mLlExamCorrectStateShow = null;
    target.mLlQuesStateContainer = null;
    target.mRvCardListView = null;
    target.mTvExamCommit = null;
    target.mLlExamSuggest = null;
    target.mTvExamSuggest = null;
    target.mTvExamTitleCard = null;
  }
}
