/*
 * Counts down to a target time given in epoch seconds, showing the hours, minutes and seconds left
 * once a second. setTimes works out the remaining seconds from the clock and posts the first
 * message to a main-thread handler. Each message redraws the text, decrements the count and
 * schedules the next one, and the StopListener is called when nothing remains. Detaching from the
 * window drops the pending message, which ends the chain.
 */
package com.zalsaro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTextView extends AppCompatTextView {
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private boolean running = true;
	private long remainingSeconds;
    @SuppressLint("NewApi")
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
                if (!running) {
                    setVisibility(View.GONE);
                    break;
                }
				// The value is shown before it is decremented, so 3725 shows as 1时2分5秒; the last
				// value shown is 1, and the next tick, at 0, calls onStop.
				if (remainingSeconds > 0){
					long hour = remainingSeconds / 60 / 60;
					long minute = (remainingSeconds / 60) % 60;
					long second = (remainingSeconds) % 60;
					setText(hour + "时" + minute + "分" + second + "秒");
					remainingSeconds--;
					handler.sendEmptyMessageDelayed(0, 1000);
				} else if (stopListener != null){
                    stopListener.onStop();
				}
				break;
			}
		}
	};

    public TimeTextView(Context context) {
        this(context, null);
    }

	public TimeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
	}

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the countdown when the view leaves the window; setTimes must be called again to
        // restart it.
        handler.removeMessages(0);
    }

    private StopListener stopListener;
    public interface StopListener{
        void onStop();
    }
    public void setStopListener(StopListener stopListener){
        this.stopListener = stopListener;
    }

	@SuppressLint("NewApi")
	public void setTimes(long startTime) {
        // startTime is in seconds while Date.getTime returns milliseconds, hence the division.
        remainingSeconds = startTime - new Date().getTime() / 1000;
        if (remainingSeconds > 0){
            // Dropping any pending tick first keeps a single chain; two chains would each
            // decrement and the countdown would run twice as fast.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        } else if (stopListener != null){
            stopListener.onStop();
        }
	}
}
