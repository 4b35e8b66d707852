/*
 * The forum page: a pager fragment that gives its base class a title, the relative endpoint
 * board/tabs for its tabs, and a TopicListFragment for each page. initContent adds an action
 * button that opens board management. It also adds three menu items that open the same search list
 * screen with different topic/list filters. A broadcast receiver, registered through the filter
 * from createIntentFilter, clears the local JSON cache and rebuilds the page when the forum top is
 * updated. onResume and onPause mark the page start and end for analytics.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.activity.question.BoardManageActivity;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;
import com.zalsaro.common.LocalJsonCache;
import com.umeng.analytics.MobclickAgent;

public class TopicFragment extends CommonPagerFragment {

    /**
     * The title travels only in the arguments bundle, so the system keeps it when it re-creates
     * the fragment.
     */
    public static TopicFragment newInstance(String title) {
        TopicFragment sFragment = new TopicFragment();
        Bundle config = new Bundle();
        config.putString("title", title);
        sFragment.setArguments(config);
        return sFragment;
    }

    @Override
    protected void initContent() {
        showActionButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BoardManageActivity.class));
            }
        });
        clearMenu();
        // The three items differ only in the screen title and the filter appended to topic/list
        // (my_pub, my_reply or my_mark).
        addMenuItem(R.string.menu_item_my_topic, R.drawable.ic_topic_ask, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), SearchListActivity.class);
                mIntent.putExtra("title", getString(R.string.topic_list_title_mine));
                mIntent.putExtra("url", "topic/list?my_pub=1");
                startActivity(mIntent);
            }
        });
        addMenuItem(R.string.menu_item_my_reply, R.drawable.ic_topic_reply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), SearchListActivity.class);
                mIntent.putExtra("title", getString(R.string.topic_list_title_reply));
                mIntent.putExtra("url", "topic/list?my_reply=1");
                startActivity(mIntent);
            }
        });
        addMenuItem(R.string.setting_item_mark, R.drawable.ic_topic_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), SearchListActivity.class);
                mIntent.putExtra("title", "我收藏的帖子");
                mIntent.putExtra("url", "topic/list?my_mark=1");
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.fragment_title_forum);
    }

    @Override
    protected String getRequestUrl() {
        return "board/tabs";
    }

    @Override
    protected CommonFragment createPageFragment(String title) {
        // TopicListFragment.newInstance stores the string passed here under the url argument, and
        // that list uses it as its request URL.
        return TopicListFragment.newInstance(title);
    }

    @Override
    protected BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the forum-top update action is handled, which is the same action that
                // createIntentFilter listens for.
                if (intent.getAction().equals("com.zalsaro.anim_broadcast.update_forum_top")) {
                    //清空缓存数据并重新加载
                    LocalJsonCache.clear(activity);
                    // lazyEnabled is set back to true before the menu is rebuilt, and the lazy
                    // load starts at once only if the page is visible to the user.
                    lazyEnabled = true;
                    initContent();
                    if (userVisible) {
                        onLazyLoad();
                    }
                }
            }
        };
    }

    @Override
    protected IntentFilter createIntentFilter() {
        return new IntentFilter("com.zalsaro.anim_broadcast.update_forum_top");
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with onPageStart in onResume, so analytics counts only the time this page is
        // in the foreground.
        MobclickAgent.onPageEnd("TopicFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicFragment");
    }
}
