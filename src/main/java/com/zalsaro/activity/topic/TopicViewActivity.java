/*
 * Shows one forum topic as a list: a header built from the topic itself, then one row per reply.
 * From here the viewer can reply, like, dislike, follow, collect, share, edit, delete, move or
 * claim the topic or a reply. onCreate builds listHelper from the launching intent and loads it.
 * onItemsLoaded then copies topic-wide flags (author, admin, edit right, lock, notify) into fields
 * before rebuilding the header, and getItemView reads those same fields for every reply row.
 * Network actions tag their HttpHelper requests with small integer ids that onResult dispatches
 * on, and screens opened for a result come back through onActivityResult. Most successful writes
 * drop the cached listHelper response, and many call setLoading(true), which resets data_ver and
 * requests listHelper again.
 */
package com.zalsaro.activity.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.MessagePostActivity;
import com.zalsaro.activity.general.CommentPostActivity;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.activity.mine.UserInfoActivity;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.adapter.PicRepeatAdapter;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.BottomCommentView;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题查看界面
 */
public class TopicViewActivity extends CommonListActivity
{
    /**
     * Copied from is_locked on every load. While true, the header's unsolved button, each reply's
     * reply button and the bottom edit bar show the locked-topic dialog instead of opening
     * CommentPostActivity.
     */
    public boolean isLocked = false;
    /**
     * Header currently attached to the list. It is kept so onItemsLoaded can remove the old header
     * before adding a freshly built one; without the removal each reload would stack another
     * header above the replies.
     */
    private View headerView;

    /**
     * The topic's uid from the last load. It stays empty until the first load arrives, so every
     * action that sends topic_id depends on onItemsLoaded having run.
     */
    private String topicId = "";

    /**
     * Collect state, written only by updateMenu. The follow button sends it unchanged as "value",
     * so following or unfollowing leaves the collect state as it is.
     */
    private boolean isMarked = false;
    /**
     * Follow state. Both the follow button and the collect menu item change it before their
     * request is sent, and the button is redrawn from it only when request 1 or 2 answers.
     */
    private boolean isNotify;
    /**
     * Reply-order toggle. Its value is also stored as the "reverse" param on listHelper, so the
     * chosen order holds for every later reload and header rebuild.
     */
    private boolean isReversed = false;
    /**
     * Both flags come from the topic response and are read by the header and by every reply row. A
     * row drawn before a reload therefore keeps the old value until the list redraws.
     */
    private boolean isAdmin;
    private boolean canEdit;

    private BottomCommentView commentBar;
    private TextView followButton;

    /**
     * Request for the topic and its replies. The only_user, reverse and data_ver params are put on
     * it and stay for later requests. It is also the key passed to LocalJsonCache.remove after
     * writes.
     */
    private UrlHelper listHelper;
    /**
     * topicUrl and word come from the intent, and replyUrl from reply_url in the response.
     * onlyUser holds the topic author's pub_user while the only-author filter is on, and is empty
     * otherwise.
     */
    private String topicUrl, word, replyUrl, onlyUser;
    /**
     * When this equals "word", the word extra is added as a param both to listHelper and to
     * buildUrl's request.
     */
    private String type;
    /**
     * The topic's pub_user. It starts as an empty string, so the equals checks on it can run
     * before the first load without a null check.
     */
    private String authorId = "";
    /**
     * levelNum gates the reply reward button. occupyState is 0 when nobody claims the topic, 1
     * when the current user does, and 2 when someone else does.
     */
    private int levelNum, occupyState;
    /**
     * 分享的视图
     */
    private View parentView;
    /**
     * occupy_id from the last header build; compared against the current user to pick occupyState.
     */
    private String occupyId;

    /**
     * The layout must contain R.id.comment and R.id.fl_parent_view, which onCreate looks up.
     */
    @Override
    public int getLayoutId()
    {
        return R.layout.topic_view;
    }

    /**
     * Puts the text on the system clipboard and shows a toast. Both long-press copy handlers in
     * the header go through here.
     */
    private void copyText(String str) {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(str);
        CustomToast.show(getResources().getString(R.string.copy_success));
    }

    /**
     * Builds a new header on every call from the topic object. It reads authorId, isAdmin,
     * canEdit, isNotify, isLocked, onlyUser and isReversed, so onItemsLoaded has to set those
     * first. As a side effect it reassigns followButton to the new header's view.
     */
    @SuppressLint("InflateParams")
    public View createHeaderView(final JsonObject data)
    {
        View headerView = getInflater().inflate(R.layout.topic_view_header_view, null, false);
        View hideHeadView = headerView.findViewById(R.id.hide_headview);
        followButton = (TextView) headerView.findViewById(R.id.notify);
        TextView questionTextView = (TextView) headerView.findViewById(R.id.question);
        String question_name = data.get("question_name");
        // Holds the topic's uid despite its name. The dislike-cancel request below sends it as
        // refer_id.
        final String question_url = data.get("uid");
        // The question line is visible in both branches; only its text and click handling differ.
        // With no linked question it shows fixed text and has no click listener.
        if (!TextUtils.isEmpty(question_name))
        {
            questionTextView.setVisibility(View.VISIBLE);
            questionTextView.setText(question_name);
            questionTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Utils.openRouteNoFlags(getHostContext(), data.get("question_action"), data.get("question_url"));
                }
            });
        }
        else {
            questionTextView.setVisibility(View.VISIBLE);
            questionTextView.setText("本帖无关联题目");
        }
        // When hide_head is 1, only the question line is filled in. Every other part of the header
        // keeps its layout defaults, and the follow button gets no listener.
        if (data.getInt("hide_head") == 1)
        {
            hideHeadView.setVisibility(View.GONE);
        }
        else
        {
            String currentUser = HSApplication.getCurrentUser().getUserId();
            // True when the viewer wrote the topic. It picks the profile screen for the avatar,
            // shows the reward icon and own-delete button, and hides the message button.
            final boolean isAuthor = authorId.equals(currentUser);

            //标题
            final TextView titleTextView = (TextView) headerView.findViewById(R.id.title);
            // The HTML-rendered title turned into a String. Long-press copies this value, and the
            // edit screen receives it.
            final String title = data.getHtml("title").toString();
            titleTextView.setText(title);
            titleTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyText(title);
                    return true;
                }
            });
            //所属学院
            TextView collegeTextView = (TextView) headerView.findViewById(R.id.tv_user_college);
            collegeTextView.setVisibility(TextUtils.isEmpty(data.get("college")) ? View.GONE : View.VISIBLE);
            collegeTextView.setText(data.get("college"));
            //发帖时间
            TextView pubTime = (TextView) headerView.findViewById(R.id.pub_time);
            pubTime.setText(data.get("show_pub_time"));

            //帖子内容
            final TextView contentTextView = (TextView) headerView.findViewById(R.id.content);
            // Raw content value. The view shows the HTML rendering, but long-press copy and the
            // edit screen get this raw string. If content is empty, the view keeps its layout
            // text.
            final String content = data.get("content");
            if (!TextUtils.isEmpty(content))
            {
                contentTextView.setText(data.getHtml("content"));
            }
            contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyText(content);
                    return true;
                }
            });
            //未解决点击事件
            final TextView tvTopicRecommit = (TextView) headerView.findViewById(R.id.tv_topic_recommit);
            // Opens the reply screen with an "unsolved" marker and replyUrl. This relies on
            // onItemsLoaded setting replyUrl before the header is built.
            tvTopicRecommit.setText(data.get("unsolved"));
            tvTopicRecommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLocked) {
                        new CustomDialog.Builder(getHostContext())
                                .setMessage(R.string.topic_locked_message)
                                .setPositiveButton(R.string.ok, null)
                                .create().show();
                    } else {
                        Intent intent = new Intent(getHostContext(), CommentPostActivity.class);
                        intent.putExtra("title", getString(R.string.title_post_comment_topic));
                        intent.putExtra("url", replyUrl);
                        intent.putExtra("refer_text", "请详细描述相关问题不懂的原因，以便我们为您更好的服务！");
                        intent.putExtra("unsolved", "unsolved");
                        startIntent(intent);
                        overridePendingTransition(R.anim.enter_from_down, R.anim.keep_activity);
                    }
                }
            });
            //头像
            final CircleImageView avatar = (CircleImageView) headerView.findViewById(R.id.avatar);
            // The header passes the avatar through Utils.resolveUrl; reply rows load their avatar
            // value as it stands.
            AppImageLoader.loadImageWithPlaceholder(getHostContext(), avatar,
                    Utils.resolveUrl(data.get("avatar")), R.drawable.default_profile);
            avatar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String url = data.get("user_url");
                    if (!TextUtils.isEmpty(url))
                    {
                        Intent intent = new Intent();
                        // The viewer's own avatar leads to ProfileSettingActivity and anyone
                        // else's to UserInfoActivity. Nothing opens when user_url is empty.
                        intent.setClass(getHostContext(), isAuthor ? ProfileSettingActivity.class : UserInfoActivity.class);
                        intent.putExtra("url", url);
                        startIntent(intent);
                    }
                }
            });

            //昵称
            final TextView nickName = (TextView) headerView.findViewById(R.id.nick_name);
            nickName.setText(data.get("nick_name", 12));
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, an empty
            // string included, so level_color has to hold a valid color string.
            nickName.setTextColor(Color.parseColor(data.get("level_color")));

            //用户图标
            final ImageView userKind = (ImageView) headerView.findViewById(R.id.user_kind);
            String level_img = data.get("level_img");
            if (!TextUtils.isEmpty(level_img))
            {
                userKind.setVisibility(View.VISIBLE);
                AppImageLoader.loadImage(getHostContext(), userKind, level_img);
            }
            else
            {
                userKind.setVisibility(View.GONE);
            }
            nickName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clicking the nickname goes through the avatar's listener, so both follow the
                    // same empty-URL check and target choice.
                    avatar.performClick();
                }
            });

            //用户等级角标
            final TextView level = (TextView) headerView.findViewById(R.id.level);
            String levelText = data.get("level");
            if (TextUtils.isEmpty(levelText))
            {
                level.setVisibility(View.GONE);
            }
            else
            {
                level.setVisibility(View.VISIBLE);
                level.setText(levelText);

                applySolidStyle(level, R.drawable.comment_user_level_bg, Color.parseColor("#3499F5"), false);
            }

            //性别图标
            final ImageView gender = (ImageView) headerView.findViewById(R.id.gender);
            // Only a gender value of 1 gets the male icon. Any other value, including a missing
            // one, gets the female icon.
            if (data.getInt("gender") == 1)
            {
                gender.setBackgroundResource(R.drawable.user_gender_male);
            }
            else
            {
                gender.setBackgroundResource(R.drawable.user_gender_female);
            }
            //          没有图片：recycleView设置隐藏
            final RecyclerView recyclerView = (RecyclerView) headerView.findViewById(R.id.rv_pic_list);
            final String dataimages = data.get("images");
            // Splits the images field into URLs and keeps only those for which
            // Utils.containsBlockedWord returns true. The grid appears only if at least one URL is
            // kept.
            final ArrayList<String> oldImages = Utils.splitImageUrls(dataimages);
            final ArrayList<String> images = new ArrayList<>();
            for (String iamgeurl:oldImages) {
                if (Utils.containsBlockedWord(iamgeurl)) {
                    images.add(iamgeurl);
                }
            }
            if (images.size() > 0) {
                recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 3));
                recyclerView.setHasFixedSize(true);
                // Puts 1dp of spacing to the right of and below each cell, converted to pixels; at
                // density 2.0 that is 2px. A new decoration is added each time, but every header
                // build inflates a fresh RecyclerView.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        outRect.bottom = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 1,
                                HSApplication.getAppContext().getResources()
                                        .getDisplayMetrics());
                        outRect.right = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 1,
                                HSApplication.getAppContext().getResources()
                                        .getDisplayMetrics());
                    }
                });
                PicRepeatAdapter mSearchAdapter = new PicRepeatAdapter(R.layout.item_pic_nine);
                mSearchAdapter.setNewData(images);
                recyclerView.setAdapter(mSearchAdapter);

                // Opens the full-image viewer with the tapped URL as image_name and the whole kept
                // list. This lets the viewer page through the other images from the tapped one.
                mSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        int id = view.getId();
                        String name = (String) adapter.getItem(position);
                        if (id == R.id.iv_pic_repeat_show && name != null && !TextUtils.isEmpty(name)) {
                            Intent intent = new Intent(getActivity(), FullImageViewActivity.class);
                            intent.putExtra("has_large_image",true);
                            intent.putExtra("image_name",name);
                            intent.putStringArrayListExtra("image_urls",images);
                            getActivity().startActivity(intent);
                        }
                    }
                });
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }


            //意见反馈
            TextView reportTv = (TextView)headerView.findViewById(R.id.report);
            reportTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostContext(), SuggestionActivity.class);
                    // Report type "11" marks a topic report with topicId as refer_id; reply rows
                    // send "12" with the reply uid.
                    intent.putExtra("type", "11");
                    intent.putExtra("refer_id", topicId);
                    startActivity(intent);
                }
            });

            //悬赏图标
            final TextView tvTopicPay = (TextView) headerView.findViewById(R.id.tv_topic_pay);
            final ImageView ivTopicPay = (ImageView) headerView.findViewById(R.id.iv_topic_pay);
            // The reward icon and text show when the topic has a reward, or when the viewer is the
            // author even without one. The reward text is set in every case.
            if (data.getBool("is_reward")) {
                tvTopicPay.setVisibility(View.VISIBLE);
                ivTopicPay.setVisibility(View.VISIBLE);
            } else if(isAuthor){
                tvTopicPay.setVisibility(View.VISIBLE);
                ivTopicPay.setVisibility(View.VISIBLE);
            } else {
                tvTopicPay.setVisibility(View.GONE);
                ivTopicPay.setVisibility(View.GONE);
            }
            //悬赏
            tvTopicPay.setText(data.getHtml("reward_amount"));
            tvTopicPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reward route receives topic_id in a Bundle, because reward_action_url
                    // comes from the response and does not carry the id itself.
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", topicId);
                    Utils.openRoute(getActivity(), data.get("reward_action"), data.get("reward_action_url"), bundle, null);

                }
            });


            //差评、点赞及话题删除
            final String bad_url = data.get("bad_url");
            final ImageTextView likeTextView = (ImageTextView) headerView.findViewById(R.id.like);
            ImageTextView disLikeTextView = (ImageTextView) headerView.findViewById(R.id.ivt_dislike);
            // The same dislike_count is given to both the normal and the pressed state, so only
            // the icon changes with is_disliked.
            disLikeTextView.setup(R.drawable.ic_ques_bad_default, data.get("dislike_count"),
                    R.color.text_color_note, 3);
            disLikeTextView.setFocusedState(R.drawable.ic_ques_bad_press, data.get("dislike_count"),
                    R.color.text_color_note);
            disLikeTextView.setFocused(data.getBool("is_disliked"));
            disLikeTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The branch follows is_disliked as loaded, which this listener never changes,
                    // so every click takes the same path until a reload. When not yet disliked,
                    // the reason screen opens with request code 11, and onActivityResult reloads
                    // on success.
                    if (!data.getBool("is_disliked"))
                    {
                        Intent intent = new Intent(getActivity(),
                                CommentPostActivity.class);
                        intent.putExtra("refer_text", data.get("prompt"));
                        intent.putExtra("url", bad_url);
                        intent.putExtra("refer_id", topicId);
                        startActivityForResult(intent, 11);
                    }
                    else
                    { // 取消差评，不需要填写原因
                        showProgress(true);
                        UrlHelper urlHelper = new UrlHelper(bad_url);
                        // A value of 0 asks bad_url to withdraw the dislike, with refer_id set to
                        // the topic uid. Unlike adding one, no reason screen is shown.
                        urlHelper.putParam("refer_id", question_url);
                        urlHelper.putParam("value", 0);
                        HttpHelper httpHelper = new HttpHelper(getActivity());
                        httpHelper.request(urlHelper, new HttpHelper.HttpListener()
                        {
                            @Override
                            public void onResult(JsonObject jsonObject, int requestId)
                            {
                                CustomToast.show(jsonObject.get("msg"));
                                // On a result the list reloads. onFinished runs whether the
                                // request succeeds or not, so the refresh indicator always stops.
                                TopicViewActivity.this.setLoading(true);
                            }

                            @Override
                            public boolean onResultWithCache(JsonObject jsonObject, int requestId, boolean cache)
                            {
                                return false;
                            }

                            @Override
                            public boolean onFinished(int requestId)
                            {
                                finishRefresh();
                                return false;
                            }
                        });
                    }
                }
            });


            likeTextView.setup(R.drawable.comment_like_no, data.get("like_count"),
                    R.color.text_color_note, 3);
            likeTextView.setFocusedState(R.drawable.comment_like_yes, data.get("like_count"),
                    R.color.text_color_note);
            likeTextView.setFocused(data.getBool("is_liked"));
            likeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Optimistic toggle: the local data and the view change before the request is
                    // sent. For example, like_count 5 and not liked becomes is_liked true and
                    // like_count 6, and value true is sent with request id 3, whose answer only
                    // drops the cache and shows the message.
                    boolean liked = !likeTextView.getFocused();
                    data.put("is_liked", liked);
                    data.put("like_count", data.getInt("like_count") + (liked ? 1 : -1));
                    likeTextView.setText(data.get("like_count"));
                    likeTextView.setFocused(liked);
                    UrlHelper likeTopicHelper = new UrlHelper("topic/likeTopic");
                    likeTopicHelper.putParam("topic_id", topicId);
                    likeTopicHelper.putParam("value",liked);
                    new HttpHelper(3, getHostContext()).request(likeTopicHelper, TopicViewActivity.this);
                }
            });


            final ImageTextView deleteTextView = (ImageTextView) headerView.findViewById(R.id.delete);
            final ImageTextView deleteBtn = (ImageTextView) headerView.findViewById(R.id.itv_delete_item);
            final ImageTextView itvMoveBtn = (ImageTextView) headerView.findViewById(R.id.itv_move_btn);
            final ImageTextView messageBtn = (ImageTextView) headerView.findViewById(R.id.message);
            final ImageTextView itvEditBtn =(ImageTextView) headerView.findViewById(R.id.itv_edit_btn);
            final ImageTextView itvReplyBtn = (ImageTextView) headerView.findViewById(R.id.itv_reply_btn);
            //只有自己可以删除自己回复的话题
            if (isAuthor) {
                messageBtn.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setup(R.drawable.comment_delete, getString(R.string.popwindow_show_del),
                        R.color.text_color_note, 3);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDeleteTopic(topicId);
                    }
                });
            } else {
                deleteBtn.setVisibility(View.GONE);
            }

            //私信
            if (TextUtils.isEmpty(data.get("pub_user"))) {
                messageBtn.setVisibility(View.GONE);
            }

            //绑定板块信息
            TextView boardTv = (TextView) headerView.findViewById(R.id.board);
            String boardName = data.get("board_name");
            if (!TextUtils.isEmpty(boardName)) {
                boardTv.setVisibility(View.VISIBLE);
                boardTv.setSelected(true);
                boardTv.setText(boardName + " >");
                boardTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRouteNoFlags(getHostContext(), data.get("board_action"), data.get("board_url"));

                    }
                });
            } else {
                boardTv.setVisibility(View.GONE);
            }

            // Admin view: the author delete button gives way to a separate delete button. Move,
            // message and claim controls appear as well.
            if (isAdmin) {
                deleteBtn.setVisibility(View.GONE);
                itvMoveBtn.setVisibility(View.VISIBLE);
                itvMoveBtn.setup(R.drawable.comment_move, "移动", R.color.text_color_note, 3);
                itvMoveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The topic id is saved in preferences because only the chosen target
                        // comes back through request code 8. That branch clears move_id when no
                        // target was picked.
                        PrefHelper.putString("move_id", topicId);
                        Intent intent = new Intent(TopicViewActivity.this, SearchActivity.class);
                        intent.putExtra("url", data.get("move_url"));
                        intent.putExtra("isSingle", true);
                        intent.putExtra("title", getString(R.string.search_title_material));
                        intent.putExtra("hint", getString(R.string.search_hint_material));
                        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                        // SearchActivity in the task before it takes the intent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 8);
                    }
                });
                deleteTextView.setVisibility(View.VISIBLE);
                deleteTextView.setup(R.drawable.comment_delete, getString(R.string.popwindow_show_del),
                        R.color.text_color_note, 3);
                deleteTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDeleteTopic(topicId);
                    }
                });
                messageBtn.setVisibility(View.VISIBLE);
                messageBtn.setup(R.drawable.comment_message, getString(R.string.popwindow_show_message),
                        R.color.text_color_note, 3);
                messageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getHostContext(), MessagePostActivity.class);
                        intent.putExtra("user_read",data.get("pub_user"));
                        startActivity(intent);
                    }
                });
                itvReplyBtn.setVisibility(View.VISIBLE);
                occupyId = data.get("occupy_id");
                String occupy_text;
                // Claim label and state: no occupy_id gives 0, the current user's id gives 1, and
                // any other id gives 2. States 1 and 2 share the replying icon.
                if (TextUtils.isEmpty(occupyId)) {
                    occupyState = 0;
                    occupy_text = "我来答";
                } else if (TextUtils.equals(HSApplication.getCurrentUser().getUserId(),occupyId)) {
                    occupyState = 1;
                    occupy_text = "我在答";
                } else {
                    occupyState = 2;
                    occupy_text = "有人答";
                }
                itvReplyBtn.setup(occupyState > 0 ? R.drawable.topic_isreplying :
                        R.drawable.topic_i_reply, occupy_text, R.color.text_color_note, 3);
                itvReplyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A click releases only when the viewer holds the claim (1 to 0);
                        // otherwise it claims (0 or 2 to 1). For example, a topic claimed by
                        // someone else (2) becomes 1, sends value 1, and shows the viewer's own
                        // replying label. The icon changes before the server answers, and answer
                        // 10 only shows a toast.
                        occupyState = occupyState == 1 ? 0 : 1;
                        UrlHelper occupyHelper = new UrlHelper("topic/occupy");
                        occupyHelper.putParam("value",occupyState);
                        occupyHelper.putParam("topic_id",topicId);
                        new HttpHelper(10, getHostContext()).request(occupyHelper, TopicViewActivity.this);

                        itvReplyBtn.setup(occupyState > 0 ? R.drawable.topic_isreplying : R.drawable.topic_i_reply,
                                occupyState > 0 ? "我在答" : "我来答", R.color.text_color_note, 3);
                    }
                });
            }

            // canEdit applies to the whole topic. The edit screen gets the plain title, raw
            // content and raw images string, and request code 9 reloads the list on success.
            if (canEdit) {
                itvEditBtn.setVisibility(View.VISIBLE);
                itvEditBtn.setup(R.drawable.menu_normal_edit, "编辑", R.color.text_color_note, 3);
                itvEditBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TopicViewActivity.this, TopicPostActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("value", content);
                        intent.putExtra("topic_id", topicId);
                        intent.putExtra("images", dataimages);
                        intent.putExtra("is_edit", true);
                        startActivityForResult(intent, 9);
                    }
                });
            } else {
                itvEditBtn.setVisibility(View.GONE);
            }



            // Draws the button from isNotify as loaded. A click flips isNotify first and sends
            // notify with the current, unchanged isMarked. The button is redrawn only when request
            // 2 answers, so a failed request leaves isNotify flipped while the button does not
            // change.
            updateFollowButton(isNotify);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isNotify = !isNotify;
                    UrlHelper helper = new UrlHelper("topic/mark");
                    helper.putParam("topic_id", topicId);
                    helper.putParam("value", isMarked);
                    helper.putParam("notify", isNotify);
                    new HttpHelper(2, getHostContext()).request(helper, TopicViewActivity.this);
                }
            });

            final ImageTextView onlyAuthor = (ImageTextView) headerView.findViewById(R.id.only_author);
            onlyAuthor.setup(R.drawable.common_checkbox_no, getString(R.string.topic_head_only_floor),
                    R.color.text_color_note, 3);
            onlyAuthor.setFocusedState(R.drawable.common_checkbox_yes, getString(R.string.topic_head_only_floor),
                    R.color.text_color_note);
            // The checkbox is derived from onlyUser, so the filter state carries over when the
            // header is rebuilt after a reload.
            onlyAuthor.setFocused(!TextUtils.isEmpty(onlyUser));
            onlyAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean value = !onlyAuthor.getFocused();
                    onlyAuthor.setFocused(value);
                    // Turning the filter on sends the topic author's pub_user as only_user;
                    // turning it off sends an empty value. The param stays on listHelper for every
                    // later reload.
                    onlyUser = value ? data.get("pub_user") : "";
                    listHelper.putParam("only_user", onlyUser);
                    setLoading(true);
                }
            });

            final ImageTextView reverseOrder = (ImageTextView) headerView.findViewById(R.id.reverse);
            reverseOrder.setup(R.drawable.common_checkbox_no, getString(R.string.topic_head_reserse_order), R.color.text_color_note, 3);
            reverseOrder.setFocusedState(R.drawable.common_checkbox_yes, getString(R.string.topic_head_reserse_order),
                    R.color.text_color_note);
            reverseOrder.setFocused(isReversed);
            reverseOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reverse flag is kept both in the field, for redrawing the checkbox, and
                    // on listHelper, for the request.
                    isReversed = !isReversed;
                    reverseOrder.setFocused(isReversed);
                    listHelper.putParam("reverse", isReversed);
                    setLoading(true);
                }
            });
            final View adView = headerView.findViewById(R.id.ll_ad);
            // The ad block appears only when the topic has an "ad" object. The whole title is
            // underlined. A color of 0 keeps the layout's text color. In the header the whole ad
            // row is clickable, while reply rows attach the click to the text only.
            final JsonObject adObject = data.getJsonObject("ad");
            if (adObject != null)
            {
                adView.setVisibility(View.VISIBLE);
                final TextView adTextView = (TextView) headerView.findViewById(R.id.tv_ad);
                Spannable text = new SpannableString(adObject.get("title"));
                text.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                adTextView.setText(text);
                int color = adObject.getColor("color");
                if (color != 0)
                {
                    adTextView.setTextColor(color);
                }

                adView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Utils.openRouteWithObject(getHostContext(), adObject.get("action"), adObject.get("action_url"), adObject);
                    }
                });
            }
            else
            {
                adView.setVisibility(View.GONE);
            }

        }
        return headerView;
    }
    /**
     * Asks for confirmation and then sends topic/deleteTopic with request id 5. When it answers,
     * onResult shows the message and closes this screen.
     */
    private void confirmDeleteTopic(final String topicId)
    {
        new CustomDialog.Builder(getHostContext()).setMessage(getString(R.string.forum_message_delete)).setPositiveButton
                (R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        UrlHelper deleteHelper = new UrlHelper("topic/deleteTopic");
                        deleteHelper.putParam("topic_id", topicId);
                        new HttpHelper(5, getHostContext()).request(deleteHelper, TopicViewActivity.this);
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * Asks for confirmation and then sends topic/deleteReply with request id 6. When it answers,
     * onResult reloads the list and updates the reply count from the response.
     */
    private void confirmDeleteReply(final String replyId)
    {
        new CustomDialog.Builder(getHostContext()).setMessage(getString(R.string.forum_message_delete)).setPositiveButton
                (R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        UrlHelper deleteHelper = new UrlHelper("topic/deleteReply");
                        deleteHelper.putParam("reply_id", replyId);
                        new HttpHelper(6, getHostContext()).request(deleteHelper, TopicViewActivity.this);
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();

    }

    /**
     * Runs for each topic response. The fields are set in a fixed order before createHeaderView,
     * which reads them, and the old header is swapped for the new one.
     */
    @Override
    public void onItemsLoaded(JsonObject data)
    {
        topicId = data.get("uid");
        replyUrl = data.get("reply_url");
        // Rebuilds the menu and sets isMarked before the header uses isMarked in the follow
        // button's request.
        updateMenu(data.getBool("is_marked"));
        isLocked = data.getBool("is_locked");
        getListView().removeHeaderView(headerView);
        authorId = data.get("pub_user");
        isAdmin = data.getBool("is_admin");
        levelNum = data.getInt("level_num");
        // canEdit is read both by the header's edit button and by every reply row's edit button.
        canEdit = data.getBool("can_edit");

        isNotify = data.getBool("is_notify");
        headerView = createHeaderView(data);
        // The new header is added right after the old one is removed, so exactly one header stays
        // at the top of the list.
        getListView().addHeaderView(headerView);
        commentBar.setVisibility(View.VISIBLE);
        commentBar.setCommentHint(isLocked ? getString(R.string.topic_locked_message) :
                getString(R.string.show_hint_forum_replay));
        // The bottom bar shows the count taken from this response. Delete and comment responses
        // later update it again.
        showReplyCount(data.getInt("reply_count"));
    }

    /**
     * The parameter shadows the field, so the state passed in is what is drawn. runOnUiThread runs
     * the block at once when already on the UI thread and posts it otherwise.
     */
    private void updateFollowButton(final boolean isNotify)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (isNotify)
                {
                    followButton.setText("已关注");
                    followButton.setTextColor(getResources().getColor(R.color.gray));
                    followButton.setBackgroundResource(R.drawable.bg_gray_selected);
                }
                else
                {
                    followButton.setText("+ 关注本帖");
                    followButton.setTextColor(getResources().getColor(R.color.tab_talk_blue));
                    followButton.setBackgroundResource(R.drawable.blue_border_selector);
                }
            }
        });
    }

    /**
     * clearMenu runs first so repeated calls replace the items instead of adding more. The collect
     * icon follows the new value.
     */
    private void updateMenu(boolean value)
    {
        isMarked = value;
        clearMenu();
        addMenuItem(R.string.topic_menu_item_mark,
                isMarked ? R.drawable.ic_topic_collect_select : R.drawable.ic_topic_collect,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UrlHelper helper = new UrlHelper("topic/mark");
                        helper.putParam("topic_id", topicId);
                        // Collecting also turns notification on, and un-collecting turns it off:
                        // both params get !isMarked, and isNotify is set to match before the
                        // request. isMarked itself flips only in onResult for id 1.
                        helper.putParam("value", !isMarked);
                        helper.putParam("notify", !isMarked);
                        isNotify = !isMarked;
                        new HttpHelper(1, getHostActivity()).request(helper, TopicViewActivity.this);
                    }
                });
        // The share item appears only when the show_share_topic preference is true (false by
        // default). Its answer, request id 7, opens the share popup.
        if (PrefHelper.getBoolean2("show_share_topic",false)) {
            addMenuItem(R.string.topic_menu_item_share,
                    R.drawable.ic_share_menu,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlHelper helper = new UrlHelper("share/shareInfo");
                            helper.putParam("topic_id",topicId);
                            new HttpHelper(7,getHostActivity()).request(helper,TopicViewActivity.this);
                        }
                    });
        }
    }

    /**
     * Inflates a new row for every call without reusing convertView, so each row's listeners,
     * decoration and visibility start from the layout defaults.
     */
    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent,
                            final JsonObject data)
    {
        final String current = data.get("uid");
        String currentUser = HSApplication.getCurrentUser().getUserId();
        // True when the viewer wrote the topic, not this reply. It decides the avatar target and
        // the reward button branch for every row.
        final boolean isAuthor = authorId.equals(currentUser);
        final View view = getInflater().inflate(R.layout.list_line_comment, parent, false);

        //所属学院
        TextView collegeTextView = (TextView) view.findViewById(R.id.tv_user_college);
        collegeTextView.setVisibility(TextUtils.isEmpty(data.get("college")) ? View.GONE : View.VISIBLE);
        collegeTextView.setText(data.get("college"));
        //话题回复时间
        TextView pubTime = (TextView) view.findViewById(R.id.pub_time);
        pubTime.setText(data.get("show_pub_time"));

        //话题回复内容
        final TextView contentTv = (TextView) view.findViewById(R.id.content);
        //未解决
        final TextView unsolved = (TextView) view.findViewById(R.id.tv_resolve_status);
        unsolved.setText(data.get("unsolved_state"));
        unsolved.setTextColor(Utils.getColorRes(R.color.color_bcbbbb));
        final String content = data.get("content");
        if (!TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(data.getHtml("content"));
            // LinkMovementMethod makes links inside the rendered HTML respond to taps. Long-press
            // still copies the raw content string.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentTv.setVisibility(View.GONE);
        }
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
                CustomToast.show(getResources().getString(R.string.copy_success));
                return true;
            }
        });
        //分组
        boolean isOnTop = data.getBool("ontop");
        TextView groupTv = (TextView) view.findViewById(R.id.group);
        View groupView = view.findViewById(R.id.groupContainer);
        // Group label: the first row gets the top-replies label when it is a top reply. The
        // all-replies label goes on the first row when it is not top, and on any row whose ontop
        // differs from the previous adapter item. For example, [top, top, normal] gives the top
        // label at 0, nothing at 1 and the all label at 2.
        if (position == 0 && isOnTop) {
            groupTv.setText(R.string.topic_view_top_replay);
            groupTv.setTextColor(getResources().getColor(R.color.comment_text_color_ontop));
            groupTv.setVisibility(View.VISIBLE);
        } else if ((position == 0 && !isOnTop) || (position >= 1 && isOnTop != getAppendAdapter()
                .getItem(position - 1).getBool("ontop"))) {
            groupTv.setText(R.string.topic_view_all_replay);
            groupTv.setTextColor(getResources().getColor(R.color.comment_text_color_all));
            groupTv.setVisibility(View.VISIBLE);
        } else {
            // Only this branch hides the container; the two label branches leave it at its layout
            // visibility.
            groupView.setVisibility(View.GONE);
        }

        //楼层
        TextView floorView = (TextView) view.findViewById(R.id.floor);
        // Only non-top replies show a floor number, using the value onListLoaded stored in
        // "floor".
        if (!isOnTop) {
            floorView.setText(String.format(getString(R.string.show_forum_index_view), data.getInt
                    ("floor")));
            floorView.setVisibility(View.VISIBLE);
        } else {
            floorView.setVisibility(View.GONE);
        }
        //头像
        ImageView avatarIv = (ImageView) view.findViewById(R.id.avatar);
        AppImageLoader.loadImageWithPlaceholder(getHostContext(), avatarIv, data.get("avatar"), R.drawable.default_profile);
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userUrl = data.get("user_url");
                if (!TextUtils.isEmpty(userUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(getHostContext(), isAuthor ? ProfileSettingActivity.class : UserInfoActivity
                            .class);
                    intent.putExtra("url", userUrl);
                    startIntent(intent);
                }
            }
        });
        //昵称
        TextView nickNameTv = (TextView) view.findViewById(R.id.nick_name);
        nickNameTv.setText(data.get("nick_name", 12));
        nickNameTv.setTextColor(Color.parseColor(data.get("level_color")));
        //用户图标
        ImageView userKind = (ImageView) view.findViewById(R.id.user_kind);
        String level_img = data.get("level_img");
        if (!TextUtils.isEmpty(level_img)) {
            userKind.setVisibility(View.VISIBLE);
            AppImageLoader.loadImage(getHostContext(), userKind, level_img);
        } else {
            userKind.setVisibility(View.GONE);
        }
        //等级
        TextView levelTv = (TextView) view.findViewById(R.id.level);
        String levelText = data.get("level");
        if (TextUtils.isEmpty(levelText)) {
            levelTv.setVisibility(View.GONE);
        } else {
            levelTv.setVisibility(View.VISIBLE);
            levelTv.setText(levelText);
            applySolidStyle(levelTv, R.drawable.comment_user_level_bg, Color.parseColor
                    ("#3499F5"), false);
        }

        //性别图标
        ImageView gender = (ImageView) view.findViewById(R.id.gender);
        if (data.getInt("gender") == 1) {
            gender.setBackgroundResource(R.drawable.user_gender_male);
        } else {
            gender.setBackgroundResource(R.drawable.user_gender_female);
        }

        //回复提示
        TextView referTextView = (TextView) view.findViewById(R.id.refer_text);
        String referText = data.get("refer_text");
        if (!TextUtils.isEmpty(referText)) {
            referTextView.setText(data.getHtml("refer_text"));
            referTextView.setVisibility(View.VISIBLE);
        } else {
            referTextView.setVisibility(View.GONE);
        }

        //悬赏按钮
        final TextView tvTopicPay = (TextView) view.findViewById(R.id.tv_topic_pay);
        final ImageView ivTopicPay = (ImageView) view.findViewById(R.id.iv_topic_pay);
        // The reward button shows only when the reply has non-empty "button" text; its text is set
        // either way.
        String button = data.get("button");
        if (!TextUtils.isEmpty(button)) {
            tvTopicPay.setVisibility(View.VISIBLE);
            ivTopicPay.setVisibility(View.VISIBLE);
        } else {
            tvTopicPay.setVisibility(View.GONE);
            ivTopicPay.setVisibility(View.GONE);
        }
        tvTopicPay.setText(data.getHtml("button"));
        final String receiveActionUrl = data.get("receive_action_url");
        tvTopicPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the topic author, levelNum at most 1 opens the receive route with action
                // "self", while an admin with levelNum above 1 opens the reward route. A
                // non-author gets the reward route only as an admin with levelNum above 1. Every
                // other case does nothing; for example, a non-admin author with levelNum 3.
                if (isAuthor) { //自己
                    if (levelNum <= 1) {
                        Utils.openRouteNoFlags(getActivity(), "self", receiveActionUrl );
                    } else if (isAdmin && levelNum > 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString  ("topic_id",topicId);
                        Utils.openRoute(getActivity(), data.get("reward_action"), data.get("reward_action_url"), bundle, null, new Integer[]{});

                    }
                } else {
                    if ((isAdmin ) && levelNum > 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString  ("topic_id",topicId);
                        Utils.openRoute(getActivity(), data.get("reward_action"), data.get("reward_action_url"), bundle, null, new Integer[]{});

                    }
                }

            }
        });


        //遍列图片
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_pic_list);
        final String images = data.get("images");
        // The same URL filter as the header: only URLs for which Utils.containsBlockedWord returns
        // true are kept and shown.
        ArrayList<String> oldImages = Utils.splitImageUrls(images);
        final ArrayList<String> images2 = new ArrayList<>();
        for (String iamgeurl:oldImages) {
            if (Utils.containsBlockedWord(iamgeurl)) {
                images2.add(iamgeurl);
            }
        }
        if (images2.size() > 0) {
            recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 3));
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    outRect.bottom = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 1,
                            HSApplication.getAppContext().getResources()
                                    .getDisplayMetrics());
                    outRect.right = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 1,
                            HSApplication.getAppContext().getResources()
                                    .getDisplayMetrics());
                }
            });
            PicRepeatAdapter mSearchAdapter = new PicRepeatAdapter(R.layout.item_pic_nine);
            mSearchAdapter.setNewData(images2);
            recyclerView.setAdapter(mSearchAdapter);

            mSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    int id = view.getId();
                    String name = (String) adapter.getItem(position);
                    if (id == R.id.iv_pic_repeat_show && name != null && !TextUtils.isEmpty(name)) {
                        Intent intent = new Intent(getActivity(), FullImageViewActivity.class);
                        intent.putExtra("has_large_image",true);
                        intent.putExtra("image_name",name);
                        intent.putStringArrayListExtra("image_urls",images2);
                        getActivity().startActivity(intent);
                    }
                    }
                });
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        //意见反馈
        TextView reportTv = (TextView)view.findViewById(R.id.report);
        reportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostContext(), SuggestionActivity.class);
                intent.putExtra("type", "12");
                intent.putExtra("refer_id", current);
                startActivity(intent);
            }
        });
        //回复、来源及删除
        final ImageTextView deleteTextView = (ImageTextView) view.findViewById(R.id.delete);
        final ImageTextView deleteBtn = (ImageTextView) view.findViewById(R.id.itv_delete_item);
        final ImageTextView messageTv = (ImageTextView) view.findViewById(R.id.message);
        final ImageTextView itvEditBtn = (ImageTextView) view.findViewById(R.id.itv_edit_btn);
        //只有自己可以删除自己回复的话题
        if (TextUtils.equals(data.get("pub_user"), currentUser)) {
            messageTv.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setup(R.drawable.comment_delete, getString(R.string.popwindow_show_del),
                    R.color.text_color_note, 3);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteReply(current);
                }
            });
        } else {
            deleteBtn.setVisibility(View.GONE);
        }

        //私信
        if (TextUtils.isEmpty(data.get("pub_user"))) {
            messageTv.setVisibility(View.GONE);
        }

        // Admins lose the author delete button but get the message button and the separate delete
        // button, both aimed at this reply.
        if (isAdmin) {
            deleteBtn.setVisibility(View.GONE);
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setup(R.drawable.comment_message, getString(R.string.popwindow_show_message),
                    R.color.text_color_note, 3);
            messageTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostContext(), MessagePostActivity.class);
                    intent.putExtra("user_read",data.get("pub_user"));
                    startActivity(intent);
                }
            });
            deleteTextView.setVisibility(View.VISIBLE);
            deleteTextView.setup(R.drawable.comment_delete, getString(R.string.popwindow_show_del),
                    R.color.text_color_note, 3);
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteReply(current);
                }
            });
        }

        // Reply editing follows the topic-wide canEdit flag. It posts to replyUrl with this
        // reply's uid, raw content and raw images string, and request code 9 reloads on success.
        if (canEdit) {
            itvEditBtn.setVisibility(View.VISIBLE);
            itvEditBtn.setup(R.drawable.menu_normal_edit, "编辑", R.color.text_color_note, 3);
            itvEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostContext(), CommentPostActivity.class);
                    intent.putExtra("title", "编辑回帖");
                    intent.putExtra("url", replyUrl);
                    intent.putExtra("value", content);
                    intent.putExtra("images", images);
                    intent.putExtra("is_edit", true);
                    intent.putExtra("reply_id", data.get("uid"));
                    startActivityForResult(intent, 9);
                }
            });
        } else {
            itvEditBtn.setVisibility(View.GONE);
        }

        //点赞
        final String bad_url = data.get("bad_url");
        final ImageTextView likeTextView = (ImageTextView) view.findViewById(R.id.like);
        final ImageTextView disLikeTextView = (ImageTextView) view.findViewById(R.id.itv_dislike);
        disLikeTextView.setup(R.drawable.ic_ques_bad_default, data.get("dislike_count"),
                R.color.text_color_note, 3);
        disLikeTextView.setFocusedState(R.drawable.ic_ques_bad_press, data.get("dislike_count"),
                R.color.text_color_note);
        disLikeTextView.setFocused(data.getBool("is_disliked"));
        disLikeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided by is_disliked as loaded. Adding a dislike opens the reason screen with
                // type 1 and this reply's uid, and request code 11 reloads on success.
                if (!data.getBool("is_disliked"))
                {
                    Intent intent = new Intent(getActivity(),
                            CommentPostActivity.class);
                    intent.putExtra("title", "差评原因");
                    intent.putExtra("refer_text", data.get("prompt"));
                    intent.putExtra("refer_id", current);
                    intent.putExtra("type", 1);
                    intent.putExtra("url", bad_url);
                    startActivityForResult(intent, 11);
                }
                else
                { // 取消差评，不需要填写原因
                    showProgress(true);
                    UrlHelper urlHelper = new UrlHelper(bad_url);
                    // Withdraws the dislike on this reply with value 0; the result reloads the
                    // list and onFinished stops the refresh indicator.
                    urlHelper.putParam("refer_id", current);
                    urlHelper.putParam("value", 0);
                    HttpHelper httpHelper = new HttpHelper(getActivity());
                    httpHelper.request(urlHelper, new HttpHelper.HttpListener()
                    {
                        @Override
                        public void onResult(JsonObject jsonObject, int requestId)
                        {
                            CustomToast.show(jsonObject.get("msg"));
                            TopicViewActivity.this.setLoading(true);
                        }

                        @Override
                        public boolean onResultWithCache(JsonObject jsonObject, int requestId, boolean cache)
                        {
                            return false;
                        }

                        @Override
                        public boolean onFinished(int requestId)
                        {
                            finishRefresh();
                            return false;
                        }
                    });
                }
            }
        });

        likeTextView.setup(R.drawable.comment_like_no, data.get("like_count"),
                R.color.text_color_note, 3);
        likeTextView.setFocusedState(R.drawable.comment_like_yes, data.get("like_count"),
                R.color.text_color_note);
        likeTextView.setFocused(data.getBool("is_liked"));
        likeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same optimistic toggle as the topic like, sent to topic/likeReply with request
                // id 4, whose answer only drops the cache and shows the message.
                boolean liked = !likeTextView.getFocused();
                data.put("is_liked", liked);
                data.put("like_count", data.getInt("like_count") + (liked ? 1 : -1));
                likeTextView.setText(data.get("like_count"));
                likeTextView.setFocused(liked);
                UrlHelper likeHelper = new UrlHelper("topic/likeReply");
                likeHelper.putParam("reply_id", current);
                likeHelper.putParam("value",liked);
                new HttpHelper(4, getHostContext()).request(likeHelper, TopicViewActivity.this);
            }
        });

        //回复
        ImageTextView referTv = (ImageTextView) view.findViewById(R.id.reply);
        referTv.setup(R.drawable.comment_reply, getString(R.string.popwindow_show_refer),
                R.color.text_color_note, 3);
        referTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLocked) {
                    new CustomDialog.Builder(getHostContext())
                            .setMessage(R.string.topic_locked_message)
                            .setPositiveButton(R.string.ok, null)
                            .create().show();
                } else {
                    Intent intent = new Intent(getHostContext(), CommentPostActivity.class);
                    intent.putExtra("title", getString(R.string.title_post_comment_topic));
                    intent.putExtra("refer_id", current);
                    intent.putExtra("url", replyUrl);
                    // 评论
                    String referText = Utils.ellipsize(data.get("content"), 70, "...");
                    intent.putExtra("refer_text", String.format(getString(R.string.show_forum_refer_text),
                            data.get("nick_name"), referText));

                    startIntent(intent);
                }
            }
        });

        // Reply ads bind the click to the text view only, while the header binds it to the whole
        // ad row.
        final View adView = view.findViewById(R.id.ll_ad);
        final JsonObject adObject = data.getJsonObject("ad");
        if (adObject != null)
        {
            adView.setVisibility(View.VISIBLE);
            final TextView adTextView = (TextView) view.findViewById(R.id.tv_ad);
            Spannable text = new SpannableString(adObject.get("title"));
            text.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            adTextView.setText(text);
            int color = adObject.getColor("color");
            if (color != 0)
            {
                adTextView.setTextColor(color);
            }

            adTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Utils.openRouteWithObject(getHostContext(), adObject.get("action"), adObject.get("action_url"), adObject);
                }
            });
        }
        else
        {
            adView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Numbers floors over the non-top replies only, starting at 1. For example, [top, normal,
     * normal, top, normal] gets floors none, 1, 2, none, 3.
     */
    @Override
    public void onListLoaded(List<JsonObject> items)
    {
        int index = 1;
        for (int i = 0; i < items.size(); i++)
        {
            JsonObject o = items.get(i);
            if (!o.getBool("ontop"))
            {
                o.put("floor", index++);
            }
        }
    }

    /**
     * Builds a fresh request from topicUrl and the word param. It does not include the only_user,
     * reverse or data_ver params kept on listHelper.
     */
    @Override
    public UrlHelper buildUrl()
    {
        UrlHelper urlHelper = new UrlHelper(topicUrl);
        if ("word".equals(type))
        {
            urlHelper.putParam("word", word);
        }
        return urlHelper;

    }

    /**
     * Row clicks do nothing; every action is bound to a button inside the row or header.
     */
    @Override
    public void onItemClicked(View view, int position, long id, JsonObject data)
    {
    }

    /**
     * Only results with RESULT_OK are handled; a cancelled screen changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 0:
                    // On the last page, requestData(true) fetches again so a new reply at the end
                    // appears. Otherwise the list reloads only when it holds no items.
                    if (isLastPage())
                    {
                        requestData(true);
                    }
                    else
                    {
                        if (getItems().size() == 0)
                        {
                            setLoading(true);
                        }
                    }
                    break;
                default:
                    break;
            }
            if (requestCode == 8) {
                if (data == null) return;
                ArrayList<SelectResult> item = data.getParcelableArrayListExtra("selectResult");
                String currentId = "";
                if (item != null && item.size() > 0) {
                    // Only the URL of the last selected result is used, because each pass through
                    // the loop overwrites currentId.
                    for (SelectResult r : item) {
                        currentId = r.getUrl();
                    }
                }
                if (!TextUtils.isEmpty(currentId)) {
                    Intent intent = new Intent(this, SearchListActivity.class);
                    intent.putExtra("url", currentId);
                    startActivity(intent);
                } else {
                    // An empty selection clears the move_id saved before the search screen opened.
                    PrefHelper.putString("move_id","");
                    CustomToast.show("数据出错！请重试！");
                }

            } else if (requestCode == 11) {

                // Request code 11 returns from a dislike reason screen; reloading makes the row
                // show the new dislike state.
                setLoading(true);
                CustomToast.show("操作成功");
            }

            // Request code 9 returns from topic or reply editing; a reload shows the edited text.
            if (requestCode == 9) {
                setLoading(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the two event handlers below receive
        // events only during that span.
        EventBus.getDefault().register(this);
        setDividerEnabled(false);
        setEmptyEnabled(false);
        setTitle(R.string.title_topic_view);
        // commentBar has to be found here, because onItemsLoaded and showReplyCount use it without
        // a null check.
        commentBar = (BottomCommentView) findViewById(R.id.comment);
        parentView = findViewById(R.id.fl_parent_view);
        // Adds a bar button that scrolls the list to its first position, which is the header.
        BottomCommentView.SwitchImage topButton = new BottomCommentView.SwitchImage();
        topButton.iconRes = R.drawable.scroll_to_top;
        topButton.listener = new BottomCommentView.OnBottomClickListener()
        {
            @Override
            public void onClick()
            {
                getListView().setSelection(0);
            }
        };
        commentBar.addSwitchImage(topButton);
        // The bottom bar opens a plain reply to the topic at replyUrl, or shows the locked dialog
        // when isLocked is set.
        commentBar.setOnEditClickListener(new BottomCommentView.OnBottomClickListener()
        {
            @Override
            public void onClick()
            {
                if (isLocked)
                {
                    new CustomDialog.Builder(getHostContext())
                            .setMessage(R.string.topic_locked_message)
                            .setPositiveButton(R.string.ok, null)
                            .create().show();
                }
                else
                {
                    Intent intent = new Intent(getHostContext(), CommentPostActivity.class);
                    intent.putExtra("title", getString(R.string.title_post_comment_topic));
                    intent.putExtra("url", replyUrl);

                    startIntent(intent);
                    overridePendingTransition(R.anim.enter_from_down, R.anim.keep_activity);
                }
            }
        });

        commentBar.setItemIndex(0);

        Intent intent = getIntent();
        // listHelper is created only when an intent exists. Header toggles and setLoading use it
        // without a null check.
        if (intent != null)
        {
            topicUrl = intent.getStringExtra("url");
            type = intent.getStringExtra("type");
            word = intent.getStringExtra("word");
            listHelper = new UrlHelper(topicUrl, 300);
            if ("word".equals(type))
            {
                listHelper.putParam("word", word);
            }
            // The "reload" extra is handed to loadData together with listHelper.
            boolean reload = intent.getBooleanExtra("reload", false);
            loadData(listHelper, reload);
        }

        getListView().setDivider(null);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The page-end and pause calls pair with the page-start and resume calls in onResume, so
        // analytics counts the time the screen was visible.
        MobclickAgent.onPageEnd("TopicViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("TopicViewActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Dispatches on the request id set by each action. Ids 1 to 7 and 10 are sent from this class.
     */
    @Override
    public void onResult(JsonObject jsonObject, int requestId)
    {
        getListView().setDivider(null);

        if (requestId == 1)
        {
            // Collecting changes both this topic and the mark_list.php list of type 1, so both
            // cached responses are dropped. Then isMarked is flipped and the follow button is
            // redrawn from the isNotify set before the request.
            LocalJsonCache.remove(listHelper);
            UrlHelper helper = new UrlHelper("mark_list.php");
            helper.putParam("type", 1);
            LocalJsonCache.remove(helper);
            CustomToast.show(jsonObject.get("msg"));
            updateMenu(!isMarked);
            updateFollowButton(isNotify);
        }
        else if (requestId == 2)
        {
            LocalJsonCache.remove(listHelper);
            CustomToast.show(jsonObject.get("msg"));
            updateFollowButton(isNotify);
        }
        else if (requestId == 3 || requestId == 4)
        {
            LocalJsonCache.remove(listHelper);
            CustomToast.show(jsonObject.get("msg"));
        }
        else if (requestId == 6)
        {
            // A deleted reply: the list reloads and the reply count comes from the delete
            // response.
            setLoading(true);
            LocalJsonCache.remove(listHelper);
            showReplyCount(jsonObject.getInt("reply_count"));
            CustomToast.show(jsonObject.get("msg"));
        }
        else if (requestId == 5)
        {
            LocalJsonCache.remove(listHelper);
            CustomToast.show(jsonObject.get("msg"));
            // A deleted topic: the screen closes once the server has answered.
            finish();
        } else if (requestId == 7) {
            // Opens the share popup anchored on parentView with the share data from the response.
            Utils.showSharePopup(getHostContext(), parentView, jsonObject,this, "topic", topicId);
        } else if (requestId == 123456) {
            CustomToast.show(jsonObject.get("msg"));
        } else if (requestId == 10) { //领取提问
            CustomToast.show(jsonObject.get("msg"));
        }

        // The superclass sees every result after this dispatch, including the list responses that
        // no branch above matches.
        super.onResult(jsonObject , requestId);
    }

    @Override
    public boolean onResultWithCache(JsonObject jsonObject, int requestId, boolean fromCache)
    {
        // Stops the refresh indicator on every response, whether it came from the cache or the
        // network.
        finishRefresh();
        return super.onResultWithCache(jsonObject , requestId, fromCache);
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }
    public void showReplyCount(int count) {
        // Fills the count into a format string resource and shows it on the bottom bar.
        String tmp = String.format(getString(R.string.topic_comment_count_hint), count);
        commentBar.setCommentCount(tmp);
    }


    @Override
    public void onResponse(JsonObject result)
    {
        // Updates the count and drops the cached topic response, so the next load fetches fresh
        // replies.
        showReplyCount(result.getInt("reply_count"));
        LocalJsonCache.remove(listHelper);
    }

    /**
     * Sticky delivery also hands over a matching event posted before this activity registered.
     * Only type 18 reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refresList(CommenEvent commenEvent) {
        if (commenEvent.getType() == 18) {
            this.setLoading(true);
        }
    }

    /**
     * Calls the superclass, then always requests listHelper again, even when loading is false.
     * data_ver is set to 0 only when loading is true, and the value stays on listHelper for later
     * requests.
     */
    @Override
    public void setLoading(boolean loading)
    {
        super.setLoading(loading);
        if (loading)
        {
            listHelper.putParam("data_ver", 0);
        }
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(listHelper, this);
    }


    /**
     * Any EmptyEventWithResult reloads the list; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payRefreshList(EmptyEventWithResult empty) {
            this.setLoading(true);
    }

}
