/*
 * Connects a WeekStudyActivity to its views through Butter Knife. The constructor finds each
 * required view by id under the source view and stores it in the matching activity field, and
 * unbind sets all of those fields back to null. Each binding can be unbound only once.
 */
package com.zalsaro.activity.study.studycenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class WeekStudyActivity_ViewBinding implements Unbinder {
  private WeekStudyActivity target;

  public WeekStudyActivity_ViewBinding(WeekStudyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.commonTitle = Utils.findRequiredView(source, R.id.common_title, "field 'commonTitle'");
    target.mRvWeekTaskList = Utils.findRequiredViewAsType(source, R.id.rv_week_task_list, "field 'mRvWeekTaskList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WeekStudyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind call fail at the check above.
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.commonTitle = null;
    target.mRvWeekTaskList = null;
  }
}
