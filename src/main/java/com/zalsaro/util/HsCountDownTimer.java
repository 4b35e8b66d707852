/*
 * Wraps one CountDownTimer and copies each tick's remaining time into a field. The field starts at
 * the full duration and becomes 0 on finish. An optional CountDown listener gets the same ticks
 * and finish. It may be set after start, because each callback reads the field at the moment it
 * fires.
 */
package com.zalsaro.util;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that remembers the time left, so a cancelled timer can be resumed by starting
 * a new one from getMillisUntilFinished().
 */
public class HsCountDownTimer {

    private final CountDownTimer timer;
    /**
     * After cancel it keeps the last tick's value, e.g. 7,000 for a 10,000 ms timer cancelled
     * three seconds in.
     */
    private long millisUntilFinished;
    private CountDown countDown;

    public HsCountDownTimer(long millisInFuture, int interval) {
        millisUntilFinished = millisInFuture;
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millis) {
                millisUntilFinished = millis;
                if (countDown != null) {
                    countDown.onTick(millis);
                }
            }

            @Override
            public void onFinish() {
                millisUntilFinished = 0;
                if (countDown != null) {
                    countDown.onFinish();
                }
            }
        };
    }

    public void setCountDown(CountDown countDown) {
        this.countDown = countDown;
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    public interface CountDown {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
