/*
 * Shows the comments of one news item: a header with the news title, date and author sits above
 * rows built by getItemView, and all loads go through replyListHelper. onCreateView works out the
 * news id from the launching intent, builds the list and reply URLs, then calls onLazyLoad, which
 * loads the list once the fragment is visible. Server replies come back to onResult with an action
 * code: 0 goes to onDataLoaded, 1 and 2 are the like and delete requests sent here, and 3 only
 * shows the message. Row buttons first change the row's JSON in place so the row updates at once,
 * then send their request. List data and reply counts go to the host activity through the
 * DataChangeListener.
 */
package com.zalsaro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.MessagePostActivity;
import com.zalsaro.activity.general.CommentPostActivity;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.activity.general.NewsViewActivity;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.common.CommonListFragment;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 新闻评论浏览界面
 */
public class NewsCommentFragment extends CommonListFragment {

    /**
     * Built once in onCreateView and then used for loading, refreshing and cache eviction, so it
     * must exist before onLazyLoad or setRefreshing run.
     */
    private UrlHelper replyListHelper;
    /**
     * Both URLs carry the news id as their news_id query parameter.
     */
    private String replyListUrl;// 评论列表接口地址
    /**
     * Passed to CommentPostActivity as the target when the user replies to a comment.
     */
    private String replyUrl;// 发布评论接口地址
    private TextView timeView;
    private TextView title;
    private TextView authorView;
    /**
     * Added to the list as a header row; timeView, title and authorView point into it and are
     * filled by onDataReceived.
     */
    private View headerView;

    /**
     * When true, the reply button shows a notice dialog instead of opening the post screen.
     */
    private boolean newsLocked = false;
    /**
     * Set from every list response; when true, getItemView shows the delete button on every row,
     * not only the user's own.
     */
    private boolean isAdmin;
    /**
     * May stay null, since setDataChangeListener is optional; notifyDataChanged checks for it.
     */
    private NewsViewActivity.DataChangeListener dataChangeListener;

    /**
     * 删除回复的评论
     */
    private void deleteReply(final String uid) {
        // Nothing is sent unless the user confirms with the positive button.
        CustomDialog dialog = new CustomDialog.Builder(getHostActivity())
                .setMessage(getString(R.string.forum_message_delete))
                .setPositiveButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UrlHelper helper = new UrlHelper("news/deleteReply");
                                helper.putParam("reply_id", uid);
                                // Action 2 sends the answer to the delete branch of onResult,
                                // which evicts the cached list and passes the response on to the
                                // activity.
                                new HttpHelper(2, getActivity()).request(helper, NewsCommentFragment.this);
                                // The row is removed locally right away, without waiting for the
                                // server's answer.
                                removeComment(uid);

                            }
                        }
                )
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    private void removeComment(String uid) {
        // An explicit iterator lets rows be removed during the walk; every row with a matching uid
        // is dropped, not only the first.
        for (Iterator<JsonObject> iterator = getItems().iterator(); iterator.hasNext(); ) {
            JsonObject jsonObject = iterator.next();
            if (jsonObject.get("uid").equals(uid)) {
                iterator.remove();
            }
        }
        // Without this, the adapter would go on drawing the removed rows.
        getAppendAdapter().notifyChanged();
    }

    /**
     * 通知Activity数据更新
     */
    private void notifyDataChanged(JsonObject data) {
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged(data);
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent,
                            final JsonObject json) {
        // Views are recycled, so every block below sets the state of its views in both branches;
        // otherwise a row would keep what the previous row showed.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_line_comment,
                    parent, false);
        }
        final String uid = json.get("uid");
        final String currentUserId = HSApplication.getCurrentUser()
                .getUserId();
        // Compares a field of the row with the signed-in user's id; this decides below whether the
        // row gets a delete button or a message button.
        boolean currentUser = json.get("").equals(currentUserId);

        // 评论回复时间
        TextView pubTimeView = (TextView) convertView
                .findViewById(R.id.pub_time);
        pubTimeView.setText(json.getTime(""));
        // 评论内容
        TextView contentView = (TextView) convertView
                .findViewById(R.id.content);
        final String content = json.get("content");
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(json.getHtml("content"));
            // LinkMovementMethod makes the links in the rendered HTML respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentView.setVisibility(View.GONE);
        }
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw content string, not the rendered HTML text.
                clipboardManager.setText(content);
                CustomToast.show(getResources().getString(R.string.copy_success));
                return true;
            }
        });

        boolean isTopicTop = json.getBool("ontop");
        TextView sectionView = (TextView) convertView.findViewById(R.id.group);
        // A section label appears on the first row and wherever the ontop flag differs from the
        // row above; for rows [ontop, ontop, normal] labels show at 0 (pinned colour) and 2 (all
        // colour).
        if ((position == 0) && isTopicTop) {
            sectionView.setText("");
            sectionView.setTextColor(getResources().getColor(R.color.comment_text_color_ontop));
            sectionView.setVisibility(View.VISIBLE);
        } else if (((position == 0) && !isTopicTop) || ((position >= 1) && isTopicTop != getAppendAdapter().getItemJson(position - 1).getBool("ontop"))) {
            sectionView.setText("");
            sectionView.setTextColor(getResources().getColor(R.color.comment_text_color_all));
            sectionView.setVisibility(View.VISIBLE);
        } else {
            sectionView.setVisibility(View.GONE);
        }

        // floor
        TextView floorTextView = (TextView) convertView.findViewById(R.id.floor);
        // Pinned rows have no floor number; the floor value comes from onListLoaded.
        if (!isTopicTop) {
            floorTextView.setText(String.format(getString(R.string.show_forum_index_view), json.getInt("floor")));
            floorTextView.setVisibility(View.VISIBLE);
        } else {
            floorTextView.setVisibility(View.GONE);
        }

        // 评论者头像
        final CircleImageView avatarView = (CircleImageView) convertView
                .findViewById(R.id.avatar);
        // Resets to the default picture before the async load, so a recycled row doesn't show the
        // previous commenter's avatar meanwhile.
        avatarView.setImageResource(R.drawable.default_profile);
        AppImageLoader.loadImageWithPlaceholder(getHostActivity(), avatarView, json.get("avatar"), R.drawable.default_profile);

        // 评论者昵称、level_color
        final TextView userNickName = (TextView) convertView
                .findViewById(R.id.nick_name);

        userNickName.setText(json.get("nick_name", 8));
        // level_color must be a string Color.parseColor accepts, such as #RRGGBB, or the call
        // throws.
        userNickName.setTextColor(Color.parseColor(json.get("level_color")));
        ImageView userKindImg = (ImageView) convertView.findViewById(R.id.user_kind);
        String imgStr = json.get("level_img");
        if (!TextUtils.isEmpty(imgStr)) {
            userKindImg.setVisibility(View.VISIBLE);
            AppImageLoader.loadImage(getHostActivity(), userKindImg, imgStr);
        } else {
            userKindImg.setVisibility(View.GONE);
        }
        userNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the nickname run whatever click handling the avatar has.
                avatarView.performClick();
            }
        });


        // 评论者等级
        TextView levelTextView = (TextView) convertView.findViewById(R.id.level);
        String level = json.get("level");
        if (TextUtils.isEmpty(level)) {
            levelTextView.setVisibility(View.GONE);
        } else {
            levelTextView.setVisibility(View.VISIBLE);
            levelTextView.setText(level);
            setSolidBg(levelTextView, R.drawable.comment_user_level_bg, "", false);
        }

        // gender
        ImageView genderView = (ImageView) convertView.findViewById(R.id.gender);
        int gender = json.getInt("gender");

        if (gender == 1) {
            genderView.setBackgroundResource(R.drawable.user_gender_male);
        } else if (gender == 2) {
            genderView.setBackgroundResource(R.drawable.user_gender_female);
        } else {
            genderView.setVisibility(View.GONE);
        }

        // 若是经过其他评论的回复，则显示
        TextView referText = (TextView) convertView
                .findViewById(R.id.refer_text);
        String preRefer = json.get("refer_text");
        if (!TextUtils.isEmpty(preRefer)) {
            referText.setText(preRefer);
            referText.setVisibility(View.VISIBLE);
        } else {
            referText.setVisibility(View.GONE);
        }

        ViewGroup imageContainer = (ViewGroup) convertView.findViewById(R.id.attaches);
        ArrayList<String> jsonImages = Utils.splitImageUrls(json.get("images"));
        final ArrayList<String> imageUrls = new ArrayList<String>();
        for (String imageUrl : jsonImages) {
            if (Utils.containsBlockedWord(imageUrl)) {
                imageUrls.add(imageUrl);
            }
        }
        if (imageUrls.size() > 0) {
            // The recycled container still holds the previous row's images, so it is emptied
            // before new ones are added.
            imageContainer.removeAllViews();
            for (final String imageUrl : imageUrls) {
                View imageView = getInflater().inflate(R.layout.image_view_item,
                        imageContainer, false);
                ImageView imageViewItem = (ImageView) imageView.findViewById(R.id.image);
                imageViewItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getHostActivity(),
                                FullImageViewActivity.class);
                        // The viewer gets the whole list of images plus the tapped one, so it can
                        // open at that image.
                        intent.putStringArrayListExtra("image_urls", imageUrls);
                        intent.putExtra("image_name", imageUrl);
                        intent.putExtra("has_large_image", true);
                        startActivity(intent);
                    }
                });
                AppImageLoader.loadImage(getHostActivity(), imageViewItem,
                        imageUrl);

                imageContainer.addView(imageView);
            }
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.GONE);
        }
        // 举报图标
        TextView reportView = (TextView) convertView.findViewById(R.id.report);
        reportView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(),
                        SuggestionActivity.class);
                intent.putExtra("type", "12");
                intent.putExtra("refer_id", uid);
                startActivity(intent);
            }
        });

        final ImageTextView deleteBtn = (ImageTextView) convertView
                .findViewById(R.id.delete);
        final ImageTextView messageBtn = (ImageTextView) convertView
                .findViewById(R.id.message);
        // The author or an admin gets a delete button; everyone else gets a button to send the
        // author a private message.
        if (currentUser || isAdmin) {
            messageBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setup(R.drawable.comment_delete,
                    getString(R.string.popwindow_show_del),
                    R.color.text_color_note, 3);
            deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteReply(uid);
                }
            });
        } else {
            deleteBtn.setVisibility(View.GONE);
            messageBtn.setVisibility(View.VISIBLE);
            messageBtn.setup(R.drawable.comment_message,
                    getString(R.string.popwindow_show_message),
                    R.color.text_color_note, 3);
            messageBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity(),
                            MessagePostActivity.class);
                    intent.putExtra("user_read", json.get(""));
                    startActivity(intent);
                }
            });

        }
        final ImageTextView likeBtn = (ImageTextView) convertView
                .findViewById(R.id.like);
        likeBtn.setup(R.drawable.comment_like_no, json.get("like_count"),
                R.color.text_color_note, 3);
        // Both looks are set up with the same count; setFocused then picks the liked or not-liked
        // look.
        likeBtn.setFocusedState(R.drawable.comment_like_yes, json.get("like_count"), R.color.text_color_note);
        likeBtn.setFocused(json.getBool("is_liked"));
        likeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles from the button's current state: an unliked row with like_count 5
                // becomes liked with 6, and a second tap takes it back to 5.
                boolean isLiked = !likeBtn.getFocused();
                // Written back into the row JSON, so a recycled view bound to this row later shows
                // the new state and count.
                json.put("is_liked", isLiked);
                int count = json.getInt("like_count");
                count = count + (isLiked ? 1 : -1);
                json.put("like_count", count);
                likeBtn.setText(json.get("like_count"));
                likeBtn.setFocused(isLiked);
                UrlHelper helper = new UrlHelper("news/likeReply");
                helper.putParam("reply_id", uid);
                helper.putParam("value", isLiked);
                // Action 1 sends the answer to onResult, which evicts the cached list and shows
                // the server's message.
                new HttpHelper(1, getActivity())
                        .request(helper, NewsCommentFragment.this);
            }
        });
        final ImageTextView referBtn = (ImageTextView) convertView
                .findViewById(R.id.reply);
        referBtn.setup(R.drawable.comment_reply,
                getString(R.string.popwindow_show_refer),
                R.color.text_color_note, 3);
        referBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (newsLocked) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            getHostActivity());

                    builder.setMessage(R.string.news_locked_message).setPositiveButton(
                            R.string.ok, null);

                    CustomDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Intent intent = new Intent(getHostActivity(),
                            CommentPostActivity.class);
                    intent.putExtra("url", replyUrl);
                    intent.putExtra("refer_id", uid);
                    // The quoted comment is cut to 70 characters with a trailing ellipsis and
                    // shown with the author's nickname on the post screen.
                    String referText = Utils.ellipsize(json.get("content"),
                            70, "...");
                    String format = String.format(
                            getString(R.string.show_forum_refer_text),
                            json.get("nick_name"), referText);
                    intent.putExtra("refer_text", format);
                    launchActivity(intent);
                }
            }
        });

        View adView = convertView.findViewById(R.id.ll_ad);
        final JsonObject ad = json.getJsonObject("");
        // The ad line is shown only when the row holds a nested ad object.
        if (ad != null) {
            adView.setVisibility(View.VISIBLE);
            TextView adTextView = (TextView) convertView.findViewById(R.id.tv_ad);
            Spannable string = new SpannableString(ad.get("title"));
            string.setSpan(new UnderlineSpan(), 0, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            adTextView.setText(string);
            int color = ad.getColor("color");
            // A colour of 0 is taken as unset, and the text keeps its default colour.
            if (color != 0) {
                adTextView.setTextColor(color);
            }
            adTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(getHostActivity(), ad.get("action"), ad.get("action_url"), ad);
                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    protected void onLazyLoad() {
        // Loads only when the view exists, lazy loading is still enabled and the user can see the
        // page.
        if (dataLoaded && lazyEnabled && userVisible) {
            loadData(replyListHelper);
            // Turning it off makes later calls do nothing, so the list is loaded only once here.
            lazyEnabled = false;
        }
    }

    @Override
    public void onItemClicked(View view, int position, long id,
                              JsonObject json) {
    }

    public void setDataChangeListener(NewsViewActivity.DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    @Override
    public void onResult(JsonObject result, int action) {
        // The refresh indicator stops for every action, including requests that aren't list loads.
        finishRefresh();
        if (action == 0) {
            onDataLoaded(result);
        } else if (action == 1) {
            // Evicting the cached list means the next load fetches like counts from the server,
            // not the stale copy.
            LocalJsonCache.remove(replyListHelper);
            CustomToast.show(result.get("msg"));
        } else if (action == 2) {
            LocalJsonCache.remove(replyListHelper);
            CustomToast.show(result.get("msg"));
            notifyDataChanged(result);
        } else if (action == 3) {
            CustomToast.show(result.get("msg"));
        }
        // The base class gets the result after this class's own handling.
        super.onResult(result, action);
    }

    @Override
    public void onListLoaded(List<JsonObject> items) {
        // Numbers the non-pinned rows from 1 in list order; for [ontop, normal, normal] the two
        // normal rows get floors 1 and 2, and counting covers only the list passed in.
        int index = 1;
        for (int position = 0; position < items.size(); position++) {
            JsonObject item = items.get(position);
            if (!item.getBool("ontop")) {
                item.put("floor", index++);
            }
        }

    }

    @Override
    public boolean handleLoadFailure(int loadType) {
        // Stops the refresh indicator before the base class decides how to handle the failure.
        finishRefresh();
        return super.handleLoadFailure(loadType);
    }

    @Override
    public void onResponse(JsonObject response) {
        // Passes the response to the activity and evicts the cached list, so the next load fetches
        // fresh data.
        notifyDataChanged(response);
        LocalJsonCache.remove(replyListHelper);
    }

    @Override
    public void setRefreshing(boolean first) {
        super.setRefreshing(first);
        // On the first refresh, 0 is put into the request's parameters before it is sent; later
        // refreshes send it as it is.
        if (first) {
            replyListHelper.putParam("", 0);
        }
        new HttpHelper(getHostActivity()).request(replyListHelper, this);
    }

    @Override
    public void onDataReceived(JsonObject result) {
        super.onDataReceived(result);
        // Stored for getItemView, which uses it to choose between the delete and message buttons.
        isAdmin = result.getBool("is_admin");
        title.setText(result.get("title"));
        // The timestamp is in seconds and is multiplied by 1000 because Date takes milliseconds.
        timeView.setText(Utils.formatDate(new Date(result.getLong("") * 1000l), "yyyy-MM-dd"));
        authorView.setText(result.get("author"));
        notifyDataChanged(result);
    }

    @Override
    public UrlHelper buildUrl() {
        UrlHelper helper = new UrlHelper(replyListUrl);
        return helper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful result for request code 0; any other code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data != null) {
                // The new reply count, 0 if absent, goes to the activity inside a small
                // JsonObject.
                int replyCount = data.getIntExtra("reply_count", 0);
                JsonObject object = new JsonObject();
                object.put("reply_count", replyCount);
                notifyDataChanged(object);
            }
            // An empty list is fetched again from the start; otherwise more rows are loaded only
            // when isLastPage reports true.
            if (getItems().size() == 0) {
                requestData(true);
            } else {
                if (isLastPage())
                    loadMore(true);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceStata) {
        View view = inflater.inflate(R.layout.common_swipe_fragment, container,
                false);
        bindViews(view);
        setDividerEnabled(false);
        setEmptyTextResource(R.string.empty_comment_message);
        headerView = getInflater().inflate(R.layout.news_comment_header_view, null, false);
        timeView = (TextView) headerView.findViewById(R.id.time);
        title = (TextView) headerView.findViewById(R.id.title);
        authorView = (TextView) headerView.findViewById(R.id.author);
        getListView().addHeaderView(headerView);
        // The news id comes from the "uid" extra, but a "url" extra, when present, replaces it
        // with that URL's news_id parameter.
        String uid = getActivity().getIntent().getStringExtra("uid");

        String url = getActivity().getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            UrlHelper helper = new UrlHelper(url);
            uid = (String) helper.getCommonParams().get("news_id");
        }
        replyListUrl = "news/replyList?news_id=" + uid;
        replyUrl = "news/reply?news_id=" + uid;
        replyListHelper = new UrlHelper(replyListUrl, 300);
        // dataLoaded is set and onLazyLoad called only after replyListHelper is built, because
        // onLazyLoad loads through it.
        dataLoaded = true;
        onLazyLoad();
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Page tracking is paired with onPageStart in onResume and uses the same page name.
        MobclickAgent.onPageEnd("NewsCommentFragment");
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsCommentFragment");
    }


}
