/*
 * Shows one mock exam's status screen, built from JSON fetched with the URL passed in the
 * launching intent under "url". onCreate binds the views and builds a UrlHelper from that extra.
 * The helper is kept in a field, and setLoading reuses it for each network request, with this
 * activity as the listener. A successful result switches from the reload view to the content view
 * and hands the JSON to onDataLoaded. onDataLoaded fills the title, notices, score ring, exam info
 * rows, ad banner, step progress and the action buttons. setLoading relies on readUrlFromIntent
 * having set urlHelper first.
 */
package com.zalsaro.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.activity.general.FileDownloadActivity;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleScoreView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ExamProgress;

import java.util.List;

/**
 * Implements HttpListener itself, so requests started in setLoading report back to onResult,
 * onResultWithCache and onFinished below.
 */
public class MockExamActivity extends CommonActivity implements HttpHelper.HttpListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title1)
    TextView tvTitleInfo;
    @BindView(R.id.circle_score_view)
    CircleScoreView circleScoreView;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.tv_ad)
    TextView tvAd;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;
    @BindView(R.id.head)
    LinearLayout head;
    @BindView(R.id.download_trial)
    TextView downloadTrial;
    @BindView(R.id.upload_answer)
    TextView uploadAnswer;
    @BindView(R.id.result_analysis)
    TextView resultAnalysis;
    @BindView(R.id.suggest)
    TextView suggest;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.exam_progress)
    ExamProgress examProgress;
    @BindView(R.id.title_notice)
    TextView titleNotice;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.title_notice_layout)
    LinearLayout titleNoticeLayout;
    @BindView(R.id.title_info_layout)
    LinearLayout titleInfoLayout;
    /**
     * Built once from the intent's "url" extra and reused for the cached load and for every
     * request sent from setLoading; it stays null when the extra is absent.
     */
    private UrlHelper urlHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mock_exam;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        readUrlFromIntent();
    }

    private void readUrlFromIntent() {
        Intent intent = getIntent();

        // Without the extra, nothing is loaded here and urlHelper is left unset.
        if (intent != null && intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");

            urlHelper = new UrlHelper(url);

            // Hands the new helper to the inherited loadCachedData before any network request is
            // made from this class.
            loadCachedData(urlHelper);
        }
    }

    @Override
    public void onResult(JsonObject json, int code) {
        // Undoes the state set by onResultWithCache: the reload view is hidden and the content
        // view shown before the data is applied, so a later successful response restores the
        // screen.
        findViewById(R.id.reload_view).setVisibility(View.GONE);
        findViewById(R.id.content_view).setVisibility(View.VISIBLE);
        onDataLoaded(json);
    }

    @Override
    public void setLoading(boolean refresh) {
        super.setLoading(refresh);

        if (refresh) {
            urlHelper.putParam("", 0);
        }
        // Each call creates a fresh HttpHelper but reuses the same urlHelper, so parameters put on
        // it stay set for later requests.
        new HttpHelper(this).request(urlHelper, this);
    }

    @Override
    public boolean onFinished(int code) {
        // Ends the refresh state once HttpHelper reports that the request has finished.
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int code, boolean isCache) {
        // Only a non-cache outcome swaps to the reload view; a cached outcome leaves the current
        // content visible.
        if (!isCache) {
            findViewById(R.id.reload_view).setVisibility(View.VISIBLE);
            findViewById(R.id.content_view).setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onDataLoaded(final JsonObject data) {
        super.onDataLoaded(data);

        // 更改标题
        String title = data.get("title");
        // An empty or null title keeps the current one.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // 使用须知，引导
        String titleNote = data.get("title_note");
        // Each optional text section follows the same rule: empty or null hides its layout, and
        // otherwise the layout is shown with the text. A reload can therefore both reveal and hide
        // a section.
        if (TextUtils.isEmpty(titleNote)) {
            titleNoticeLayout.setVisibility(View.GONE);
        } else {
            titleNoticeLayout.setVisibility(View.VISIBLE);
            titleNotice.setText(titleNote);
        }
        //小提示
        String notice = data.get("notice");
        if (TextUtils.isEmpty(notice)) {
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(notice);
        }

        //设置title_info
        String titleInfo = data.get("title_info");
        if (TextUtils.isEmpty(titleInfo)) {
            titleInfoLayout.setVisibility(View.GONE);
        } else {
            titleInfoLayout.setVisibility(View.VISIBLE);
            tvTitleInfo.setText(titleInfo);
        }
        //隐藏得分环，或以动画显示得分
        if (data.getBool("hide_circle")) {
            circleScoreView.setVisibility(View.GONE);
        } else {
            float totalScore = data.getFloat("total_score");//总分
            float score = data.getFloat("score");//得分
            circleScoreView.setScore(score, totalScore);
            // ObjectAnimator drives the view's "mark" property through a setMark(float) setter, so
            // renaming that setter breaks the animation. With score 72 and total 100, mark rises
            // from 0 to 72 over 1000 ms and eases out toward the end.
            ObjectAnimator animator = ObjectAnimator.ofFloat(circleScoreView, "mark", 0f, score);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.setDuration(1000).start();
            circleScoreView.setVisibility(View.VISIBLE);
        }

        // 更新模考信息
        container.removeAllViews();
        // Old rows were removed just above, so reloading does not duplicate them; a null list
        // leaves the container empty.
        List<JsonObject> list = data.getList("exam_info");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_exam_info, null, false);

                JsonObject item = list.get(i);
                String imageUrl = item.get("image");
                String t = item.get("title");
                String c = item.get("content");

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                TextView tvTitle = (TextView) view.findViewById(R.id.title);
                TextView tvContent = (TextView) view.findViewById(R.id.content);

                AppImageLoader.loadImage(getHostContext(), imageView, imageUrl);
                tvTitle.setText(t);
                tvContent.setText(c);
                container.addView(view);
                //在每一item之间加虚线
                if (i < list.size() - 1) {
                    // Dashes go only between rows: 3 items give item, dash, item, dash, item, and
                    // a single item gets none.
                    View dash = LayoutInflater.from(this).inflate(R.layout.layout_dash, container, false);
                    container.addView(dash);
                }
            }
        }

        // 更新广告
        final JsonObject ad = data.getJsonObject("");
        if (ad != null) {
            llAd.setVisibility(View.VISIBLE);

            String adTitle = ad.get("title");
            String adColor = ad.get("color");
            // The colour is applied only when the title is also present, and it is read with
            // getColor rather than as the raw string checked here.
            if (!TextUtils.isEmpty(adTitle)) {
                tvAd.setText(adTitle);
                if (!TextUtils.isEmpty(adColor)) {
                    int color = ad.getColor("color");
                    tvAd.setTextColor(color);
                }
            }

            // The listener captures the ad object itself and passes its action, its action_url and
            // the whole object to Utils.openRouteWithObject.
            llAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(MockExamActivity.this,
                            ad.get("action"), ad.get("action_url"), ad);
                }
            });
        } else {
            llAd.setVisibility(View.GONE);
        }

        //设置交答题卡之类的步骤的完成情况
        int step = data.getInt("step");
        examProgress.setProgress(step);

        //点击下载试卷，上传答题卡，查看结果分析
        final String downUrl = data.get("down_url");
        // Each URL is captured in a final local so the listener can forward it as the "url" extra
        // of the next activity; bindActionButton decides whether that listener is attached at all.
        bindActionButton(downloadTrial, downUrl, data.get("down_note"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MockExamActivity.this, FileDownloadActivity.class);
                        intent.putExtra("url", downUrl);
                        startActivity(intent);
                    }
                });
        final String uploadUrl = data.get("upload_url");
        bindActionButton(uploadAnswer, uploadUrl, data.get("upload_note"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MockExamActivity.this, UploadAnswerSheetActivity.class);
                        intent.putExtra("url", uploadUrl);
                        startActivity(intent);
                    }
                });
        final String checkUrl = data.get("check_url");
        bindActionButton(resultAnalysis, checkUrl, data.get("check_note"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MockExamActivity.this, ResultAnalysisActivity.class);
                        intent.putExtra("url", checkUrl);
                        startActivity(intent);
                    }
                });

        // Opened through the inherited startIntent rather than startActivity, unlike the three
        // action buttons.
        suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getHostContext(), SuggestionActivity.class);
                intent.putExtra("type", "61");
                startIntent(intent);
            }
        });
    }


    // 有链接时可点击，否则置灰并提示 note
    private void bindActionButton(TextView actionUrl, final String url,
                                  final String note, View.OnClickListener listener) {
        // Both branches set the listener, background and text colour, so a reload that adds or
        // removes the URL fully switches the button between active blue and grey. With no URL, a
        // tap only shows note as a toast.
        if (!TextUtils.isEmpty(url)) {
            actionUrl.setOnClickListener(listener);
            actionUrl.setBackgroundResource(R.drawable.circle_blue_border_selector);
            actionUrl.setTextColor(getResources().getColor(R.color.tab_talk_blue));
        } else {
            actionUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomToast.show(note);
                }
            });
            actionUrl.setBackgroundResource(R.drawable.circle_gray_bg_selector);
            actionUrl.setTextColor(Color.GRAY);
        }
    }

}
