/*
 * Looks up eight views of a StudySettingActivity in the source view, including the reminder
 * SwitchButton, and assigns them to its fields; unbind clears them again. Every id must be present
 * in the layout and of the stated class, or binding fails naming the field.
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
import com.suke.widget.SwitchButton;

public class StudySettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by the first unbind, so only one unbind is allowed.
     */
    private StudySettingActivity target;

    public StudySettingActivity_ViewBinding(StudySettingActivity target, View source) {
        this.target = target;

        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mSbSwitchNotify = Utils.findRequiredViewAsType(source, R.id.sb_switch_notify, "field 'mSbSwitchNotify'", SwitchButton.class);
        target.mRvStudyTaskList = Utils.findRequiredViewAsType(source, R.id.rv_study_task_list, "field 'mRvStudyTaskList'", RecyclerView.class);
        target.mTvStudyTaskSave = Utils.findRequiredViewAsType(source, R.id.tv_study_task_save, "field 'mTvStudyTaskSave'", TextView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        // Copying to a local and clearing the field first makes a second call throw rather than
        // clear again. Afterwards the activity's view fields are all null, which its network
        // callbacks check for.
        StudySettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mSbSwitchNotify = null;
        target.mRvStudyTaskList = null;
        target.mTvStudyTaskSave = null;
        target.mSwipeRefreshLayout = null;
    }
}
