/*
 * Loads a question's text, answer, note and image lists from the address in the "url" extra, then
 * shows them as HTML text plus tappable images. onCreate finds the views before loadData sends
 * request 1. onResult shows the content view and fills each section. onResultWithCache shows the
 * empty view instead. A tapped image opens FullImageViewActivity with that single address.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QRCodeAnswerActivity extends CommonActivity implements HttpHelper.HttpListener {

    private String url;   // 使用的URL地址
    private View contentView;             // 内容区
    private View emptyView;               // 空视图（请求失败对用户的提示）

    private TextView questionText;      // 题目文字内容
    private TextView answerText;      // 答案文字内容
    private TextView noteText;      // 笔记文字内容

    private LinearLayout questionContainer;  // 题目图片容器
    private LinearLayout answerContainer;    // 答案图片容器
    private LinearLayout analysisContainer;  // 解析图片容器
    private LinearLayout noteImageContainer; // 笔记图片容器
    private View noteContainer; // 笔记容器
    /**
     * Created on the first result and then reused by every image in every container.
     */
    private LinearLayout.LayoutParams imageLayoutParams;   // 图片显示时的布局参数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("图文解析");
        initViews();
        // Must be read before loadData, which builds its request from it.
        url = getIntent().getStringExtra("url");
        loadData();
    }

    /**
     * Request id 1 is not checked by any callback, so every reply is treated as this page's
     * content.
     */
    private void loadData() {
        showLoading();
        UrlHelper uh = new UrlHelper(url);
        new HttpHelper(1, this).request(uh, this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty_view);
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.text_empty_notice);

        questionText = (TextView) findViewById(R.id.tv_question_container);
        answerText = (TextView) findViewById(R.id.tv_answer_container);
        noteText = (TextView) findViewById(R.id.tv_note_container);

        answerContainer = (LinearLayout) findViewById(R.id.ll_answer_container);
        questionContainer = (LinearLayout) findViewById(R.id.ll_question_container);
        analysisContainer = (LinearLayout) findViewById(R.id.ll_analyse_container);
        noteImageContainer = (LinearLayout) findViewById(R.id.ll_note_img_container);
        noteContainer = findViewById(R.id.ll_note_container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_to_text;
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        loadData();
    }

    /**
     * 请求完成
     */
    @Override
    public boolean onFinished(int id) {
        finishRefresh();
        return false;
    }

    @Override
    public void onResult(JsonObject json, int id) {
        // A successful reply swaps the empty notice back out for the content area.
        if (emptyView.getVisibility() == View.VISIBLE)
            emptyView.setVisibility(View.GONE);
        if (contentView.getVisibility() == View.GONE)
            contentView.setVisibility(View.VISIBLE);

        final String question = json.get("question");
        if (!TextUtils.isEmpty(question)) {
            questionText.setText(Html.fromHtml(question));
            questionText.setVisibility(View.VISIBLE);
        } else
            questionText.setVisibility(View.GONE);

        // Images fill the width minus 10 dp on each side, converted to pixels for this screen.
        if (imageLayoutParams == null) {
            imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int normalMargin = Utils.dpToPx(this,10);
            imageLayoutParams.rightMargin = normalMargin;
            imageLayoutParams.leftMargin = normalMargin;
        }

        List<JsonObject> questionImages = json.getList("question_img");
        showImages(questionImages, questionContainer);

        // Only the answer section has text here; the analysis section is filled from images alone.
        final String answerAndAnalysis = json.get("answer");
        if (!TextUtils.isEmpty(answerAndAnalysis)){
            answerText.setText(Html.fromHtml(answerAndAnalysis));
            answerText.setVisibility(View.VISIBLE);
        }else
            answerText.setVisibility(View.GONE);

        List<JsonObject> answerImages = json.getList("answer_img");
        showImages(answerImages, answerContainer);
        List<JsonObject> analysisImages = json.getList("analysis_img");
        showImages(analysisImages, analysisContainer);

         // 笔记文字
        String note = json.get("note");
        if (!TextUtils.isEmpty(note)){
            noteText.setText(Html.fromHtml(note));
            noteText.setVisibility(View.VISIBLE);
        } else
            noteText.setVisibility(View.GONE);
        //笔记图片
        List<JsonObject> noteImages = json.getList("note_img");
        showImages(noteImages, noteImageContainer);
        // The note block stays visible when there is note text or at least one note image; a null
        // or empty image list counts as no images.
        if (!TextUtils.isEmpty(note)
            ||(noteImages != null && noteImages.size()>0)){
            noteContainer.setVisibility(View.VISIBLE);
        }else{
            noteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the container first stops a second result from stacking images on top of the first.
     * An entry whose resolved address is empty still gets an ImageView, but it is never added to
     * the container.
     */
    private void showImages(List<JsonObject> images, LinearLayout container) {
        container.removeAllViews();
        for (final JsonObject image : images) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(imageLayoutParams);
            // Final so the click handler can capture it and open the full-size view.
            final String url = Utils.resolveUrl(image.get("image"));
            if (!TextUtils.isEmpty(url)) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFullImage(url);
                    }
                });
                AppImageLoader.loadImage(getHostContext(), img, url);
                container.addView(img);
            }
        }
    }

    private void showFullImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The viewer gets a list holding only this one address.
            ArrayList<String> defList = new ArrayList<String>();
            defList.add(url);
            Intent intent = new Intent(getHostContext(), FullImageViewActivity.class);
            intent.putStringArrayListExtra("image_urls", defList);
            startActivity(intent);
        } else
            CustomToast.show("图片加载异常，请刷新重试！");
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int id, boolean isCache) {
        // Shows the empty notice and hides the content; returning false leaves any default
        // handling of the reply to the helper.
        if (emptyView.getVisibility() == View.GONE)
            emptyView.setVisibility(View.VISIBLE);
        if (contentView.getVisibility() == View.VISIBLE)
            contentView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QRCodeAnswerActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QRCodeAnswerActivity");
        MobclickAgent.onResume(this);
    }
}
