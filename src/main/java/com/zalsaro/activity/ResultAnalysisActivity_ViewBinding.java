/*
 * Connects ResultAnalysisActivity's view fields to the views of its inflated layout and later
 * releases them. The constructor looks up each required view by id from the source view, casts it
 * to the field's type and assigns it to the matching field on the target. unbind clears the stored
 * target and then sets every one of those fields to null, so the activity no longer holds any of
 * the views.
 */
package com.zalsaro.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.CircleImageView;

/**
 * Holds the activity until unbind, which is allowed once per binding.
 */
public class ResultAnalysisActivity_ViewBinding implements Unbinder {
  private ResultAnalysisActivity target;

  /**
   * Each lookup is required, so the layout must contain every listed id with a compatible view
   * type; the text argument is the field description used to report a missing view.
   */
  public ResultAnalysisActivity_ViewBinding(ResultAnalysisActivity target, View source) {
    this.target = target;

    target.civHeadView = Utils.findRequiredViewAsType(source, R.id.civ_head_view, "field 'civHeadView'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.scoreLayout = Utils.findRequiredViewAsType(source, R.id.ll_score_layout, "field 'scoreLayout'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.tvAd1 = Utils.findRequiredViewAsType(source, R.id.tv_ad1, "", TextView.class);
    target.llAd1 = Utils.findRequiredViewAsType(source, R.id.ll_ad1, "", LinearLayout.class);
    target.tvAd2 = Utils.findRequiredViewAsType(source, R.id.tv_ad2, "", TextView.class);
    target.llAd2 = Utils.findRequiredViewAsType(source, R.id.ll_ad2, "", LinearLayout.class);
    target.tvAd3 = Utils.findRequiredViewAsType(source, R.id.tv_ad3, "", TextView.class);
    target.llAd3 = Utils.findRequiredViewAsType(source, R.id.ll_ad3, "", LinearLayout.class);
    target.tvAd4 = Utils.findRequiredViewAsType(source, R.id.tv_ad4, "", TextView.class);
    target.llAd4 = Utils.findRequiredViewAsType(source, R.id.ll_ad4, "", LinearLayout.class);
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tvTitle1'", TextView.class);
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'tvTitle2'", TextView.class);
    target.tvTitle4 = Utils.findRequiredViewAsType(source, R.id.tv_title4, "field 'tvTitle4'", TextView.class);
    target.userAnswer = Utils.findRequiredViewAsType(source, R.id.user_answer, "field 'userAnswer'", RecyclerView.class);
    target.examAnswer = Utils.findRequiredViewAsType(source, R.id.exam_answer, "field 'examAnswer'", RecyclerView.class);
    target.tvTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_title3, "field 'tvTitle3'", TextView.class);
    target.tvSuggest = Utils.findRequiredViewAsType(source, R.id.tv_suggest, "field 'tvSuggest'", TextView.class);
    target.userAnswerLayout = Utils.findRequiredViewAsType(source, R.id.user_answer_layout, "field 'userAnswerLayout'", LinearLayout.class);
    target.tvUserNotice = Utils.findRequiredViewAsType(source, R.id.tv_user_notice, "field 'tvUserNotice'", TextView.class);
    target.examAnswerLayout = Utils.findRequiredViewAsType(source, R.id.exam_answer_layout, "field 'examAnswerLayout'", LinearLayout.class);
    target.tvExamNotice = Utils.findRequiredViewAsType(source, R.id.tv_exam_notice, "field 'tvExamNotice'", TextView.class);
    target.ivDownloadAnswer = Utils.findRequiredViewAsType(source, R.id.iv_download_answer, "field 'ivDownloadAnswer'", ImageView.class);
    target.ivDownloadSuggestion = Utils.findRequiredViewAsType(source, R.id.iv_download_suggestion, "field 'ivDownloadSuggestion'", ImageView.class);
  }

  /**
   * Throws IllegalStateException on a second call because the target has already been set to null.
   * The reference is cleared before the fields are nulled, so a later call fails instead of
   * touching the activity again.
   */
  @Override
  public void unbind() {
    ResultAnalysisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civHeadView = null;
    target.tvUserName = null;
    target.tvRank = null;
    target.tvScore = null;
    target.scoreLayout = null;
    target.container = null;
    target.tvAd1 = null;
    target.llAd1 = null;
    target.tvAd2 = null;
    target.llAd2 = null;
    target.tvAd3 = null;
    target.llAd3 = null;
    target.tvAd4 = null;
    target.llAd4 = null;
    target.tvTitle1 = null;
    target.tvTitle2 = null;
    target.tvTitle4 = null;
    target.userAnswer = null;
    target.examAnswer = null;
    target.tvTitle3 = null;
    target.tvSuggest = null;
    target.userAnswerLayout = null;
    target.tvUserNotice = null;
    target.examAnswerLayout = null;
    target.tvExamNotice = null;
    target.ivDownloadAnswer = null;
    target.ivDownloadSuggestion = null;
  }
}
