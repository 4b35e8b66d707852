/*
 * Form screen on the upload base class that posts text, uploaded image names and any
 * caller-supplied fields. A successful reply clears images and draft and closes the screen.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalsaro.R;
import com.zalsaro.common.CommonUploadActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import java.util.Map;

/**
 * Feedback form: text plus screenshots, sent to "suggest/post" with the "type" code and "refer_id"
 * of what is reported. The route "suggest" hands the query of its url as the "message" map, whose
 * pairs are sent too. A sent report returns RESULT_OK.
 */
public class SuggestionActivity extends CommonUploadActivity implements HttpHelper.HttpListener {
    private EditText contentEdit;

    @Override
    public int getLayoutId() {
        return R.layout.comment_post_view;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initViews() {
        // The draft for this form is stored under this key; clearDraft after a sent report removes
        // it.
        setDraftKey("suggest_");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_suggest_view);
        contentEdit = (EditText) findViewById(R.id.content);
        // The image upload area is hidden by default and shown for this form.
        findViewById(R.id.upload_view).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_suggest_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CustomToast.showResource(R.string.post_empty_content);
        } else if (isUploading()) {
            CustomToast.showResource(R.string.toast_is_uploading);
        } else {
            showLoading();
            Intent intent = getIntent();
            UrlHelper urlHelper = new UrlHelper("suggest/post");
            // Caller pairs are added first, and the fixed fields are put after them.
            Map<String, String> message = (Map<String, String>) intent.getSerializableExtra("message");
            if (message != null) {
                urlHelper.putAllParams(message);
            }
            // type and refer_id are sent only when the caller supplied them.
            if (intent.getStringExtra("type") != null) {
                urlHelper.putParam("type", intent.getStringExtra("type"));
            }
            if (intent.getStringExtra("refer_id") != null) {
                urlHelper.putParam("refer_id", intent.getStringExtra("refer_id"));
            }
            urlHelper.putParam("content", content);
            // Only images that have finished uploading are included, by their uploaded names.
            urlHelper.putParam("images", getUploadedNames());
            new HttpHelper(getHostActivity()).request(urlHelper, this);
        }
    }

    @Override
    public void onResult(JsonObject result, int what) {
        // On success, images and draft are cleared before closing, so reopening starts empty.
        resetImages();
        clearDraft();
        CustomToast.show(result.get("msg"));
        // RESULT_OK tells the caller the report was sent.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onFinished(int what) {
        // Ends the refresh state the base class shows.
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject result, int what, boolean isCache) {
        return false;
    }
}
