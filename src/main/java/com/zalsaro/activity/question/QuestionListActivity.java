/*
 * Shows the list of question materials from question/markMat. Each row has an optional header, a
 * title, a question count, a tappable image and an optional action icon. Tapping a row opens the
 * section list for that material, passing its id and type in the url. onCreate hands the shared
 * urlHelper to loadCachedData, and setLoading later sends fresh requests through the same helper.
 */
package com.zalsaro.activity.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.MarkSectionListActivity;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class QuestionListActivity extends CommonListActivity {

	private UrlHelper urlHelper;

	@Override
	public int getLayoutId() {
		return R.layout.common_swipe_activity;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, final JsonObject item) {
		// A recycled view is reused only if it is a material row; a view without a title field is
		// replaced with a freshly inflated row.
		if (convertView == null || convertView.findViewById(R.id.title) == null) {
			convertView = getInflater().inflate(R.layout.list_line_mark, parent, false);
		}
		View headView = convertView.findViewById(R.id.head);
		TextView headerView = (TextView) convertView.findViewById(R.id.header);
		TextView titleView = (TextView) convertView.findViewById(R.id.title);
		TextView countView = (TextView) convertView.findViewById(R.id.count);
		ImageView exportView = (ImageView) convertView.findViewById(R.id.export);
		CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.image);
		String header = item.get("header");
		// The header block appears only on rows whose item carries a non-empty header.
		if (TextUtils.isEmpty(header)) {
			headView.setVisibility(View.GONE);
		} else {
			headView.setVisibility(View.VISIBLE);
			headerView.setText(header);
		}
		titleView.setText(item.getHtml("title"));
		countView.setText(item.getInt("question_count") + "");
		applyStrokeStyle(countView, R.drawable.stroke_corner_common_bg,
				getResources().getColor(R.color.material_question_count_color), false);

		final String imageUrl = item.get("image");
		AppImageLoader.loadImage(getHostContext(), imageView, imageUrl);
		// Tapping the image opens the full-screen viewer with that single URL as its only entry.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ArrayList<String> allImageUrl = new ArrayList<String>();
				allImageUrl.add(imageUrl);
				Intent intent = new Intent(QuestionListActivity.this.getHostContext(), FullImageViewActivity.class);
				intent.putExtra("has_large_image", true);
				intent.putStringArrayListExtra("image_urls", allImageUrl);
				QuestionListActivity.this.startActivity(intent);
			}
		});

		final String action = item.get("action");
		// The action icon appears only when the item has an action; tapping it routes with
		// action_url and the whole item.
		if (TextUtils.isEmpty(action)) {
			exportView.setVisibility(View.GONE);
		} else {
			exportView.setVisibility(View.VISIBLE);
			final String actionUrl = item.get("action_url");
			exportView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Utils.openRouteWithObject(QuestionListActivity.this.getHostContext(), action, actionUrl, item);
				}
			});
		}
		return convertView;
	}

	@Override
	public void onItemClicked(View view, int position, long id, JsonObject item) {
		// Example: material_id 12 and type 3 give the url question/markSec?material_id=12&type=3.
		// The item title is passed along as an extra.
		String material_id = item.get("material_id");
		Intent intent = new Intent(this.getHostContext(), MarkSectionListActivity.class);
		String type = item.get("type");
		String url = "question/markSec?material_id=" + material_id;
		intent.putExtra("url", url + "&type=" + type);
		intent.putExtra("title", item.get("title"));
		startActivity(intent);
	}

	@Override
	public void setLoading(boolean loading) {
		super.setLoading(loading);
		if (loading) {
			urlHelper.putParam("", 0);
		}
		// Each call sends a new request with the shared urlHelper created in onCreate.
		HttpHelper httpHelper = new HttpHelper(this);
		httpHelper.request(urlHelper, this);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public UrlHelper buildUrl() {
		return new UrlHelper("question/markMat");
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setEmptyTextResource(R.string.empty_forum_list_question);
		// This helper, not the one returned by buildUrl, is the one used for the cached load and
		// by setLoading.
		urlHelper = new UrlHelper("question/markMat");
		loadCachedData(urlHelper);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuestionListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QuestionListActivity");
		MobclickAgent.onResume(this);
	}
}
