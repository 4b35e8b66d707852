/*
 * Shows one course's detail page. It loads the course JSON from the URL passed in the intent,
 * binds price, purchase, contact and default-video data into the views, and builds three tabs; the
 * catalog tab's fragment decides which video plays. Playback follows a chain: the cover click or
 * playVideo fills videoUrlMap with the normal and suffix segments, plays any pre-roll through
 * playAdVideo, and the completion listener takes the next remaining map entry (playMainVideo, then
 * playSuffixAd) until the map is empty. startPlayback resets, configures and starts the
 * IjkPlayerView, and restores the position that onPause and the video-switch paths save in
 * preferences under the normal video's URL. Network replies come back to onResult and are routed
 * by the request id given to HttpHelper.
 */
package com.zalsaro.activity.study.course;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.fragment.CourseCatalogFragment;
import com.zalsaro.fragment.CourseDataFragment;
import com.zalsaro.fragment.CourseDetailFragment;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.ijkplayer.utils.NetWorkUtils;
import com.zalsaro.interfaces.OnAuditionListener;
import com.zalsaro.interfaces.OnDismissReplayListener;
import com.zalsaro.interfaces.OnShareListener;
import com.zalsaro.interfaces.PlayVideoListener;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.service.SyncVideoInfoService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.videoplay.VideoInfoManager;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.PriceView;

import java.io.File;
import java.util.ArrayList;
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
 * 课程详情
 */
public class CourseDetailActivity extends CommonActivity implements View.OnClickListener, IjkPlayerView.CallBackValue,
        HttpHelper.HttpListener {
    /**
     * Cover overlay above the player; clicking it starts the course's default video, and
     * startPlayback hides it once playback begins.
     */
    private View videoCoverView;
    private Button buyButton;
    private TextView courseNameView;
    private TextView chatTextView;

    private View buyArea;


    /**
     * Request URL from the "url" intent extra; used for the course data request and as the key of
     * the cached JSON that is dropped before a forced reload.
     */
    private String courseUrl;

    /**
     * First read from the URL's course_id parameter in onCreate, then replaced by the "uid" of
     * each loaded course JSON; passed to the tab fragments and to the share and cart requests.
     */
    private String courseId;

    // 联系上课老师
    private String contactUrl;
    /**
     * Route action opened by both the teacher QQ view and the teacher contact view; stays null
     * when the course JSON has no "contact" object.
     */
    private String contactAction;
    private View parentView;

    // 价格点击跳转的地址
    private String buyAction;
    private String buyActionUrl;
    /**
     * Route used by the group-buy button when no group is open, filled from "sub_action" and
     * "sub_action_url".
     */
    private String subAction;
    private String subActionUrl;

    /**
     * Path or URL handed to the player by startPlayback; every play path sets it before calling
     * startPlayback, and an empty value means there is nothing to play.
     */
    private String localPath;
    private View teacherQqView;

    /**
     * Both lists are shared with mPagerAdapter, which is built with them in initViews, and are
     * cleared and refilled by setupTabs on every data load.
     */
    private List<String> tabTitles;
    private ArrayList<Fragment> fragments;

    private CourseCatalogFragment catalogFragment;

    private TextView valueView1;
    private TextView valueView2;

    private ViewPager viewPager;

    private int screenWidth;//屏幕宽度
    private int videoHeight;//视频高度
    private RelativeLayout videoLayout;
    private LinearLayout.LayoutParams videoLayoutParams;// 视频View的LinearLayout布局属性

    private String coverImage;
    //当前播放视频相关
    private String fileKey;
    /**
     * Video the player is on; built by bindCourseData from the course JSON's "video" object (null
     * when there is none) and replaced by playVideo or playVideoListener when a catalog item is
     * chosen.
     */
    private VideoEntity currentVideo;
    // 视频水印相关
    private List<String> waterColors;
    /**
     * Watermark timings passed to setWaterMark; the text watermark is only applied while waterHide
     * is above zero.
     */
    private int waterHide = 0;
    private int waterShow = 0;
    /**
     * Position in videoList of the catalog video last chosen through playVideo; the previous and
     * next buttons step it by one.
     */
    private int currentIndex = 0;

    /********预览视频相关数据**********/
    private TextView skipText;
    private RelativeLayout preAdController;
    private ImageView backPreAdView;
    private TextView preAdTimeText;
    private ImageView playPreAdView;
    private ImageView fullscreenPreAdView;

    /**
     * Keeps showAuditionDialog to one dialog at a time; either dialog button clears it again.
     */
    private boolean auditionDialogShowing = false;

    /**
     * Taken from catalogFragment.videos each time playVideo runs and null before that.
     */
    public ArrayList<VideoEntity> videoList;

    /**
     * Sent with the like, dislike and feedback requests and used to look up cached files named by
     * Utils.addHsSuffix.
     */
    private String currentVideoId;
    //上一个正在播放的视频id,判断是否继续播放当前视频
    private String lastVideoId;

    /**
     * Holds the ad countdown subscriptions; created on first use and unsubscribed and nulled in
     * onDestroy.
     */
    private CompositeSubscription compositeSubscription;

    private Map<String, JsonObject> videoUrlMap;// 暂存视频地址，可能是预览地址，分段结束后可能播放正式地址
    /**
     * Path of the last main video prepared for playback, restored by replayEvent together with
     * savedFileKey.
     */
    private String savedPath;

    private String videoTitle;

    /**
     * Names of the catalog videos the user may play (audition time above zero or course bought),
     * handed to the player as its playlist.
     */
    private ArrayList<String> videoIds;

    @BindView(R.id.videoplayer)
    IjkPlayerView mVideoView;
    @BindView(R.id.ll_group_buy)
    LinearLayout mllGroupBuy;
    @BindView(R.id.tv_single_buy_price)
    TextView mTvSingleBuyPrice;
    @BindView(R.id.tv_single_buy_text)
    TextView mTvSingleBuyText;
    @BindView(R.id.ll_single_buy)
    LinearLayout mllSingleBuy;

    @BindView(R.id.tv_buuy_price)
    TextView mBottomPriceTV;
    @BindView(R.id.iv_share_course)
    View mShareButton;
    @BindView(R.id.ll_teacher_contact)
    LinearLayout mTeacherContact;


    @BindView(R.id.tv_group_buy_price)
    TextView mTvGroupBuyPrice;

    @BindView(R.id.v_group_buing)
    View mGroupBuyArea;
    /**
     * Overlay shown when a video finishes; startPlayback and the replay-dismiss listener hide it.
     */
    private View completeNotice;
    @BindView(R.id.v_origin_price)
    PriceView mBottomOriginPrice;
    public boolean hasBought ; // 是否购买过
    private boolean fromCatalog = false;// 当前视频是否来自播放列表
    @BindView(R.id.v_priceview)
    View mBottomPriceView;
    @BindView(R.id.ll_add_cart)
    View mAddCart;
    @BindView(R.id.ll_cart)
    View mBottomCartView;
    @BindView(R.id.tv_group_buy_text)
    TextView mTvGroupBuyText;
    /**
     * From "can_buy"; decides whether the buy area shows when the course is not in group-buy state
     * 1.
     */
    private boolean canBuy = false;
    //拼团的状态
    private int groupBuyState;
    //是否是拼团
    private boolean isGroupBuying;

    /**
     * Previous and next buttons on the completion overlay; shown only when the player reports a
     * playlist.
     */
    @BindView(R.id.video_next)
    ImageView video_On;
    @BindView(R.id.video_next2)
    ImageView video_next;
    /**
     * File key paired with savedPath, so replayEvent can sign the replayed URL again.
     */
    private String savedFileKey;
    @Override
    public int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    public void onResult(JsonObject json, int id) {
        if (id == 3) {
            onDataLoaded(json);
        } else if (id == 4) {
            Utils.showSharePopup(getHostContext(), parentView, json, this, "course", courseId);
        }else if (id == 8) {
            onDataLoaded(json);
        } else if (id == 123456) {
            CustomToast.show(json.get("msg"));
        } else if (id == 9) {
            CustomToast.show(json.get("msg"));
        }else if (id == 10) {
            CustomToast.show(json.get("msg"));
        }
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        showLoading();
        UrlHelper urlHelper = new UrlHelper(courseUrl);
        urlHelper.putParam("data_ver", 0);
        new HttpHelper(3, this).request(urlHelper, this);
    }

    @Override
    public boolean onFinished(int id) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int id, boolean netError) {
        if (id == 3 && !netError) {
            if(buyArea.getVisibility() == View.VISIBLE){
                buyArea.setVisibility(View.GONE);
            }
            mGroupBuyArea.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject json) {

        // 在setupTabs之前将课程id赋值
        courseId = json.get("uid");

        setupTabs(courseId);

        // 购买信息显示区

        if(buyArea.getVisibility() == View.GONE){
            buyArea.setVisibility(View.VISIBLE);
        }
        if (PrefHelper.getBoolean2("show_share_course", false)) {
            mShareButton.setVisibility(View.VISIBLE);
        } else {
            mShareButton.setVisibility(View.GONE);
        }
        bindCourseData(json);
        finishRefresh();
    }

    @Override
    public Activity getActivity() {
        return CourseDetailActivity.this;
    }

    @Override
    public void voidToPlay(int index){
        playVideo(index);
    }

    /**
     * end true gives the wording for a finished audition (sent by auditionListener), false the
     * wording for a video that has no audition and is not bought; the positive button opens the
     * main buy route.
     */
    public void showAuditionDialog(boolean end) {
        if (auditionDialogShowing) {
            return;
        }
        auditionDialogShowing = true;
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        if (end) {
            builder.setMessage("试听结束，请购买课程后继续学习");
        } else {
            builder.setMessage("请购买课程后学习");
        }
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                auditionDialogShowing = false;
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                auditionDialogShowing = false;
                Utils.openRouteNoFlags(getHostContext(), buyAction, buyActionUrl);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Drops the cached course JSON and reloads the page, with the same effect as refreshPage for
     * event type 37.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalJsonCache.remove(new UrlHelper(courseUrl));
            setLoading(true);
        }
    };


    /***** 点击事件 *****/
    @OnClick
    void exitEvent(){
        finish();
    }
    @OnClick
    void nextEvent(){
        // The index is bounded by the video list taken in playVideo, so this relies on
        // playVideo having run first.
        if(currentIndex<videoList.size()-1){
            currentIndex++;
            playVideo(currentIndex);
        }else{
            CustomToast.show(this, "没有下一个了");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (dislikeView != null) {
                dislikeView.setFocused(true);
                dislikeView.setText(dislikeView.getIntValue()+1+"");

            }
            if(likeView.getFocused()){
                likeView.setFocused(false);
                likeView.setText(likeView.getIntValue()-1+"");
            }
            UrlHelper urlHelper = new UrlHelper("video/like");
            urlHelper.putParam("value", -1);
            urlHelper.putParam("video_id", currentVideoId);
            new HttpHelper(10, getHostContext()).request(urlHelper, this);
        }
    }

    @Override
    public void onClick(View view) {
        if (teacherQqView == view) {
            // 老师QQ
            Utils.openRouteNoFlags(this, contactAction, contactUrl);
        } else if (mTeacherContact == view) {
            Utils.openRouteNoFlags(this, contactAction, contactUrl);
        } else if (view ==buyButton) {
            // 购买课程
            buyCourse();
        } else if (view ==mllSingleBuy) {
            // 购买课程
            buyCourse();
        } else if (view == mllGroupBuy) {
            buySubAction();
        } else if (view == videoCoverView) {
            // 播放视频
            if (HSApplication.isLoggedIn()) {
                if (currentVideo == null) {
                    CustomToast.show("没有可以学习的视频！");
                } else {
                    if (videoUrlMap == null) {
                        videoUrlMap = new HashMap<>();
                    } else {
                        videoUrlMap.clear();
                    }
                    //设置点赞点踩数量
                    mVideoView.setLikeData( currentVideo.getLikeCount(), currentVideo.getDislikeCount(), currentVideo.getHasLike());
                    // Milliseconds, because bindCourseData multiplies "audition_time" by 1000; for
                    // example 30 becomes 30000.
                    int auditionTime = currentVideo.getAuditionTime();
                    JsonObject preUrl = null;
                    JsonObject correctUrl = null;
                    JsonObject subUrl = null;
                    if (auditionTime > 0 || hasBought) {
                        preUrl = currentVideo.getPreUrl();
                        correctUrl = currentVideo.getNormalUrl();
                        subUrl = currentVideo.getSufUrl();
                        //获取当前视频的名字，显示在播放器标题上
                        videoTitle = currentVideo.getItemName();
                        //获取当前视频的水印显示信息
                        waterHide = currentVideo.getWaterShow();
                        waterShow = currentVideo.getWaterHide();
                        waterColors = currentVideo.getWaterColors();
                        //直播、试听、购买传入时间
                        if (hasBought) {
                            mVideoView.setHasBuy(true);
                            mVideoView.setAuditionTime(0);
                        } else {
                            mVideoView.setHasBuy(false);
                            mVideoView.setAuditionTime(auditionTime);

                        }
                        currentVideoId = currentVideo.getVideoId();
                        // Recording the id here makes a later catalog pick of the same video
                        // answer with the "current video" toast instead of restarting it.
                        lastVideoId = currentVideoId;
                        mVideoView.setLastVideoId(currentVideoId);
                        Log.d("mvideoview_videoid","mvideoid："+currentVideoId);
                        isLive = currentVideo.getIsLive();
                        mVideoView.setIsLive(isLive);
                    }
                    if (!(auditionTime > 0 || hasBought)) {
                        showAuditionDialog(false);
                    } else {
                        // The "url" entry is what playMainVideo or the completion listener plays
                        // after any pre-roll.
                        if (correctUrl != null) {
                            videoUrlMap.put("url", correctUrl);
                        }
                        // Without a network the suffix is never queued and the pre-roll is
                        // skipped, so only the normal video plays.
                        if (NetWorkUtils.isNetworkAvailable(CourseDetailActivity.this)) {
                            if (subUrl != null) {
                                videoUrlMap.put("url_suffix", subUrl);
                            }
                            // With a pre-roll the method returns here; when that ad completes, the
                            // completion listener finds "url" in the map and calls playMainVideo.
                            if (preUrl != null) {
                                localPath = preUrl.get("url");
                                fileKey = preUrl.get("file_key");
                                playAdVideo();
                                return;
                            }
                        }
                        // Marks a non-live video as main content, so startPlayback enables seeking
                        // and restores the saved position.
                        if (isLive == 0) {
                            adMode = 0;
                            mVideoView.setIsAdVideo(0);
                        }
                        if (hasBought) { // 已购买时优先播放本地缓存
                            // Cached files sit in two temp dirs under the name from
                            // Utils.addHsSuffix(videoId); the primary dir wins, then the
                            // secondary, then the network URL. A cached hit still takes file_key
                            // from the normal URL and removes "url" so completion does not play it
                            // again.
                            File videoFile = new File(Utils.getPrimaryTempDir() + Utils.addHsSuffix(currentVideoId));
                            File videoFile2 = new File(Utils.getSecondaryTempDir() + Utils.addHsSuffix(currentVideoId));
                            if (videoFile.exists()) {
                                localPath = videoFile.getPath();
                                if (videoUrlMap.containsKey("url")) {
                                    fileKey = videoUrlMap.get("url").get("file_key");
                                    videoUrlMap.remove("url");
                                }
                            } else if (videoFile2.exists()) {
                                localPath = videoFile2.getPath();
                                if (videoUrlMap.containsKey("url")) {
                                    fileKey = videoUrlMap.get("url").get("file_key");
                                    videoUrlMap.remove("url");
                                }
                            } else if (videoUrlMap.containsKey("url")) {
                                localPath = videoUrlMap.get("url").get("url");
                                fileKey = videoUrlMap.get("url").get("file_key");
                                videoUrlMap.remove("url");
                            } else {
                                localPath = "";
                            }
                        } else {
                            // Without a purchase the video always streams from the normal URL,
                            // even if a cached file exists.
                            if (videoUrlMap.containsKey("url")) {
                                localPath = videoUrlMap.get("url").get("url");
                                fileKey = videoUrlMap.get("url").get("file_key");
                                videoUrlMap.remove("url");
                            } else {
                                localPath = "";
                            }
                        }
                        // Remembered so replayEvent can restart this main video without its ad
                        // segments.
                        savedPath = localPath;
                        savedFileKey=fileKey;
                        if (!TextUtils.isEmpty(localPath)) {
                            startPlayback();
                        } else {
                            CustomToast.showResource(R.string.videopath_null_toast);
                        }
                    }
                }
            } else {
                // Request code 1 for the login screen; playback is not resumed automatically
                // afterwards.
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private int adMode;// 当前是否在播放广告片段，0 正片，1 广告
    private int isLive;//直播标志位

    /**
     * Once-a-second ad countdown tickers; startPlayback unsubscribes both before any new playback
     * starts.
     */
    private Subscription countdownSubscription;
    private Subscription suffixCountdownSubscription;

    /**
     * 购买课程
     */
    private void buyCourse() {
        // Logged in: an open group (is_gbuying, state 1, not bought) shows the in-progress notice,
        // and any other case opens the main buy route. Logged out: the login screen opens.
        if (HSApplication.isLoggedIn()) {
            if(isGroupBuying&&!hasBought&&groupBuyState==1){
                showGroupBuyDialog();
            }else {
                Utils.openRouteNoFlags(getHostContext(), buyAction, buyActionUrl);
            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

    /**
     * Like buyCourse, but the notice needs only is_gbuying and no purchase, with no check of the
     * group state; otherwise the sub_action route opens.
     */
    private void buySubAction() {
        if (HSApplication.isLoggedIn()) {
            if(isGroupBuying&&!hasBought){
                showGroupBuyDialog();

            }else{
                Utils.openRouteNoFlags(getHostContext(), subAction, subActionUrl);

            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

    /**
     * A notice with one button; no route is opened from it.
     */
    private void showGroupBuyDialog() {

        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("正在拼团中...");
        builder.setCancelable(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 全屏显示
     */
    private void setFullScreenLayout() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        videoLayout.setLayoutParams(lp);

    }

    /**
     * 小屏显示
     */
    private void setNormalLayout() {
        videoLayout.setLayoutParams(videoLayoutParams);


    }

    /**
     * Plays the pre-roll whose URL and key the caller has already put in localPath and fileKey. Ad
     * mode turns off the player controls and, through startPlayback, seeking, shows the ad overlay
     * and starts a countdown of the remaining seconds.
     */
    private void playAdVideo() {
        adMode = 1;
        mVideoView.setIsAdVideo(1);
        mVideoView.setControlEnabled(false);
        preAdController.setVisibility(View.VISIBLE);
        final JsonObject preUrl = currentVideo.getPreUrl();
        preAdController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the overlay while the ad plays opens the ad's action route; while it is
                // paused the tap resumes it.
                if (preUrl != null) {
                    if (mVideoView.isPlaying()) {
                        Utils.openRouteNoFlags(CourseDetailActivity.this,
                                preUrl.get("action"), preUrl.get("action_url"));
                    } else {
                        mVideoView.start();
                    }
                }
            }
        });
        // With "skip" true the skip text jumps straight to playMainVideo, which also hides the ad
        // overlay; otherwise its old listener is removed.
        if (preUrl.getBool("skip")) {
            skipText.setVisibility(View.VISIBLE);
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playMainVideo();
                }
            });
        } else {
            skipText.setVisibility(View.GONE);
            skipText.setOnClickListener(null);
        }

        // startPlayback unsubscribes any earlier countdown, so the new ticker has to be created
        // after it.
        startPlayback();
        countdownSubscription = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        long duration = mVideoView.getDuration();
                        if (duration > 0) {
                            // Whole seconds left, from the player's millisecond values: a duration
                            // of 15500 and a position of 4200 give 11300 / 1000 = 11, shown as
                            // "11秒".
                            long countdown = (duration - mVideoView.getCurPosition()) / 1000;
                            // Ticks where the position has passed the duration leave the last text
                            // in place.
                            if (countdown >= 0) {
                                preAdTimeText.setText(countdown + "秒");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(countdownSubscription);
    }

    /**
     * Moves to the main video, either after a pre-roll (from completion or the skip text) or
     * directly from playVideo when there is no pre-roll. Unlike the cover branch it prefers a
     * cached file whether or not the course is bought, and it consumes "url" from the map so the
     * next completion moves on to the suffix.
     */
    private void playMainVideo() {


        adMode = 0;
        preAdController.setVisibility(View.GONE);
        mVideoView.setIsAdVideo(0);
        File videoFile = new File(Utils.getPrimaryTempDir() + Utils.addHsSuffix(currentVideoId));
        File videoFile2 = new File(Utils.getSecondaryTempDir() + Utils.addHsSuffix(currentVideoId));
        if (videoFile.exists()) {
            localPath = videoFile.getPath();
            if (videoUrlMap.containsKey("url")) {
                fileKey = videoUrlMap.get("url").get("file_key");
                videoUrlMap.remove("url");
            }
        } else if (videoFile2.exists()) {
            localPath = videoFile2.getPath();
            if (videoUrlMap.containsKey("url")) {
                fileKey = videoUrlMap.get("url").get("file_key");
                videoUrlMap.remove("url");
            }
        } else if (videoUrlMap.containsKey("url")) {
            localPath = videoUrlMap.get("url").get("url");
            fileKey = videoUrlMap.get("url").get("file_key");
            videoUrlMap.remove("url");
        } else {
            localPath = "";
        }
        savedPath = localPath;
        savedFileKey=fileKey;
        if (!TextUtils.isEmpty(localPath)) {
            startPlayback();

        } else {
            // Clearing lastVideoId lets the same video be chosen again from the catalog after this
            // failure.
            lastVideoId = "";
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }

    /**
     * Plays the "url_suffix" segment after the main video completes; no skip option is offered,
     * and the entry is consumed so the following completion finds the map empty.
     */
    private void playSuffixAd() {
        adMode = 1;
        mVideoView.setIsAdVideo(1);
        mVideoView.setControlEnabled(false);
        preAdController.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        preAdController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The suffix JSON is read from currentVideo at the moment of the tap.
                final JsonObject suffixUrl = currentVideo.getSufUrl();
                if (suffixUrl != null) {
                    if (mVideoView.isPlaying()) {
                        Utils.openRouteNoFlags(CourseDetailActivity.this,
                                suffixUrl.get("action"), suffixUrl.get("action_url"));
                    } else {
                        mVideoView.start();
                    }
                }
            }
        });
        if (videoUrlMap.containsKey("url_suffix")) {
            localPath = videoUrlMap.get("url_suffix").get("url");
            fileKey = videoUrlMap.get("url_suffix").get("file_key");
            videoUrlMap.remove("url_suffix");
        } else {
            localPath = "";
        }
        if (!TextUtils.isEmpty(localPath)) {
            startPlayback();
            // Same countdown as the pre-roll, labelled with "s", and likewise created only after
            // startPlayback has cleared the old tickers.
            suffixCountdownSubscription = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            long duration = mVideoView.getDuration();
                            if (duration > 0) {
                                long countdown = (duration - mVideoView.getCurPosition()) / 1000;
                                if (countdown >= 0) {
                                    preAdTimeText.setText(countdown + "s");
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
            if (compositeSubscription == null) {
                compositeSubscription = new CompositeSubscription();
            }
            compositeSubscription.add(suffixCountdownSubscription);
        } else {
            // With no suffix URL only this toast shows; the completion overlay set by the listener
            // stays visible.
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }


    /**
     * Stops both countdowns, resets the player, hides the completion overlay and marks the video
     * active, so onKeyDown sends volume and back keys to the player. Paths starting with "rtmp" go
     * through setVideoPath; any other path goes through setVideoUri with options.
     */
    private void startPlayback(){

        preAdTimeText.setText("");
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        if (suffixCountdownSubscription != null && !suffixCountdownSubscription.isUnsubscribed()) {
            suffixCountdownSubscription.unsubscribe();
        }
        mVideoView.reset();
        if(completeNotice.getVisibility() == View.VISIBLE){
            completeNotice.setVisibility(View.GONE);
        }
        videoActive = true;
        if (localPath.startsWith("rtmp")) {
            mVideoView
                    .setTitle(videoTitle)
                    .setVideoPath(localPath)
                    .setScreenMode(2);
        } else {
            Map<String, String> options = new HashMap<>();
            // The Referer is the media URL itself; each option value ends with \r\n.
            options.put("headers", "Referer:" + localPath + "\r\n");
            // A public_keys option is only added when a non-empty signature comes back for the
            // current fileKey.
            String keys = Utils.buildSignature("1122334455667788", fileKey);
            if (!TextUtils.isEmpty(keys)) {
                options.put("public_keys", keys + "\r\n");
            }
            mVideoView
                    .setTitle(videoTitle)
                    .setVideoUri(Uri.parse(localPath), options)
                    .setScreenMode(2);
        }
        // The text watermark comes from the "water" and "water_msg" preferences and is applied
        // only when that text is present and waterHide is above zero.
        final String string = PrefHelper.getString3("water");
        String link = PrefHelper.getString3("water_msg");
        if (!TextUtils.isEmpty(string) && waterHide > 0) {
            mVideoView.setWaterMark(string, link, waterColors, waterHide, waterShow);
        }

        // The image watermark downloads asynchronously and is attached when ready, whatever the
        // text watermark checks decided.
        AppImageLoader.downloadFile(this, PrefHelper.getString3("water_img"), new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> glideAnimation) {

                mVideoView.setWaterImage(true, resource.getAbsolutePath());

            }
        });

        mVideoView.start();
        videoCoverView.setVisibility(View.GONE);
        // 直播和广告片段禁止拖动进度，正片恢复上次播放位置
        if (isLive + adMode > 0) {
            mVideoView.setSeekEnable(false);
        } else if (isLive + adMode == 0) {
            mVideoView.setSeekEnable(true);
            // The saved position is keyed by the normal video's URL; for example a stored 125000
            // seeks there, while 0 or no entry starts from the beginning.
            if (currentVideo != null) {
                final JsonObject object = currentVideo.getNormalUrl();
                if (object != null) {
                    int key = PrefHelper.getInt2(object.get("url"));
                    if (key > 0) {
                        mVideoView.seekTo(key);
                    }
                }
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        courseUrl = getIntent().getStringExtra("url");

        UrlHelper urlHelper = new UrlHelper(courseUrl);
        courseId = (String) urlHelper.getCommonParams().get("course_id");
        initViews();
        loadData(urlHelper, true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mVideoView.onDestroy();
        if(currentVideo != null && !TextUtils.isEmpty(PrefHelper.getString3("key_video_play_time"))){
            videoTitle = currentVideo.getItemName();
        }
        Intent intent = new Intent(getHostContext(), SyncVideoInfoService.class);
        intent.putExtra("item","0");
        startService(intent);
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (videoActive) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (mVideoView.handleVolumeKey(keyCode)) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mVideoView.handleBackPressed()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView == null || currentVideo == null) return;
        mVideoView.onPause();
        if (isLive > 0 || adMode > 0) return;//直播和分段视频暂停后不存储时长
        int postion = mVideoView.getCurPosition();
        if (currentVideo != null) {
            JsonObject json = currentVideo.getNormalUrl();
            if (json != null) {
                String url = json.get("url");
                if (!TextUtils.isEmpty(url) && postion > 0) {
                    PrefHelper.putInt(url, postion);
                }
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //判断当前是否横屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setNormalLayout();
        }
        mVideoView.configurationChanged(newConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(CommenEvent commenEvent) {
        if (commenEvent.getType() == 37) {
            LocalJsonCache.remove(new UrlHelper(courseUrl));
            setLoading(true);
        }
    }

    private CustomViewPagerAdapter mPagerAdapter;

    /**
     * Rebuilds the three tabs and fragments on every data load. The TabLayout is detached from the
     * pager before its tabs are removed and reattached only after the adapter has the new lists.
     * The catalog fragment gets both play listeners, and an offscreen limit of 2 keeps all three
     * pages alive.
     */
    private void setupTabs(final String courseId){
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_indicator);
        mTabLayout.setupWithViewPager(null);
        mTabLayout.removeAllTabs();
        fragments.clear();
        tabTitles.clear();
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabTitles.add("课程介绍");
        tabTitles.add("听课中心");
        tabTitles.add("相关资料");
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(2)));
        fragments.add(CourseDetailFragment.newInstance(courseId));
        catalogFragment = CourseCatalogFragment.newInstance(courseId);
        catalogFragment.setPlayListener(playVideoListener);
        catalogFragment.setItemClickListener(catalogItemListener);
        fragments.add(catalogFragment);
        fragments.add(CourseDataFragment.newInstance(courseId));
        mPagerAdapter.setFragments(fragments);
        mPagerAdapter.setTitles(tabTitles);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Copies the course JSON into fields and views: the default video, cover image, prices, cart,
     * purchase and group-buy state, the two value labels, and the teacher contact.
     */
    private void bindCourseData(JsonObject json) {
        courseId = json.get("uid");
        JsonObject videoJson = json.getJsonObject("video");
        if (videoJson != null) {
            currentVideo = new VideoEntity();
            currentVideo.setVideoId(videoJson.get("video_id"));
            currentVideo.setNormalUrl(videoJson.getJsonObject("normal_url"));
            currentVideo.setPreUrl(videoJson.getJsonObject("pre_url"));
            currentVideo.setSufUrl(videoJson.getJsonObject("suf_url"));
            currentVideo.setItemName(videoJson.get("name"));
            currentVideo.setWaterHide(videoJson.getInt("water_hide"));
            currentVideo.setWaterShow(videoJson.getInt("water_show"));
            currentVideo.setWaterColors(videoJson.getStringList("water_colors"));

            currentVideo.setIsLive(videoJson.getInt("is_live"));
            //设置试听时长
            currentVideo.setAuditionTime(videoJson.getInt("audition_time") * 1000);
            currentVideo.setHasLike(videoJson.getInt("has_like"));//设置点赞
            currentVideo.setDislikeCount(videoJson.getInt("dislike_count"));//设置点踩数量
            currentVideo.setLikeCount(videoJson.getInt("like_count"));//设置点赞数量
        } else {
            currentVideo = null;
        }

        final String title = json.get("name");
        coverImage = json.get("image");
        AppImageLoader.loadImageWithPlaceholder(getHostContext(),
                mVideoView.thumbView,
                Utils.getLargeImagePath(coverImage),
                R.drawable.video_default_img);

        buyAction = json.get("action");
        buyActionUrl = json.get("action_url");
        // An empty HTML price hides the bottom price but leaves the single-buy price text as it
        // was.
        String showPrice = json.getHtml("show_price").toString();
        if(!TextUtils.isEmpty(showPrice)){
            mBottomPriceTV.setText(showPrice);
            mBottomPriceTV.setVisibility(View.VISIBLE);
            mTvSingleBuyPrice.setText(showPrice);
        }else{
            mBottomPriceTV.setVisibility(View.GONE);
        }


        String originPrice = json.getHtml("price_origin").toString();

        if(!TextUtils.isEmpty(originPrice)){
            mBottomOriginPrice.setText(originPrice);
            mBottomOriginPrice.requestLayout();
            mBottomOriginPrice.setVisibility(View.VISIBLE);
        }else{
            mBottomOriginPrice.setVisibility(View.GONE);
        }
        String groupBuyPrice = json.getHtml("gbuying_price").toString();
        mTvGroupBuyPrice.setText(groupBuyPrice);
        subAction = json.get("sub_action");
        subActionUrl = json.get("sub_action_url");
        // The cart view and the add-to-cart view replace the price view when "show_cart" is true.
        boolean showCart = json.getBool("show_cart");
        if (showCart) {
            mBottomCartView.setVisibility(View.VISIBLE);
            mAddCart.setVisibility(View.VISIBLE);
            mBottomPriceView.setVisibility(View.GONE);
        } else {
            mBottomCartView.setVisibility(View.GONE);
            mAddCart.setVisibility(View.GONE);
            mBottomPriceView.setVisibility(View.VISIBLE);
        }

        final String orderText = json.get("order_text");
        if (!TextUtils.isEmpty(orderText)) {
            buyButton.setText(orderText);
        } else {
            buyButton.setText("购买");
        }
        canBuy = json.getBool("can_buy");
        if (canBuy) {
            buyArea.setVisibility(View.VISIBLE);
        } else {
            buyArea.setVisibility(View.GONE);
        }
        isGroupBuying = json.getBool("is_gbuying");

        if(isGroupBuying){
            mTvGroupBuyText.setText("您已开团");
        }else{
            mTvGroupBuyText.setText("我要开团");

        }
        if(!TextUtils.isEmpty(orderText)){
            mTvSingleBuyText.setText(orderText);
        }else{
            mTvSingleBuyText.setText("单独购买");
        }
        hasBought = json.getBool("has_buy");
        groupBuyState = json.getInt("gbuying");

        // Group-buy state 1 shows a non-buyer only the group-buy area and a buyer only the buy
        // area; any other state falls back to can_buy. This overrides the can_buy visibility set
        // above.
        if(groupBuyState == 1){
            mGroupBuyArea.setVisibility(hasBought?View.GONE:View.VISIBLE);
            buyArea.setVisibility(hasBought ? View.VISIBLE : View.GONE);
        }else{
            buyArea.setVisibility(canBuy ? View.VISIBLE : View.GONE);
            mGroupBuyArea.setVisibility(View.GONE);
        }

        final String value1 = json.get("value1");
        if (!TextUtils.isEmpty(value1)) {
            valueView1.setText(value1);
            valueView1.setVisibility(View.VISIBLE);
        } else {
            valueView1.setVisibility(View.GONE);
        }
        final String value2 = json.get("value2");
        if (!TextUtils.isEmpty(value2)) {
            valueView2.setText(value2);
            valueView2.setVisibility(View.VISIBLE);
        } else {
            valueView2.setVisibility(View.GONE);
        }

        // 设置老师qq标签
        String teacherQqString = "";
        // Without a "contact" object or its "title", the teacher QQ view is hidden and the contact
        // route keeps its earlier values.
        JsonObject contactJson = json.getJsonObject("contact");
        if (contactJson != null) {
            contactAction = contactJson.get("action");
            contactUrl = contactJson.get("action_url");
            teacherQqString = contactJson.get("title");
        }
        if (!TextUtils.isEmpty(teacherQqString)) {
            chatTextView.setText(teacherQqString);
            teacherQqView.setVisibility(View.VISIBLE);
        } else {
            teacherQqView.setVisibility(View.GONE);
        }
        hasBought = json.getBool("has_buy");
        courseNameView.setText(title);
    }

    /**
     * Must run after ButterKnife.bind. It wires the click listeners, sizes the video container,
     * sets up the player's listeners and the ad overlay controls, and creates the pager adapter
     * that setupTabs fills later.
     */
    private void initViews() {
        /** 1 初始化上半视频布局 **/

        parentView = findViewById(R.id.ll_parent_view);
        // 初始化老师QQ点击事件
        teacherQqView = findViewById(R.id.ll_teacher_qq);
        teacherQqView.setOnClickListener(this);
        mTeacherContact.setOnClickListener(this);
        buyButton = (Button) findViewById(R.id.btn_go_buy);
        buyButton.setOnClickListener(this);
        mllSingleBuy.setOnClickListener(this);
        mllGroupBuy.setOnClickListener(this);
        courseNameView = (TextView) findViewById(R.id.tv_course_name);
        buyArea = findViewById(R.id.ll_for_buy);
        chatTextView = (TextView) findViewById(R.id.tv_chat_text);

        viewPager = (ViewPager) findViewById(R.id.vp_container);

        valueView1 = (TextView) findViewById(R.id.tv_video_value1);
        valueView2 = (TextView) findViewById(R.id.tv_video_value2);
        videoCoverView = findViewById(R.id.rl_video_cover);
        videoCoverView.setOnClickListener(this);

        videoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        screenWidth = HSApplication.getScreenWidth();
        // Height follows a 16:9 ratio with integer division: a width of 1080 gives 9720 / 16 =
        // 607.
        videoHeight = screenWidth * 9 / 16;
        videoLayoutParams = new LinearLayout.LayoutParams(screenWidth, videoHeight);
        videoLayout.setLayoutParams(videoLayoutParams);

        completeNotice = findViewById(R.id.ll_complete_notice);


        mVideoView.init();
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setAuditionListener(auditionListener);
        mVideoView.setDismissReplayListener(dismissReplayListener);
        mVideoView.setShareBtnVisibility(View.GONE);
        // onDislikeClick keeps both views for onActivityResult. An active dislike is undone with
        // value 0; otherwise a feedback page of type "41" opens for the current video. onLikeClick
        // sends 1 or 0 for the new like state.
        mVideoView.setOnLikeOrDislikeClickListener(new IjkPlayerView.OnLikeOrDislikeClickListener() {
            @Override
            public void onDislikeClick(ImageTextView liketextview, ImageTextView dislikeTextView) {
                likeView = liketextview;
                dislikeView = dislikeTextView;
                if (dislikeTextView.getFocused()) {
                    dislikeView.setFocused(false);
                    dislikeView.setText(dislikeView.getIntValue() - 1 + "");
                    UrlHelper urlHelper = new UrlHelper("video/like");
                    urlHelper.putParam("value", 0);
                    urlHelper.putParam("video_id", currentVideoId);
                    new HttpHelper(10, getHostContext()).request(urlHelper, CourseDetailActivity.this);
                } else {
                    //打开反馈页面
                    Intent intent = new Intent(getHostContext(), SuggestionActivity.class);
                    intent.putExtra("type", "41");
                    intent.putExtra("refer_id", currentVideoId);
                    startIntent(intent);
                }

            }

            @Override
            public void onLikeClick(boolean isFocus) {
                UrlHelper urlHelper = new UrlHelper("video/like");
                urlHelper.putParam("video_id", currentVideoId);
                urlHelper.putParam("value", isFocus ? 1 : 0);
                new HttpHelper(10, getHostContext()).request(urlHelper, CourseDetailActivity.this);
            }
        });
        preAdController = (RelativeLayout) findViewById(R.id.rl_pre_ad_controller);
        backPreAdView = (ImageView) findViewById(R.id.iv_back_pre_ad);
        preAdTimeText = (TextView) findViewById(R.id.tv_pre_ad_time);
        playPreAdView = (ImageView) findViewById(R.id.iv_play_pre_ad);
        fullscreenPreAdView = (ImageView) findViewById(R.id.iv_fullscreen_pre_ad);
        skipText = (TextView) findViewById(R.id.tv_skip);
        // Back on the ad overlay lets the player handle it first and closes the page only if the
        // player does not.
        backPreAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mVideoView.handleBackPressed()) {
                    finish();
                }
            }
        });
        // The selected state of the play button marks a paused ad.
        playPreAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    playPreAdView.setSelected(true);
                } else {
                    mVideoView.start();
                    playPreAdView.setSelected(false);
                }
            }
        });
        // Only the requested orientation is changed here; the container is resized when the
        // configuration change arrives.
        fullscreenPreAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//设置横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullscreenPreAdView.setSelected(true);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenPreAdView.setSelected(false);
                }
            }
        });


        //初始化TabLayout+ViewPager
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        mPagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager(), tabTitles,fragments);
        viewPager.setAdapter(mPagerAdapter);
    }
    /**
     * 目录列表点击播放对应视频
     */
    private AdapterView.OnItemClickListener catalogItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fromCatalog = true;
            playVideo(position);
        }
    };

    /**
     * Play path used by the catalog for locally cached files only: it saves the old video's
     * position, switches currentVideo and plays the cached file with no audition limit. It does
     * not touch videoUrlMap, so no ad segments play; an uncached video gets the deleted toast.
     */
    private PlayVideoListener playVideoListener = new PlayVideoListener() {
        @Override
        public void onPlay(final VideoEntity videoEntity) {
            if (!HSApplication.isLoggedIn()) {
                Intent intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1);
                return;
            }
            final int postion = mVideoView.getCurPosition();//上一次播放记录
            if (currentVideo != null && postion > 0) {//***保存播放记录***

                JsonObject object = currentVideo.getNormalUrl();
                String url = object.get("url");
                if (!TextUtils.isEmpty(url)) {
                    PrefHelper.putInt(url, postion);
                }
            }
            currentVideo = videoEntity;//***当前正在播放的视频***
            if(currentVideo!=null){
                currentVideoId = currentVideo.getVideoId();//***设置当前播放视频id***
                if (!TextUtils.equals(currentVideoId, lastVideoId)) {
                    lastVideoId = currentVideoId;
                    //如果是本地缓存且存在，就显示本地视频地址
                    final File primaryFile = new File(Utils.getPrimaryTempDir() + Utils.addHsSuffix(currentVideoId));
                    final File secondaryFile = new File(Utils.getSecondaryTempDir() + Utils.addHsSuffix(currentVideoId));
                    if (primaryFile.exists()) {
                        localPath = primaryFile.getPath();
                    } else if (secondaryFile.exists()) {
                        localPath = secondaryFile.getPath();
                    } else {
                        localPath = "";
                    }
                    savedPath = localPath;
                    if(!TextUtils.isEmpty(localPath))
                    {
                        mVideoView.setAuditionTime(0);
                        videoTitle = videoEntity.getItemName();
                        fileKey = videoEntity.getNormalUrl().get("file_key");
                        waterHide = videoEntity.getWaterShow();
                        waterShow = videoEntity.getWaterHide();
                        waterColors = videoEntity.getWaterColors();
                        startPlayback();

                    }else {
                        lastVideoId = "";
                        CustomToast.show(getString(R.string.toast_video_is_deleted));
                    }
                }else{
                    CustomToast.show("当前播放的视频！");
                }
            }
        }
    };
    /**
     * 视频播放结束监听,包括正式课和分段课
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            //直播和分段视频不存储时长，正片播放完毕后清除记录的播放进度
            if (isLive <= 0 && adMode <= 0 && currentVideo != null) {
                // Finishing the main video clears its saved position, so the next play starts from
                // the beginning.
                String url = currentVideo.getNormalUrl().get("url");
                if (!TextUtils.isEmpty(url)) {
                    PrefHelper.remove(url);
                }
            }
            // videoUrlMap stays null until the cover branch or playVideo has started a video.
            if (videoUrlMap != null) {//分段视频
                if (mVideoView.hasPlayList()) {
                    if(fromCatalog){
                        video_On.setVisibility(View.VISIBLE);
                        video_next.setVisibility(View.VISIBLE);
                    }
                    completeNotice.setVisibility(View.VISIBLE);
                } else {
                    video_On.setVisibility(View.GONE);
                    video_next.setVisibility(View.GONE);
                    completeNotice.setVisibility(View.VISIBLE);
                }
                // An empty map on a non-live video means nothing is left to play, so keys go back
                // to the page and the ad overlay closes.
                if (isLive == 0 && videoUrlMap.size() == 0) {//正式视频
                    videoActive = false;
                    preAdController.setVisibility(View.GONE);
                } else if (isLive == 0 && videoUrlMap.size() > 0) {//正式视频+分段视频
                    if (videoUrlMap.containsKey("url")) {
                        playMainVideo();
                    } else if (videoUrlMap.containsKey("url_suffix")) {
                        playSuffixAd();
                    } else {
                        // The map can still hold other keys here; playback then ends as if it were
                        // empty.
                        if (mVideoView.hasPlayList()) {
                            video_On.setVisibility(View.VISIBLE);
                            video_next.setVisibility(View.VISIBLE);
                            completeNotice.setVisibility(View.VISIBLE);
                        } else {
                            video_On.setVisibility(View.GONE);
                            video_next.setVisibility(View.GONE);
                            completeNotice.setVisibility(View.VISIBLE);
                        }
                        videoActive = false;
                    }
                }
            } else {//没有后续播放的视频
                if (mVideoView.hasPlayList()){
                    video_On.setVisibility(View.VISIBLE);
                    video_next.setVisibility(View.VISIBLE);
                    completeNotice.setVisibility(View.VISIBLE);
                } else {
                    video_On.setVisibility(View.GONE);
                    video_next.setVisibility(View.GONE);
                    completeNotice.setVisibility(View.VISIBLE);
                }
                videoActive = false;
                preAdController.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Requests share info for courseId with id 4; onResult opens the share popup with the reply.
     */
    private void shareCourse() {
        UrlHelper helper = new UrlHelper("share/shareInfo");
        helper.putParam("course_id", courseId);
        new HttpHelper(4, this).request(helper, this);
    }

    /**
     * True while a video is loaded for playback; decides in onKeyDown whether the player sees
     * volume and back keys.
     */
    private boolean videoActive;
    /**
     * Set on the first dislike click from the views the player passes; used by onActivityResult.
     */
    private ImageTextView likeView;
    private ImageTextView dislikeView;

    /**
     * Hides the completion overlay when the player's own replay control is used.
     */
    private OnDismissReplayListener dismissReplayListener = new OnDismissReplayListener() {//重新播放隐藏

        @Override
        public void onDismissReplay() {
            if (completeNotice.getVisibility() == View.VISIBLE) {
                completeNotice.setVisibility(View.GONE);
            }
        }
    };

    private OnShareListener shareListener=new OnShareListener() {
        @Override
        public void onShare() {
            shareCourse();
        }
    };
    /**
     * The player reports the end of an audition, which opens the buy dialog with the end wording.
     */
    private OnAuditionListener auditionListener=new OnAuditionListener() {
        @Override
        public void onAuditionEnd() {
            showAuditionDialog(true);

        }
    };

    /**
     * 重新播放
     */
    @OnClick
    void replayEvent(){
        if (HSApplication.isLoggedIn()) {
            localPath=savedPath;
            fileKey=savedFileKey;
            if (TextUtils.isEmpty(localPath)) {
                CustomToast.showResource(R.string.videopath_null_toast);
            } else {
                adMode = 0;
                mVideoView.setIsAdVideo(0);
                startPlayback();
            }
        } else {
            startActivityForResult(new Intent(CourseDetailActivity.this, LoginActivity.class), 1);
        }
    }

    @OnClick
    void shareEvent(){
        shareCourse();
    }

    @OnClick
    void toAddCart(){
        UrlHelper urlHelper = new UrlHelper("cart/add");
        urlHelper.putParam("goods_id", courseId);
        new HttpHelper(9, this).request(urlHelper, this);
    }

    @OnClick
    void toShopCartEvent(){
        startActivity(new Intent(this, ShopCartActivity.class));
    }

    @OnClick
    void videoOnEvent(){
        // 播放上一个视频
        CustomToast.show(this, "上一个");
        // The "上一个" toast shows before the bounds check, so it also appears at the first video.
        if(currentIndex>0){
            currentIndex--;
            playVideo(currentIndex);
        }else{
            CustomToast.show(this, "没有上一个了");
        }
    }
    /**
     * Main catalog play path. It saves the old video's position, reloads the list and playlist,
     * and lets message or action items show a dialog or open a route; otherwise it queues the
     * segments and starts the pre-roll or main video. Logged-out users go to login.
     */
    private void playVideo(int index){
        if (HSApplication.isLoggedIn()) {
            if (mVideoView != null&&currentVideo!=null&&currentVideo.getNormalUrl()!=null) {
                int postion = mVideoView.getCurPosition();//上一次播放记录
                if (postion > 0) {//***保存播放记录***
                    JsonObject object = currentVideo.getNormalUrl();
                    String url = object.get("url");
                    PrefHelper.putInt(url, postion);
                }
            }
           // The list is re-read on every call, so the index refers to whatever the catalog
           // fragment currently holds.
           videoList = catalogFragment.videos;

            currentIndex = index;
            videoIds = new ArrayList<>();
            for (int i = 0; i < videoList.size(); i++) {
                // Only playable names join the playlist: five catalog items with audition only on
                // items 0 and 3 and no purchase give a two-name list.
                if (videoList.get(i).getAuditionTime() > 0 || hasBought) {
                    videoIds.add(videoList.get(i).getItemName());
                }
            }
            mVideoView.setPlayList(videoIds, currentIndex);
            currentVideo = videoList.get(index);
            // currentVideoId still holds the previous video here; it is updated below once the new
            // video proves playable.
            mVideoView.setLastVideoId(currentVideoId);
            if(currentVideo!=null){
                String ch = currentVideo.getMessage();
                String chAction = currentVideo.getAction();
                String chActionUrl = currentVideo.getActionUrl();
                // Items carrying a message show it in a dialog, items with both an action and a
                // URL open that route, and only the rest are played.
                if(!TextUtils.isEmpty(ch)){
                    new CustomDialog.Builder(getHostContext()).setMessage(ch).setPositiveButton("确定",null).create().show();
                }else if(!TextUtils.isEmpty(chAction)&&!TextUtils.isEmpty(chActionUrl)){
                    Utils.openRouteNoFlags(getHostContext(), chAction, chActionUrl);
                }else {
                    mVideoView.setLikeData(currentVideo.getLikeCount(), currentVideo.getDislikeCount(), currentVideo.getHasLike());
                    int auditionTime = currentVideo.getAuditionTime();
                    if (auditionTime > 0 || hasBought) {
                        currentVideoId = currentVideo.getVideoId();
                        mVideoView.setCurVideoId(currentVideoId);
                        // 视频是否改变
                        if(!TextUtils.equals(currentVideoId, lastVideoId)) {
                            if (videoUrlMap == null) {
                                videoUrlMap = new HashMap<>();
                            } else {
                                videoUrlMap.clear();
                            }

                            // 在转视频之前先同步数据
                            if (!TextUtils.isEmpty(PrefHelper.getString3("key_video_play_time"))) {
                                videoTitle = currentVideo.getItemName();
                            }
                            // Before switching, pending play time is saved and the sync service is
                            // started for the previous video, because lastVideoId still holds the
                            // old id at this point.
                            VideoInfoManager.getInstance().savePendingPlayTime();
                            Intent intent = new Intent(getHostContext(), SyncVideoInfoService.class);
                            intent.putExtra("video_id", lastVideoId);
                            startService(intent);
                            lastVideoId = currentVideoId;
                            waterHide = currentVideo.getWaterShow();
                            waterShow = currentVideo.getWaterHide();
                            waterColors = currentVideo.getWaterColors();
                            isLive = currentVideo.getIsLive();
                            if (hasBought) {
                                mVideoView.setHasBuy(true);
                                mVideoView.setAuditionTime(0);
                            } else {
                                mVideoView.setHasBuy(false);
                                mVideoView.setAuditionTime(auditionTime);
                            }
                            JsonObject preUrl = null;
                            JsonObject correctUrl = currentVideo.getNormalUrl();
                            if (correctUrl != null) {
                                videoUrlMap.put("url", correctUrl);
                            }
                            JsonObject subUrl = currentVideo.getSufUrl();
                            if (subUrl != null) {
                                videoUrlMap.put("url_suffix", subUrl);
                            }
                            // A pre-roll plays first when present, otherwise the main video starts
                            // at once; the completion listener works through the "url" and
                            // "url_suffix" entries left in the map.
                            preUrl = currentVideo.getPreUrl();
                            if (preUrl != null) {
                                localPath = preUrl.get("url");
                                fileKey = preUrl.get("file_key");
                                playAdVideo();
                            } else {
                                playMainVideo();
                            }
                        } else {
                            CustomToast.show("当前播放的视频！");
                        }
                    } else {
                        // An unplayable video (no audition time and not bought) opens the buy
                        // dialog instead.
                        showAuditionDialog(false);
                    }
                }
            }


        }else{
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }


    }
}
