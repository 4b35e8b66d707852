/*
 * Binds ExamManageActivity's fields to views found under source and routes taps on two of them to
 * the activity's handlers. The constructor fills every field, and only ll_correct_area and
 * tv_answer_post get debounced click listeners. unbind nulls every field, then detaches those two
 * listeners through the saved view references. Construction must precede a single unbind; a second
 * unbind throws.
 */
package com.zalsaro.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.RingProgressButton;

public class ExamManageActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind.
     */
    private ExamManageActivity target;

    /**
     * Kept only so unbind can detach the click listeners from these two views after the activity's
     * fields are cleared.
     */
    private View answerPostView;
    private View correctAreaView;

    public ExamManageActivity_ViewBinding(final ExamManageActivity target, View source) {
        this.target = target;

        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mTvExamTitle = Utils.findRequiredViewAsType(source, R.id.tv_exam_title, "field 'mTvExamTitle'", TextView.class);
        target.mTvPaperPubTime = Utils.findRequiredViewAsType(source, R.id.tv_paper_pub_time, "field 'mTvPaperPubTime'", TextView.class);
        target.mTvAnwserPubTime = Utils.findRequiredViewAsType(source, R.id.tv_anwser_pub_time, "field 'mTvAnwserPubTime'", TextView.class);
        target.mTvExamAnnounce = Utils.findRequiredViewAsType(source, R.id.tv_exam_announce, "field 'mTvExamAnnounce'", TextView.class);
        target.mTvAnswerCardTitle = Utils.findRequiredViewAsType(source, R.id.tv_answer_card_title, "field 'mTvAnswerCardTitle'", TextView.class);
        target.mTvAnswerCardFormat = Utils.findRequiredViewAsType(source, R.id.tv_answer_card_format, "field 'mTvAnswerCardFormat'", TextView.class);
        target.mTvAnswerCardSize = Utils.findRequiredViewAsType(source, R.id.tv_answer_card_size, "field 'mTvAnswerCardSize'", TextView.class);
        target.mRpbAnswerAnalysis = Utils.findRequiredViewAsType(source, R.id.pb_download_file_analysis, "field 'mRpbAnswerAnalysis'", RingProgressButton.class);
        target.mTvAnswerAnalysisTitle = Utils.findRequiredViewAsType(source, R.id.tv_answer_analysis_title, "field 'mTvAnswerAnalysisTitle'", TextView.class);
        target.mTvAnswerAnalysisFormat = Utils.findRequiredViewAsType(source, R.id.tv_answer_analysis_format, "field 'mTvAnswerAnalysisFormat'", TextView.class);
        target.mTvAnswerAnalysisSize = Utils.findRequiredViewAsType(source, R.id.tv_answer_analysis_size, "field 'mTvAnswerAnalysisSize'", TextView.class);
        target.mRlAnswerAnalyArea = Utils.findRequiredViewAsType(source, R.id.rl_answer_analy_area, "field 'mRlAnswerAnalyArea'", RelativeLayout.class);
        target.mRpbAnswerAnalysisDownload = Utils.findRequiredViewAsType(source, R.id.pb_download_file, "field 'mRpbAnswerAnalysisDownload'", RingProgressButton.class);
        target.mTvCorrectState = Utils.findRequiredViewAsType(source, R.id.tv_correct_state, "field 'mTvCorrectState'", TextView.class);
        target.mLlMineAnswer = Utils.findRequiredViewAsType(source, R.id.ll_mine_answer, "field 'mLlMineAnswer'", LinearLayout.class);
        // The view is fetched untyped and then cast, because it both fills a field and receives
        // the click handler. A view of another class fails the cast with the field named in the
        // message.
        View view = Utils.findRequiredView(source, R.id.ll_correct_area, "field 'mLlCorrectArea' and method 'toCorrectDetail'");
        target.mLlCorrectArea = Utils.castView(view, R.id.ll_correct_area, "field 'mLlCorrectArea'", LinearLayout.class);
        correctAreaView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still pending, so a rapid double tap calls toCorrectDetail once. The listener holds
        // target directly, which is why unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.toCorrectDetail(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_answer_post, "field 'mTvAnswerPost' and method 'answerPost'");
        target.mTvAnswerPost = Utils.castView(view, R.id.tv_answer_post, "field 'mTvAnswerPost'", TextView.class);
        answerPostView = view;
        // A repeated tap inside the debounce window cannot start a second answerPost call, and so
        // cannot send a second upload request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.answerPost(clickedView);
            }
        });
        // These lookups run after the click bindings, but every field is set before the
        // constructor returns, so their order has no effect.
        target.mTvAnwserCommitTime = Utils.findRequiredViewAsType(source, R.id.tv_anwser_commit_time, "field 'mTvAnwserCommitTime'", TextView.class);
        target.mIvCloseNotice = Utils.findRequiredViewAsType(source, R.id.iv_close_notice, "field 'mIvCloseNotice'", ImageView.class);
        target.mTvExamStatus = Utils.findRequiredViewAsType(source, R.id.tv_exam_status, "field 'mTvExamStatus'", TextView.class);
        target.mLlNoticceArea = Utils.findRequiredViewAsType(source, R.id.ll_noticce_area, "field 'mLlNoticceArea'", LinearLayout.class);
    }


    @Override
    public void unbind() {
        ExamManageActivity target = this.target;
        // Clearing this.target before anything else makes any later unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mTvExamTitle = null;
        target.mTvPaperPubTime = null;
        target.mTvAnwserPubTime = null;
        target.mTvExamAnnounce = null;
        target.mTvAnswerCardTitle = null;
        target.mTvAnswerCardFormat = null;
        target.mTvAnswerCardSize = null;
        target.mRpbAnswerAnalysis = null;
        target.mTvAnswerAnalysisTitle = null;
        target.mTvAnswerAnalysisFormat = null;
        target.mTvAnswerAnalysisSize = null;
        target.mRlAnswerAnalyArea = null;
        target.mRpbAnswerAnalysisDownload = null;
        target.mTvCorrectState = null;
        target.mLlMineAnswer = null;
        target.mLlCorrectArea = null;
        target.mTvAnswerPost = null;
        target.mTvAnwserCommitTime = null;
        target.mIvCloseNotice = null;
        target.mTvExamStatus = null;
        target.mLlNoticceArea = null;

        // Removing the listeners breaks the path from the views back to the activity. By now
        // correctAreaView may carry the listener set in onDataLoaded instead of the binding's, and
        // this clears that one too.
        correctAreaView.setOnClickListener(null);
        correctAreaView = null;
        answerPostView.setOnClickListener(null);
        answerPostView = null;
    }

}
