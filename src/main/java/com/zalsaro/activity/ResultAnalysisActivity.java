/*
 * Shows a user's exam result analysis, built from a JSON response fetched from the URL passed in
 * the launching intent. onCreate binds the views, sets up two four-column image grids and then
 * starts loading, so the grid adapters exist before any data arrives. Each network result reaches
 * onDataLoaded, which fills the header, the score rows, four link entries, the section titles, the
 * user and exam answer grids, the suggestion text and two optional download icons. Sections whose
 * data is absent are hidden or replaced by a note, and tapping an entry opens the route or the
 * full-screen image viewer.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ResultAnalysisActivity extends CommonActivity implements HttpHelper.HttpListener {

    @BindView(R.id.civ_head_view)
    CircleImageView civHeadView;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.ll_score_layout)
    LinearLayout scoreLayout;
    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.tv_ad1)
    TextView tvAd1;
    @BindView(R.id.ll_ad1)
    LinearLayout llAd1;

    @BindView(R.id.tv_ad2)
    TextView tvAd2;
    @BindView(R.id.ll_ad2)
    LinearLayout llAd2;

    @BindView(R.id.tv_ad3)
    TextView tvAd3;
    @BindView(R.id.ll_ad3)
    LinearLayout llAd3;

    @BindView(R.id.tv_ad4)
    TextView tvAd4;
    @BindView(R.id.ll_ad4)
    LinearLayout llAd4;


    @BindView(R.id.tv_title1)
    TextView tvTitle1;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_title4)
    TextView tvTitle4;

    @BindView(R.id.user_answer)
    RecyclerView userAnswer;
    @BindView(R.id.exam_answer)
    RecyclerView examAnswer;
    @BindView(R.id.tv_title3)
    TextView tvTitle3;
    @BindView(R.id.tv_suggest)
    TextView tvSuggest;
    @BindView(R.id.user_answer_layout)
    LinearLayout userAnswerLayout;
    @BindView(R.id.tv_user_notice)
    TextView tvUserNotice;
    @BindView(R.id.exam_answer_layout)
    LinearLayout examAnswerLayout;
    @BindView(R.id.tv_exam_notice)
    TextView tvExamNotice;
    @BindView(R.id.iv_download_answer)
    ImageView ivDownloadAnswer;
    @BindView(R.id.iv_download_suggestion)
    ImageView ivDownloadSuggestion;


    /**
     * One adapter per grid; both are created in onCreate and get new data on every onDataLoaded
     * call.
     */
    private Adapter userAnswerAdapter, examAnswerAdapter;

    /**
     * Set only by loadFromIntent, and reused by setLoading for every later request.
     */
    private UrlHelper urlHelper;


    /**
     * Fills one link entry: a null object hides the entry, otherwise the title is shown, the text
     * colour is changed only when a colour value is present, and a tap opens the object's route.
     */
    private void bindAd(final JsonObject info, LinearLayout layout, TextView tv) {
        if (info != null) {
            tv.setText(info.get("title"));
            if (!TextUtils.isEmpty(info.get("color"))) {
                tv.setTextColor(info.getColor("color"));
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openRouteWithObject(getHostContext(), info.get("action"), info.get("action_url"), info);
                }
            });

        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Only runs when the intent carries a "url" extra; without it no request URL is built.
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            urlHelper = new UrlHelper(url);
            loadCachedData(urlHelper);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_result_analysis;
    }

    @Override
    public void onResult(final JsonObject json, int method) {
        onDataLoaded(json);
    }

    /**
     * Every call sends a new request with this activity as the listener, whether or not loading is
     * true. Only when a load starts is a parameter set to 0 on the URL first.
     */
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        if (loading) {
            urlHelper.putParam("", 0);
        }
        HttpHelper helper = new HttpHelper(this);
        helper.request(urlHelper, this);

    }

    /**
     * Ends the refresh indicator once a request finishes, whatever its result.
     */
    @Override
    public boolean onFinished(int method) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int method, boolean fromCache) {
        return false;
    }

    /**
     * Rebuilds the whole page from one response; each step resets its own views, so a reload
     * replaces the previous content instead of adding to it.
     */
    @Override
    public void onDataLoaded(final JsonObject json) {
        super.onDataLoaded(json);
        JsonObject headData = json.getJsonObject("head");
        if (headData != null) {
            String avatar = headData.get("avatar");
            String userName = headData.get("nick_name");
            String score = headData.get("score");
            String ranking = headData.get("rank");
            AppImageLoader.loadImage(getHostContext(), civHeadView, avatar);
            tvUserName.setText(userName);
            tvScore.setText(score);
            tvRank.setText(ranking);
        }

        List<JsonObject> infos = json.getList("score_info");
        // Clears the rows of an earlier load first, or a refresh would append duplicate rows.
        container.removeAllViews();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                final JsonObject info = infos.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_exam_info2, container, false);
                TextView tvTitle = (TextView) view.findViewById(R.id.title);
                TextView tvContent = (TextView) view.findViewById(R.id.content);
                tvTitle.setText(info.get("title"));
                tvContent.setText(info.get("content"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.openRouteWithObject(getHostContext(), info.get("action"), info.get("action_url"), info);
                    }
                });
                container.addView(view);

                // A dashed divider goes only between rows: three entries give row, dash, row,
                // dash, row, so the container holds five children.
                if (i < infos.size() - 1) {
                    View dashView = LayoutInflater.from(this).inflate(R.layout.layout_dash, container, false);
                    container.addView(dashView);
                }
            }

        } else {
            // With no score entries the whole score block is hidden.
            scoreLayout.setVisibility(View.GONE);
        }

        bindAd(json.getJsonObject(""), llAd1, tvAd1);
        bindAd(json.getJsonObject(""), llAd2, tvAd2);
        bindAd(json.getJsonObject(""), llAd3, tvAd3);
        bindAd(json.getJsonObject(""), llAd4, tvAd4);

        tvTitle1.setText(json.get("title1"));
        tvTitle2.setText(json.get("title2"));
        tvTitle3.setText(json.get("title3"));
        tvTitle4.setText(json.get("title4"));


        // Visibility is reset before each answer section is filled, so a section hidden or swapped
        // for a note by a previous load is shown again when new data has images.
        userAnswerLayout.setVisibility(View.VISIBLE);
        userAnswer.setVisibility(View.VISIBLE);
        tvUserNotice.setVisibility(View.GONE);

        // The field is split into a list of image URLs; a tap sends that full list plus the tapped
        // URL, so the viewer can page through every image in the section.
        final ArrayList<String> userAnswers = Utils.splitImageUrls(json.get("user_answer"));
        userAnswerAdapter.setData(userAnswers);
        userAnswerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getHostContext(),FullImageViewActivity.class);
                intent.putStringArrayListExtra("image_urls",userAnswers);
                intent.putExtra("image_name",userAnswers.get(position));
                intent.putExtra("has_large_image",true);
                startActivity(intent);
            }
        });
        // With no images, the grid is replaced by note1 when that note has text; otherwise the
        // whole user answer section is hidden.
        if (userAnswers == null || userAnswers.size() <= 0) {
            String note = json.get("note1");
            if (TextUtils.isEmpty(note)) {
                userAnswerLayout.setVisibility(View.GONE);
            } else {
                tvUserNotice.setVisibility(View.VISIBLE);
                userAnswer.setVisibility(View.GONE);
                tvUserNotice.setText(note);
            }
        }


        examAnswerLayout.setVisibility(View.VISIBLE);
        examAnswer.setVisibility(View.VISIBLE);
        tvExamNotice.setVisibility(View.GONE);

        final ArrayList<String> examAnswers = Utils.splitImageUrls(json.get("exam_answer"));
        examAnswerAdapter.setData(examAnswers);
        examAnswerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getHostContext(),FullImageViewActivity.class);
                intent.putStringArrayListExtra("image_urls",examAnswers);
                intent.putExtra("image_name",examAnswers.get(position));
                intent.putExtra("has_large_image",true);
                startActivity(intent);
            }
        });
        // The same rule applies to the exam answer section, using note2.
        if (examAnswers == null || examAnswers.size() <= 0) {
            String note = json.get("note2");
            if (TextUtils.isEmpty(note)) {
                examAnswerLayout.setVisibility(View.GONE);
            } else {
                tvExamNotice.setVisibility(View.VISIBLE);
                examAnswer.setVisibility(View.GONE);
                tvExamNotice.setText(note);
            }
        }

        // The download icon is shown only when the response contains an exam_answer_file object,
        // and a tap opens that object's route.
        final JsonObject examAnswerFile = json.getJsonObject("exam_answer_file");
        if (examAnswerFile == null) {
            ivDownloadAnswer.setVisibility(View.GONE);
        } else {
            ivDownloadAnswer.setVisibility(View.VISIBLE);
            ivDownloadAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openRouteWithObject(getHostContext(), examAnswerFile.get("action"), examAnswerFile.get("action_url"), examAnswerFile);
                }
            });
        }

        // The suggestion is rendered as HTML, so the server can send formatted text.
        tvSuggest.setText(Html.fromHtml(json.get("suggest")));
        final JsonObject suggestFile = json.getJsonObject("suggest_file");
        if (suggestFile == null) {
            ivDownloadSuggestion.setVisibility(View.GONE);
        } else {
            ivDownloadSuggestion.setVisibility(View.VISIBLE);
            ivDownloadSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openRouteWithObject(getHostContext(), suggestFile.get("action"), suggestFile.get("action_url"), suggestFile);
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
        setTitle("");
        ButterKnife.bind(this);

        // Both grids use four columns and are not focusable, so they do not take focus when the
        // page opens. Nested scrolling is off, so the grids move with the page instead of
        // scrolling on their own.
        userAnswer.setLayoutManager(new GridLayoutManager(this, 4));
        userAnswer.setFocusable(false);
        userAnswer.setFocusableInTouchMode(false);
        userAnswerAdapter = new Adapter();
        userAnswer.setAdapter(userAnswerAdapter);
        userAnswer.setNestedScrollingEnabled(false);


        examAnswer.setLayoutManager(new GridLayoutManager(this, 4));
        examAnswer.setFocusable(false);
        examAnswer.setFocusableInTouchMode(false);
        examAnswerAdapter = new Adapter();
        examAnswer.setAdapter(examAnswerAdapter);
        examAnswer.setNestedScrollingEnabled(false);


        // Runs last because onDataLoaded uses both adapters and would fail if data arrived before
        // they were created.
        loadFromIntent();

    }


    /**
     * Grid adapter that shows one image per URL and reports taps by position to an optional
     * listener.
     */
    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> data;
        private OnItemClickListener itemClickListener;


        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Replaces the list reference and redraws every item; a null list shows an empty grid.
         */
        public void setData(List<String> userAnswers) {
            data = userAnswers;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
            if (baseHolder instanceof ViewHolder) {
                final ViewHolder holder = (ViewHolder) baseHolder;
                AppImageLoader.loadImage(getHostContext(), holder.imageView, data.get(position));
                baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener!=null){
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_image, parent, false);
            return new ViewHolder(view);
        }


        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
            }
        }
    }


    /**
     * Callback used by the grids to hand the tapped position back to the activity.
     */
    private interface OnItemClickListener {
        void onItemClick(int position);
    }
}
