/*
 * Runs a course study screen: a video player on top, a buy, cart and contact bar, and a four-page
 * tab pager of course fragments. onCreate binds the views and registers with EventBus, then
 * initialize wires the player, loads the course JSON under HttpHelper tag 3 and builds the pager.
 * onResult routes each response by tag, and bindCourseData fills the price, buy and contact
 * widgets and the current video. Playback runs as a chain over the shared playUrls map: a pre-roll
 * plays first, then the completion listener takes "url" through skipAd and "url_suffix" through
 * playPreAd until the map is empty. Watch positions are stored in PrefHelper under the main
 * video's url and restored in startPlayback.
 */
package com.zalsaro.activity.study.studycenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.activity.study.course.ShopCartActivity;
import com.zalsaro.adapter.CommonFragmentPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.fragment.BackPlayFragment;
import com.zalsaro.fragment.CourseDetailFragment;
import com.zalsaro.fragment.CourseServiceFragment;
import com.zalsaro.fragment.TodayTaskFragment;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.ijkplayer.utils.NetWorkUtils;
import com.zalsaro.interfaces.OnAuditionListener;
import com.zalsaro.interfaces.OnDismissReplayListener;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.service.SyncVideoInfoService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.videoplay.HsVideoController;
import com.zalsaro.videoplay.HsVideoManager;
import com.zalsaro.videoplay.VideoInfoManager;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.PriceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as the player's playlist callback through onPlayIndex and as the HttpHelper listener for
 * every request it makes, telling them apart by tag: 3 loads the course, 4 gets share info, 9 adds
 * to the cart and 10 sends a like.
 */
public class StudyTaskActivity extends CommonActivity implements IjkPlayerView.CallBackValue, HttpHelper.HttpListener {

    /**
     * Its length drives both the number of pages built in setupViewPager and the tab loop in
     * setupTabLayout, and it is passed to the adapter as the page titles, so its order must match
     * the fragment order chosen by index there.
     */
    public static final String[] tabTitles = {"今日任务", "课程列表", "课程服务", "课程详情"};
    /**
     * Views are injected by ButterKnife in onCreate and released through unbinder in onDestroy, so
     * none may be touched before initialize runs.
     */
    @BindView(R.id.iv_chat_img)
    ImageView mIvChatImg;
    @BindView(R.id.tv_chat_text)
    TextView mTvChatText;
    @BindView(R.id.ll_teacher_qq)
    LinearLayout mLlTeacherQq;
    @BindView(R.id.rl_qq_layout)
    RelativeLayout mRlQqLayout;
    @BindView(R.id.tv_course_price)
    TextView mTvCoursePrice;
    @BindView(R.id.pv_origin_price)
    PriceView mPvOriginPrice;
    @BindView(R.id.rl_shop_cart_view)
    RelativeLayout mRlShopCartView;
    @BindView(R.id.tv_add_cart)
    TextView mTvAddCart;
    @BindView(R.id.ll_shop_cart)
    LinearLayout mLlShopCart;
    @BindView(R.id.rl_price_view)
    RelativeLayout mRlPriceView;
    @BindView(R.id.btn_go_buy)
    Button mBtnGoBuy;

    @BindView(R.id.rl_video_container)
    RelativeLayout mRlVideoContainer;
    @BindView(R.id.ijk_video_view_study_task)
    IjkPlayerView mIjkVideoViewStudyTask;
    @BindView(R.id.controller_study_task)
    HsVideoController mControllerStudyTask;

    @BindView(R.id.tb_content_study_task)
    TabLayout mTbContentStudyTask;
    @BindView(R.id.vp_content_study_task)
    ViewPager mVpContentStudyTask;
    /**
     * Its visibility is first set from can_buy and then set again from has_buy in bindCourseData;
     * the second write decides the final state.
     */
    @BindView(R.id.ll_for_buy)
    View mLlForBuy;

    private Unbinder unbinder;
    /**
     * Comes from the launching intent's "url" extra; it is used for the first load, for reloads
     * and as the LocalJsonCache key that is dropped on refresh.
     */
    private String pageUrl;

    /**
     * Becomes true once a video is started from a list, through clickPlay or playIndex; the
     * completion listener only shows next and previous buttons for a non-null playUrls when it is
     * set.
     */
    private boolean hasPlaylist = false;

    /**
     * 1 while a pre-roll or suffix clip plays and 0 for the main video; onPause and the completion
     * listener only save or clear a position when it is 0 or less, and startPlayback turns seeking
     * off while it is above 0.
     */
    private int adVideoFlag = 0;
    /**
     * Index into videoList and videoIds; the next and previous buttons move it and check it
     * against the list bounds before calling playIndex.
     */
    private int currentIndex;
    /**
     * The URL and file key that the next startPlayback call will use; each stage of the chain
     * (pre-roll, main, suffix) overwrites both before starting.
     */
    private String videoUrl;
    private String videoFileKey;

    /**
     * Passed to the player as its title in startPlayback.
     */
    private String playKey;
    /**
     * Id of the video being prepared; playVideo passes the old value to setLastVideoId before
     * replacing it.
     */
    private String currentVideoId;
    /**
     * Filled from the play event; playIndex indexes into it, so a list event has to arrive before
     * any index-based play.
     */
    private List<VideoEntity> videoList;
    private ArrayList<String> videoIds;
    /**
     * Set in startPlayback and cleared when the chain ends; onKeyDown only routes back and volume
     * keys to the player while it is true.
     */
    private boolean isPlaying = false;
    /**
     * Keeps a second buy dialog from stacking on an open one; both dialog buttons reset it, and
     * the dialog is not cancelable, so no other path closes it.
     */
    private boolean dialogShowing = false;
    private String courseId;
    private String taskId;
    /**
     * Stages still to play for the current video, keyed "url" for the main video and "url_suffix"
     * for the trailing clip; each stage removes its own key, and the completion listener picks the
     * next stage from what is left.
     */
    private Map<String, JsonObject> playUrls;
    /**
     * Main video URL and key kept for the replay button, since videoUrl is overwritten by ad
     * stages.
     */
    private String savedVideoUrl;
    private String savedFileKey;
    /**
     * Watermark timings handed to setWaterMark; startPlayback only applies the text watermark when
     * waterHideTime is above 0.
     */
    private int waterHideTime = 0;
    private int waterShowTime = 0;
    private List<String> waterColors;
    private int liveType;
    private String playedVideoId;
    private VideoEntity currentVideo;
    /**
     * One-second countdown tickers for the pre-roll and the suffix clip; startPlayback cancels
     * both, and they are also held in subscriptions so onDestroy can stop them.
     */
    private Subscription adTimerSubscription;
    private Subscription textAdSubscription;
    private CompositeSubscription subscriptions;
    /**
     * Captured from the player's dislike callback.
     */
    private ImageTextView likeView;
    private ImageTextView dislikeView;
    /**
     * Route type and target opened by the buy button and the buy dialog, both taken from the
     * course JSON.
     */
    private String buyAction;
    private String buyActionUrl;
    private String contactAction;
    private String contactUrl;
    /**
     * From has_buy; an unbought video with an audition time of 0 or less gets the buy dialog
     * instead of playback.
     */
    private boolean hasBuy;
    private boolean canBuy;

    /**
     * Keeps the player at 16:9 of the screen width; with a width of 1080 the height is 1080 * 9 /
     * 16 = 607 after integer division.
     */
    private void setPortraitVideoSize() {
        mRlVideoContainer.setLayoutParams(new LinearLayout.LayoutParams(HSApplication.getScreenWidth(), HSApplication.getScreenWidth() * 9 / 16));
    }

    /**
     * Used in landscape so the player fills the whole screen.
     */
    private void setFullVideoSize() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mRlVideoContainer.setLayoutParams(mParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_task;
    }

    /**
     * Drops the cached page JSON and reloads it, the same steps refreshPage takes for event code
     * 37.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalJsonCache.remove(new UrlHelper(pageUrl));
            StudyTaskActivity.this.setLoading(true);
        }
    };

    /**
     * Results that arrive after the activity starts finishing are dropped; tags other than 10, 3,
     * 9 and 4 are ignored.
     */
    @Override
    public void onResult(JsonObject data, int tag) {
        if (!getActivity().isFinishing()) {
            if (tag == 10) {
                CustomToast.show(data.get("msg"));
            } else if (tag == 3) {
                // The share flag is stored on the shared manager before bindCourseData copies it
                // onto the controller.
                HsVideoManager.getInstance().setShowShare(PrefHelper.getBoolean2("show_share_course", false));
                bindCourseData(data);
            } else if (tag == 9) {
                CustomToast.show(data.get("msg"));
            } else if (tag == 4) {
                Utils.showSharePopup(getHostContext(), mIjkVideoViewStudyTask, data, this, "course", courseId);

            }
        }
    }

    /**
     * Builds currentVideo from the "video" object and copies the price, cart, buy, contact and
     * label fields into the views. The pre-roll and suffix URLs are only read while the network is
     * connected, so offline playback goes straight to the main video or a local file.
     * audition_time arrives in seconds and is stored in milliseconds, so 30 becomes 30000.
     */
    private void bindCourseData(JsonObject data) {
        mControllerStudyTask.setShowShare(PrefHelper.getBoolean2("show_share_course", false));
        // The response's "uid" replaces the course id parsed from the page URL in initData.
        courseId = data.get("uid");
        JsonObject video = data.getJsonObject("video");
        if (video != null) {
            currentVideo = new VideoEntity();
            currentVideo.setVideoId(video.get("video_id"));
            currentVideo.setNormalUrl(video.getJsonObject("normal_url"));
            if (NetWorkUtils.isNetworkConnected(this)) {
                currentVideo.setPreUrl(video.getJsonObject("pre_url"));
                currentVideo.setSufUrl(video.getJsonObject("suf_url"));
            }
            currentVideo.setName(video.get("name"));
            currentVideo.setWaterHide(video.getInt("water_hide"));
            currentVideo.setWaterShow(video.getInt("water_show"));
            currentVideo.setWaterColors(video.getStringList("water_colors"));
            currentVideo.setIsLive(video.getInt("is_live"));
            currentVideo.setAuditionTime(video.getInt("audition_time") * 1000);
            currentVideo.setHasLike(video.getInt("has_like"));
            currentVideo.setDislikeCount(video.getInt("dislike_count"));
            currentVideo.setLikeCount(video.getInt("like_count"));
            // Download is offered only for non-live videos (is_live 0).
            mControllerStudyTask.setShowDownload(video.getInt("is_live") == 0 ? true : false);
        } else {
            // With no video, currentVideo is null, so a tap on the cover only shows a toast.
            currentVideo = null;
            mControllerStudyTask.setShowDownload(false);
        }

        String name = data.get("name");
        String image = data.get("image");

        //头部视频详情
        AppImageLoader.loadImageWithPlaceholder(getHostContext(), mIjkVideoViewStudyTask.coverImage,
                Utils.getLargeImagePath(image), R.drawable.video_default_img);

        buyAction = data.get("action");
        buyActionUrl = data.get("action_url");

        String showPrice = data.get("show_price");
        if (!TextUtils.isEmpty(showPrice)) {
            mTvCoursePrice.setText(showPrice);
            mTvCoursePrice.setVisibility(View.VISIBLE);
        } else {
            mTvCoursePrice.setVisibility(View.GONE);
        }
        String priceOrigin = data.get("price_origin");
        if (!TextUtils.isEmpty(priceOrigin)) {
            mPvOriginPrice.setText(priceOrigin);
            mPvOriginPrice.requestLayout();
            mPvOriginPrice.setVisibility(View.VISIBLE);
        } else {
            mPvOriginPrice.setVisibility(View.GONE);
        }
        // The cart block and the price block are shown one at a time depending on show_cart.
        boolean showCart = data.getBool("show_cart");
        if (showCart) {
            mRlShopCartView.setVisibility(View.VISIBLE);
            mTvAddCart.setVisibility(View.VISIBLE);
            mRlPriceView.setVisibility(View.GONE);
        } else {
            mRlShopCartView.setVisibility(View.GONE);
            mTvAddCart.setVisibility(View.GONE);
            mRlPriceView.setVisibility(View.VISIBLE);
        }

        String buy = data.get("order_text");
        if (!TextUtils.isEmpty(buy)) {
            mBtnGoBuy.setText(buy);
        } else {
            mBtnGoBuy.setText("购买");
        }

        canBuy = data.getBool("can_buy");
        if (canBuy) {
            mLlForBuy.setVisibility(View.VISIBLE);
        } else {
            mLlForBuy.setVisibility(View.GONE);
        }

        JsonObject contact = data.getJsonObject("contact");
        // Defaults to empty, so the contact row hides when there is no contact object or its title
        // is empty; contactAction and contactUrl keep their earlier values when contact is
        // missing.
        String chatText = "";
        if (contact != null) {
            contactAction = contact.get("action");
            contactUrl = contact.get("action_url");
            chatText = contact.get("title");
        }
        if (!TextUtils.isEmpty(chatText)) {
            mTvChatText.setText(chatText);
            mLlTeacherQq.setVisibility(View.VISIBLE);
        } else {
            mLlTeacherQq.setVisibility(View.GONE);
        }

        // Runs after the can_buy branch, so a bought course hides the buy bar even when can_buy is
        // true.
        hasBuy = data.getBool("has_buy");
        if (data.getBool("has_buy")) {
            mLlForBuy.setVisibility(View.GONE);
        } else {
            mLlForBuy.setVisibility(View.VISIBLE);
        }

        // Optional left and right labels on the player controller; an empty value hides that
        // label.
        String value1 = data.get("value1");
        if (!TextUtils.isEmpty(value1)) {
            mControllerStudyTask.setLeftValue(value1);
            mControllerStudyTask.setLeftVisiable(true);
        } else {
            mControllerStudyTask.setLeftVisiable(false);
        }

        String right = data.get("value2");
        if (!TextUtils.isEmpty(right)) {
            mControllerStudyTask.setRightValue(right);
            mControllerStudyTask.setRightVisiable(true);
        } else {
            mControllerStudyTask.setRightVisiable(false);
        }

        mControllerStudyTask.setCourseName(name);

    }

    /**
     * Repeats the initData request with data_ver 0 under tag 3, so the reply rebinds the page
     * through onResult.
     */
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        showLoading();
        UrlHelper url = new UrlHelper(pageUrl);
        url.putParam("data_ver", 0);
        new HttpHelper(3, this).request(url, this);

    }

    /**
     * Clears the loading indicator for every tag; returning false leaves any further finish
     * handling to HttpHelper.
     */
    @Override
    public boolean onFinished(int tag) {
        hideAllLoading();
        return false;
    }

    /**
     * Returning false means cached results get no special handling here.
     */
    @Override
    public boolean onResultWithCache(JsonObject data, int tag, boolean fromCache) {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The player reports a playlist selection here, and it follows the same path as the next and
     * previous buttons.
     */
    @Override
    public void onPlayIndex(int index) {
        playIndex(index);
    }

    /**
     * auditionComplete only picks the message: true after a trial ends, false when playback is
     * refused up front. The purchase button opens the route from buyAction and buyActionUrl.
     */
    public void showBuyDialog(boolean auditionComplete) {
        if (!dialogShowing) {
            dialogShowing = true;
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            if (auditionComplete) {
                builder.setMessage("试听结束，请购买课程后继续学习");
            } else {
                builder.setMessage("请购买课程后学习");
            }
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogShowing = false;
                    builder.create().dismiss();
                }
            });
            builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogShowing = false;
                    Utils.openRouteNoFlags(getHostContext(), buyAction, buyActionUrl);
                }
            });
            builder.create().show();
        }
    }

    /**
     * Order matters: the manager binds the controller to the player before listeners are set, and
     * initData must run before initContent because setupViewPager reads the courseId and taskId
     * that initData parses from the page URL.
     */
    public void initialize() {

        HsVideoManager.getInstance().bind(mControllerStudyTask, mIjkVideoViewStudyTask);
        bindListeners();
        initPlayer();
        initData();
        initContent();
    }

    /**
     * Handles a play request from a fragment's list (event code 3). Before switching, it saves the
     * current position under the current video's normal url so the old video can resume later. It
     * then rebuilds videoIds from item names for the player's playlist and plays the chosen entry.
     * A logged-out user is sent to LoginActivity with request code 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickPlay(CommenEvent<List<VideoEntity>> event) {
        int regist = event.getCode();
        if (regist == 3) {
            if (HSApplication.isLoggedIn()) {
                hasPlaylist = true;
                if (mIjkVideoViewStudyTask != null) {
                    if (currentVideo != null) {
                        if (currentVideo.getNormalUrl() != null) {
                            int curPosition = mIjkVideoViewStudyTask.getCurPosition();
                            if (curPosition > 0) {
                                PrefHelper.putInt(currentVideo.getNormalUrl().get("url"), curPosition);
                            }
                        }
                    }
                }
                videoList = event.getData();
                currentIndex = event.getPosition();
                videoIds = new ArrayList<>();
                for (int i = 0; i < videoList.size(); i++) {
                    videoIds.add(videoList.get(i).getItemName());
                }
                mIjkVideoViewStudyTask.setPlayList(videoIds, currentIndex);
                currentVideo = videoList.get(currentIndex);
                playVideo(currentVideo);
            } else {
                Intent intent = new Intent(getHostContext(), LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Order of precedence for the chosen video: a server message shows a dialog, then an action
     * route opens, and only then does playback start. Reselecting the id already in playedVideoId
     * only shows a toast. This path always passes hasBuy true and an audition time of 0 to the
     * player, whatever the hasBuy field holds.
     */
    private void playVideo(VideoEntity video) {
        mIjkVideoViewStudyTask.setLastVideoId(currentVideoId);
        if (video == null) {
            CustomToast.show("播放失败！");
        } else {
            String message = video.getMessage();
            String action = video.getAction();
            String actionUrl = video.getActionUrl();
            if (!TextUtils.isEmpty(message)) {
                new CustomDialog.Builder(getHostContext()).setMessage(message).setPositiveButton("确定", null).create().show();
            } else if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionUrl)) {
                Utils.openRouteNoFlags(getHostContext(), action, actionUrl);
            } else {
                mIjkVideoViewStudyTask.setLikeData(video.getLikeCount(), video.getDislikeCount(), video.getHasLike());
                int auditionTime = video.getAuditionTime();
                if (auditionTime <= 0 && !hasBuy) {
                    showBuyDialog(false);
                } else {
                    currentVideoId = video.getVideoId();
                    mIjkVideoViewStudyTask.setCurVideoId(currentVideoId);
                    if (!TextUtils.equals(currentVideoId, playedVideoId)) {
                        if (playUrls == null) {
                            playUrls = new HashMap<>();
                        } else {
                            playUrls.clear();
                        }
                        // playKey is only refreshed when the play-time preference is set;
                        // otherwise the previous title stays.
                        if (!TextUtils.isEmpty(PrefHelper.getString3("key_video_play_time"))) {
                            playKey = video.getItemName();
                        }
                        // The sync service is given the previous playedVideoId before that field
                        // is overwritten, so it reports the video being left, not the new one.
                        VideoInfoManager.getInstance().savePendingPlayTime();
                        Intent intent = new Intent(getHostContext(), SyncVideoInfoService.class);
                        intent.putExtra("video_id", playedVideoId);
                        startService(intent);
                        playedVideoId = currentVideoId;
                        // Tells EventBus subscribers, by code 5, that a new video has started.
                        EventBus.getDefault().post(new CommenEvent<Integer>(5));
                        waterHideTime = video.getWaterShow();
                        waterShowTime = video.getWaterHide();
                        waterColors = video.getWaterColors();
                        liveType = video.getIsLive();
                        mIjkVideoViewStudyTask.setIsLive(liveType);
                        mIjkVideoViewStudyTask.setHasBuy(true);
                        mIjkVideoViewStudyTask.setAuditionTime(0);

                        JsonObject normalObject = video.getNormalUrl();
                        if (normalObject != null) {
                            playUrls.put("url", normalObject);
                        }

                        JsonObject sufObject = video.getSufUrl();
                        if (sufObject != null) {
                            playUrls.put("url_suffix", sufObject);
                        }

                        // playAd reads currentVideo's pre-roll again, so currentVideo must already
                        // be this video; both callers set it first.
                        JsonObject preObject = video.getPreUrl();
                        if (preObject != null) {
                            videoUrl = preObject.get("url");
                            videoFileKey = preObject.get("file_key");
                            playAd();
                        } else {
                            skipAd();
                        }
                    } else {
                        CustomToast.show("当前播放的视频！");
                    }
                }
            }
        }
    }

    /**
     * Sizes the container to 16:9 as setPortraitVideoSize does, then registers completion,
     * replay-dismiss, audition-end and like/dislike handling on the player.
     */
    private void initPlayer() {
        mRlVideoContainer.setLayoutParams(new LinearLayout.LayoutParams(HSApplication.getScreenWidth(), HSApplication.getScreenWidth() * 9 / 16));
        mIjkVideoViewStudyTask.init();
        mIjkVideoViewStudyTask.setOnCompletionListener(completionListener);
        mIjkVideoViewStudyTask.setDismissReplayListener(dismissReplayListener);
        mIjkVideoViewStudyTask.setAuditionListener(auditionListener);
        mIjkVideoViewStudyTask.setShareBtnVisibility(View.GONE);
        mIjkVideoViewStudyTask.setOnLikeOrDislikeClickListener(new IjkPlayerView.OnLikeOrDislikeClickListener() {

            @Override
            public void onDislikeClick(ImageTextView likeImg, ImageTextView hateImg) {
                likeView = likeImg;
                dislikeView = hateImg;
                if (hateImg.getFocused()) {
                    dislikeView.setFocused(false);
                    dislikeView.setText(String.valueOf(dislikeView.getIntValue() - 1));
                    UrlHelper url = new UrlHelper("video/like");
                    url.putParam("value", 0);
                    url.putParam("video_id", currentVideoId);
                    new HttpHelper(10, getHostContext()).request(url, StudyTaskActivity.this);
                } else {
                    Intent intent = new Intent(getHostContext(), SuggestionActivity.class);
                    intent.putExtra("type", "41");
                    intent.putExtra("refer_id", currentVideoId);
                    startIntent(intent);
                }
            }

            @Override
            public void onLikeClick(boolean isFirstClick) {
                //点击like或者hate
                UrlHelper url = new UrlHelper("video/like");
                url.putParam("video_id", currentVideoId);
                url.putParam("value", isFirstClick ? 1 : 0);
                new HttpHelper(10, getHostContext()).request(url, StudyTaskActivity.this);
            }
        });
    }

    private void initData() {
        // course_id and task_id are read from the URL's common params and cast to String; they
        // feed the fragments before the course reply arrives.
        pageUrl = getIntent().getStringExtra("url");
        UrlHelper url = new UrlHelper(pageUrl);
        courseId = (String) url.getCommonParams().get("course_id");
        taskId = (String) url.getCommonParams().get("task_id");
        showLoading();
        url.putParam("data_ver", 0);
        new HttpHelper(3, this).request(url, this);
    }

    private void initContent() {
        setupViewPager();
        setupTabLayout();
    }

    /**
     * Adds one tab per title, styles the strip and links it to the pager so the tabs follow page
     * changes.
     */
    private void setupTabLayout() {
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = mTbContentStudyTask.newTab();
            mTbContentStudyTask.addTab(tab);
        }
        mTbContentStudyTask.setBackgroundColor(0xffffffff);
        mTbContentStudyTask.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_05c0fd));
        mTbContentStudyTask.setTabTextColors(getResources().getColor(R.color.text_color_333333), getResources().getColor(R.color.color_05c0fd));
        mTbContentStudyTask.setTabMode(TabLayout.MODE_FIXED);
        mTbContentStudyTask.setupWithViewPager(mVpContentStudyTask);
    }

    /**
     * Maps index to fragment: 0 today's tasks, 1 the course list, 2 service, 3 detail. Detail gets
     * courseId through newInstance, so setArguments is skipped only for index 3. An offscreen
     * limit of 3 keeps all four pages alive beside the current one.
     */
    private void setupViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();

        Fragment fragment = null;
        for (int i = 0; i < tabTitles.length; i++) {
            Bundle bundle = new Bundle();
            if (i == 0) {
                fragment = new TodayTaskFragment();
                bundle.putString("task_id", taskId);
                bundle.putString("course_id", courseId);
            } else if (i == 1) {
                fragment = new BackPlayFragment();
                bundle.putString("task_id", taskId);
                bundle.putString("course_id", courseId);
            } else if (i == 2) {
                fragment = new CourseServiceFragment();
                bundle.putString("course_id", courseId);
            } else if (i == 3) {
                fragment = CourseDetailFragment.newInstance(courseId);
            }
            if (i != 3) {
                fragment.setArguments(bundle);
            }
            fragmentList.add(fragment);
        }

        CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), Arrays.asList(tabTitles), fragmentList);

        mVpContentStudyTask.setAdapter(commonFragmentPagerAdapter);
        mVpContentStudyTask.setOffscreenPageLimit(3);
    }

    /**
     * Wires the contact row, the buy button and all controller callbacks: share, next and
     * previous, replay, cover, download, back, ad pause, outside back and full screen.
     */
    private void bindListeners() {
        mLlTeacherQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openRouteNoFlags(getHostContext(), contactAction, contactUrl);
            }
        });
        mBtnGoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBuyClick();
            }
        });
        mControllerStudyTask.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCourse();
            }
        });
        mControllerStudyTask.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last index; with three ids only indexes 0 to 2 are played.
                if (currentIndex < videoIds.size() - 1) {
                    currentIndex += 1;
                    playIndex(currentIndex);
                } else {
                    CustomToast.show("没有下一个了");
                }
            }
        });
        mControllerStudyTask.setLastListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.show("上一个");
                if (currentIndex > 0) {
                    currentIndex -= 1;
                    playIndex(currentIndex);
                } else {
                    CustomToast.show("没有上一个了");
                }
            }
        });

        mControllerStudyTask.setReplayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HSApplication.isLoggedIn()) {
                    // Replay restores the main video's URL and key saved by playCurrentVideo or
                    // skipAd and forces non-ad mode, so it never replays the pre-roll.
                    videoUrl = savedVideoUrl;
                    videoFileKey = savedFileKey;
                    if (TextUtils.isEmpty(videoUrl)) {
                        CustomToast.showResource(R.string.videopath_null_toast);
                    } else {
                        adVideoFlag = 0;
                        mIjkVideoViewStudyTask.setIsAdVideo(adVideoFlag);
                        startPlayback();
                    }
                } else {
                    Intent intent = new Intent(getHostContext(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        mControllerStudyTask.setCoverClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playCurrentVideo();
            }
        });
        mControllerStudyTask.setDownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HSApplication.isLoggedIn()) {
                    // Only a bought course opens the download manager; otherwise the buy dialog is
                    // shown.
                    if (hasBuy) {
                        Intent intent = new Intent(getHostContext(), DownLoadCourseManagerActivity.class);
                        intent.putExtra("course_id", courseId);
                        startActivity(intent);
                    } else {
                        showBuyDialog(false);
                    }
                } else {
                    Intent intent = new Intent(getHostContext(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        mControllerStudyTask.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player gets the first chance to consume back; the activity finishes only
                // when it declines.
                if (!mIjkVideoViewStudyTask.handleBackPressed()) {
                    finish();
                }
            }
        });
        mControllerStudyTask.setADPlayClickListerner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses or resumes the ad, with setADPlayStatus true meaning paused.
                if (mIjkVideoViewStudyTask.isPlaying()) {
                    mIjkVideoViewStudyTask.pause();
                    mControllerStudyTask.setADPlayStatus(true);
                } else {
                    mIjkVideoViewStudyTask.start();
                    mControllerStudyTask.setADPlayStatus(false);
                }

            }
        });
        mControllerStudyTask.setBackOutsideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mControllerStudyTask.setFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the requested orientation changes here; the resize happens in
                // onConfigurationChanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mControllerStudyTask.setFullScreenStatus(true);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mControllerStudyTask.setSelected(false);
                }
            }
        });
    }

    /**
     * Cover-tap path for the course's own current video. It refills playUrls, applies audition
     * limits for unbought courses, then either plays the pre-roll or resolves the main source. For
     * a bought course a downloaded file in the primary, then the secondary, temp dir wins over
     * streaming; the file key still comes from the "url" entry, and that entry is removed so the
     * completion listener does not play it again.
     */
    private void playCurrentVideo() {
        if (HSApplication.isLoggedIn()) {
            if (currentVideo == null) {
                CustomToast.show("没有可以学习的视频！");
                return;
            } else {
                if (playUrls == null) {
                    playUrls = new HashMap<>();
                } else {
                    playUrls.clear();
                }
                mIjkVideoViewStudyTask.setLikeData(currentVideo.getLikeCount(), currentVideo.getDislikeCount(), currentVideo.getHasLike());
            }
            int auditionTime = currentVideo.getAuditionTime();
            JsonObject normalObject = null, sufObject = null, preObject = null;
            // When playback is not allowed nothing is prepared here; the check is repeated below
            // to show the buy dialog.
            if (auditionTime <= 0 && !hasBuy) {

            } else {
                preObject = currentVideo.getPreUrl();
                normalObject = currentVideo.getNormalUrl();
                sufObject = currentVideo.getSufUrl();
                playKey = currentVideo.getItemName();
                waterHideTime = currentVideo.getWaterShow();
                waterShowTime = currentVideo.getWaterHide();

                if (hasBuy) {
                    mIjkVideoViewStudyTask.setHasBuy(true);
                    mIjkVideoViewStudyTask.setAuditionTime(0);
                } else {
                    mIjkVideoViewStudyTask.setHasBuy(false);
                    mIjkVideoViewStudyTask.setAuditionTime(auditionTime);
                }

                // Setting both ids together makes a later playVideo of the same id show only the
                // "already playing" toast.
                playedVideoId = currentVideoId = currentVideo.getVideoId();
                mIjkVideoViewStudyTask.setLastVideoId(currentVideoId);
                liveType = currentVideo.getIsLive();
                mIjkVideoViewStudyTask.setIsLive(liveType);
            }
            if (auditionTime <= 0 && !hasBuy) {
                showBuyDialog(false);
            } else {
                if (normalObject != null) {
                    playUrls.put("url", normalObject);
                }
                if (sufObject != null) {
                    playUrls.put("url_suffix", sufObject);
                }

                if (preObject != null) {
                    videoUrl = preObject.get("url");
                    videoFileKey = preObject.get("file_key");
                    playAd();
                } else {
                    // Only non-live videos have the ad flag reset here; for live ones it stays as
                    // it was.
                    if (liveType == 0) {
                        adVideoFlag = 0;
                        mIjkVideoViewStudyTask.setIsAdVideo(adVideoFlag);
                    }
                    if (hasBuy) {
                        File videoFile = new File(Utils.getPrimaryTempDir() + Utils.addHsSuffix(currentVideoId));
                        File videoFile1 = new File(Utils.getSecondaryTempDir() + Utils.addHsSuffix(currentVideoId));
                        if (videoFile.exists()) {
                            videoUrl = videoFile.getPath();
                            if (playUrls.containsKey("url")) {
                                videoFileKey = playUrls.get("url").get("file_key");
                                playUrls.remove("url");
                            }
                        } else if (videoFile1.exists()) {
                            videoUrl = videoFile1.getPath();
                            if (playUrls.containsKey("url")) {
                                videoFileKey = playUrls.get("url").get("file_key");
                                playUrls.remove("url");
                            }
                        } else {
                            if (playUrls.containsKey("url")) {
                                videoUrl = playUrls.get("url").get("url");
                                videoFileKey = playUrls.get("url").get("file_key");
                                playUrls.remove("url");
                            } else {
                                videoUrl = "";
                            }
                        }
                    } else {
                        if (playUrls.containsKey("url")) {
                            videoUrl = playUrls.get("url").get("url");
                            videoFileKey = playUrls.get("url").get("file_key");
                            playUrls.remove("url");
                        } else {
                            videoUrl = "";
                        }
                    }
                    // Kept for the replay button even when empty; the empty case only toasts.
                    savedVideoUrl = videoUrl;
                    savedFileKey = videoFileKey;
                    if (!TextUtils.isEmpty(videoUrl)) {
                        startPlayback();
                    } else {
                        CustomToast.showResource(R.string.videopath_null_toast);
                    }
                }
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Resizes the container for the new orientation, then lets the player adjust its own layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullVideoSize();

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitVideoSize();
        }
        mIjkVideoViewStudyTask.configurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initialize, which uses them; EventBus registration lets
        // clickPlay and refreshPage receive events.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown ticker that is still running before the player is released.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        mIjkVideoViewStudyTask.release();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        // After teardown, the sync service is started with item "0".
        if (!TextUtils.isEmpty(PrefHelper.getString3("key_video_play_time")) && currentVideo != null) {
            playKey = currentVideo.getItemName();
        }
        Intent intent = new Intent(getHostContext(), SyncVideoInfoService.class);
        intent.putExtra("item", "0");
        startService(intent);

    }

    /**
     * While a video plays, volume keys go to the player, and back (key code 4) is consumed if the
     * player handles it; everything else falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isPlaying) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (keyCode == 4 && mIjkVideoViewStudyTask.handleBackPressed()) {
                    return true;
                }
            } else {
                if (mIjkVideoViewStudyTask.handleVolumeKey(keyCode)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HsVideoManager.getInstance().onPause();
        // Only the main video's position is saved, keyed by its normal url, and only when above 0,
        // so a pre-roll never overwrites it.
        if (adVideoFlag <= 0) {
            int currentPosition = mIjkVideoViewStudyTask.getCurPosition();
            String currentKey = "";
            if (currentVideo != null) {
                JsonObject currentJsonObject = currentVideo.getNormalUrl();
                if (currentJsonObject != null) {
                    currentKey = currentJsonObject.get("url");
                    if (!TextUtils.isEmpty(currentKey) && currentPosition > 0) {
                        PrefHelper.putInt(currentKey, currentPosition);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HsVideoManager.getInstance().onResume();
    }

    /**
     * Switches to ad mode with progress recording off, hooks the ad tap (open its route while
     * playing, resume when paused) and the optional skip button. The countdown ticker starts after
     * startPlayback because startPlayback cancels any existing adTimerSubscription. Each tick
     * shows the seconds left: duration 15000 ms at position 4200 ms gives 10.
     */
    private void playAd() {
        adVideoFlag = 1;
        mIjkVideoViewStudyTask.setIsAdVideo(adVideoFlag);
        mIjkVideoViewStudyTask.setRecordProgress(false);
        mControllerStudyTask.setShowMode(HsVideoController.ShowMode.AD, true);
        final JsonObject adObject = currentVideo.getPreUrl();
        mControllerStudyTask.setAdClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adObject != null) {
                    if (mIjkVideoViewStudyTask.isPlaying()) {
                        Utils.openRouteNoFlags(getHostContext(), adObject.get("action"), adObject.get("action_url"));
                    } else {
                        mIjkVideoViewStudyTask.start();
                    }
                }
            }
        });
        // adObject is used here without a null check; playVideo and playCurrentVideo only call
        // this when the pre-roll object exists.
        if (adObject.getBool("skip")) {
            mControllerStudyTask.setSkipVisiable(true);
            mControllerStudyTask.setSkipListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipAd();
                }
            });
        } else {
            mControllerStudyTask.setSkipVisiable(false);
            mControllerStudyTask.setSkipListener(null);
        }
        startPlayback();
        // Updates the remaining ad time once per second
        adTimerSubscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (mIjkVideoViewStudyTask.getDuration() > 0) {
                            long totalTimeSecond = (mIjkVideoViewStudyTask.getDuration() - mIjkVideoViewStudyTask.getCurPosition()) / 1000;
                            if (totalTimeSecond >= 0) {
                                mControllerStudyTask.setAdTime(totalTimeSecond + "秒");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Ticker errors are swallowed, which leaves the countdown label unchanged.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(adTimerSubscription);
    }

    /**
     * Leaves ad mode and resolves the main source the same way as playCurrentVideo, a local temp
     * file first and then the "url" entry, but without checking hasBuy. When no URL is found,
     * playedVideoId is cleared so the same video can be chosen again instead of hitting the
     * same-id toast.
     */
    private void skipAd() {
        adVideoFlag = 0;
        mControllerStudyTask.setShowMode(HsVideoController.ShowMode.AD, false);
        mIjkVideoViewStudyTask.setIsAdVideo(adVideoFlag);
        File videoFile = new File(Utils.getPrimaryTempDir() + Utils.addHsSuffix(currentVideoId));
        File videoFile1 = new File(Utils.getSecondaryTempDir() + Utils.addHsSuffix(currentVideoId));
        if (videoFile.exists()) {
            videoUrl = videoFile.getPath();
            if (playUrls.containsKey("url")) {
                videoFileKey = playUrls.get("url").get("file_key");
                playUrls.remove("url");
            }
        } else if (videoFile1.exists()) {
            videoUrl = videoFile1.getPath();
            if (playUrls.containsKey("url")) {
                videoFileKey = playUrls.get("url").get("file_key");
                playUrls.remove("url");
            }
        } else {
            if (playUrls.containsKey("url")) {
                videoUrl = playUrls.get("url").get("url");
                videoFileKey = playUrls.get("url").get("file_key");
                playUrls.remove("url");
            } else {
                videoUrl = "";
            }
        }
        savedVideoUrl = videoUrl;
        savedFileKey = videoFileKey;
        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback();
        } else {
            playedVideoId = "";
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }

    /**
     * Cancels both countdown tickers, resets the player and starts whatever videoUrl holds. An
     * rtmp URL is set as a plain path; any other URL gets a headers map with a Referer line and,
     * when the signature built from videoFileKey is non-empty, a signature line. A text watermark
     * is applied only if the "water" preference is set, and the image watermark loads in the
     * background.
     */
    private void startPlayback() {
        mControllerStudyTask.setAdTime("");
        if (adTimerSubscription != null && !adTimerSubscription.isUnsubscribed()) {
            adTimerSubscription.unsubscribe();
        }
        if (textAdSubscription != null && !textAdSubscription.isUnsubscribed()) {
            textAdSubscription.unsubscribe();
        }
        mIjkVideoViewStudyTask.reset();
        mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, false);
        isPlaying = true;
        if (videoUrl.startsWith("rtmp")) {
            mIjkVideoViewStudyTask.setTitle(playKey).setVideoPath(videoUrl).setPlayMode(2);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("headers", "Referer:" + videoUrl + "\r\n");
            String signature = Utils.buildSignature("REPLACE_WITH_KEY", videoFileKey);
            if (!TextUtils.isEmpty(signature)) {
                headers.put("public_keys", signature + "\r\n");
            }
            mIjkVideoViewStudyTask.setTitle(playKey).setVideoUri(Uri.parse(videoUrl), headers).setPlayMode(2);

        }

        final String addStr = PrefHelper.getString3("water");
        final String waterMsg = PrefHelper.getString3("water_msg");

        if (!TextUtils.isEmpty(addStr) && waterHideTime > 0) {
            mIjkVideoViewStudyTask.setWaterMark(addStr, waterMsg, waterColors, waterHideTime, waterShowTime);
        }

        AppImageLoader.downloadFile(this, PrefHelper.getString3("water_img"), new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File file, Transition<? super File> transition) {
                mIjkVideoViewStudyTask.setWaterImage(true, file.getAbsolutePath());
            }

        });

        mIjkVideoViewStudyTask.start();
        mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COVER, false);
        // Seeking is disabled during ads. For the main video, a saved position wins; otherwise the
        // video's end position in seconds is used, so 95 seeks to 95000 ms.
        if (adVideoFlag > 0) {
            mIjkVideoViewStudyTask.setSeekEnable(false);
        } else if (adVideoFlag == 0) {
            mIjkVideoViewStudyTask.setSeekEnable(true);
            if (currentVideo != null) {
                JsonObject currentObject = currentVideo.getNormalUrl();
                if (currentObject != null) {
                    int currentPositionCatch = PrefHelper.getInt2(currentObject.get("url"));
                    if (currentPositionCatch > 0) {
                        mIjkVideoViewStudyTask.seekTo(currentPositionCatch);
                    } else {
                        int startPosition = currentVideo.getEndPos();
                        if (startPosition > 0) {
                            mIjkVideoViewStudyTask.seekTo(startPosition * 1000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the completion overlay when the player dismisses its replay view.
     */
    private OnDismissReplayListener dismissReplayListener = new OnDismissReplayListener() {
        @Override
        public void onDismiss() {
            mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, false);
        }
    };

    /**
     * When a trial reaches its audition limit, the buy dialog opens with the trial-ended message.
     */
    private OnAuditionListener auditionListener = new OnAuditionListener() {
        @Override
        public void onAuditionEnd() {
            showBuyDialog(true);
        }
    };

    /**
     * Plays the clip stored under "url_suffix" after the main video, in ad mode with no skip
     * button; taps use the suffix object's route. The entry is removed before playing so
     * completion then finds an empty map. As in playAd, the ticker starts only after startPlayback
     * so it is not cancelled at once.
     */
    private void playPreAd() {
        adVideoFlag = 1;
        mIjkVideoViewStudyTask.setIsAdVideo(adVideoFlag);
        mIjkVideoViewStudyTask.setRecordProgress(false);
        mControllerStudyTask.setShowMode(HsVideoController.ShowMode.AD, true);
        mControllerStudyTask.setSkipVisiable(false);
        mControllerStudyTask.setPreAdListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject adObject = currentVideo.getSufUrl();
                if (adObject != null) {
                    if (mIjkVideoViewStudyTask.isPlaying()) {
                        Utils.openRouteNoFlags(getHostContext(), adObject.get("action"), adObject.get("action_url"));
                    } else {
                        mIjkVideoViewStudyTask.start();
                    }
                }
            }
        });
        if (playUrls.containsKey("url_suffix")) {
            videoUrl = playUrls.get("url_suffix").get("url");
            videoFileKey = playUrls.get("url_suffix").get("file_key");
            playUrls.remove("url_suffix");
        } else {
            videoUrl = "";
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback();
            textAdSubscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (mIjkVideoViewStudyTask.getDuration() > 0) {
                                long totalTimeSecond = (mIjkVideoViewStudyTask.getDuration() - mIjkVideoViewStudyTask.getCurPosition()) / 1000;
                                if (totalTimeSecond >= 0) {
                                    mControllerStudyTask.setAdTime(totalTimeSecond + "s");
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
            if (subscriptions == null) {
                subscriptions = new CompositeSubscription();
            }
            subscriptions.add(textAdSubscription);
        } else {
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }

    /**
     * Clears the saved position of a finished main video so it next starts from the server's end
     * position. It then picks the next stage from playUrls. Example with pre-roll, main and
     * suffix: the map starts as {url, url_suffix}, the pre-roll ends and skipAd removes "url"; the
     * main video ends and playPreAd removes "url_suffix"; the suffix ends, the map is empty and
     * isPlaying turns false.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            if (adVideoFlag <= 0) {
                if (currentVideo != null) {
                    // getNormalUrl is dereferenced without a null check here.
                    String currentUrl = currentVideo.getNormalUrl().get("url");
                    if (!TextUtils.isEmpty(currentUrl)) {
                        PrefHelper.remove(currentUrl);
                    }
                }
            }

            // A null map means no chain was ever set up, so only the completion overlay is shown.
            if (playUrls == null) {
                if (mIjkVideoViewStudyTask.canSwitchVideo()) {
                    mControllerStudyTask.setNextAndLastVisiable(true);
                    mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                } else {
                    mControllerStudyTask.setNextAndLastVisiable(false);
                    mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                }
                isPlaying = false;
                mControllerStudyTask.setShowMode(HsVideoController.ShowMode.AD, false);
            } else {
                if (mIjkVideoViewStudyTask.canSwitchVideo()) {
                    if (hasPlaylist) {
                        mControllerStudyTask.setNextAndLastVisiable(true);
                    }
                    mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                } else {
                    mControllerStudyTask.setNextAndLastVisiable(false);
                    mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                }
                if (playUrls.size() == 0) {
                    isPlaying = false;
                    mControllerStudyTask.setShowMode(HsVideoController.ShowMode.AD, false);
                } else if (playUrls.size() > 0) {
                    if (playUrls.containsKey("url")) {
                        skipAd();
                    } else if (playUrls.containsKey("url_suffix")) {
                        playPreAd();
                    } else {
                        if (mIjkVideoViewStudyTask.canSwitchVideo()) {
                            mControllerStudyTask.setNextAndLastVisiable(true);
                            mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                        } else {
                            mControllerStudyTask.setNextAndLastVisiable(false);
                            mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                        }
                        isPlaying = false;
                    }
                }
            }
        }
    };

    @Override
    public void finish() {
        // Announces the exit on EventBus before the activity closes.
        EventBus.getDefault().post(new DefaultNullEvent());
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(CommenEvent event) {
        int regist = event.getCode();
        // Code 37 drops the cached page and reloads it the same way the broadcast receiver does.
        if (regist == 37) {
            LocalJsonCache.remove(new UrlHelper(pageUrl));
            setLoading(true);
        }
    }

    private void shareCourse() {
        // The reply comes back under tag 4, and onResult turns it into the share popup anchored on
        // the player.
        UrlHelper url = new UrlHelper("share/shareInfo");
        url.putParam("course_id", courseId);
        new HttpHelper(4, this).request(url, this);
    }

    /**
     * Same save-then-switch steps as clickPlay, but reuses the videoList that clickPlay stored.
     */
    private void playIndex(int index) {
        if (HSApplication.isLoggedIn()) {
            hasPlaylist = true;
            if (mIjkVideoViewStudyTask != null) {
                if (currentVideo != null) {
                    if (currentVideo.getNormalUrl() != null) {
                        int curPosition = mIjkVideoViewStudyTask.getCurPosition();
                        if (curPosition > 0) {
                            PrefHelper.putInt(currentVideo.getNormalUrl().get("url"), curPosition);
                        }
                    }
                }
            }
            currentVideo = videoList.get(index);
            playVideo(currentVideo);
        } else {
            Intent intent = new Intent(getHostContext(), LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @OnClick
    void toAddCart() {
        // Posts the course id as goods_id under tag 9; onResult toasts the server's message.
        UrlHelper url = new UrlHelper("cart/add");
        url.putParam("goods_id", courseId);
        new HttpHelper(9, this).request(url, this);
    }

    @OnClick
    void toShopCartEvent() {
        startActivity(new Intent(getHostContext(), ShopCartActivity.class));
    }

    /**
     * Logged-in users go to the buy route; others are sent to LoginActivity with request code 1.
     */
    private void onBuyClick() {
        if (HSApplication.isLoggedIn()) {
            Utils.openRouteNoFlags(getHostContext(), buyAction, buyActionUrl);
        } else {
            Intent intent = new Intent(getHostContext(), LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }
}
