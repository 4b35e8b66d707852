/*
 * Shows a ranked list of sign-ins with a header for the current user's own entry, and lets each
 * row be liked. onCreate adds the header and loads the list endpoint; onResult feeds each page to
 * onItemsLoaded, which rebuilds the trendings list of like states and fills the header from the
 * response's top-level fields. getItemView takes name, time and avatar from the row's JSON but the
 * like state from trendings at the same position, so the two must stay aligned. A like click
 * updates trendings at once, sends likeSign as request 2, and redraws the list.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.Trending;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class TrendingActivity extends CommonListActivity {
    /**
     * Like state per row, indexed in step with the list rows; onResult replaces it on a first page
     * and extends it on later pages.
     */
    private List<Trending> trendings = new ArrayList<>();
    /**
     * Header views, filled in onItemsLoaded from the response's top-level fields rather than from
     * its list.
     */
    private CircleImageView headView;
    private TextView nameView;
    private TextView timeView;
    private TextView rankView;
    /**
     * Request used by setLoading for every load; refreshAdapter sets it during onCreate, so
     * setLoading depends on onCreate having run.
     */
    private UrlHelper listUrl;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UrlHelper buildUrl() {
        return new UrlHelper("daily/signlist");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trending;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, final JsonObject item) {
        View layout = LayoutInflater.from(this).inflate(R.layout.list_item_trending, null);
        ImageView rankView = (ImageView) layout.findViewById(R.id.iv_rank);
        TextView rankTextView = (TextView) layout.findViewById(R.id.tv_rank);
        CircleImageView avatarView = (CircleImageView) layout.findViewById(R.id.iv_head);
        TextView nameView = (TextView) layout.findViewById(R.id.tv_name);
        TextView timeView = (TextView) layout.findViewById(R.id.tv_time);
        ImageView thumbsView = (ImageView) layout.findViewById(R.id.iv_zan);
        TextView tvThumbsCount = (TextView) layout.findViewById(R.id.tv_zan_num);
        // The first three rows get rank images and the rest a number one above the position, e.g.
        // position 3 shows "4".
        if (position <= 2) {
            rankView.setVisibility(View.VISIBLE);
            rankTextView.setVisibility(View.GONE);
            if (position == 0) {
                rankView.setImageResource(R.drawable.trending_num_one);
            } else if (position == 1) {
                rankView.setImageResource(R.drawable.trending_num_two);
            } else {
                rankView.setImageResource(R.drawable.trending_num_three);
            }

        } else {
            rankView.setVisibility(View.GONE);
            rankTextView.setVisibility(View.VISIBLE);
            rankTextView.setText(String.valueOf(position + 1));
        }
        nameView.setText(item.get("nick_name"));

        String signTime = item.get("sign_time");
        timeView.setText(TextUtils.isEmpty(signTime) ? "--" : signTime);
        // trendings must hold an entry for this position; onResult extends it before
        // super.onResult so it covers the new rows.
        final Trending trending = trendings.get(position);
        final int thumbsCount = trending.getLikeCount();
        tvThumbsCount.setText(String.valueOf(thumbsCount));
        AppImageLoader.loadImage(getHostContext(), avatarView, item.get("avatar"));
        // liked and thumbsCount are captured when the row is built; the click flips from them and
        // then redraws the list, so the rebuilt row sees the new values. E.g. 5 likes, not liked:
        // the click sends value true and shows 6.
        final boolean liked = trending.isLiked();
        thumbsView.setSelected(liked);
        thumbsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count and selected state change without waiting for a reply, since the reply
                // to request 2 only shows a toast.
                likeSign(item.get("sign_id"), !liked);
                trending.setLiked(!liked);
                if (!liked) {
                    trending.setLikeCount(thumbsCount + 1);
                } else {
                    trending.setLikeCount(thumbsCount - 1);
                }
                TrendingActivity.this.getAppendAdapter().notifyDataSetChanged();
            }
        });
        return layout;
    }

    /**
     * Sends the new like state for one sign as request id 2; onResult shows the reply's msg for
     * that id.
     */
    private void likeSign(String signId, boolean value) {
        UrlHelper urlHelper = new UrlHelper("daily/likesign");
        urlHelper.putParam("sign_id", signId);
        urlHelper.putParam("value", value);
        HttpHelper helper = new HttpHelper(2, this);
        helper.request(urlHelper, this);
    }


    @Override
    public void onItemClicked(View view, int position, long id, JsonObject item) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeaderView();
        refreshAdapter();
    }

    private void refreshAdapter() {
        listUrl = new UrlHelper("daily/signlist");
        loadCachedData(listUrl);
    }

    /**
     * The header views are kept in fields so onItemsLoaded can refill them on each load; the local
     * headView is the inflated layout, while this.headView is its avatar.
     */
    private void initHeaderView() {
        setTitle("");
        View headView = LayoutInflater.from(this).inflate(R.layout.trending_header_view, null);
        this.headView = ((CircleImageView) headView.findViewById(R.id.iv_head));
        nameView = ((TextView) headView.findViewById(R.id.tv_name));
        timeView = ((TextView) headView.findViewById(R.id.tv_time));
        rankView = ((TextView) headView.findViewById(R.id.tv_rank));
        getListView().addHeaderView(headView);
    }

    @Override
    public void onItemsLoaded(JsonObject json) {
        super.onItemsLoaded(json);

        // Builds one Trending per entry of this page only; onResult merges it with the rows
        // already shown.
        List<JsonObject> trendingsJson = json.getList();
        trendings = new ArrayList<>();

        Trending trending;
        for (JsonObject object : trendingsJson) {
            boolean liked = object.getBool("is_like");
            int likeCnt = object.getInt("like_count");
            trending = new Trending(liked, likeCnt);
            trendings.add(trending);
        }


        String httpUrl = json.get("avatar");
        AppImageLoader.loadImage(getHostContext(), headView, httpUrl);
        int rank = json.getInt("rank");
        // A non-negative rank is shown as its number, a negative one as "--", e.g. -1 shows "--".
        rankView.setText(rank >= 0 ? ("" + String.valueOf(rank) + "") : "--");
        String signTime = json.get("sign_time");
        timeView.setText(TextUtils.isEmpty(signTime) ? "--" : signTime);
        nameView.setText(json.get("nick_name"));
    }


    @Override
    public void onResult(JsonObject json, int id) {
        // Request 2 is a like toggle; every other id is a list page.
        if (id == 2) {
            CustomToast.show(json.get("msg"));
        } else {
            // a page loaded by scrolling (999, 998) adds its rows to those already shown
            List<Trending> shown = id == 0 ? new ArrayList<Trending>() : trendings;
            // onItemsLoaded replaces trendings with this page, so earlier rows are saved in shown
            // first; id 0 starts from an empty list instead. E.g. 20 rows shown plus a 20-row page
            // from scrolling gives 40.
            onItemsLoaded(json);
            shown.addAll(trendings);
            trendings = shown;
            // The base class handles the page only after trendings covers every row.
            super.onResult(json, id);
        }
    }

    @Override
    public void setLoading(boolean scrollMore) {
        super.setLoading(scrollMore);

        if (scrollMore) {
            listUrl.putParam("", 0);
        }
        // Sends the list request to listUrl; its reply comes back to onResult.
        HttpHelper helper = new HttpHelper(this);
        helper.request(listUrl, this);
    }
}
