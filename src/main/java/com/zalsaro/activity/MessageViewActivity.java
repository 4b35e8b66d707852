/*
 * Shows one message: its title, edit time, HTML content with clickable links, and the sender's
 * name, gender icon and avatar. onCreate builds a single request, either from the "url" extra or
 * from "message/view" with the message id and type, and passes it to loadCachedData. setLoading
 * sends that same request again, and onResult hands the response to onDataLoaded, which fills
 * every view. A reply or resend menu action that opens MessagePostActivity is added only after a
 * response supplies a non-empty sender id.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.mine.UserInfoActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

public class MessageViewActivity extends CommonActivity implements HttpHelper.HttpListener {
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    /**
     * Built once in onCreate and reused by every setLoading call, which may add a data_ver
     * parameter to it.
     */
    private UrlHelper request;
    /**
     * Filled from the response's "user_id". The menu action does nothing while it is empty.
     */
    private String senderUserId;
    /**
     * The "type" extra. The value "send" switches the menu label to resend and is also sent as a
     * request parameter.
     */
    private String messageType;

    private TextView nameView;
    private ImageView genderView;
    private View dividerView;
    private void addReplyAction() {
        setMenuTextRes("send".equals(messageType) ? R.string.menu_item_message_resend : R.string.menu_item_message_reply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(senderUserId)) {
                    Intent intent = new Intent(MessageViewActivity.this.getHostContext(), MessagePostActivity.class);
                    String title = titleView.getText().toString();
                    // The reply prefix string is added only once. A title that already starts with
                    // it is passed through as is, so replying to a reply does not stack prefixes.
                    intent.putExtra("title", title.startsWith(getString(R.string.show_message_starts_replay)) ? title
                            : getString(R.string.show_message_starts_replay) + title);
                    // The sender becomes the recipient, which MessagePostActivity sends as
                    // user_read.
                    intent.putExtra("user_read", senderUserId);
                    MessageViewActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_content_view;
    }

    @Override
    public void onResult(JsonObject resp, int code) {
        this.onDataLoaded(resp);
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);

        // A loading refresh sets data_ver to 0 before sending. The request is sent whether loading
        // is true or false.
        if (loading)
            request.putParam("data_ver", 0);

        new HttpHelper(this).request(request, this);
    }

    @Override
    public boolean onFinished(int code) {
        this.finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject obj, int code, boolean push) {
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject resp) {
        titleView.setText(resp.get("title"));
        timeView.setText(resp.getTime("edit_time"));
        contentView.setText(resp.getHtml("content"));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        String genderStr=resp.getGender();
        // Only the exact value "男" selects the male icon; any other value, including an empty
        // string, shows the female icon.
        genderView.setImageResource(genderStr.equals("男") ? R.drawable.user_gender_male : R.drawable.user_gender_female);
        String avatarUrl = resp.get("avatar");
        nameView.setText(resp.get("nick_name"));
        senderUserId = resp.get("user_id");
        if (!TextUtils.isEmpty(senderUserId)) {
            addReplyAction();
        }
        // The divider is hidden in onCreate and shown only after data has been filled in.
        dividerView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        // The avatar starts at default_profile, which is also the placeholder used while avatarUrl
        // loads.
        imageView.setImageResource(R.drawable.default_profile);

        AppImageLoader.loadImageWithPlaceholder(getHostContext(), imageView, avatarUrl,
                R.drawable.default_profile);

        final String userUrl = resp.get("user_url");
        // Tapping the avatar opens UserInfoActivity only when the response has a non-empty
        // user_url; otherwise no click listener is set.
        if (!TextUtils.isEmpty(userUrl)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(MessageViewActivity.this.getHostContext(), UserInfoActivity.class);
                    intent.putExtra("url", userUrl);
                    MessageViewActivity.this.startActivity(intent);
                }
            });
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_view_message);

        messageType = this.getIntent().getStringExtra("type");
        titleView = (TextView) findViewById(R.id.message_content_title);
        timeView = (TextView) findViewById(R.id.message_content_time);
        contentView = (TextView) findViewById(R.id.message_content_data);

        nameView = (TextView) findViewById(R.id.name);
        genderView = (ImageView) findViewById(R.id.gender);
        dividerView=findViewById(R.id.devideview);
        dividerView.setVisibility(View.GONE);

        String url = this.getIntent().getStringExtra("url");

        // Without a "url" extra, the request is assembled from the "uid" extra as message_id, plus
        // the type.
        if (TextUtils.isEmpty(url)) {
            request = new UrlHelper("message/view", 300);
            request.putParam("message_id", this.getIntent().getStringExtra("uid"));
            request.putParam("type", messageType);
        } else
            request = new UrlHelper(url);

        // Every view field that onDataLoaded writes to has been assigned before the request is
        // handed over here.
        loadCachedData(request);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end and pause are paired with the calls in onResume.
        MobclickAgent.onPageEnd("MessageViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageViewActivity");
        MobclickAgent.onResume(this);
    }

}
