/*
 * Shows one article, either from JSON passed in the launching intent or from a cached network
 * request, and lays it out as alternating text runs and pictures. onCreate calls loadData, which
 * finds the title view and then either feeds the intent JSON straight to onDataLoaded or starts
 * loadCachedData; a refresh goes through setLoading, and its response arrives in onResult, which
 * also ends in onDataLoaded. onDataLoaded turns the HTML into a span builder, cuts it at each
 * TagHelper.PictureSpan and hands the pieces to QuestionViewBuilder. titleView must be assigned in
 * loadData before any onDataLoaded call uses it.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.QuestionViewBuilder;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.TagHelper;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleViewActivity extends CommonActivity implements
		HttpHelper.HttpListener {

	/**
	 * Rebuilt on each onDataLoaded from the parsed HTML; picture positions are read from its
	 * spans.
	 */
	private SpannableStringBuilder content = new SpannableStringBuilder();
	private LinearLayout contentContainer;
	/**
	 * Text size passed to QuestionViewBuilder, recomputed on every load from the dimension and the
	 * zoom preference.
	 */
	private int textSize = 0;

	private TextView titleView;
	private UrlHelper urlHelper;
	// 文章地址
	private String url;

	private void loadData() {
		setTitle(R.string.article_read);
		titleView = (TextView) findViewById(R.id.title);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// 没有地址，非网络资料
		if (TextUtils.isEmpty(url)) {
			String data = intent.getStringExtra("content");
			swipeRefresh.setEnabled(false);
			try {
				onDataLoaded(new JsonObject(new JSONObject(data)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 网络资料
		} else {
			urlHelper = new UrlHelper(url, 300);
			loadCachedData(urlHelper);
		}
	}

	public int getLayoutId() {
		return R.layout.activity_help_veiw;
	}

	public void onResult(JsonObject result, int requestId) {
		onDataLoaded(result);
	}

	/**
	 * When loading starts, the helper is created on demand and "data_ver" is reset to 0 before the
	 * request; the request itself is sent whether loading is true or false.
	 */
	public void setLoading(boolean loading) {
		super.setLoading(loading);
		if (loading) {
			if (urlHelper == null) {
				urlHelper = new UrlHelper(url, 300);
			}
			urlHelper.putParam("data_ver", 0);
		}
		HttpHelper http = new HttpHelper(this);
		http.request(urlHelper, this);
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
	}

	/**
	 * Called when the request completes; it stops the refresh indicator.
	 */
	public boolean onFinished(int requestId) {
		finishRefresh();
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ArticleViewActivity");

		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ArticleViewActivity");

		MobclickAgent.onResume(this);
	}

	public boolean onResultWithCache(JsonObject result, int requestId,
			boolean fresh) {
		return false;
	}

	public void onDataLoaded(JsonObject data) {
		super.onDataLoaded(data);
		String title = data.get("title");
		titleView.setText(title);
		String result = data.get("content");
		result = Utils.convertImgTags(result);
		contentContainer = (LinearLayout) findViewById(R.id.container);
		contentContainer.removeAllViews();
		// Holds, in order, SpannableStringBuilder text runs and PictureSpan objects;
		// QuestionViewBuilder renders each in turn.
		List<Object> items = new ArrayList<>();
		content = (SpannableStringBuilder) Html.fromHtml(result, null,
				new TagHelper.BaseHtmlHandler());
		// 对图片特殊处理
		TagHelper.PictureSpan[] pictureSpans = content.getSpans(0, content.length(),
				TagHelper.PictureSpan.class);
		int start = 0;
		// Walks the pictures in the order getSpans returns them; for length 10 with pictures at 3
		// and 7, items become text [0,3), picture, text [4,7), picture, text [8,10), because start
		// skips the one character each picture covers.
		for (TagHelper.PictureSpan pictureSpan : pictureSpans) {
			int pictureStart = content.getSpanStart(pictureSpan);
			// A picture directly after the previous one (or at 0) adds no empty text item.
			if (pictureStart > start) {
				SpannableStringBuilder item = new SpannableStringBuilder(
						content.subSequence(start, pictureStart));
				Utils.trimControlChars(item);
				items.add(item);
			}
			items.add(pictureSpan);
			start = pictureStart + 1;
		}
		// Trailing text after the last picture, or the whole text when there are none.
		if (start < content.length()) {
			SpannableStringBuilder item = new SpannableStringBuilder(
					content.subSequence(start, content.length()));
			Utils.trimControlChars(item);
			items.add(item);
		}

		// Normal text size in pixels plus 5 per zoom level, then converted by pxToDp; e.g. 42 px
		// at level 2 gives 52 before conversion.
		textSize = HSApplication
				.pxToDp(+getResources().getDimensionPixelSize(
						R.dimen.text_size_normal)
						+ PrefHelper.getInt3("key_news_zoom_level", 0)
						* 5);
		new QuestionViewBuilder(getHostContext(), textSize).populate(
				contentContainer, items);

	}
}
