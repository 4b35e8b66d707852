/*
 * Composes a new post or edits an existing one, with optional uploaded images, and sends it to the
 * URL given in the intent. onCreate reads the extras and prefills the text either from them (edit
 * mode) or from the saved draft, then wires the menu item and the commit button to the same submit
 * path. Submitting checks for content and pending uploads, sends the text, ids, type and uploaded
 * image names, and on success returns reply_count to the caller and finishes. onStop saves the
 * text as a draft, except in edit mode.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import java.util.Timer;
import java.util.TimerTask;

public class CommentPostActivity extends CommonUploadActivity implements
		HttpHelper.HttpListener {
	private EditText contentEdit;
	private View uploadView;
	/**
	 * Sent as "refer_id" with every submit.
	 */
	private String referId;
	/**
	 * Only read from the intent in edit mode; otherwise it stays null.
	 */
	private String replyId;
	/**
	 * From the "type" extra, 1 by default, and sent as the "value" parameter.
	 */
	private int type;
	private String url;
	/**
	 * Any non-empty value makes the submit send "unsolved" as "1".
	 */
	private String unsolved;
	/**
	 * Set in initViews to "reply_", so the draft key is "reply_content".
	 */
	private String draftPrefix;

	@Override
	public int getLayoutId() {
		return R.layout.comment_post_view;
	}

	/**
	 * Refuses when both the text and the uploaded image names are empty, or while an image is
	 * still uploading; otherwise it sends the post.
	 */
	private void uploadNextPending() {
		if (TextUtils.isEmpty(contentEdit.getText().toString())
				&& TextUtils.isEmpty(getUploadedNames())) {
			CustomToast.showResource(R.string.post_empty_content);
		} else if (isUploading()) {
			CustomToast.showResource(R.string.toast_is_uploading);
		} else {
			showLoading();
			String content = contentEdit.getText().toString();
			UrlHelper urlHelper = new UrlHelper(url);
			urlHelper.putParam("content", content);
			urlHelper.putParam("refer_id", referId);
			urlHelper.putParam("reply_id", replyId);
			if (!TextUtils.isEmpty(unsolved)) {
				urlHelper.putParam("unsolved", "1");
			}
			urlHelper.putParam("value", type);
			urlHelper.putParam("images", getUploadedNames());
			HttpHelper httpHelper = new HttpHelper(getHostActivity());
			httpHelper.request(urlHelper, this);
		}
	}

	public void onResult(JsonObject result, int requestId) {
		resetImages();
		// The field is emptied before finish, so the later onStop stores an empty text as the
		// draft.
		contentEdit.setText(null);
		CustomToast.show(result.get("msg"));
		Intent data = new Intent();
		// The caller receives the new reply count through the result intent.
		data.putExtra("reply_count", result.getInt("reply_count"));
		setResult(RESULT_OK, data);
		clearDraft();
		finish();
		overridePendingTransition(0, R.anim.exit_to_down);
	}

	public boolean onFinished(int requestId) {
		finishRefresh();
		return false;
	}

	public boolean onResultWithCache(JsonObject result, int requestId,
			boolean fresh) {
		return false;
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public void goBack() {
		super.goBack();
		overridePendingTransition(0, R.anim.exit_to_down);
	}

	@Override
	public void initViews() {
		draftPrefix = "reply_";
		setDraftKey(draftPrefix);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		referId = intent.getStringExtra("refer_id");
		type = intent.getIntExtra("type", 1);
		contentEdit = (EditText) findViewById(R.id.content);
		final TextView wordCount = (TextView) findViewById(R.id.tv_suggest_word_count);
		uploadView = findViewById(R.id.upload_view);
		String referText = intent.getStringExtra("refer_text");
		url = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(referText)) {
			contentEdit.setHint(referText);
		}
		unsolved = intent.getStringExtra("unsolved");
		// Edit mode shows the upload area and fills the text from the HTML in "value" and the
		// images from the "images" extra; new posts start from the saved draft instead.
		if (intent.getBooleanExtra("is_edit", false)) {
			setTitle("编辑主题");
			uploadView.setVisibility(View.VISIBLE);
			contentEdit
					.setText(Html.fromHtml(intent.getStringExtra("value")));
			replyId = intent.getStringExtra("reply_id");
			loadImages(getIntent().getStringExtra("images"));
		} else {
			setTitle("发表主题");
			contentEdit
					.setText(DraftCache.get(draftPrefix + "content"));
		}
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 200; the limit is not enforced here.
				wordCount.setText(String.valueOf(s.length() + "/200"));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		setMenuTextRes(R.string.submit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadNextPending();
			}
		});
		//发送消息
		Button button = (Button) findViewById(R.id.btn_suggest_commit);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadNextPending();
			}
		});
		// 显示软键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				((InputMethodManager) CommentPostActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(contentEdit, 0);
			}
		}, 300L);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide-down animation as goBack but without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.exit_to_down);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentPostActivity");

		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommentPostActivity");

		MobclickAgent.onResume(this);
	}

	public void onStop() {
		super.onStop();
		// The draft is saved on every stop under the same key, except in edit mode.
		if (!getIntent().getBooleanExtra("is_edit", false)) {
			DraftCache.put(this.draftPrefix + "content", this.contentEdit
					.getText().toString());
		}
	}
}
