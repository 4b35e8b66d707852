/*
 * Plays one video whose url, title, id and key string come from the launch intent, using
 * IjkPlayerView. Playback starts only when the cover or the replay notice is tapped. startPlayback
 * then sets the player options, request headers and watermark, starts playing and seeks to the
 * position saved under the video id. onPause saves the current position under that id and the
 * completion listener removes it, so a finished video restarts from the beginning.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.interfaces.OnDismissReplayListener;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放 View
 */
public class VideoPlayActivity extends CommonActivity {

    private String videoUrl;
    private String courseName;
    private String videoId;
    private String publicKeys;
    /**
     * Set to true in startPlayback and false on completion. onKeyDown lets the player handle the
     * volume and back keys only while it is true.
     */
    private boolean playing;

    @BindView(R.id.ijk_video_view)
    IjkPlayerView mVideoView;
    @BindView(R.id.tv_course_name)
    TextView mCourseName;
    @BindView(R.id.ll_complete_notice)
    View mCompleteNoticeView;
    @BindView(R.id.rl_video_cover)
    View mVideoCover;

    private void initPlayer() {
        mCourseName.setText(courseName);
        mVideoView.setShareBtnVisibility(View.GONE);
        mVideoView.init();
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setDismissReplayListener(dismissReplayListener);
        // Sets the initial player size; onConfigurationChanged is the only other place the size is
        // recomputed.
        updateVideoLayout();
    }

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Removing the saved position makes the next playback start from zero. onPause skips
            // saving while the completion notice is visible, so it does not put the position back.
            PrefHelper.remove(videoId);
            mCompleteNoticeView.setVisibility(View.VISIBLE);
            CustomToast.show("播放完成！");
            playing = false;
        }
    };

    private OnDismissReplayListener dismissReplayListener = new OnDismissReplayListener() {
        @Override
        public void onDismissReplay() {
            if (mCompleteNoticeView.getVisibility() == View.VISIBLE)
                mCompleteNoticeView.setVisibility(View.GONE);
        }
    };

    private void updateVideoLayout() {
        // Portrait uses the full screen width with a 16:9 height rounded up. For example, width
        // 1080 gives 1080 / 16 * 9 = 607.5, which becomes 608. Landscape fills the parent.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int width = Utils.getScreenWidth(this);
            int height = (int) Math.ceil((double) width / 16 * 9);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(layoutParams);
        } else {
            mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 播放设置
     */
    private void startPlayback() {

        // Hides a leftover completion notice so that onPause can save positions again during this
        // playback.
        if (mCompleteNoticeView.getVisibility() == View.VISIBLE)
            mCompleteNoticeView.setVisibility(View.GONE);

        playing = true;
        mVideoView.setSeekEnable(true);
        mVideoView.setAuditionTime(0);
        mVideoView.setIsAdVideo(0);
        mVideoView.setIsLive(0);
        mVideoView.setHasBuy(true);
        Logger.d("The playing video path ==> " + videoUrl + ".", new Object[0]);

        Map<String, String> headers = new HashMap<>();

        String key = Utils.buildSignature("KEY_PLACEHOLDER_", publicKeys);

        // Only urls starting with http get a Referer header. A public_keys header is added only
        // when the signature built from publicKeys is non-empty.
        if (videoUrl.startsWith("http")) {
            headers.put("headers", "Referer:" + videoUrl + "\r\n");
        }
        if (!TextUtils.isEmpty(key)) {
            headers.put("public_keys", key + "\r\n");
        }
        mVideoView.setTitle(courseName)
                .setVideoPath(Uri.parse(videoUrl), headers)
                .setMediaQuality(2);

        String water_text = PrefHelper.getString3("water");
        String water_position = PrefHelper.getString3("water_msg");
        int water_show = PrefHelper.getInt3("water_show", 0);
        int water_hide = PrefHelper.getInt3("water_hide", 0);

        // The text watermark is applied only when text exists and its show value is positive. The
        // image watermark is downloaded separately and applied whenever its file arrives.
        if (!TextUtils.isEmpty(water_text) && water_show > 0) {
            mVideoView.setWaterMark(water_text, water_position, null, water_show, water_hide);
        }

        AppImageLoader.downloadFile(this, PrefHelper.getString3("water_img"), new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                mVideoView.setWaterImage(true, resource.getAbsolutePath());
            }
        });

        //开始播放视频
        mVideoView.onClick(mVideoView.playView);
        mVideoCover.setVisibility(View.GONE);
        // Seeks to the position stored by onPause for this video id; after a completed playback
        // that entry has been removed.
        mVideoView.seekTo(PrefHelper.getInt2(videoId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        mVideoView.configurationChanged(configuration);
        updateVideoLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        videoUrl = getIntent().getStringExtra("url");
        courseName = getIntent().getStringExtra("name");
        videoId = getIntent().getStringExtra("video_id");
        publicKeys = getIntent().getStringExtra("public_keys");
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        if (playing) {
            // 24 and 25 are KeyEvent.KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN, and 4 is
            // KEYCODE_BACK. The player gets the first chance, and default handling runs only if it
            // does not consume the key.
            switch (keyCode) {
                case 24:
                case 25:
                    isConsume = mVideoView.handleVolumeKey(keyCode) || super.onKeyDown(keyCode, event);
                    break;
                case 4:
                    isConsume = mVideoView.onBackPressed() || super.onKeyDown(keyCode, event);
                    break;
                default:
                    isConsume = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
        int currentPosition = mVideoView.getCurPosition();
        // A zero position is never saved, and nothing is saved once playback has completed and the
        // notice is showing.
        if (!TextUtils.isEmpty(videoId) && currentPosition > 0
                && mCompleteNoticeView.getVisibility() != View.VISIBLE)
            PrefHelper.putInt(videoId, currentPosition);

        MobclickAgent.onPageEnd("VideoPlayActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();

        MobclickAgent.onPageStart("VideoPlayActivity");
        MobclickAgent.onResume(this);
    }

    @OnClick(R.id.rl_video_cover)
    void playEvent() {
        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback();
        } else {
            CustomToast.showResource(R.string.video_path_null);
        }
    }

    @OnClick(R.id.tv_notice_replay)
    void replayEvent() {
        if (TextUtils.isEmpty(videoUrl)) {
            CustomToast.showResource(R.string.video_path_null);
        } else {
            // 重置播放状态，并开始播放
            mVideoView.reset();
            startPlayback();
        }
    }

}
