/*
 * Shows one exam's details, lets the user submit answer images and reloads after each submission.
 * onCreate binds the views, sets up the title bar, stores the intent's url and calls setLoading,
 * which sends request 1001. Its result reaches onResult, which enables posting and hands the data
 * to onDataLoaded to fill texts, links and visibilities. answerPost sends the uploaded image names
 * with examId as request 1000; a success clears images and draft and calls setLoading again. The
 * url, examId and link fields are shared state written by these loads and read by later clicks and
 * requests.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonUploadActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.RingProgressButton;

/**
 * ExamManageActivity
 * 测评管理
 */
public class ExamManageActivity extends CommonUploadActivity implements HttpHelper.HttpListener {
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy; unbinding twice throws.
     */
    private Unbinder unbinder;

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;

    @BindView(R.id.tv_exam_title)
    TextView mTvExamTitle;
    @BindView(R.id.tv_paper_pub_time)
    TextView mTvPaperPubTime;
    @BindView(R.id.tv_anwser_pub_time)
    TextView mTvAnwserPubTime;
    @BindView(R.id.tv_anwser_commit_time)
    TextView mTvAnwserCommitTime;
    @BindView(R.id.tv_exam_announce)
    TextView mTvExamAnnounce;

    @BindView(R.id.tv_answer_card_title)
    TextView mTvAnswerCardTitle;
    @BindView(R.id.tv_answer_card_format)
    TextView mTvAnswerCardFormat;
    @BindView(R.id.tv_answer_card_size)
    TextView mTvAnswerCardSize;
    @BindView(R.id.pb_download_file_analysis)
    RingProgressButton mRpbAnswerAnalysis;

    @BindView(R.id.tv_answer_analysis_title)
    TextView mTvAnswerAnalysisTitle;
    @BindView(R.id.tv_answer_analysis_format)
    TextView mTvAnswerAnalysisFormat;
    @BindView(R.id.tv_answer_analysis_size)
    TextView mTvAnswerAnalysisSize;
    @BindView(R.id.rl_answer_analy_area)
    RelativeLayout mRlAnswerAnalyArea;
    @BindView(R.id.pb_download_file)
    RingProgressButton mRpbAnswerAnalysisDownload;

    @BindView(R.id.tv_correct_state)
    TextView mTvCorrectState;

    @BindView(R.id.ll_mine_answer)
    LinearLayout mLlMineAnswer;
    @BindView(R.id.ll_correct_area)
    LinearLayout mLlCorrectArea;
    @BindView(R.id.tv_answer_post)
    TextView mTvAnswerPost;
    @BindView(R.id.iv_close_notice)
    ImageView mIvCloseNotice;
    @BindView(R.id.tv_exam_status)
    TextView mTvExamStatus;
    @BindView(R.id.ll_noticce_area)
    LinearLayout mLlNoticceArea;

    /**
     * answerUrl, examUrl and examId are copied from the latest loaded exam data. examId stays null
     * until the first load completes, and answerPost sends whatever value it holds at that moment.
     */
    private String answerUrl;
    private String examUrl;
    /**
     * Address of the exam data request, taken from the intent's "url" extra by uploadNextPending
     * and read by setLoading on every reload.
     */
    private String url;
    private String examId;

    /**
     * Always shows the notice bar with warning, then sets the answer area's visibility. Status "2"
     * shows the answer area, while "1", "3" and "4" hide it. Any other value, for example "0" or
     * "", hides the notice bar again and shows the answer area. examStatus must be non-null,
     * because a switch over a null string throws NullPointerException.
     */
    private void updateExamStatus(String examStatus, String warning) {
        mLlNoticceArea.setVisibility(View.VISIBLE);
        mTvExamStatus.setText(warning);
        switch (examStatus) {
            case "1":
                mLlMineAnswer.setVisibility(View.GONE);
                break;
            case "2":
                mLlMineAnswer.setVisibility(View.VISIBLE);
                break;
            case "3":
                mLlMineAnswer.setVisibility(View.GONE);
                break;
            case "4":
                mLlMineAnswer.setVisibility(View.GONE);
                break;
            default:
                mLlNoticceArea.setVisibility(View.GONE);
                mLlMineAnswer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * url must be set before setLoading, which builds its request from it; this call then starts
     * the first exam data load.
     */
    private void uploadNextPending() {
        url = getIntent().getStringExtra("url");
        setLoading(true);
    }

    /**
     * Sets up the shared title bar: a fixed title, a back button that closes the screen and a menu
     * text. The menu text's click target is attached only after data loads.
     */
    private void resetUploadState() {
        mTvTitleCommon.setText("测评管理");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mTvMenuText.setVisibility(View.VISIBLE);
        mTvMenuText.setText("排行榜");

        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exam_manage;
    }

    // 1000: answer upload, 1001: exam data request
    @Override
    public void onResult(JsonObject result, int reqCode) {
        // Upload success (1000) clears the picked images and saved draft, keeps posting disabled
        // and hides the answer area. It then refetches the exam data through setLoading, so status
        // and notice reflect the submission. A data response (1001) re-enables posting and fills
        // the screen.
        if (reqCode == 1000) {
            resetImages();
            clearDraft();
            mTvAnswerPost.setEnabled(false);
            mLlMineAnswer.setVisibility(View.GONE);
            setLoading(true);
        } else if (reqCode == 1001) {
            mTvAnswerPost.setEnabled(true);
            onDataLoaded(result);
        }
    }

    /**
     * Whatever the value of loading, this also sends a fresh 1001 request built from url, so every
     * caller of setLoading triggers a reload. The draft key comes from the appraise_id parameter
     * of url and is left unchanged when that parameter is empty.
     */
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        UrlHelper uh = new UrlHelper(url);
        String appraiseId = uh.getCommonParams().get("appraise_id");
        if (!TextUtils.isEmpty(appraiseId))
            setDraftKey(appraiseId);
        new HttpHelper(1001, this).request(uh, this);
    }

    /**
     * Ends the refresh indicator when a request finishes, whichever request code it carried.
     */
    @Override
    public boolean onFinished(int reqCode) {
        finishRefresh();
        return false;
    }

    /**
     * A cached result enables posting for code 1000 and disables it for code 1001.
     */
    @Override
    public boolean onResultWithCache(JsonObject result, int reqCode, boolean f) {
        if (reqCode == 1000) {
            mTvAnswerPost.setEnabled(true);
        } else if (reqCode == 1001) {
            mTvAnswerPost.setEnabled(false);
        }
        return false;
    }

    /**
     * The listeners below capture this jsonObject, so each reload replaces them and their clicks
     * act on the most recently loaded data.
     */
    @Override
    public void onDataLoaded(JsonObject json) {
        super.onDataLoaded(json);
        final JsonObject jsonObject = json.getJsonObject("list");

        mTvExamTitle.setText(jsonObject.get("appraise_name"));
        mTvPaperPubTime.setText("试卷发布时间：" + jsonObject.getTime("push_time"));
        String answerPubTime = jsonObject.getTime("publish_time");
        mTvAnwserPubTime.setText("答案发布时间：" + answerPubTime);
        // Visibility checks the raw value, because the text set just above always contains the
        // label and is never empty.
        mTvAnwserPubTime.setVisibility(TextUtils.isEmpty(answerPubTime)? View.GONE : View.VISIBLE);
        mTvAnwserCommitTime.setText("答案提交截止时间：" + jsonObject.getTime("end_time"));
        mTvExamAnnounce.setText(jsonObject.get("notice"));

        mTvAnswerCardTitle.setText(jsonObject.get("exam_name"));
        mTvAnswerCardFormat.setText("格式：" + jsonObject.get("exam_file_type"));
        mTvAnswerCardSize.setText("大小：" + jsonObject.get("exam_file_size"));

        final String answerName = jsonObject.get("answer_name");
        mTvAnswerAnalysisTitle.setText(answerName);
        String answerType = jsonObject.get("answer_file_type");
        mTvAnswerAnalysisFormat.setText("格式：" + answerType);
        String answerSize = jsonObject.get("answer_file_size");
        mTvAnswerAnalysisSize.setText("大小：" + answerSize);
        // The analysis block is hidden when any of name, type or size is empty; for example, a
        // name and type with no size still hide it.
        mRlAnswerAnalyArea.setVisibility(TextUtils.isEmpty(answerName) ||
                TextUtils.isEmpty(answerType) || TextUtils.isEmpty(answerSize) ? View.GONE : View.VISIBLE);

        // A view holds one click listener, so this replaces the toCorrectDetail listener installed
        // by the binding. After the first load, tapping the correct area follows the server-given
        // action and action_url instead.
        mLlCorrectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(getActivity(), jsonObject.get("action"), jsonObject.get("action_url"));
            }
        });

        answerUrl = jsonObject.get("answer_url");
        examUrl = jsonObject.get("exam_url");
        examId = jsonObject.get("exam_id");

        // The view bound as pb_download_file opens examUrl, and pb_download_file_analysis opens
        // answerUrl. Both read the fields at click time, so they follow the latest load.
        mRpbAnswerAnalysisDownload.setOnProgressButtonClickListener(new RingProgressButton.OnProgressButtonClickListener() {
            @Override
            public void onProgressButtonClick() {
                Utils.openRouteNoFlags(getActivity(), "file", examUrl);
            }
        });
        mRpbAnswerAnalysis.setOnProgressButtonClickListener(new RingProgressButton.OnProgressButtonClickListener() {
            @Override
            public void onProgressButtonClick() {
                Utils.openRouteNoFlags(getActivity(), "file", answerUrl);
            }
        });
        mTvMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(getActivity(),
                        jsonObject.get("rank_action"), jsonObject.get("rank_action_url"));
            }
        });
        // Runs last, after all other views are filled, so exam_status decides the answer area's
        // final visibility.
        updateExamStatus(jsonObject.get("exam_status"), jsonObject.get("warning"));
    }

    /**
     * Reached only until onDataLoaded installs its own listener on this same view.
     */
    @OnClick(R.id.ll_correct_area)
    public void toCorrectDetail(View view) {
        Intent intent = new Intent(this, CorrectResultActivity.class);
        startActivity(intent);
    }

    /**
     * Both guards return before the button is disabled, so a rejected tap leaves posting possible.
     * The request carries code 1000, which onResult treats as upload success. The button stays
     * disabled until a result callback changes it.
     */
    @OnClick(R.id.tv_answer_post)
    public void answerPost(View view) {
        if (TextUtils.isEmpty(getUploadedNames())) {
            CustomToast.showResource(R.string.post_empty_content);
            return;
        }
        if (isUploading()) {
            CustomToast.showResource(R.string.toast_is_uploading);
            return;
        }
        showProgress(false);
        mTvAnswerPost.setEnabled(false);
        UrlHelper uh = new UrlHelper("exam/upload");
        uh.putParam("images", getUploadedNames());
        uh.putParam("exam_id", examId);
        HttpHelper helper = new HttpHelper(1000, getActivity());
        helper.setTimeout(10 * 1000);
        helper.request(uh, this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Derives the draft key from the intent's url extra the same way setLoading does, without
     * relying on the url field.
     */
    @Override
    public void initViews() {
        super.initViews();
        String url = getIntent().getStringExtra("url");
        UrlHelper uh = new UrlHelper(url);
        String appraiseId = uh.getCommonParams().get("appraise_id");
        if (!TextUtils.isEmpty(appraiseId))
            setDraftKey(appraiseId);
    }

    /**
     * Binding must come first because resetUploadState touches the views. uploadNextPending comes
     * last, since the data its request returns fills those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);

        resetUploadState();
        uploadNextPending();
    }

    /**
     * The bound fields are nulled after super.onDestroy, so nothing running after this point may
     * use them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
