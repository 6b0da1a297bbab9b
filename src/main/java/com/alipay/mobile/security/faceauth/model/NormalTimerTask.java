/*
 * Repeats a tick on the main looper: start cancels any pending tick, marks the timer running and
 * schedules the first call one PERIOD later. Each tick then reschedules itself while the timer
 * runs.
 */
package com.alipay.mobile.security.faceauth.model;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread every {@link #PERIOD} ms from start until stop.
 */
public class NormalTimerTask {
    public static final long PERIOD = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TimerListener mTimerListener;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            // With no listener the timer keeps ticking and calls nothing.
            TimerListener listener = mTimerListener;
            if (listener != null) {
                listener.scheduled();
            }
            mHandler.postDelayed(this, PERIOD);
        }
    };

    public void setTimerTaskListener(TimerListener listener) {
        mTimerListener = listener;
    }

    public void start() {
        // Stopping first makes a second start restart the period instead of queuing two
        // self-rescheduling ticks.
        stop();
        mRunning = true;
        mHandler.postDelayed(mTick, PERIOD);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public interface TimerListener {
        void scheduled();
    }
}
