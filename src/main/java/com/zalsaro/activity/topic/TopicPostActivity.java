/*
 * Lets the user write a new topic or edit an existing one, chosen by the is_edit extra. Edit mode
 * fills the title, content, images and topic id from the extras and posts to "topic/post".
 * New-post mode restores the draft text, reads the post path and type notes from the post_info
 * JSON, and loads topic/info to show reward and answer settings. The submit menu and the commit
 * button both go through one validation step before the request is sent. The reply either asks the
 * user to pick a board or ends the screen, and new-post text is saved as a draft on every stop.
 */
package com.zalsaro.activity.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.common.CommonUploadActivity;
import com.zalsaro.common.DraftCache;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicPostActivity extends CommonUploadActivity implements HttpHelper.HttpListener {
    private View uploadView;
    private EditText titleInput, contentInput;
    private Button commitButton;
    /**
     * postUrl is the request path for the post; askNote and talkNote hold the texts shown under
     * the type radios; noteType is "ask", "talk" or null until a radio is checked.
     */
    private String draftPrefix, postUrl, askNote, talkNote, noteType, topicId;
    private RadioButton askRadio, talkRadio;
    private TextView noteText;

    private View payLayout, payArea;
    private TextView payContentView, payDefaultView;
    private TextView answerPermissionView;

    private String cardId;
    /**
     * cardId and useCard come from the answer_info of the topic/info reply; in edit mode that
     * request is never made, so they stay null and 0.
     */
    private int useCard;

    /**
     * Builds one request to the given path from the title, content, card fields, uploaded image
     * names, topic id and note type. This activity is the listener, so onResult and onFinished
     * handle the reply. topicId is only set in edit mode, so a new post sends it as null.
     */
    private void compressImage(String fileName) {
        String content = contentInput.getText().toString();
        showProgress(true);
        UrlHelper urlHelper = new UrlHelper(fileName);
        urlHelper.putParam("title", titleInput.getText().toString());
        urlHelper.putParam("content", content);
        urlHelper.putParam("card_id", cardId);
        urlHelper.putParam("use_card", useCard);
        urlHelper.putParam("images", getUploadedNames());
        urlHelper.putParam("topic_id", topicId);
        urlHelper.putParam("note_type", noteType);
        HttpHelper httpHelper = new HttpHelper(getHostActivity());
        httpHelper.request(urlHelper, this);
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: empty title, then
     * content and uploaded images both empty, then no post type chosen, then an upload still
     * running. For example, an empty body with one uploaded image passes the content check.
     * noteType is set only by the radio listeners, so even edit mode needs a radio to be checked.
     */
    private void uploadNextPending() {
        if (TextUtils.isEmpty(titleInput.getText())){
            CustomToast.showResource(R.string.post_empty_title);
        }else if (TextUtils.isEmpty(contentInput.getText().toString()) && TextUtils.isEmpty(getUploadedNames())) {
            CustomToast.showResource(R.string.post_empty_content);
        }  else if(TextUtils.isEmpty(noteType)){
            //显示对话框
            new CustomDialog.Builder(getHostContext())
                    .setMessage("请根据界面提示选择正确的帖子类别")
                    .setPositiveButton("确定",null)
                    .create().show();
        }else if(isUploading()){
            CustomToast.showResource(R.string.toast_is_uploading);
        }else{
            showLoading();
            // postUrl is null here if the post_info JSON could not be parsed.
            compressImage(postUrl);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.topic_post_view;
    }

    @Override
    public void onResult(final JsonObject object, int what) {
        finishRefresh();
        // State 102 keeps the form as it is and returns early, so the user can pick a board and
        // submit again. Any other state is treated as success.
        if (object.getInt("state") == 102) { // 要跳转选择版面的页面
            new CustomDialog.Builder(TopicPostActivity.this)
                    .setNegativeButton(R.string.cancel, null)
                    .setMessage(object.get("msg"))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(TopicPostActivity.this, SearchActivity.class);
                            intent.putExtra("isSingle", true);
                            intent.putExtra("title", "请选择版面");
                            // The board search opens in single-choice mode on the action_url the
                            // server sent back.
                            intent.putExtra("url", object.get("action_url"));
                            startIntent(intent);
                        }
                    }).create().show();
            return;
        }
        // The inputs are emptied before finish, so the onStop that follows writes empty strings to
        // DraftCache instead of the text that was just posted.
        resetImages();
        titleInput.setText(null);
        contentInput.setText(null);
        CustomToast.show(object.get("msg"));
        setResult(RESULT_OK);
        clearDraft();
        finish();
    }

    @Override
    public boolean onFinished(int what) {
        // Ends the refresh indicator for both success and failure replies.
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject object, int what, boolean valid) {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void initViews() {
        // onCreate and onStop build their DraftCache keys from this prefix, giving "topic_title"
        // and "topic_content".
        draftPrefix = "topic_";
        setDraftKey(draftPrefix);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled picker, does nothing here.
        if (data != null) {
            ArrayList<SelectResult> selectResults = data.getParcelableArrayListExtra(
                    "selectResult");
            if (selectResults != null && selectResults.size() > 0) {
                for (SelectResult result : selectResults) {
                    String fileName = result.getPath();
                    compressImage(fileName);
                }
            }
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_post_new_topic);
        titleInput = (EditText) findViewById(R.id.title);
        titleInput.setVisibility(View.VISIBLE);
        contentInput = (EditText) findViewById(R.id.content);
        uploadView = findViewById(R.id.upload_view);
        commitButton = (Button) findViewById(R.id.bt_commit);

        askRadio = (RadioButton) findViewById(R.id.rb_ask);
        talkRadio = (RadioButton) findViewById(R.id.rb_talk);
        noteText = (TextView) findViewById(R.id.tv_note);

        answerPermissionView = (TextView) findViewById(R.id.tv_answer_permission);

        payLayout = findViewById(R.id.layout_pay_normal);
        payArea = findViewById(R.id.ll_add_pay_area);
        payContentView = (TextView) findViewById(R.id.tv_add_pay_content);
        payDefaultView = (TextView) findViewById(R.id.tv_add_pay_default);

        // In edit mode Html.fromHtml turns the stored markup into styled text. setLoading is not
        // called, so the reward and answer sections keep their layout defaults.
        if (getIntent().getBooleanExtra("is_edit", false)) { // 是编辑模式
            setTitle("编辑主题");
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("value");
            titleInput.setText(title);
            contentInput.setText(Html.fromHtml(content));
            topicId = getIntent().getStringExtra("topic_id");
            postUrl = "topic/post";

            String images = getIntent().getStringExtra("images");
            loadImages(images);
        } else { // 是发帖模式
            titleInput.setText(
                    DraftCache.get(draftPrefix + "title"));
            contentInput.setText(DraftCache.get(draftPrefix + "content"));
            String postInfo = getIntent().getStringExtra("post_info");
            // If post_info is not valid JSON, the stack trace is printed and postUrl and both
            // notes stay null.
            try {
                JsonObject obj = new JsonObject(new JSONObject(postInfo));
                postUrl = obj.get("url");
                String message = obj.get("message");
                // The notice is shown only when the server message is non-empty.
                if (!TextUtils.isEmpty(message)) {
                    showNoticeIf(message, true, true);
                }
                askNote = obj.get("note_ask");
                talkNote = obj.get("note_talk");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Fetches topic/info to fill the reward and answer sections.
            setLoading(true);
        }

        askRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Only the newly checked radio acts, so noteType always follows the last choice.
                // In edit mode the notes are null and the note view shows empty text.
                if(isChecked){
                    noteType = "ask";
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText(askNote);
                }
            }
        });
        talkRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    noteType = "talk";
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText(talkNote);
                }
            }
        });

        // The menu item and the commit button share uploadNextPending, so both submit paths are
        // validated the same way.
        setMenuTextRes(R.string.submit, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               uploadNextPending();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadNextPending();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause are recorded with MobclickAgent under the same page name that
        // onResume starts, so each visit is measured as one page view.
        MobclickAgent.onPageEnd("TopicPostActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicPostActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop of a new post, so the latest text is passed on even if the activity
        // is later killed.
        if (!getIntent().getBooleanExtra("is_edit", false)) {
            DraftCache.put(draftPrefix + "title", titleInput.getText().toString());
            DraftCache.put(draftPrefix + "content", contentInput.getText().toString());
        }
    }

    @Override
    public void setLoading(boolean force) {
        super.setLoading(force);
        // The request uses its own listener, so its reply never reaches the post handler in
        // onResult above.
        UrlHelper urlHelper = new UrlHelper("topic/info");
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {

            @Override
            public void onResult(JsonObject object, int what) {
                JsonObject rewardObject = object.getJsonObject("reward");
                // A reward object shows the pay section with its count and HTML tip; without one
                // the section is hidden.
                if (rewardObject != null) {
                    payLayout.setVisibility(View.VISIBLE);
                    payContentView.setText(rewardObject.get("reward_count"));
                    payDefaultView.setText(rewardObject.getHtml("reward_tip"));
                } else {
                    payLayout.setVisibility(View.GONE);
                }

                final JsonObject answerInfo = object.getJsonObject("answer_info");
                // answer_info supplies the card fields sent with the post and a tappable HTML
                // title that opens the server's route. When it is absent the view is hidden and
                // the card fields keep their earlier values.
                if (answerInfo != null) {
                    answerPermissionView.setVisibility(View.VISIBLE);
                    cardId = answerInfo.get("card_id");
                    useCard = answerInfo.getInt("use_card");
                    answerPermissionView.setText(answerInfo.getHtml("title"));

                    answerPermissionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRouteNoFlags(getActivity(), answerInfo.get("action"), answerInfo.get("action_url"));
                        }
                    });
                } else {
                    answerPermissionView.setVisibility(View.GONE);
                }

            }

            @Override
            public boolean onFinished(int what) {
                // Ends the refresh indicator once the info request completes.
                finishRefresh();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject object, int what,
                                             boolean valid) {
                return false;
            }
        });
    }

}
