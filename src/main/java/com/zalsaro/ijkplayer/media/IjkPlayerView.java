/*
 * A video player view that builds its own overlay controls in code around an IjkMediaPlayer.
 * setVideoUri resets the decoder and prepares it asynchronously. start only records the wish to
 * play until onPrepared, which applies any pending seek and starts playback. While playing, one
 * main-thread task ticks about every second. Each tick refreshes the time and seek bar, stops
 * playback at the audition limit, updates the watch record in preferences and cycles the text
 * watermark. Pause, completion and reset remove that task. The host forwards lifecycle, back,
 * volume and configuration events, and learns about play list picks through CallBackValue.
 */
package com.zalsaro.ijkplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalsaro.R;
import com.zalsaro.interfaces.OnAuditionListener;
import com.zalsaro.interfaces.OnDismissReplayListener;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.ImageTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放器：封面、标题、点赞点踩、播放/暂停/重播、进度条、清晰度、选集、全屏和水印，子视图在代码中创建。
 * Positions are in milliseconds.
 */
public class IjkPlayerView extends FrameLayout implements View.OnClickListener {

    /**
     * The label is picked by mMediaQuality modulo 4, so it wraps from the last name back to the
     * first.
     */
    private static final String[] QUALITY_NAMES = {"流畅", "标清", "高清", "超清"};

    /**
     * Told when an item of the player's play list is picked. The activities override one of the
     * two names; the player calls onPlayIndex.
     */
    public interface CallBackValue {
        /**
         * This default chain lets an activity override either name. Overriding onPlayIndex
         * replaces the chain, and overriding only voidToPlay still receives the index.
         */
        default void onPlayIndex(int index) {
            voidToPlay(index);
        }

        default void voidToPlay(int index) {
        }
    }

    public interface OnLikeOrDislikeClickListener {
        void onLikeClick(boolean isFirstClick);

        void onDislikeClick(ImageTextView likeView, ImageTextView dislikeView);
    }

    /**
     * The cover shown until playback starts. Callers use both names for the same view.
     */
    public ImageView thumbView;
    public ImageView coverImage;
    /**
     * Play, pause, or replay after completion.
     */
    public ImageView playView;

    private TextView mTitleView;
    private ImageTextView mLikeView;
    private ImageTextView mDislikeView;
    private ImageView mShareView;
    private LinearLayout mTopBar;
    private LinearLayout mBottomBar;
    private TextView mTimeView;
    private SeekBar mSeekBar;
    private TextView mQualityView;
    private TextView mPlayListButton;
    private ImageView mFullscreenView;
    private ListView mPlayListView;
    private TextView mWaterMarkView;
    private ImageView mWaterImageView;

    /**
     * Bound to the main looper, so the progress task always runs on the UI thread and may touch
     * the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IMediaPlayer mMediaPlayer;
    private Uri mUri;
    private Map<String, String> mHeaders;
    /**
     * mPrepared is set in onPrepared and cleared by openVideo and reset, and the decoder's
     * position and duration are read only while it is true. mCompleted makes start rewind to 0 and
     * pause show the replay icon.
     */
    private boolean mPrepared;
    private boolean mCompleted;
    // Whether playback should run once prepared, and a seek asked for before that.
    private boolean mTargetPlaying;
    private int mSeekWhenPrepared;
    /**
     * Set by onPause only if playback was running or about to start, so onResume never starts a
     * video the user had paused.
     */
    private boolean mPausedByLifecycle;

    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private OnDismissReplayListener mDismissReplayListener;
    private OnAuditionListener mAuditionListener;
    private OnLikeOrDislikeClickListener mLikeListener;

    /**
     * It defaults to bought, so no audition limit applies until setHasBuy(false).
     */
    private boolean mHasBuy = true;
    private int mAuditionTime;
    private int mIsAdVideo;
    private int mIsLive;
    private boolean mSeekEnable = true;
    private boolean mControlEnabled = true;
    private boolean mRecordProgress = true;
    /**
     * An index into QUALITY_NAMES, taken modulo its length; switchQuality raises it by one.
     */
    private int mMediaQuality;
    // Picture aspect mode and decoding mode the callers ask for; the stand-in decoder draws no
    // picture, so they are only kept.
    private int mScreenMode;
    private int mPlayMode;

    private ArrayList<String> mPlayList;

    // Watch record (see VideoInfoManager): the video it belongs to and the running session.
    private String mVideoId;
    private JsonObject mRecord;

    private String mWaterText;
    private List<String> mWaterColors;
    /**
     * Watermark timing counts in progress ticks. mWaterTick counts the ticks played since
     * setWaterMark.
     */
    private int mWaterShowTime;
    private int mWaterHideTime;
    private int mWaterTick;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            checkAudition();
            recordProgress();
            updateWaterMark();
            // The task reposts itself only while the decoder is playing, so it stops on its own
            // after pause or completion; startPlayer starts it again.
            if (isPlaying()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.BLACK);
        int padding = Utils.dpToPx(context, 8);

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbView = coverImage;
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mWaterMarkView = new TextView(context);
        mWaterMarkView.setVisibility(GONE);
        LayoutParams waterParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        waterParams.setMargins(padding, padding, padding, padding);
        addView(mWaterMarkView, waterParams);

        mWaterImageView = new ImageView(context);
        mWaterImageView.setVisibility(GONE);
        addView(mWaterImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        mTopBar = new LinearLayout(context);
        mTopBar.setGravity(Gravity.CENTER_VERTICAL);
        mTopBar.setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setSingleLine(true);
        mTopBar.addView(mTitleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mLikeView = new ImageTextView(context);
        mLikeView.setup(R.drawable.comment_like_no, "0", R.color.white, 0);
        mLikeView.setFocusedState(R.drawable.comment_like_yes, "0", R.color.color_05c0fd);
        mLikeView.setOnClickListener(this);
        mTopBar.addView(mLikeView);
        mDislikeView = new ImageTextView(context);
        mDislikeView.setup(android.R.drawable.arrow_down_float, "0", R.color.white, 0);
        mDislikeView.setFocusedState(android.R.drawable.arrow_down_float, "0", R.color.color_05c0fd);
        mDislikeView.setOnClickListener(this);
        mTopBar.addView(mDislikeView);
        mShareView = new ImageView(context);
        mShareView.setImageResource(R.drawable.share);
        mTopBar.addView(mShareView);
        addView(mTopBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        playView.setOnClickListener(this);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setPadding(padding, padding, padding, padding);
        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.WHITE);
        mTimeView.setText(formatTime(0) + "/" + formatTime(0));
        mBottomBar.addView(mTimeView);
        mSeekBar = new SeekBar(context);
        // A max of 1000 makes the seek bar's progress a per-mille of the duration.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts per-mille back to milliseconds; for example, progress 250 of a 200000
                // ms video seeks to 50000 ms. The long cast keeps duration * progress from
                // overflowing int for videos longer than about 35.8 minutes.
                seekTo((int) ((long) getDuration() * seekBar.getProgress() / 1000));
            }
        });
        mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mQualityView = new TextView(context);
        mQualityView.setTextColor(Color.WHITE);
        mQualityView.setPadding(padding, 0, padding, 0);
        mQualityView.setText(QUALITY_NAMES[0]);
        mQualityView.setOnClickListener(this);
        mBottomBar.addView(mQualityView);
        mPlayListButton = new TextView(context);
        mPlayListButton.setTextColor(Color.WHITE);
        mPlayListButton.setPadding(padding, 0, padding, 0);
        mPlayListButton.setText("选集");
        mPlayListButton.setVisibility(GONE);
        mPlayListButton.setOnClickListener(this);
        mBottomBar.addView(mPlayListButton);
        mFullscreenView = new ImageView(context);
        mFullscreenView.setImageResource(android.R.drawable.ic_menu_crop);
        mFullscreenView.setOnClickListener(this);
        mBottomBar.addView(mFullscreenView);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mPlayListView = new ListView(context);
        mPlayListView.setBackgroundColor(0xcc000000);
        mPlayListView.setVisibility(GONE);
        mPlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list closes first. The index is passed on only if the host activity
                // implements CallBackValue; otherwise the pick does nothing more.
                mPlayListView.setVisibility(GONE);
                Activity activity = getActivity();
                if (activity instanceof CallBackValue) {
                    ((CallBackValue) activity).onPlayIndex(position);
                }
            }
        });
        addView(mPlayListView, new LayoutParams(Utils.dpToPx(context, 200), LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * Creates the decoder. Call once before use; the listeners may be set before or after.
     */
    public void init() {
        // Later calls keep the existing decoder and its listeners.
        if (mMediaPlayer != null) {
            return;
        }
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                // A seek asked for before preparation is applied here once and then cleared; a
                // position of 0 needs no seek.
                if (mSeekWhenPrepared > 0) {
                    mp.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                // Playback starts only if start was called in the meantime, so preparing alone
                // never begins playback.
                if (mTargetPlaying) {
                    startPlayer();
                }
                updateProgress();
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mCompleted = true;
                // Clearing mTargetPlaying keeps a later onPause from marking the video for
                // resuming. The tick is removed before the final progress and record update, so it
                // cannot run again.
                mTargetPlaying = false;
                mHandler.removeCallbacks(mProgressTask);
                updateProgress();
                recordProgress();
                // The replay icon shows here, and the next start seeks back to 0.
                playView.setImageResource(android.R.drawable.ic_menu_rotate);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    public IjkPlayerView setTitle(String title) {
        mTitleView.setText(title);
        return this;
    }

    public IjkPlayerView setVideoPath(String path) {
        return setVideoUri(Uri.parse(path), null);
    }

    public IjkPlayerView setVideoPath(Uri uri, Map<String, String> headers) {
        return setVideoUri(uri, headers);
    }

    public IjkPlayerView setVideoUri(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        // A new source drops the current watch session, so recordProgress begins a fresh one.
        mRecord = null;
        openVideo();
        return this;
    }

    private void openVideo() {
        // init comes first, so a source can be set without an explicit init call. reset returns
        // the decoder to idle before the new data source.
        init();
        mMediaPlayer.reset();
        mPrepared = false;
        mCompleted = false;
        // A uri without a scheme, such as a plain file path, is passed as a string. Any other uri
        // goes through the context together with the optional headers.
        if (mUri.getScheme() == null) {
            mMediaPlayer.setDataSource(mUri.toString());
        } else {
            mMediaPlayer.setDataSource(getContext(), mUri, mHeaders);
        }
        mMediaPlayer.prepareAsync();
        updateControls();
    }

    public void setScreenMode(int screenMode) {
        mScreenMode = screenMode;
    }

    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
    }

    public void setMediaQuality(int quality) {
        mMediaQuality = quality;
        // quality % 4 chooses the label; for example, 5 shows the second name.
        mQualityView.setText(QUALITY_NAMES[quality % QUALITY_NAMES.length]);
    }

    public void start() {
        // Without a decoder or a source nothing happens, and mTargetPlaying is not set either.
        if (mMediaPlayer == null || mUri == null) {
            return;
        }
        // After completion, start plays again from the beginning.
        if (mCompleted) {
            mCompleted = false;
            mMediaPlayer.seekTo(0);
            if (mDismissReplayListener != null) {
                mDismissReplayListener.onDismissReplay();
            }
        }
        // Checked before playing, so a video already at or past the free limit reports
        // onAuditionEnd instead of starting.
        if (isAuditionOver()) {
            mAuditionListener.onAuditionEnd();
            return;
        }
        mTargetPlaying = true;
        coverImage.setVisibility(GONE);
        // Before preparation only the flag is set, and onPrepared starts playback.
        if (mPrepared) {
            startPlayer();
        }
    }

    private void startPlayer() {
        mMediaPlayer.start();
        playView.setImageResource(android.R.drawable.ic_media_pause);
        // Removing the task before posting it keeps a single tick chain even if startPlayer runs
        // twice.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    public void pause() {
        mTargetPlaying = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        mHandler.removeCallbacks(mProgressTask);
        // After completion the button shows replay rather than play.
        playView.setImageResource(mCompleted ? android.R.drawable.ic_menu_rotate : android.R.drawable.ic_media_play);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        // Before preparation the position is stored for onPrepared, and a later call overwrites an
        // earlier one. Once prepared, clearing mCompleted makes start continue from the sought
        // position instead of rewinding.
        if (mPrepared) {
            mCompleted = false;
            mMediaPlayer.seekTo(position);
            updateProgress();
        } else {
            mSeekWhenPrepared = position;
        }
    }

    public int getCurPosition() {
        // Before preparation this returns the pending seek position, which is 0 when none is
        // pending.
        return mPrepared ? (int) mMediaPlayer.getCurrentPosition() : mSeekWhenPrepared;
    }

    public int getDuration() {
        // Stays 0 until preparation, and updateProgress then shows 0 progress instead of dividing
        // by it.
        return mPrepared ? (int) mMediaPlayer.getDuration() : 0;
    }

    /**
     * Stops playback and goes back to the cover; the listeners and settings stay.
     */
    public void reset() {
        coverImage.setVisibility(VISIBLE);
        mTargetPlaying = false;
        mPrepared = false;
        mCompleted = false;
        mSeekWhenPrepared = 0;
        mHandler.removeCallbacks(mProgressTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        // Clearing the source makes start do nothing until a new one is set.
        mUri = null;
        playView.setImageResource(android.R.drawable.ic_media_play);
        mSeekBar.setProgress(0);
        mTimeView.setText(formatTime(0) + "/" + formatTime(0));
    }

    public void release() {
        reset();
        if (mMediaPlayer != null) {
            // After release, openVideo calls init again and creates a new decoder.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void onDestroy() {
        release();
    }

    /**
     * Pauses while the page is in the background; onResume goes on playing.
     */
    public void onPause() {
        // A pending start counts as playing, so a video that is still preparing resumes too.
        mPausedByLifecycle = isPlaying() || mTargetPlaying;
        if (mPausedByLifecycle) {
            pause();
        }
    }

    public void onResume() {
        if (mPausedByLifecycle) {
            // The flag is cleared first, so each lifecycle pause leads to at most one resume.
            mPausedByLifecycle = false;
            start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playView) {
            // The toggle follows the decoder's actual state. A video still preparing is not yet
            // playing, so a tap calls start again.
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        } else if (v == mFullscreenView) {
            Activity activity = getActivity();
            if (activity != null) {
                // Fullscreen is only a requested orientation change; configurationChanged updates
                // the controls once the host forwards the new configuration.
                activity.setRequestedOrientation(isFullscreen()
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (v == mQualityView) {
            switchQuality();
        } else if (v == mPlayListButton) {
            mPlayListView.setVisibility(mPlayListView.getVisibility() == VISIBLE ? GONE : VISIBLE);
        } else if (v == mLikeView) {
            // Like toggles locally. The count moves up or down by one, and a like also clears a
            // chosen dislike and lowers its count. For example, 5 likes and 2 dislikes with
            // dislike chosen become 6 and 1. Dislike is left to the listener, which receives both
            // views.
            boolean like = !mLikeView.getFocused();
            mLikeView.setFocused(like);
            mLikeView.setText(String.valueOf(mLikeView.getIntValue() + (like ? 1 : -1)));
            if (like && mDislikeView.getFocused()) {
                mDislikeView.setFocused(false);
                mDislikeView.setText(String.valueOf(mDislikeView.getIntValue() - 1));
            }
            if (mLikeListener != null) {
                mLikeListener.onLikeClick(like);
            }
        } else if (v == mDislikeView) {
            if (mLikeListener != null) {
                mLikeListener.onDislikeClick(mLikeView, mDislikeView);
            }
        }
    }

    /**
     * Goes to the next quality and opens the source again at the same position.
     */
    private void switchQuality() {
        // Without a source there is nothing to reopen, and the quality label stays unchanged.
        if (mUri == null) {
            return;
        }
        setMediaQuality(mMediaQuality + 1);
        // The position and the wish to play are read before openVideo clears mPrepared. seekTo
        // then stores the position as pending, start sets mTargetPlaying again, and onPrepared
        // applies both.
        int position = getCurPosition();
        boolean playing = mTargetPlaying;
        openVideo();
        seekTo(position);
        if (playing) {
            start();
        }
    }

    private boolean isFullscreen() {
        // Landscape counts as fullscreen.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void configurationChanged(Configuration configuration) {
        boolean fullscreen = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mFullscreenView.setSelected(fullscreen);
        if (!fullscreen) {
            // The play list panel closes when the view leaves landscape.
            mPlayListView.setVisibility(GONE);
        }
    }

    /**
     * Back leaves fullscreen first. Returns whether it was handled.
     */
    public boolean handleBackPressed() {
        Activity activity = getActivity();
        if (isFullscreen() && activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /**
     * Another name for handleBackPressed.
     */
    public boolean onBackPressed() {
        return handleBackPressed();
    }

    public boolean handleVolumeKey(int keyCode) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Changes the music stream by one step and shows the system volume UI. Any key other than
        // volume up lowers it, and the key is always reported as handled.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
        return true;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        // This listener is called after the view's own completion handling.
        mOnCompletionListener = listener;
    }

    public void setDismissReplayListener(OnDismissReplayListener listener) {
        mDismissReplayListener = listener;
    }

    public void setAuditionListener(OnAuditionListener listener) {
        mAuditionListener = listener;
    }

    public void setOnLikeOrDislikeClickListener(OnLikeOrDislikeClickListener listener) {
        mLikeListener = listener;
    }

    public void setHasBuy(boolean hasBuy) {
        mHasBuy = hasBuy;
    }

    /**
     * Free preview length in ms for a video not bought; 0 means no limit.
     */
    public void setAuditionTime(int auditionTime) {
        mAuditionTime = auditionTime;
    }

    private boolean isAuditionOver() {
        // All four conditions must hold: not bought, a limit above 0, a listener, and a position
        // at or past the limit. For example, a limit of 60000 trips at the first check at 60 s or
        // later.
        return !mHasBuy && mAuditionTime > 0 && mAuditionListener != null && getCurPosition() >= mAuditionTime;
    }

    private void checkAudition() {
        // This runs on each tick, so playback stops about one second or less after the limit.
        if (isPlaying() && isAuditionOver()) {
            pause();
            mAuditionListener.onAuditionEnd();
        }
    }

    /**
     * An ad (1) hides the controls and is left out of the watch record; the main video (0) brings
     * both back.
     */
    public void setIsAdVideo(int isAdVideo) {
        mIsAdVideo = isAdVideo;
        // An ad hides the controls and skips the record. A later setControlEnabled or
        // setRecordProgress can override either one.
        mControlEnabled = isAdVideo == 0;
        mRecordProgress = isAdVideo == 0;
        updateControls();
    }

    public void setIsLive(int isLive) {
        mIsLive = isLive;
        updateControls();
    }

    public void setSeekEnable(boolean seekEnable) {
        mSeekEnable = seekEnable;
        updateControls();
    }

    public void setControlEnabled(boolean enabled) {
        mControlEnabled = enabled;
        updateControls();
    }

    public void setRecordProgress(boolean recordProgress) {
        mRecordProgress = recordProgress;
    }

    private void updateControls() {
        int visibility = mControlEnabled ? VISIBLE : GONE;
        mTopBar.setVisibility(visibility);
        mBottomBar.setVisibility(visibility);
        playView.setVisibility(visibility);
        // Seeking needs both the seek flag and a non-live video.
        mSeekBar.setEnabled(mSeekEnable && mIsLive == 0);
        // The play list button hides when the list is missing or empty.
        mPlayListButton.setVisibility(hasPlayList() ? VISIBLE : GONE);
    }

    public void setShareBtnVisibility(int visibility) {
        mShareView.setVisibility(visibility);
    }

    public void setLikeData(int likeCount, int dislikeCount, int hasLike) {
        mLikeView.setText(String.valueOf(likeCount));
        // hasLike 1 marks the like, -1 marks the dislike, and any other value marks neither.
        mLikeView.setFocused(hasLike == 1);
        mDislikeView.setText(String.valueOf(dislikeCount));
        mDislikeView.setFocused(hasLike == -1);
    }

    public void setPlayList(ArrayList<String> playList, int index) {
        mPlayList = playList;
        mPlayListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, playList));
        // index only scrolls the list; it does not change what plays.
        mPlayListView.setSelection(index);
        updateControls();
    }

    public boolean hasPlayList() {
        return mPlayList != null && !mPlayList.isEmpty();
    }

    public boolean canSwitchVideo() {
        // Switching needs more than one entry.
        return hasPlayList() && mPlayList.size() > 1;
    }

    public void setCurVideoId(String videoId) {
        // Both setters write the same field. When it changes, recordProgress starts a new session
        // on its next call.
        mVideoId = videoId;
    }

    public void setLastVideoId(String videoId) {
        mVideoId = videoId;
    }

    /**
     * Keeps the running watch session under key_video_play_time as VideoInfoManager reads it
     * (seconds). Once VideoInfoManager has taken it out, a new session starts.
     */
    private void recordProgress() {
        // Nothing is recorded when recording is off, for an ad, or without a video id.
        if (!mRecordProgress || mIsAdVideo != 0 || TextUtils.isEmpty(mVideoId)) {
            return;
        }
        // Converted to whole seconds; for example, 83500 ms is stored as 83.
        int position = getCurPosition() / 1000;
        // A new session starts when there is none, when the video changed, or when the stored
        // value is empty. Otherwise duration grows by one on each call made while playing, which
        // is about one per second of watching.
        if (mRecord == null || !mVideoId.equals(mRecord.get("video_id").getAsString())
                || TextUtils.isEmpty(PrefHelper.getString3("key_video_play_time"))) {
            mRecord = new JsonObject();
            mRecord.addProperty("video_id", mVideoId);
            // start_time is in epoch seconds.
            mRecord.addProperty("start_time", System.currentTimeMillis() / 1000);
            mRecord.addProperty("start_pos", position);
            mRecord.addProperty("duration", 0);
            mRecord.addProperty("speed", 1);
        } else if (isPlaying()) {
            mRecord.addProperty("duration", mRecord.get("duration").getAsInt() + 1);
        }
        // end_pos and the stored copy are written on every call, the first one included.
        mRecord.addProperty("end_pos", position);
        PrefHelper.putString("key_video_play_time", mRecord.toString());
    }

    /**
     * Text watermark: shown for showTime seconds, then hidden for hideTime seconds, taking the
     * next colour each time it shows.
     */
    public void setWaterMark(String text, String message, List<String> colors, int showTime, int hideTime) {
        // message is appended after a space only when it is not empty.
        mWaterText = TextUtils.isEmpty(message) ? text : text + " " + message;
        mWaterColors = colors;
        mWaterShowTime = showTime;
        mWaterHideTime = hideTime;
        // Resetting the tick to 0 makes the next update start a new cycle with the first colour.
        mWaterTick = 0;
        updateWaterMark();
    }

    private void updateWaterMark() {
        if (TextUtils.isEmpty(mWaterText) || mWaterShowTime <= 0) {
            mWaterMarkView.setVisibility(GONE);
            return;
        }
        // The cycle length in ticks is showTime plus hideTime, with a negative hide counted as 0.
        // For example, show 5 and hide 10 means ticks 0-4 are visible, ticks 5-14 are hidden, and
        // tick 15 starts the next cycle.
        int period = mWaterShowTime + Math.max(mWaterHideTime, 0);
        int phase = mWaterTick % period;
        // Text and colour are set only at the start of a cycle. The colour index is the count of
        // completed cycles modulo the number of colours, and white is used when a colour string
        // cannot be parsed.
        if (phase == 0) {
            int color = Color.WHITE;
            if (mWaterColors != null && !mWaterColors.isEmpty()) {
                try {
                    color = Color.parseColor(mWaterColors.get(mWaterTick / period % mWaterColors.size()));
                } catch (IllegalArgumentException ignored) {
                }
            }
            mWaterMarkView.setText(mWaterText);
            mWaterMarkView.setTextColor(color);
        }
        mWaterMarkView.setVisibility(phase < mWaterShowTime ? VISIBLE : GONE);
        // The tick advances only while playing, so the cycle holds still during a pause.
        if (isPlaying()) {
            mWaterTick++;
        }
    }

    /**
     * Image watermark from a local file.
     */
    public void setWaterImage(boolean show, String path) {
        if (show && !TextUtils.isEmpty(path)) {
            // The file is decoded at full size on the calling thread.
            mWaterImageView.setImageBitmap(BitmapFactory.decodeFile(path));
            mWaterImageView.setVisibility(VISIBLE);
        } else {
            mWaterImageView.setVisibility(GONE);
        }
    }

    private void updateProgress() {
        int position = getCurPosition();
        int duration = getDuration();
        // Progress is computed in per-mille with long arithmetic; for example, 30000 of 120000 ms
        // gives 250. A duration of 0 gives 0.
        mSeekBar.setProgress(duration > 0 ? (int) ((long) position * 1000 / duration) : 0);
        mTimeView.setText(formatTime(position) + "/" + formatTime(duration));
    }

    private static String formatTime(int millis) {
        // Hours appear only from 3600 s onward. For example, 3725000 ms shows as 1:02:05, and
        // 65000 ms shows as 01:05.
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found, and returns null when the
        // chain ends without one.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
