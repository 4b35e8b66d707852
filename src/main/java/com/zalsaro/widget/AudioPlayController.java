/*
 * A tap-to-play audio bar built from three child views, with a MediaPlayer created lazily on the
 * first play after a URL is set. The flag mPlaying records what the user wants, while mPrepared
 * records whether the player can be started. onClick, resume and the prepared callback together
 * decide whether to create the player, wait for it or start it. A repeating runnable keeps the
 * seek bar and time label in step every 500 ms while playing, and release resets all of it.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * Audio player bar: a play/pause button, a seek bar and the played time. The audio is prepared
 * on the first tap of play.
 */
public class AudioPlayController extends LinearLayout implements View.OnClickListener {
    private TextView mPlayButton;
    private SeekBar mSeekBar;
    private TextView mTimeView;
    private MediaPlayer mPlayer;
    private String mUrl;
    private boolean mPrepared;
    // whether the audio should be playing (kept through pause()/resume())
    private boolean mPlaying;

    /**
     * Reads the player position in milliseconds, which is also the seek bar's unit. For example,
     * 125000 ms gives 125 seconds and shows "02:05". It reposts itself only while mPlaying is
     * true, so pausing stops the loop.
     */
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared) {
                mSeekBar.setProgress(mPlayer.getCurrentPosition());
                int seconds = mPlayer.getCurrentPosition() / 1000;
                mTimeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }
            if (mPlaying) {
                postDelayed(this, 500);
            }
        }
    };

    public AudioPlayController(Context context) {
        this(context, null);
    }

    public AudioPlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mPlayButton = new TextView(context);
        mPlayButton.setText("播放");
        mPlayButton.setOnClickListener(this);
        addView(mPlayButton);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the updater's own setProgress calls do not feed back
                // into seekTo.
                if (fromUser && mPrepared) {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTimeView = new TextView(context);
        mTimeView.setText("00:00");
        addView(mTimeView);
    }

    /**
     * Releasing first drops any player bound to the old URL, so the next play prepares the new
     * one.
     */
    public void setAudioUrl(String url) {
        release();
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        // On play, mPlaying is set before resume because resume does nothing while it is false.
        if (mPlaying) {
            pause();
            mPlaying = false;
        } else {
            mPlaying = true;
            resume();
        }
    }

    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mPlayButton.setText("播放");
        removeCallbacks(mProgressUpdater);
    }

    public void resume() {
        if (!mPlaying || mUrl == null) {
            return;
        }
        mPlayButton.setText("暂停");
        // While a player exists but is still preparing, only the label changes; onPrepared later
        // calls resume and starts it if mPlaying is still true.
        if (mPrepared) {
            mPlayer.start();
            post(mProgressUpdater);
        } else if (mPlayer == null) {
            prepare();
        }
    }

    private void prepare() {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mSeekBar.setMax(mp.getDuration());
                // Starts playback only if the user has not tapped pause while preparing.
                resume();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The flag is cleared so the updater stops; a later tap calls start again, which
                // MediaPlayer plays from the beginning after completion.
                mPlaying = false;
                pause();
            }
        });
        try {
            mPlayer.setDataSource(mUrl);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // A bad data source leaves the bar in its idle state with no player, so the next tap
            // tries to prepare again.
            mPlaying = false;
            release();
        }
    }

    public void release() {
        removeCallbacks(mProgressUpdater);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mPlaying = false;
        mPlayButton.setText("播放");
        mSeekBar.setProgress(0);
    }
}
