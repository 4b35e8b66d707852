/*
 * Top-level news screen: a pager whose tabs come from board/tabs?type=1, with each tab's content
 * built as a NewsListFragment from that tab's URL. initContent adds an action button that opens
 * board management, plus menu items for the user's marked news and the news help guide. A
 * broadcast named in createIntentFilter evicts the cached tab request and refreshes, so changes to
 * the tabs made elsewhere appear here.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.activity.mine.HelpCenterActivity;
import com.zalsaro.activity.question.BoardManageActivity;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;
import com.zalsaro.common.LocalJsonCache;
import com.umeng.analytics.MobclickAgent;

public class NewsFragment extends CommonPagerFragment {

    /**
     * The title goes into the arguments bundle, so it is restored when the system recreates the
     * fragment.
     */
    public static NewsFragment newInstance(String title) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CommonFragment createPageFragment(String url) {
        return NewsListFragment.newInstance(url);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.fragment_title_news);
    }

    @Override
    protected void initContent() {
        showActionButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type extra of 1 matches the type=1 in the tab request URL.
                Intent intent = new Intent(getActivity(), BoardManageActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        clearMenu();
        addMenuItem(R.string.setting_item_mark, R.drawable.ic_topic_collect, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("title", getString(R.string.setting_item_mark));
                // The marked-items screen reuses the generic search list, fed by the news list
                // endpoint filtered with my_mark=1.
                intent.putExtra("url", "news/list?my_mark=1");
                startActivity(intent);
            }
        });

        addMenuItem(R.string.help_center, R.drawable.ic_topic_ques, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(), HelpCenterActivity.class);
                intent.putExtra("url", "article/guide?type=news");
                startActivity(intent);
            }
        });

    }

    @Override
    protected String getRequestUrl() {
        return "board/tabs?type=1";
    }

    @Override
    protected BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Without evicting the cache first, the refresh could show the stale tab list.
                LocalJsonCache.remove(urlHelper);
                setRefreshing(true);
            }
        };
    }

    @Override
    protected IntentFilter createIntentFilter() {
        return new IntentFilter("com.zalsaro.anim_broadcast.update_forum_news_top");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsFragment");
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsFragment");
    }


}
