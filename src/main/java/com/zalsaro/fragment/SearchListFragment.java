/*
 * Post list with search-list styling, built on ParentListFragment. The first load is lazy, via
 * setRefreshing(true). A result that carries post_info shows a button that opens TopicPostActivity
 * with it, and show_search toggles the host's search bar. Request code 5 takes its own path: its
 * result opens TopicPostActivity at post_url and its finish only hides the progress. The fragment
 * stays registered on EventBus from onCreate to onDestroy, and an OrderEvent reloads the list.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.activity.topic.TopicPostActivity;
import com.zalsaro.common.ParentListFragment;
import com.zalsaro.event.OrderEvent;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索列表样式的帖子列表
 */

public class SearchListFragment extends ParentListFragment {
    private ImageView newTopicButton;

    public static SearchListFragment newInstance(String url) {
        SearchListFragment fragment = new SearchListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onLazyLoad() {
        setRefreshing(true);
    }

    @Override
    protected void initView(View rootView) {
        setEmptyText("没有数据，请刷新后重试！");
        newTopicButton = (ImageView) rootView.findViewById(R.id.new_topic);
    }

    @Override
    public void onItemClicked(View view, int position, long itemId, JsonObject itemObject) {
    }

    @Override
    public void onDataLoaded(final JsonObject info) {
        // The base class handles the list first; the new-topic button then follows post_info.
        super.onDataLoaded(info);
        final JsonObject postInfo = info.getJsonObject("post_info");
        if (postInfo != null) {
            newTopicButton.setVisibility(View.VISIBLE);
            newTopicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TopicPostActivity.class);
                    // post_info is passed in its string form.
                    intent.putExtra("post_info", postInfo.toString());
                    startActivity(intent);
                }
            });
        } else {
            newTopicButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(JsonObject result, int requestCode) {
        // Request 5 skips the base handling, so the list data stays as it was.
        if (requestCode == 5) {
            if (result != null) {
                Intent intent = new Intent(getActivity(), TopicPostActivity.class);
                intent.putExtra("url", result.get("post_url"));
                startActivity(intent);
            }
        } else {
            super.onResult(result, requestCode);
            if (result != null) {
                // The cast needs the host to be SearchListActivity; the null check covers a
                // detached fragment.
                SearchListActivity activity = (SearchListActivity) getActivity();
                if (activity != null)
                    activity.setSearchVisible(result.getBool("show_search"));
            }
        }
    }

    @Override
    public boolean onFinished(int requestCode) {
        if (requestCode == 5) {
            hideProgress();
            // Hides the progress and returns true without calling the base class.
            return true;
        } else {
            return super.onFinished(requestCode);
        }
    }

    @Subscribe
    public void handleRefresh(OrderEvent event) {
        setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_list_fragment_view;
    }

    @Override
    protected UrlHelper createUrlHelper() {
        // Builds the list request from the url argument, with 0 as the second argument.
        return new UrlHelper(url, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so OrderEvents reach this fragment only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end, paired with the page start in onResume.
        MobclickAgent.onPageEnd("SearchListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchListFragment");
    }
}
