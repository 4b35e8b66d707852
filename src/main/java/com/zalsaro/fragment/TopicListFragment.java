/*
 * A paged topic list. The URL comes from the fragment arguments, and the base class loads more
 * pages with the last entry's uid sent as last_id. When a response carries post_info, a floating
 * button is shown that opens the posting screen with that data. A result for task 5 opens the
 * posting screen at a returned post_url. A sticky bus event of type 18 starts a refresh.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsaro.activity.topic.TopicPostActivity;
import com.zalsaro.common.BaseListFragment;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicListFragment extends BaseListFragment {
    /**
     * The value stored as url is what getLoadMoreUrl returns, through the inherited url field.
     */
    public static TopicListFragment newInstance(String url) {
        TopicListFragment sInstance = new TopicListFragment();
        Bundle config = new Bundle();
        config.putString("url", url);
        sInstance.setArguments(config);
        return sInstance;
    }

    @Override
    protected String getLoadMoreUrl() {
        return url;
    }

    @Override
    protected void addLoadMoreParams(Map<String, String> params, final JsonObject entry) {
        super.addLoadMoreParams(params, entry);
        // The base parameters are kept, and the given entry's uid is added as last_id to mark
        // where the next page starts.
        params.put("last_id", entry.get("uid"));
    }

    @Override
    public void onDataLoaded(JsonObject body) {
        super.onDataLoaded(body);
        final JsonObject postInfo = body.getJsonObject("post_info");
        // When the response has post_info, the button appears and opens the posting screen with
        // that object as a string. Without it the button is hidden, so a later response can remove
        // the button again.
        if (postInfo != null) {
            mIvBaseFloat.setVisibility(View.VISIBLE);
            mIvBaseFloat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(),
                            TopicPostActivity.class);
                    mIntent.putExtra("post_info", postInfo.toString());
                    startActivity(mIntent);
                }
            });
        } else {
            mIvBaseFloat.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        //无数据加载
    }

    @Override
    public boolean onFinished(int taskID) {
        boolean isShow = true;
        // Task 5 only hides the progress indicator and returns true; every other task id keeps the
        // base behaviour.
        if (taskID == 5) {
            hideProgress();
        } else {
            isShow = super.onFinished(taskID);
        }
        return isShow;
    }

    @Override
    public void onResult(JsonObject result, int taskID) {
        // Task 5's result supplies the post_url for the posting screen; every other task goes to
        // the base handler.
        if (taskID == 5) {
            Intent mIntent = new Intent(getActivity(),
                    TopicPostActivity.class);
            mIntent.putExtra("url", result.get("post_url"));
            startActivity(mIntent);
        } else {
            super.onResult(result, taskID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicListFragment");
    }

    /**
     * Because the subscription is sticky, an event posted before this fragment registers is still
     * delivered. Type 18 starts pull-to-refresh, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refresList(CommenEvent mEvent) {

        switch (mEvent.getType()) {
            case 18:
                setRefreshing(true);
                break;
            default:
                break;
        }
    }
}
