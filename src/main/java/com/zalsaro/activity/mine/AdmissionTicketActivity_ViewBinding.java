/*
 * ButterKnife binder for AdmissionTicketActivity: the constructor copies six views from source
 * into the activity's fields, including the ticket RecyclerView and the SwipeRefreshLayout, and
 * unbind sets all six back to null. The activity creates the binder in onCreate through
 * ButterKnife.bind and calls unbind in onDestroy.
 */
package com.zalsaro.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class AdmissionTicketActivity_ViewBinding implements Unbinder {
    private AdmissionTicketActivity target;

    public AdmissionTicketActivity_ViewBinding(AdmissionTicketActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing from source or
        // the view has another type, so a layout mismatch shows up at bind time.
        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mRvAdmissionTicketContainer = Utils.findRequiredViewAsType(source, R.id.rv_admission_ticket_container, "field 'mRvAdmissionTicketContainer'", RecyclerView.class);
        target.mSrlMineAdmission = Utils.findRequiredViewAsType(source, R.id.srl_mine_admission, "field 'mSrlMineAdmission'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        AdmissionTicketActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws an exception instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mRvAdmissionTicketContainer = null;
        target.mSrlMineAdmission = null;
    }
}
