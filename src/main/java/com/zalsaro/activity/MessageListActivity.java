/*
 * Shows messages in tabs: a personal tab keyed "read" always, plus a "send" tab only for logged-in
 * users. createFragment builds a MessageListFragment for a given tab key, passing the intent's
 * refresh flag.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerActivity;
import com.zalsaro.fragment.MessageListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends CommonPagerActivity {
    @Override
    public int getLayoutId() {
        return R.layout.common_pager_activity_view;
    }

    @Override
    public CommonFragment createFragment(String key) {
        // Read from the intent on each call, so every tab gets the same flag; it defaults to
        // false.
        boolean hasMessage = getIntent().getBooleanExtra("refresh", false);
        return MessageListFragment.newInstance(hasMessage, key);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_message_list);
        // Tab order follows insertion: "read" first, then "send" when it is added.
        List<PagerItem> items = new ArrayList<>();
        items.add(new PagerItem(getString(R.string.message_tab_item_personal), "read"));
        if (HSApplication.isLoggedIn()) {//非游客登录
            //发送消息部分
            items.add(new PagerItem(getString(R.string.message_tab_item_send), "send"));
        }
        // Tabs are populated only after the list is complete, so the login check decides how many
        // appear.
        populateTabs(items);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageListActivity");
        MobclickAgent.onResume(this);
    }

}
