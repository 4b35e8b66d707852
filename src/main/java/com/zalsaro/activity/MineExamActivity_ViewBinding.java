/*
 * Fills and clears the six @BindView fields of MineExamActivity, including its RecyclerView and
 * SwipeRefreshLayout. The constructor finds each view by id under source and casts it to its
 * field's type. unbind nulls the stored target before clearing those same fields, so only the
 * first unbind succeeds.
 */
package com.zalsaro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class MineExamActivity_ViewBinding implements Unbinder {
    private MineExamActivity target;

    public MineExamActivity_ViewBinding(MineExamActivity target, View source) {
        this.target = target;

        // Each description string names the field in the error that the ButterKnife helper raises
        // when the view is missing or has another type.
        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mRvExamList = Utils.findRequiredViewAsType(source, R.id.rv_exam_list, "field 'mRvExamList'", RecyclerView.class);
        target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MineExamActivity target = this.target;
        // The null check makes a second unbind throw instead of silently clearing an activity that
        // is already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mRvExamList = null;
        // After this, the activity's list and refresh-container fields are null, so no code may
        // use them after onDestroy.
        target.mSwipeContainer = null;
    }
}
