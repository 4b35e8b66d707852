/*
 * Connects MineGroupBookingActivity's six annotated view fields to views found in a source view,
 * and clears them again. The constructor looks up each id and casts it to the field's type; unbind
 * sets the same fields to null and can be called only once.
 */
package com.zalsaro.activity.study.course;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class MineGroupBookingActivity_ViewBinding implements Unbinder {
    private MineGroupBookingActivity target;

    public MineGroupBookingActivity_ViewBinding(MineGroupBookingActivity target, View source) {
        this.target = target;

        // Fails with an error if the id is missing or the view is of another type; the quoted
        // field name goes into that error message.
        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mRvMineCoureGroup = Utils.findRequiredViewAsType(source, R.id.rv_mine_coure_group, "field 'mRvMineCoureGroup'", RecyclerView.class);
        target.mSrlRefreshMine = Utils.findRequiredViewAsType(source, R.id.srl_refresh_mine, "field 'mSrlRefreshMine'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MineGroupBookingActivity target = this.target;
        // A second unbind throws, because target is set to null during the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views once it is destroyed.
        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mRvMineCoureGroup = null;
        target.mSrlRefreshMine = null;
    }
}
