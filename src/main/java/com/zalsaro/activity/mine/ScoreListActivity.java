/*
 * Shows the user's score history as a list backed by the "score/list" endpoint and adds a summary
 * header and an optional title-bar menu built from the response. onCreate first shows cached data
 * for that path. setLoading then requests fresh data through HttpHelper, with this activity as the
 * listener. getItemView formats each record by the sign of its value. Each onDataLoaded call swaps
 * out the previous header for a new one, so reloads do not stack headers.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

public class ScoreListActivity extends CommonListActivity {

	/**
	 * Built in onCreate and reused by every setLoading call, so setLoading must not run before
	 * onCreate has set it.
	 */
	private UrlHelper urlHelper;
	private View headerView;

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public UrlHelper buildUrl() {
		UrlHelper helper = new UrlHelper("score/list");
		return helper;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("");
		setEmptyText("没有积分记录！");

		urlHelper = new UrlHelper("score/list");
		// Fills the list from the cache for the same path before any network response arrives.
		loadCachedData(urlHelper);

	}

	@Override
	public int getLayoutId() {
		return R.layout.common_swipe_activity;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, JsonObject item) {

		LayoutInflater inflater = getInflater();
		// A new row is inflated on every call and convertView is never reused.
		View view = inflater.inflate(R.layout.item_score, parent, false);
		TextView tvValue = (TextView) view.findViewById(R.id.value);
		TextView tvDate = (TextView) view.findViewById(R.id.time);
		TextView tvContent = (TextView) view.findViewById(R.id.content);

		int scoreValue = item.getInt("value");

		// Only positive values get a plus sign: 5 shows as "+5", while 0 and -3 show as "0" and
		// "-3".
		tvValue.setText(scoreValue > 0 ? "+" + scoreValue : String.valueOf(scoreValue));
		// Positive values are shown in blue at 24sp; zero and negative values are shown in gray at
		// 20sp.
		tvValue.setTextColor(getResources().getColor(scoreValue > 0 ? R.color.tab_talk_blue : R.color.gray));
		tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, scoreValue > 0 ? 24 : 20);
		tvDate.setText(item.getTime("edit_time"));
		tvContent.setText(item.get("content"));

		return view;
	}

	@Override
	public void onItemClicked(View view, int position, long id, JsonObject item) {

	}

	@Override
	public void setLoading(boolean loadMore) {
		super.setLoading(loadMore);

		if (loadMore) {
			urlHelper.putParam("", 0);
		}

		HttpHelper helper = new HttpHelper(this);
		helper.request(urlHelper, this);

	}

	@Override
	public void onDataLoaded(JsonObject data) {
		super.onDataLoaded(data);

		// Removing the old header first keeps a single header when data is loaded more than once.
		if (headerView != null) {
			getListView().removeHeaderView(headerView);
		}

		JsonObject jsHeader = data.getJsonObject("head");
		if (jsHeader != null) {
			String title = jsHeader.get("title");
			String value = jsHeader.get("value");
			String message = jsHeader.get("message");

			headerView = getLayoutInflater().inflate(R.layout.score_header, null);

			TextView tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}

			TextView tvUserScore = (TextView) headerView.findViewById(R.id.tv_user_score);

			if (!TextUtils.isEmpty(value)) {
				tvUserScore.setText(value);
			}else {
				// When the header carries no value, the current user's locally held score is shown
				// instead.
				tvUserScore.setText(String.valueOf(HSApplication.getCurrentUser().getmScore()));
			}

			TextView tvTips = (TextView) headerView.findViewById(R.id.tv_tips);
			if (!TextUtils.isEmpty(message)) {
				tvTips.setText(message);
			}else {
				// The tips line is hidden entirely rather than left blank when there is no
				// message.
				tvTips.setVisibility(View.GONE);
			}

			getListView().addHeaderView(headerView);
		}

		JsonObject jsMenu = data.getJsonObject("menu");
		if (jsMenu != null) {

			final String title = jsMenu.get("title");
			final String action = jsMenu.get("action");
			final String actionUrl = jsMenu.get("action_url");

			// The menu is installed only when both title and action are present; actionUrl may
			// still be empty and is passed through as is.
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(action)) {

				setMenuText(title, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Utils.openRouteNoFlags(getHostContext(), action, actionUrl);

					}
				});

			}
		}
	}

}
