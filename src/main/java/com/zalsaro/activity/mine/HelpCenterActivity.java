/*
 * Shows a single-page list of help topics fetched from the address in the launching intent's url
 * extra, with contact, feedback and history shortcuts. buildUrl returns null, so loading goes
 * through refreshAdapter, which sends its own request with this activity as listener. A normal
 * reply passes the data to the list base class, shows the list and contact buttons and marks the
 * last page. A cached reply switches to the reload view, whose click repeats the request. Tapping
 * a topic opens a video player when it has a video_url and an article page otherwise.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.general.ArticleViewActivity;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.activity.study.course.VideoPlayActivity;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HelpCenterActivity extends CommonListActivity {
    private String url;
    private UrlHelper urlHelper;
    private View chatButton, phoneButton;
    private View reviewMineButton, reviewHistoryButton;
    private View reloadView;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UrlHelper buildUrl() {
        // Returns null so the base class gets no URL; refreshAdapter builds one from the intent
        // instead.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent, final JsonObject data) {
        // Reuses convertView when given and otherwise inflates a row without attaching it to
        // parent.
        if (view == null) {
            view = getInflater().inflate(R.layout.item_help_view, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_help_textview)).setText(data.get("title"));
        return view;
    }

    @Override
    public void onItemClicked(View parent, int position, long id, JsonObject data) {
        Intent intent = new Intent();
        String videoUrl = data.get("video_url");
        // A null or empty video_url both lead to the article page, which receives the whole item
        // as its JSON text.
        if (TextUtils.isEmpty(videoUrl)) {
            intent.setClass(this, ArticleViewActivity.class);
            intent.putExtra("content", data.toString());
        } else {
            intent.setClass(this, VideoPlayActivity.class);
            intent.putExtra("content", data.get("content"));
            intent.putExtra("url", videoUrl);
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run first, since refreshAdapter's reply handlers change the visibility of
        // the views it looks up.
        bindViews();
        refreshAdapter();
    }

    @Override
    public void onResult(JsonObject data, int requestType) {
        super.onResult(data, requestType);
        reloadView.setVisibility(View.GONE);
        getListView().setVisibility(View.VISIBLE);
        phoneButton.setVisibility(View.VISIBLE);
        chatButton.setVisibility(View.VISIBLE);
        // Sets the last-page flag after each reply, treating the one response as the whole list.
        setLastPage(true);
    }

    @Override
    public boolean onResultWithCache(JsonObject data, int requestType, boolean finish) {
        // Any cached reply switches to the reload state before the base class handles it.
        showErrorState();
        return super.onResultWithCache(data, requestType, finish);
    }

    private void refreshAdapter() {
        showLoading();
        Intent intent = getIntent();
        // The url extra is read again on each call, so a reload repeats the same address.
        url = intent.getStringExtra("url");
        urlHelper = new UrlHelper(url);
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(urlHelper, this);
    }

    private void bindViews() {
        setTitle(R.string.help_center);
        chatButton = findViewById(R.id.act_help_bt_chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chat URI only when the package check passes; otherwise a toast shows
                // the same account id formatted into a string resource.
                if (isQqInstalled(HelpCenterActivity.this)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                    startActivity(i);
                } else {
                    CustomToast.show(String.format(getResources().getString(R.string.chat_for_buy), "123456789"));
                }
            }
        });
        phoneButton = findViewById(R.id.act_help_bt_phone);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "4000-000-000"));
                startActivity(intent);
            }
        });
        reloadView = findViewById(R.id.reload_view);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAdapter();
            }
        });
        reviewMineButton = findViewById(R.id.tv_review_mine);
        reviewMineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HelpCenterActivity.this, SuggestionActivity.class);
                startActivity(i);
            }
        });
        reviewHistoryButton = findViewById(R.id.tv_review_history);
        reviewHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ReviewHistoryActivity.class);
                startActivity(i);
            }
        });
    }
    /**
     * Scans every installed package for one fixed package name; a null package list counts as not
     * installed.
     */
    public boolean isQqInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showErrorState() {
        // Hides the list and both contact buttons; onResult reverses each of these.
        reloadView.setVisibility(View.VISIBLE);
        getListView().setVisibility(View.GONE);
        phoneButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.GONE);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HelpCenterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HelpCenterActivity");
        MobclickAgent.onResume(this);
    }
}
