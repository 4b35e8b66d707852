// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), whose native decoder no registry
// serves: nothing is decoded. The duration is read from the source's metadata (MediaMetadataRetriever,
// 0 when unknown), and while started the position runs on the uptime clock; completion is reported when
// it reaches the duration.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike ijkplayer, whose prepareAsync returns at once and reports a bad source through an error
 * listener, prepareAsync here reads the metadata on the calling thread, which can block on an http
 * source. It then reports prepared even when reading failed, with a duration of 0, so the position
 * grows without end and no completion comes. No frames or sound reach any surface. Example:
 * duration 5000, started, paused at 2000, started again: completion is posted 3000 ms later.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private Uri mUri;
    private String mPath;
    private Map<String, String> mHeaders;
    private boolean mPrepared;
    private long mDuration;
    // Position when the clock last stopped, and the uptime it was started at (-1 while stopped).
    private long mPosition;
    private long mStartedAt = -1;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;

    private final Runnable mPreparedTask = new Runnable() {
        @Override
        public void run() {
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
        }
    };

    private final Runnable mCompletionTask = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            mStartedAt = -1;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    @Override
    public void setDataSource(String path) {
        mPath = path;
        mUri = null;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        mContext = context;
        mUri = uri;
        mPath = null;
        mHeaders = headers;
    }

    @Override
    public void prepareAsync() {
        if (mPath == null && mUri == null) {
            throw new IllegalStateException("No data source");
        }
        mDuration = readDuration();
        mHandler.post(mPreparedTask);
    }

    private long readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String source = mPath != null ? mPath : mUri.toString();
            if (source.startsWith("http")) {
                retriever.setDataSource(source, mHeaders != null ? mHeaders : new HashMap<String, String>());
            } else if (mPath != null) {
                retriever.setDataSource(mPath);
            } else {
                retriever.setDataSource(mContext, mUri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void start() {
        if (mPrepared && mStartedAt < 0) {
            mStartedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    @Override
    public void pause() {
        mPosition = getCurrentPosition();
        mStartedAt = -1;
        mHandler.removeCallbacks(mCompletionTask);
    }

    @Override
    public void stop() {
        pause();
        mPrepared = false;
        mHandler.removeCallbacks(mPreparedTask);
    }

    @Override
    public void seekTo(long msec) {
        mPosition = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        if (mStartedAt >= 0) {
            mStartedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletionTask);
        // Unknown durations (live streams) never complete.
        if (mDuration > 0) {
            mHandler.postDelayed(mCompletionTask, mDuration - mPosition);
        }
    }

    @Override
    public long getCurrentPosition() {
        long position = mStartedAt < 0 ? mPosition : mPosition + SystemClock.uptimeMillis() - mStartedAt;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    @Override
    public long getDuration() {
        return mPrepared ? mDuration : 0;
    }

    @Override
    public boolean isPlaying() {
        return mStartedAt >= 0;
    }

    @Override
    public void reset() {
        stop();
        mPath = null;
        mUri = null;
        mHeaders = null;
        mPosition = 0;
        mDuration = 0;
    }

    @Override
    public void release() {
        reset();
        mOnPreparedListener = null;
        mOnCompletionListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }
}
