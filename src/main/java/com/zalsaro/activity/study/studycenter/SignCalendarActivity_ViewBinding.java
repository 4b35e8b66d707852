/*
 * Connects SignCalendarActivity's view fields to views inside a source view and disconnects them
 * again. The constructor looks up each id, casts the view to the field's type where needed, and
 * stores it directly in the activity's field. unbind sets every one of those fields to null and
 * can succeed only once. ButterKnife.bind(this) in the activity returns an object of this kind as
 * its Unbinder.
 */
package com.zalsaro.activity.study.studycenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.calendar.CalendarView;

public class SignCalendarActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private SignCalendarActivity target;

  public SignCalendarActivity_ViewBinding(SignCalendarActivity target, View source) {
    this.target = target;

    // Each description string names the field, so a missing view or a view of the wrong type fails
    // with an error that says which field it was.
    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    // Uses the untyped lookup because commonTitle is declared as a plain View.
    target.commonTitle = Utils.findRequiredView(source, R.id.common_title_center, "field 'commonTitle'");
    target.mTvSignScore = Utils.findRequiredViewAsType(source, R.id.tv_sign_score, "field 'mTvSignScore'", TextView.class);
    target.mTvSignMonthTitle = Utils.findRequiredViewAsType(source, R.id.tv_sign_month_title, "field 'mTvSignMonthTitle'", TextView.class);
    target.mCalendarViewSign = Utils.findRequiredViewAsType(source, R.id.calendar_view_sign, "field 'mCalendarViewSign'", CalendarView.class);
    target.mTvSignDayNum = Utils.findRequiredViewAsType(source, R.id.tv_sign_day_num, "field 'mTvSignDayNum'", TextView.class);
    target.mTvSignGetScore = Utils.findRequiredViewAsType(source, R.id.tv_sign_get_score, "field 'mTvSignGetScore'", TextView.class);
    target.mLlMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'mLlMenu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SignCalendarActivity target = this.target;
    // A second call throws IllegalStateException because the target reference was cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.commonTitle = null;
    target.mTvSignScore = null;
    target.mTvSignMonthTitle = null;
    target.mCalendarViewSign = null;
    target.mTvSignDayNum = null;
    target.mTvSignGetScore = null;
    target.mLlMenu = null;
  }
}
