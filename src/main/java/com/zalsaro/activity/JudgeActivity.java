/*
 * Lets the user rate and review a learning detail whose id is passed through start. onCreate binds
 * the rating bar, text box and submit button before loadDetail builds the learn/judgedetail
 * request, because onDataLoaded writes into those views. The loaded score, text and can_edit flag
 * fill in the form and lock it when editing is not allowed. Submitting checks that a rating and
 * text were given and posts them to learn/judge with the same detail id. It then toasts the server
 * message and closes the screen.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

/**
 * 评价页面
 */
public class JudgeActivity extends CommonActivity {

    /**
     * Intent extra key shared by start and loadDetail, so the id put in one is read by the other.
     */
    private static final String KEY_ID = "KEY_ID";
    private UrlHelper detailHelper;
    private RatingBar ratingBar;
    private EditText editText;
    private Button commitButton;
    /**
     * Read in loadDetail and reused by submit, so a submission goes to the same detail that was
     * loaded.
     */
    private String detailId;

    /**
     * Static entry point: callers pass only the detail id, which travels as the KEY_ID extra.
     */
    public static void start(Context context, String detailId) {
        //Java静态方法
        Intent intent = new Intent(context, JudgeActivity.class);
        intent.putExtra(KEY_ID, detailId);
        context.startActivity(intent);
    }

    private void loadDetail() {
        //根据key值获取Intent里的键值对value
        detailId = getIntent().getStringExtra(KEY_ID);
        //准备url
        String url = "learn/judgedetail";
        // Kept as a field because setLoading reuses this helper for refresh and load-more
        // requests.
        detailHelper = new UrlHelper(url);
        //添加参数
        detailHelper.putParam("detail_id", detailId);
        //此时已经准备好了加载页面数据所需的url,现在就去加载
        loadCachedData(detailHelper);

    }

    private void initViews() {
        setTitle("");
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        editText = (EditText) findViewById(R.id.edit_text);
        commitButton = (Button) findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only when checkInput passes; checkInput shows its own toast when it
                // fails.
                if (checkInput()) {
                    submit();
                }
            }
        });
    }

    /**
     * 提交编辑的评论功能
     */
    private void submit() {
        // The progress shown here is dismissed in onFinished.
        showProgress(false);
        float rating = ratingBar.getRating();
        String judge = editText.getText().toString().trim();
        final String url = "learn/judge";
        final UrlHelper helper = new UrlHelper(url);
        helper.putParam("detail_id", detailId);
        // The score is sent as the raw float from the bar, for example 3.5 for three and a half
        // stars.
        helper.putParam("score", rating);
        helper.putParam("judge", judge);
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(helper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int statusCode) {
                String msg = result.get("msg");
                CustomToast.show(msg);
                // Closes the screen once a result arrives, after its message is shown.
                JudgeActivity.this.finish();
            }

            @Override
            public boolean onFinished(int statusCode) {
                dismissProgress();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject result, int statusCode, boolean isSameVersion) {
                return false;
            }
        });

    }

    /**
     * 检验输入内容，并且提醒用户
     */
    private boolean checkInput() {
        float rating = ratingBar.getRating();
        String judge = editText.getText().toString().trim();
        // A rating of 0 or less counts as not rated; onDataLoaded raises a loaded score of 0 to
        // 1.0, so a freshly loaded form passes this check.
        if (rating <= 0) {
            CustomToast.show("您还未进行评分！");
            return false;
        }
        // The text is trimmed first, so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(judge)) {
            CustomToast.show("");
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_judge;
    }


    @Override
    public void setLoading(boolean isLoadMore) {
        super.setLoading(isLoadMore);
        if (isLoadMore) {
            int newVersion = 0;
            detailHelper.putParam("version", newVersion);
        }
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(detailHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int statusCode) {
                // Results are routed into onDataLoaded, which fills the form.
                JudgeActivity.this.onDataLoaded(result);
            }

            @Override
            public boolean onFinished(int statusCode) {
                // Ends the refresh indicator when the detail request finishes.
                finishRefresh();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject result, int statusCode, boolean isSameVersion) {
                return false;
            }
        });
    }

    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);
        float score = result.getFloat("score");
        String judge = result.get("judge");
        // can_edit defaults to true, so a response without it leaves the form editable.
        boolean canEdit = result.getBool("can_edit", true);
        // Example: a score of 0 or -1 shows as 1.0 stars, while 3.5 shows as 3.5.
        ratingBar.setRating(score <= 0 ? 1.0f : score);
        editText.setText(judge);
        // When can_edit is false, the bar becomes display-only and the text box and button are
        // disabled, so submit cannot be reached.
        ratingBar.setIsIndicator(!canEdit);
        editText.setEnabled(canEdit);
        commitButton.setEnabled(canEdit);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before loadDetail, because the loaded data is written into them.
        initViews();
        loadDetail();
    }

}
