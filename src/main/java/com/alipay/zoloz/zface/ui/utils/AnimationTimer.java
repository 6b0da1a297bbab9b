/*
 * Counts down a whole number of seconds on a Handler, calling onTick about once a second and
 * onFinish once the deadline has passed. start fixes an absolute deadline from elapsedRealtime,
 * and each handled message works out the time left from that deadline, so late message delivery
 * does not add up over the run. cancel sets a flag and drops queued messages; start clears the
 * flag again, so one instance can be restarted.
 */
package com.alipay.zoloz.zface.ui.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * @ClassName: AnimationTimer
 * @Description: 动画计时器
 */
public abstract class AnimationTimer {

    /**
     * 总共倒计时时间
     */
    private int mTotalTime;

    /**
     * 停止时间 毫秒
     */
    private long mStopTimeInFuture;
    private final int MSG = 1;
    private final int MESSAGE_DELAY = 1000;
    private boolean mCancelled = false;

    public AnimationTimer(int totalTime) {
        mTotalTime = totalTime;
    }

    /**
     * 开始动画计时器
     */
    public void start() {
        mCancelled = false;
        // A zero or negative total finishes at once, on the calling thread, without posting any
        // message.
        if (mTotalTime <= 0) {
            onFinish();
        } else {
            // The total is in seconds; for example, a total of 10 sets the deadline 10000 ms
            // ahead.
            mStopTimeInFuture = SystemClock.elapsedRealtime() + 1000 * mTotalTime;
            mHandler.sendEmptyMessage(MSG);
        }
    }

    /**
     * 动画计时器取消
     */
    public void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * 每隔1秒回调一次
     *
     * @param time
     */
    public abstract void onTick(long time);

    /**
     * 计时器时间结束
     */
    public abstract void onFinish();

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (AnimationTimer.this) {
                // Set by cancel, this flag stops a message that has already been dispatched from
                // ticking or rescheduling.
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    // Passes the elapsed whole seconds: with a total of 10 and 6500 ms left, 6500
                    // / 1000 is 6, so onTick receives 4.
                    onTick(mTotalTime - millisLeft / 1000);

                    sendEmptyMessageDelayed(MSG, MESSAGE_DELAY);
                }
            }
        }

    };
}
