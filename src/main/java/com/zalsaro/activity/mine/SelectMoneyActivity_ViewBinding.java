/*
 * Connects SelectMoneyActivity's annotated view fields to views found in the source view. Clicks
 * on the Next button are routed to selectLevelNext through a debouncing listener. Each lookup is
 * required, so a missing view stops binding with an exception. unbind clears every bound field and
 * the click listener, and a second unbind throws.
 */
package com.zalsaro.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class SelectMoneyActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a repeated unbind is detected.
	 */
	private SelectMoneyActivity target;

	/**
	 * Kept so that unbind can remove the click listener it installed.
	 */
	private View nextButtonView;

	public SelectMoneyActivity_ViewBinding(final SelectMoneyActivity target, View source) {
		this.target = target;

		View view;
		target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
		target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
		target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
		target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
		target.mTvAccountSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_account_select_num, "field 'mTvAccountSelectNum'", TextView.class);
		target.mRvAccountSelectList = Utils.findRequiredViewAsType(source, R.id.rv_account_select_list, "field 'mRvAccountSelectList'", RecyclerView.class);
		// This lookup serves both the field and the click method, so its error message names both.
		view = Utils.findRequiredView(source, R.id.btn_account_select_money_next, "field 'mBtnAccountSelectMoneyNext' and method 'selectLevelNext'");
		target.mBtnAccountSelectMoneyNext = Utils.castView(view, R.id.btn_account_select_money_next, "field 'mBtnAccountSelectMoneyNext'", Button.class);
		nextButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				// The clicked view is cast to Button to match the parameter type of
				// selectLevelNext.
				target.selectLevelNext(Utils.castParam(clicked, "doClick", 0, "selectLevelNext", 0, Button.class));
			}
		});
		target.mSelectedMoneyLevel = Utils.findRequiredViewAsType(source, R.id.tv_select_money_level, "field 'mSelectedMoneyLevel'", TextView.class);
	}

	@Override
	public void unbind() {
		SelectMoneyActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIvBackCommon = null;
		target.mTvTitleCommon = null;
		target.mTvMenuText = null;
		target.mIvMenuCommonTitle = null;
		target.mTvAccountSelectNum = null;
		target.mRvAccountSelectList = null;
		target.mBtnAccountSelectMoneyNext = null;
		target.mSelectedMoneyLevel = null;

		// Removing the listener stops clicks from reaching the activity after it has been unbound.
		nextButtonView.setOnClickListener(null);
		nextButtonView = null;

	}
}
