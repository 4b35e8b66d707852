/*
 * Binds the exam-start screen's views to fields of a StartExamActivity and later releases them.
 * The constructor looks up each view by id inside the given source view and stores it in the
 * matching field of the target. Each lookup fails with an error naming the field if the id is
 * absent or the view has another type. unbind may run once per binding: it detaches the activity
 * and nulls every field the constructor set.
 */
package com.zalsaro.activity.question;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class StartExamActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings were already cleared.
   */
  private StartExamActivity target;

  /**
   * Every view listed here must exist under source, so the layout must contain all twelve ids
   * before this constructor runs.
   */
  public StartExamActivity_ViewBinding(StartExamActivity target, View source) {
    this.target = target;

    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvExamStartName = Utils.findRequiredViewAsType(source, R.id.tv_exam_start_name, "field 'mTvExamStartName'", TextView.class);
    target.mTvExamQuesCount = Utils.findRequiredViewAsType(source, R.id.tv_exam_ques_count, "field 'mTvExamQuesCount'", TextView.class);
    target.mTvExamQuesText = Utils.findRequiredViewAsType(source, R.id.tv_exam_ques_text, "field 'mTvExamQuesText'", TextView.class);
    target.mTvExamTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'mTvExamTime'", TextView.class);
    target.mTvExamTimeUnit = Utils.findRequiredViewAsType(source, R.id.tv_exam_time_unit, "field 'mTvExamTimeUnit'", TextView.class);
    // Looked up as a Button, so the layout view with this id must be a Button or a subclass even
    // though the field name suggests a text view.
    target.mTvStartExam = Utils.findRequiredViewAsType(source, R.id.tv_start_exam, "field 'mTvStartExam'", Button.class);
    target.mTvExamDownloadPdf = Utils.findRequiredViewAsType(source, R.id.tv_exam_download_pdf, "field 'mTvExamDownloadPdf'", TextView.class);
    target.mTvExplainExam = Utils.findRequiredViewAsType(source, R.id.tv_explain_exam, "field 'mTvExplainExam'", TextView.class);
  }

  @Override
  public void unbind() {
    StartExamActivity target = this.target;
    // A second unbind throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer keeps the
    // activity alive.
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvExamStartName = null;
    target.mTvExamQuesCount = null;
    target.mTvExamQuesText = null;
    target.mTvExamTime = null;
    target.mTvExamTimeUnit = null;
    target.mTvStartExam = null;
    target.mTvExamDownloadPdf = null;
    target.mTvExplainExam = null;
  }
}
