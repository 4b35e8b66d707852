/*
 * Binds ByStagesActivity's annotated view fields to views found under the source view, and wires
 * the save button so a tap calls commit with that button as a TextView. unbind nulls every bound
 * field, detaches the click listener and refuses to run twice. The activity keeps this object as
 * its Unbinder and calls unbind from onDestroy.
 */
package com.zalsaro.activity.general;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class ByStagesActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that null is how a repeated unbind is detected.
   */
  private ByStagesActivity target;

  /**
   * Kept only so unbind can detach the click listener from the save button.
   */
  private View saveView;

  public ByStagesActivity_ViewBinding(final ByStagesActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given type; the quoted
    // text names the field in that error.
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_good_price, "field 'mTvGoodPrice'", TextView.class);
    target.mTvByStageStatement = Utils.findRequiredViewAsType(source, R.id.tv_by_stage_statement, "field 'mTvByStageStatement'", TextView.class);
    target.mEtByStageReason = Utils.findRequiredViewAsType(source, R.id.et_by_stage_reason, "field 'mEtByStageReason'", EditText.class);
    target.mTvByStageWordCount = Utils.findRequiredViewAsType(source, R.id.tv_by_stage_word_count, "field 'mTvByStageWordCount'", TextView.class);
    target.mEtByStageName = Utils.findRequiredViewAsType(source, R.id.et_by_stage_name, "field 'mEtByStageName'", EditText.class);
    target.mEtByStageSchool = Utils.findRequiredViewAsType(source, R.id.et_by_stage_school, "field 'mEtByStageSchool'", EditText.class);
    target.mEtByStageClass = Utils.findRequiredViewAsType(source, R.id.et_by_stage_class, "field 'mEtByStageClass'", EditText.class);
    // The save button is looked up once and serves both as a field and as the click source for
    // commit.
    view = Utils.findRequiredView(source, R.id.tv_by_stage_save, "field 'mTvByStageSave' and method 'commit'");
    target.mTvByStageSave = Utils.castView(view, R.id.tv_by_stage_save, "field 'mTvByStageSave'", TextView.class);
    saveView = view;
    // The debouncing listener ignores further clicks that arrive before the current one has been
    // dispatched, so quick double taps do not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Casts the clicked view to TextView to match commit's parameter.
        target.commit(Utils.castParam(v, "doClick", 0, "commit", 0, TextView.class));
      }
    });
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_container, "field 'mNestedScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    ByStagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind fails fast.
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvGoodPrice = null;
    target.mTvByStageStatement = null;
    target.mEtByStageReason = null;
    target.mTvByStageWordCount = null;
    target.mEtByStageName = null;
    target.mEtByStageSchool = null;
    target.mEtByStageClass = null;
    target.mTvByStageSave = null;
    target.mNestedScrollView = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
