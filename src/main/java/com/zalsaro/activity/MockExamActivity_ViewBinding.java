/*
 * Connects MockExamActivity's @BindView fields to the views found in a given source view, and
 * later releases them. ButterKnife.bind finds this class by its name and calls the constructor,
 * which fills each of the seventeen fields. unbind then clears them, and a binder can be unbound
 * only once.
 */
package com.zalsaro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.CircleScoreView;
import com.zalsaro.widget.ExamProgress;

public class MockExamActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so that unbind can reach the activity; it is set to null there, which is how a
   * second unbind is detected.
   */
  private MockExamActivity target;

  public MockExamActivity_ViewBinding(MockExamActivity target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given type.
    // findRequiredViewAsType throws IllegalStateException when the id is absent, naming the quoted
    // field in its message, so a layout lacking any of these ids fails here and not later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tvTitleInfo'", TextView.class);
    target.circleScoreView = Utils.findRequiredViewAsType(source, R.id.circle_score_view, "field 'circleScoreView'", CircleScoreView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.tvAd = Utils.findRequiredViewAsType(source, R.id.tv_ad, "", TextView.class);
    target.llAd = Utils.findRequiredViewAsType(source, R.id.ll_ad, "", LinearLayout.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", LinearLayout.class);
    target.downloadTrial = Utils.findRequiredViewAsType(source, R.id.download_trial, "field 'downloadTrial'", TextView.class);
    target.uploadAnswer = Utils.findRequiredViewAsType(source, R.id.upload_answer, "field 'uploadAnswer'", TextView.class);
    target.resultAnalysis = Utils.findRequiredViewAsType(source, R.id.result_analysis, "field 'resultAnalysis'", TextView.class);
    target.suggest = Utils.findRequiredViewAsType(source, R.id.suggest, "field 'suggest'", TextView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.examProgress = Utils.findRequiredViewAsType(source, R.id.exam_progress, "field 'examProgress'", ExamProgress.class);
    target.titleNotice = Utils.findRequiredViewAsType(source, R.id.title_notice, "field 'titleNotice'", TextView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.titleNoticeLayout = Utils.findRequiredViewAsType(source, R.id.title_notice_layout, "field 'titleNoticeLayout'", LinearLayout.class);
    target.titleInfoLayout = Utils.findRequiredViewAsType(source, R.id.title_info_layout, "field 'titleInfoLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MockExamActivity target = this.target;
    // A second call finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views so they can be
    // garbage-collected; any later use of these fields in the activity meets null.
    target.tvTitle = null;
    target.tvTitleInfo = null;
    target.circleScoreView = null;
    target.container = null;
    target.tvAd = null;
    target.llAd = null;
    target.head = null;
    target.downloadTrial = null;
    target.uploadAnswer = null;
    target.resultAnalysis = null;
    target.suggest = null;
    target.swipeContainer = null;
    target.examProgress = null;
    target.titleNotice = null;
    target.tvNotice = null;
    target.titleNoticeLayout = null;
    target.titleInfoLayout = null;
  }
}
