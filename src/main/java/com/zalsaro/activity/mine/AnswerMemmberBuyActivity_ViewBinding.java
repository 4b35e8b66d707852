/*
 * Looks up fourteen views in an inflated layout by resource id and stores each, checked against
 * its expected widget class, in a field of an AnswerMemmberBuyActivity. The constructor binds all
 * of them at once. unbind sets the same fields back to null and refuses to run twice. The activity
 * calls unbind in onDestroy, after which its view fields are null and must not be touched.
 */
package com.zalsaro.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AnswerMemmberBuyActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as released.
   */
  private AnswerMemmberBuyActivity target;

  /**
   * Lookups fail at once if a view id is absent from source or has another class, naming the field
   * in the message; the activity's later setup relies on every field being set.
   */
  public AnswerMemmberBuyActivity_ViewBinding(AnswerMemmberBuyActivity target, View source) {
    this.target = target;

    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTlAnswerTab = Utils.findRequiredViewAsType(source, R.id.tl_answer_tab, "field 'mTlAnswerTab'", TabLayout.class);
    target.mRivAnswerCard = Utils.findRequiredViewAsType(source, R.id.riv_answer_card, "field 'mRivAnswerCard'", RoundedImageView.class);
    target.mTvAnswerCardTitle = Utils.findRequiredViewAsType(source, R.id.tv_answer_card_title, "field 'mTvAnswerCardTitle'", TextView.class);
    target.mTvAnswerCardDayCount = Utils.findRequiredViewAsType(source, R.id.tv_answer_card_day_count, "field 'mTvAnswerCardDayCount'", TextView.class);
    target.mTvAnswerCardCount = Utils.findRequiredViewAsType(source, R.id.tv_answer_card_count, "field 'mTvAnswerCardCount'", TextView.class);
    target.mRvAnswerPrice = Utils.findRequiredViewAsType(source, R.id.rv_answer_price, "field 'mRvAnswerPrice'", RecyclerView.class);
    target.mTvAnswerExplain = Utils.findRequiredViewAsType(source, R.id.tv_answer_explain, "field 'mTvAnswerExplain'", TextView.class);
    target.mTvAnswerPriceText = Utils.findRequiredViewAsType(source, R.id.tv_answer_price_text, "field 'mTvAnswerPriceText'", TextView.class);
    target.mTvAnswerMemmberPrice = Utils.findRequiredViewAsType(source, R.id.tv_answer_memmber_price, "field 'mTvAnswerMemmberPrice'", TextView.class);
    target.mBtnAnswerPay = Utils.findRequiredViewAsType(source, R.id.btn_answer_pay, "field 'mBtnAnswerPay'", Button.class);
  }

  @Override
  public void unbind() {
    AnswerMemmberBuyActivity target = this.target;
    // A repeated unbind is reported as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding drops its reference to the activity before the view fields are
    // nulled.
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTlAnswerTab = null;
    target.mRivAnswerCard = null;
    target.mTvAnswerCardTitle = null;
    target.mTvAnswerCardDayCount = null;
    target.mTvAnswerCardCount = null;
    target.mRvAnswerPrice = null;
    target.mTvAnswerExplain = null;
    target.mTvAnswerPriceText = null;
    target.mTvAnswerMemmberPrice = null;
    target.mBtnAnswerPay = null;
  }
}
