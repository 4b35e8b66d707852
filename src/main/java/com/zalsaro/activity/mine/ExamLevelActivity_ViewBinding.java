/*
 * Wires the exam level screen's views into ExamLevelActivity and later clears them. The
 * constructor looks up each view under source by id and stores it in the matching activity field.
 * unbind then sets every one of those fields back to null. The two calls must come in that order,
 * each exactly once.
 */
package com.zalsaro.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.CircleImageView;

public class ExamLevelActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind runs; null here marks the bindings as already cleared.
     */
    private ExamLevelActivity target;

    public ExamLevelActivity_ViewBinding(ExamLevelActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field from its description string, when the id is missing
        // under source or the view has another class. A layout change therefore surfaces at bind
        // time, not at first use.
        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        // Fetched untyped, so any view class is accepted for commonTitle.
        target.commonTitle = Utils.findRequiredView(source, R.id.common_title, "field 'commonTitle'");
        target.mRvBoardList = Utils.findRequiredViewAsType(source, R.id.rv_board_list, "field 'mRvBoardList'", RecyclerView.class);
        target.mTvMineLevelExam = Utils.findRequiredViewAsType(source, R.id.tv_mine_level_exam, "field 'mTvMineLevelExam'", TextView.class);
        target.mCivMineIconExam = Utils.findRequiredViewAsType(source, R.id.civ_mine_icon_exam, "field 'mCivMineIconExam'", CircleImageView.class);
        target.mTvMineExamName = Utils.findRequiredViewAsType(source, R.id.tv_mine_exam_name, "field 'mTvMineExamName'", TextView.class);
        target.mLlMineRank = Utils.findRequiredViewAsType(source, R.id.ll_mine_rank, "field 'mLlMineRank'", LinearLayout.class);
        target.mTvMineExamScore = Utils.findRequiredViewAsType(source, R.id.tv_mine_exam_score, "field 'mTvMineExamScore'", TextView.class);
    }


    @Override
    public void unbind() {
        ExamLevelActivity target = this.target;
        // A second unbind is rejected with an exception rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be collected with their layout even while the
        // activity object is still reachable.
        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.commonTitle = null;
        target.mRvBoardList = null;
        target.mTvMineLevelExam = null;
        target.mCivMineIconExam = null;
        target.mTvMineExamName = null;
        target.mLlMineRank = null;
        target.mTvMineExamScore = null;


    }

}
