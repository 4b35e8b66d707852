/*
 * Shows a feedback thread as a list in which each entry has an avatar, nickname, time, optional
 * text and a row of tappable images, with a bottom bar that scrolls to the top or opens a reply
 * screen. The thread address comes from the "url" intent extra: refreshAdapter wraps it in a
 * UrlHelper and hands it to the inherited list loading, and setLoading sends the network request
 * whose onResult feeds onDataLoaded. onDataLoaded stores the reply URL and lock flag that the
 * reply button reads, so replying works only after a load has succeeded. Any RESULT_OK activity
 * result reloads the thread.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.BottomCommentView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;

public class SuggestionViewListActivity extends CommonListActivity {
    /**
     * Created only in refreshAdapter; it stays null when the intent has no URL, and setLoading
     * sends every request through it.
     */
    private UrlHelper urlHelper;
    private BottomCommentView commentView;
    /**
     * Set by onDataLoaded from the latest result; before the first load it is false.
     */
    private boolean locked;
    /**
     * Null until a result arrives, so an early tap on the reply field shows the empty-link toast
     * instead of opening the reply screen.
     */
    private String replyUrl;

    private void refreshAdapter() {
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra shows a toast and returns without building urlHelper or loading
        // anything.
        if (TextUtils.isEmpty(url)) {
            CustomToast.show("服务器开小差了");
            return;
        }
        urlHelper = new UrlHelper(url);
        loadCachedData(urlHelper);
    }

    private void initViews() {
        setTitle(R.string.title_suggest_view);

        commentView = (BottomCommentView) findViewById(R.id.comment);
        BottomCommentView.SwitchImage switchImage = new BottomCommentView.SwitchImage();
        // This extra bar button jumps the list back to its first row.
        switchImage.imageRes = R.drawable.scroll_to_top;
        switchImage.clickListener = new BottomCommentView.OnBottomClickListener() {
            public void onClick() {
                getListView().setSelection(0);
            }
        };
        commentView.addSwitchImage(switchImage);
        commentView.setOnEditClickListener(new BottomCommentView.OnBottomClickListener() {
            public void onClick() {
                // The lock is checked before the reply link, so a closed thread always shows the
                // dialog even when it has a reply URL.
                if (locked) {
                    new CustomDialog.Builder(getHostContext()).setMessage("当前反馈已结束，请新建").setPositiveButton(R.string.ok, null).create().show();
                    return;
                }
                if (TextUtils.isEmpty(replyUrl)) {
                    CustomToast.show("回复连接为空");
                    return;
                }
                // The reply screen gets the thread's reply URL and an empty title, and slides in
                // from the bottom.
                Intent intent = new Intent(getHostContext(), CommentPostActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", replyUrl);
                startIntent(intent);
                overridePendingTransition(R.anim.enter_from_down, R.anim.keep_activity);
            }
        });
        commentView.setItemIndex(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggest_view_list;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, JsonObject item) {
        // A new row view is inflated on every call and convertView is ignored, so each row
        // rebuilds its image strip from scratch.
        View view = View.inflate(SuggestionViewListActivity.this, R.layout.item_suggest_view, null);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        TextView nickName = (TextView) view.findViewById(R.id.nick_name);
        TextView pubTime = (TextView) view.findViewById(R.id.pub_time);
        TextView content = (TextView) view.findViewById(R.id.content);

        AppImageLoader.loadImage(getHostContext(), avatar, item.get("avatar"));
        nickName.setText(item.get("nick_name"));
        pubTime.setText(item.getTime(""));
        content.setText(item.get("content"));
        // Text-only spacing is avoided by hiding the content view when the entry has no text.
        content.setVisibility(TextUtils.isEmpty(item.get("content")) ? View.GONE : View.VISIBLE);

        View scroll = view.findViewById(R.id.scroll);
        LinearLayout attaches = (LinearLayout) view.findViewById(R.id.attaches);

        // Only URLs that pass isValidUrl are kept; for example, three split entries with one
        // invalid give two thumbnails, and the viewer receives that same two-item list.
        ArrayList<String> imageUrls = Utils.splitImageUrls(item.get("images"));
        final ArrayList<String> imageList = new ArrayList<>();
        for (String url : imageUrls) {
            if (Utils.isValidUrl(url)) {
                imageList.add(url);
            }
        }
        if (imageList.size() > 0) {
            // Clears whatever the freshly inflated layout holds before the thumbnails are added.
            attaches.removeAllViews();
            for (int i = 0; i < imageList.size(); i++) {
                final String imageUrl = imageList.get(i);

                View imageView = getInflater().inflate(R.layout.image_view_item, attaches, false);
                final ImageView image = (ImageView) imageView.findViewById(R.id.image);
                AppImageLoader.loadImage(getHostContext(), image, imageUrl);
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getHostContext(), FullImageViewActivity.class);
                        // The viewer gets the whole filtered list plus the tapped URL as
                        // "image_name".
                        intent.putStringArrayListExtra("image_urls", imageList);
                        intent.putExtra("has_large_image", true);
                        intent.putExtra("image_name", imageUrl);
                        SuggestionViewListActivity.this.startActivity(intent);
                    }
                });
                attaches.addView(imageView);
            }
            scroll.setVisibility(View.VISIBLE);
        } else {
            // With no valid image the whole scroll strip is hidden.
            scroll.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onItemClicked(View v, int position, long id, JsonObject item) {
    }

    @Override
    public void onResult(JsonObject result, int id) {
        super.onResult(result, id);
        // Each network result also goes through onDataLoaded so the reply URL and lock state
        // follow the latest response.
        onDataLoaded(result);
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        if (loading) {
            // A reload resets this parameter before the request; setLoading(false) sends the
            // request with the parameters unchanged.
            urlHelper.putParam("", 0);
        }
        new HttpHelper(this).request(urlHelper, this);
    }

    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);
        replyUrl = result.get("reply_url");
        locked = result.getBool("is_locked");
        // A locked thread shows the closed notice as the hint; an open one gets an empty hint.
        commentView.setCommentHint(locked ? "当前反馈已结束，请新建" : "");
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UrlHelper buildUrl() {
        // The request address comes from the intent in refreshAdapter rather than from this
        // method.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setLoading(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews runs first so commentView exists before any result reaches onDataLoaded.
        initViews();
        refreshAdapter();
    }

}
