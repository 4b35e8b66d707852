/*
 * Looks up thirteen views in the given source view and assigns them to the matching fields of a
 * StudyCenterActivity, then clears those same fields when unbind is called. The constructor does
 * every lookup at once, so the layout must contain every listed id. After that, unbind may run
 * only once.
 */
package com.zalsaro.activity.study.studycenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class StudyCenterActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the activity. It is set to null on the first unbind, which is
     * how a second call is detected.
     */
    private StudyCenterActivity target;

    public StudyCenterActivity_ViewBinding(StudyCenterActivity target, View source) {
        this.target = target;

        // Each required lookup fails at bind time if the id is missing from source or the view is
        // not of the stated class. The quoted text names the field in that failure.
        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        // This is an untyped lookup, so commonTitle receives a plain View with no cast.
        target.commonTitle = Utils.findRequiredView(source, R.id.common_title_center, "field 'commonTitle'");
        target.mTvStudyCenterWeek = Utils.findRequiredViewAsType(source, R.id.tv_study_center_week, "field 'mTvStudyCenterWeek'", TextView.class);
        target.mRvStudyCenterTask = Utils.findRequiredViewAsType(source, R.id.rv_study_center_task, "field 'mRvStudyCenterTask'", RecyclerView.class);
        target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
        target.mTvStudyCenterThisWeek = Utils.findRequiredViewAsType(source, R.id.tv_study_center_this_week, "field 'mTvStudyCenterThisWeek'", TextView.class);
        target.mTvStudyCenterMyCourse = Utils.findRequiredViewAsType(source, R.id.tv_study_center_my_course, "field 'mTvStudyCenterMyCourse'", TextView.class);
        target.mTvStudyCenterToday = Utils.findRequiredViewAsType(source, R.id.tv_study_center_today, "field 'mTvStudyCenterToday'", TextView.class);
        target.mTvStudyCenterTask = Utils.findRequiredViewAsType(source, R.id.tv_study_center_task, "field 'mTvStudyCenterTask'", TextView.class);
        target.mRvStudyCenterCategoryTitle = Utils.findRequiredViewAsType(source, R.id.rv_study_center_category_title, "field 'mRvStudyCenterCategoryTitle'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared before the views are released.
        // A repeat call therefore hits the null check and throws instead of clearing twice.
        StudyCenterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.commonTitle = null;
        target.mTvStudyCenterWeek = null;
        target.mRvStudyCenterTask = null;
        target.mSwipeContainer = null;
        target.mTvStudyCenterThisWeek = null;
        target.mTvStudyCenterMyCourse = null;
        target.mTvStudyCenterToday = null;
        target.mTvStudyCenterTask = null;
        target.mRvStudyCenterCategoryTitle = null;
    }
}
