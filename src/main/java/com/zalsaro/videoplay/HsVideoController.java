/*
 * Builds three stacked full-size layers in code: cover, ad and completion. Only the cover is
 * visible at first. The page fills in texts, shows or hides buttons and attaches listeners through
 * setters. setShowMode switches the ad layer on its own, while showing the cover hides the
 * completion layer and the reverse. The controller keeps no playback state: each button just runs
 * whatever listener the page has set.
 */
package com.zalsaro.videoplay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.util.Utils;

/**
 * Layers laid over the player of the study page: the cover before playing, the ad controls, and
 * the completion controls. The page sets what each button does; the child views are built in code.
 */
public class HsVideoController extends FrameLayout {

    /**
     * Picks the layer for setShowMode; any value other than AD and COMPLETE takes the cover
     * branch.
     */
    public enum ShowMode {
        AD, COMPLETE, COVER
    }

    /**
     * The layers are added in this order, so when several are visible the completion layer draws
     * over the ad layer, which draws over the cover.
     */
    private FrameLayout mCoverLayer;
    private FrameLayout mAdLayer;
    private LinearLayout mCompleteLayer;

    /**
     * Cover buttons: back, course name, two bottom corner labels and download. The last three stay
     * hidden until the page turns them on.
     */
    private ImageView mBackOutsideView;
    private TextView mCourseNameView;
    private TextView mLeftView;
    private TextView mRightView;
    private TextView mDownloadView;

    /**
     * Ad buttons; skip starts hidden and the time label starts empty.
     */
    private ImageView mBackView;
    private TextView mAdTimeView;
    private TextView mSkipView;
    private ImageView mAdPlayView;
    private ImageView mFullScreenView;

    /**
     * Completion buttons in left-to-right order; only replay is visible at first.
     */
    private TextView mLastView;
    private TextView mReplayView;
    private TextView mNextView;
    private TextView mShareView;

    public HsVideoController(Context context) {
        // Instances created in code pass no attributes, so both constructors build the same views.
        this(context, null);
    }

    public HsVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Padding shared by every text button, 10 dp turned into pixels.
        int padding = Utils.dpToPx(context, 10);

        // Cover: a tap anywhere plays.
        mCoverLayer = new FrameLayout(context);
        ImageView coverPlay = new ImageView(context);
        coverPlay.setImageResource(android.R.drawable.ic_media_play);
        mCoverLayer.addView(coverPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBackOutsideView = newImage(context, R.drawable.ic_back);
        mCoverLayer.addView(mBackOutsideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mCourseNameView = newText(context, padding);
        mCoverLayer.addView(mCourseNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mDownloadView = newText(context, padding);
        mDownloadView.setText("下载");
        mDownloadView.setVisibility(GONE);
        mCoverLayer.addView(mDownloadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mLeftView = newText(context, padding);
        mLeftView.setVisibility(GONE);
        mCoverLayer.addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        mRightView = newText(context, padding);
        mRightView.setVisibility(GONE);
        mCoverLayer.addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        addView(mCoverLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Ad: a tap on the ad opens it, with back, remaining time, skip, play/pause and fullscreen.
        mAdLayer = new FrameLayout(context);
        // Stays hidden until the page calls setShowMode(AD, true).
        mAdLayer.setVisibility(GONE);
        mBackView = newImage(context, R.drawable.ic_back);
        mAdLayer.addView(mBackView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // Time and skip share one horizontal row, so skip always sits right of the time, however
        // wide its text is.
        LinearLayout adTopRight = new LinearLayout(context);
        mAdTimeView = newText(context, padding);
        adTopRight.addView(mAdTimeView);
        mSkipView = newText(context, padding);
        mSkipView.setText("跳过");
        mSkipView.setVisibility(GONE);
        adTopRight.addView(mSkipView);
        mAdLayer.addView(adTopRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Starts with the pause icon, the same state that setADPlayStatus(false) sets.
        mAdPlayView = newImage(context, android.R.drawable.ic_media_pause);
        mAdLayer.addView(mAdPlayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        mFullScreenView = newImage(context, android.R.drawable.ic_menu_crop);
        mAdLayer.addView(mFullScreenView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        addView(mAdLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Completion: previous, replay, next and share.
        mCompleteLayer = new LinearLayout(context);
        // Centres the buttons, which a LinearLayout's default horizontal orientation places side
        // by side.
        mCompleteLayer.setGravity(Gravity.CENTER);
        // Semi-transparent black, so the frame below stays visible behind the buttons.
        mCompleteLayer.setBackgroundColor(0x99000000);
        mCompleteLayer.setVisibility(GONE);
        mLastView = newText(context, padding);
        mLastView.setText("上一个");
        mLastView.setVisibility(GONE);
        mCompleteLayer.addView(mLastView);
        mReplayView = newText(context, padding);
        mReplayView.setText("重播");
        mCompleteLayer.addView(mReplayView);
        mNextView = newText(context, padding);
        mNextView.setText("下一个");
        mNextView.setVisibility(GONE);
        mCompleteLayer.addView(mNextView);
        mShareView = newText(context, padding);
        mShareView.setText("分享");
        mShareView.setVisibility(GONE);
        mCompleteLayer.addView(mShareView);
        addView(mCompleteLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * White text with equal padding on every side, which also enlarges each button's tap area.
     */
    private static TextView newText(Context context, int padding) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Icon buttons get no padding, unlike text buttons.
     */
    private static ImageView newImage(Context context, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        return imageView;
    }

    /**
     * Shows or hides one layer; the cover and the completion layer are not shown together.
     */
    public void setShowMode(ShowMode mode, boolean show) {
        // Example: (COMPLETE, true) shows the completion layer and hides the cover. (COMPLETE,
        // false) only hides it and leaves the cover hidden until the page shows it again.
        int visibility = show ? VISIBLE : GONE;
        if (mode == ShowMode.AD) {
            mAdLayer.setVisibility(visibility);
        } else if (mode == ShowMode.COMPLETE) {
            mCompleteLayer.setVisibility(visibility);
            if (show) {
                mCoverLayer.setVisibility(GONE);
            }
        } else {
            mCoverLayer.setVisibility(visibility);
            if (show) {
                mCompleteLayer.setVisibility(GONE);
            }
        }
    }

    public void setCoverClick(OnClickListener listener) {
        // The listener sits on the whole layer, and the play icon has none of its own. A tap
        // anywhere on the cover, the icon included, runs it.
        mCoverLayer.setOnClickListener(listener);
    }

    public void setBackOutsideClickListener(OnClickListener listener) {
        // Back on the cover; the ad layer's back is a different view, set through
        // setBackClickListener.
        mBackOutsideView.setOnClickListener(listener);
    }

    public void setCourseName(String name) {
        mCourseNameView.setText(name);
    }

    public void setLeftValue(String value) {
        mLeftView.setText(value);
    }

    public void setLeftVisiable(boolean visible) {
        // Only visibility changes, and the text from setLeftValue is kept, so the label can be
        // hidden and shown again.
        mLeftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightValue(String value) {
        mRightView.setText(value);
    }

    public void setRightVisiable(boolean visible) {
        mRightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShowDownload(boolean show) {
        mDownloadView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDownloadListener(OnClickListener listener) {
        // Download starts hidden, so this listener only takes effect after setShowDownload(true).
        mDownloadView.setOnClickListener(listener);
    }

    /**
     * Tap on the opening ad. The closing ad sets its own through setPreAdListener; the last one
     * set is used.
     */
    public void setAdClick(OnClickListener listener) {
        mAdLayer.setOnClickListener(listener);
    }

    public void setPreAdListener(OnClickListener listener) {
        mAdLayer.setOnClickListener(listener);
    }

    public void setBackClickListener(OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    /**
     * Remaining ad time, for example "12秒".
     */
    public void setAdTime(String time) {
        mAdTimeView.setText(time);
    }

    public void setSkipVisiable(boolean visible) {
        // Skip starts hidden and appears only after a call with true.
        mSkipView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSkipListener(OnClickListener listener) {
        mSkipView.setOnClickListener(listener);
    }

    public void setADPlayClickListerner(OnClickListener listener) {
        // The page decides what the button does; its icon changes only through setADPlayStatus.
        mAdPlayView.setOnClickListener(listener);
    }

    /**
     * true while the ad is paused: the button then offers play.
     */
    public void setADPlayStatus(boolean paused) {
        // The selected state changes along with the icon, for drawables or code that read
        // isSelected.
        mAdPlayView.setSelected(paused);
        mAdPlayView.setImageResource(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
    }

    public void setFullScreenListener(OnClickListener listener) {
        mFullScreenView.setOnClickListener(listener);
    }

    public void setFullScreenStatus(boolean fullScreen) {
        // Only the selected state changes here; the icon stays the resource set in initViews.
        mFullScreenView.setSelected(fullScreen);
    }

    public void setReplayListener(OnClickListener listener) {
        // Replay is visible from the start, so it is the one completion button that works with no
        // visibility setter.
        mReplayView.setOnClickListener(listener);
    }

    public void setNextAndLastVisiable(boolean visible) {
        // Both start hidden; one call shows or hides the pair, and replay stays as it is.
        mLastView.setVisibility(visible ? VISIBLE : GONE);
        mNextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLastListener(OnClickListener listener) {
        mLastView.setOnClickListener(listener);
    }

    public void setNextListener(OnClickListener listener) {
        mNextView.setOnClickListener(listener);
    }

    public void setShowShare(boolean show) {
        // Share starts hidden like download and appears only when the page turns it on.
        mShareView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShareListener(OnClickListener listener) {
        mShareView.setOnClickListener(listener);
    }
}
