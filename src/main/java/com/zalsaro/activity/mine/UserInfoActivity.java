/*
 * Shows another user's profile: avatar, nickname, college and exam year, then one row per
 * server-supplied action, and a button to send that user a message. The profile URL comes from the
 * launching intent. onCreate calls setLoading, which both shows the loading state and sends the
 * request. The response arrives in onResult, which passes it to onDataLoaded to rebuild the list,
 * and onFinished ends the refresh indicator. Analytics page timing starts in onResume and ends in
 * onPause.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.MessagePostActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.SettingItem;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 用户信息和功能
 */

public class UserInfoActivity extends CommonActivity implements HttpHelper.HttpListener {

    /**
     * The request address, read from the intent extra "url" and reused on every setLoading call.
     */
    private String url;
    /**
     * Set from the response and handed to the message screen. The send button becomes visible only
     * after this value is filled.
     */
    private String userId;
    private ViewGroup container;
    private CircleImageView avatarView;

    private void openMessagePost() {
        // The recipient's id is passed under the "user_read" extra.
        Intent intent = new Intent(getHostContext(), MessagePostActivity.class);
        intent.putExtra("user_read", userId);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_info_view;
    }

    @Override
    public void onResult(JsonObject object, int pageIndex) {onDataLoaded(object);
    }

    @Override
    public void setLoading(boolean animate) {
        super.setLoading(animate);
        // Every call to setLoading sends a fresh request to the same URL, not only the first call.
        UrlHelper urlHelper = new UrlHelper(url);
        new HttpHelper(this).request(urlHelper, this);
    }

    @Override
    public boolean onFinished(int page) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject object, int page, boolean fromCache) {
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject result) {
        userId = result.get("user_id");
        String avatar = result.get("avatar");
        // An empty or missing avatar leaves the default picture that onCreate set.
        if (!TextUtils.isEmpty(avatar)) {
            AppImageLoader.loadImageWithPlaceholder(getHostContext(), avatarView, avatar, R.drawable.default_profile);
        }

        // Clearing the container first keeps a reload from adding the rows a second time.
        container.removeAllViews();
        String nickName = result.get("nick_name");
        String college = result.get("college");
        String examYear = result.get("exam_year");
        SettingItem item = new SettingItem(0, R.string.setting_item_nickname, nickName, true, null);
        item.addTo(container);
        item = new SettingItem(0, R.string.setting_item_college, college, false, null);
        item.addTo(container);
        item = new SettingItem(0, R.string.setting_item_exam_year, examYear, false, null);
        item.addTo(container);

        List<JsonObject> actions = result.getList();
        // A 15dp blank view separates the fixed profile rows from the action rows.
        View space = new View(this);
        space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(this, 15.0F)));
        container.addView(space);
        for (final JsonObject action : actions) {
            // Each action's title labels its row. Tapping the row opens the route named by action
            // and action_url and passes the title along in a bundle.
            item = new SettingItem(0, action.get("title"), null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", action.get("title"));
                    Utils.openRoute(getHostContext(), action.get("action"), action.get("action_url"), bundle, null, new Integer[0]);
                }
            });
            item.addTo(container);
        }

        final TextView msgView = (TextView) findViewById(R.id.send_message);
        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessagePost();
            }
        });
        // The button is shown only once data has arrived, so it never opens the message screen
        // before userId is set.
        msgView.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_user_info);
        url = getIntent().getStringExtra("url");
        container = (ViewGroup) findViewById(R.id.container);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        avatarView.setImageResource(R.drawable.default_profile);
        setLoading(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is logged before the session pause, the reverse of the order used in
        // onResume.
        MobclickAgent.onPageEnd("UserInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserInfoActivity");
        MobclickAgent.onResume(this);
    }
}
