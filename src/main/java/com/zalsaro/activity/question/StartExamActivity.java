/*
 * Shows an exam's start page. onCreate binds the views with ButterKnife, reads the url extra and
 * requests it. The reply fills in the exam name, duration, question count and description. The
 * start button opens the route from the reply and closes this screen, while a download link for
 * the exam file appears only when the reply includes one. The binding is released in onDestroy.
 */
package com.zalsaro.activity.question;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

public class StartExamActivity extends CommonActivity implements HttpHelper.HttpListener {
    /**
     * Holds the result of ButterKnife.bind from onCreate and is released in onDestroy.
     */
    private Unbinder unbinder;
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    //开始考试按钮
    @BindView(R.id.tv_start_exam)
    Button mTvStartExam;
    //考试名称
    @BindView(R.id.tv_exam_start_name)
    TextView mTvExamStartName;
    @BindView(R.id.tv_explain_exam)
    TextView mTvExplainExam;
    //考试时长
    @BindView(R.id.tv_exam_time)
    TextView mTvExamTime;
    @BindView(R.id.tv_exam_time_unit)
    TextView mTvExamTimeUnit;
    //考试题目数
    @BindView(R.id.tv_exam_ques_count)
    TextView mTvExamQuesCount;
    @BindView(R.id.tv_exam_ques_text)
    TextView mTvExamQuesText;
    //真题pdf文件下载
    @BindView(R.id.tv_exam_download_pdf)
    TextView mTvExamDownloadPdf;
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_exam;
    }

    @Override
    public void onResult(JsonObject result, int requestCode) {
        // Every reply, whatever its request code, is treated as the page data.
        onDataLoaded(result);
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        // A new helper is built from url on each call, so url must be set before the first
        // setLoading in onCreate.
        UrlHelper urlHelper = new UrlHelper(url);
        HttpHelper httpHelper = new HttpHelper(this.getActivity());
        httpHelper.request(urlHelper, this);
    }

    @Override
    public boolean onFinished(int requestCode) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject result, int requestCode, boolean isFirst) {
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject data) {
        super.onDataLoaded(data);
        JsonObject list = data.getJsonObject("list");
        // Without a list object, the texts keep their layout values and the start button gets no
        // listener.
        if (list != null) {
            String appraiseName = list.get("appraise_name");
            mTvExamStartName.setText(appraiseName);
            String appraiseTime = list.get("appraise_time");
            mTvExamTime.setText(appraiseTime);
            String questionNumber = list.get("question_number");
            mTvExamQuesCount.setText(questionNumber);
            final String action = list.get("action");
            final String turlUrl = list.get("action_url");
            // Start opens the route from the reply and finishes this screen, so going back from
            // the exam does not return here.
            mTvStartExam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(StartExamActivity.this.getActivity(), action, turlUrl);
                    finish();
                }
            });
            CharSequence appraiseDesc = list.getHtml("appraise_desc");
            mTvExplainExam.setText(appraiseDesc);
        }
        final JsonObject examFile = data.getJsonObject("exam_file");
        // The download link is hidden when the reply has no exam_file.
        if (examFile == null) {
            mTvExamDownloadPdf.setVisibility(View.GONE);
        } else {
            mTvExamDownloadPdf.setVisibility(View.VISIBLE);
            mTvExamDownloadPdf.setText(examFile.get("title"));
            mTvExamDownloadPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(StartExamActivity.this.getActivity(),
                            examFile.get("action"),
                            examFile.get("action_url"));
                }
            });
        }

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //ButterKnife
        unbinder = ButterKnife.bind(this);
        url = getIntent().getStringExtra("url");
        bindListeners();
        setLoading(true);
    }

    private void bindListeners() {
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitleCommon.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before binding in onCreate.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
