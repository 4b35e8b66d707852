/*
 * Lets the user write a message title and content and post it to "message/post", together with the
 * recipient id from the "user_read" intent extra. onCreate fills the title from the intent, or
 * from DraftCache when the intent gives none, and it always restores the content draft. onStop
 * writes both fields back to DraftCache. The submit button validates the fields and sends the
 * request. onResult clears both fields before finishing, so the onStop that follows saves empty
 * strings and erases the draft.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonUploadActivity;
import com.zalsaro.common.DraftCache;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

public class MessagePostActivity extends CommonUploadActivity implements HttpHelper.HttpListener {
    private EditText titleEdit;
    /**
     * Recipient id taken unchanged from the "user_read" extra and sent as the user_read parameter.
     */
    private String userRead;
    private EditText contentEdit;
    /**
     * Key prefix for DraftCache, which makes the keys "message_title" and "message_content".
     */
    private String draftPrefix;

    private void uploadNextPending() {

        // The title is checked before the content, so an empty title shows only its own toast.
        // Whitespace-only text is not empty to TextUtils.isEmpty and passes both checks.
        if (TextUtils.isEmpty(titleEdit.getText().toString()))
            CustomToast.showResource(R.string.post_empty_title);
        else if (TextUtils.isEmpty(contentEdit.getText().toString()))
            CustomToast.showResource(R.string.post_empty_content);
        else {
            // The loading indicator is shown only once both fields are non-empty and the request
            // is about to go out.
            this.showLoading();

            UrlHelper urlHelper = new UrlHelper("message/post");
            urlHelper.putParam("title", titleEdit.getText().toString());
            urlHelper.putParam("content", contentEdit.getText().toString());
            urlHelper.putParam("user_read", userRead);
            new HttpHelper(this).request(urlHelper, this);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.message_post_view;
    }

    @Override
    public void onResult(JsonObject resp, int code) {
        // On a response the loading indicator is hidden, the server's "msg" is shown as a toast,
        // and the form is reset.
        this.hideAllLoading();

        CustomToast.show(resp.get("msg"));
        // Clearing the fields matters because finish leads to onStop, which saves the field
        // contents as the new draft.
        titleEdit.setText(null);
        contentEdit.setText(null);

        finish();
    }

    @Override
    public boolean onFinished(int code) {
        this.hideAllLoading();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject obj, int code, boolean push) {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initViews() {
        setEditable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_post_message);

        // A non-empty title from the intent, for example a reply title, wins over the saved draft
        // title.
        String title = this.getIntent().getStringExtra("title");
        userRead = this.getIntent().getStringExtra("user_read");

        //草稿
        draftPrefix = "message_";

        titleEdit = (EditText) findViewById(R.id.title);
        titleEdit.setText(title);

        if (TextUtils.isEmpty(title))
            titleEdit.setText(DraftCache.get(draftPrefix + "title"));

        // The content always comes from the draft, even when the intent supplies a title.
        contentEdit = (EditText) findViewById(R.id.content);
        contentEdit.setText(DraftCache.get(draftPrefix + "content"));

        // With a title already present, focus moves to the content field.
        if (titleEdit.getText().length() > 0)
            contentEdit.requestFocus();

        final TextView wordCountView = (TextView) findViewById(R.id.tv_suggest_word_count);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The counter shows the current length over 200, for example "37/200". It is set
                // only when the text changes, so restored draft text is not counted until the
                // first edit, and nothing here limits the length.
                wordCountView.setText(String.valueOf(s.length() + "/200"));
            }
        });
        Button submitButton = (Button) findViewById(R.id.btn_suggest_commit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadNextPending();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end and pause are paired with the start and resume calls in onResume.
        MobclickAgent.onPageEnd("MessagePostActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessagePostActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Both fields are saved on every stop, including empty ones, so an empty form overwrites
        // any earlier draft.
        DraftCache.put(draftPrefix + "title", titleEdit.getText().toString());
        DraftCache.put(draftPrefix + "content", contentEdit.getText().toString());
    }

}
