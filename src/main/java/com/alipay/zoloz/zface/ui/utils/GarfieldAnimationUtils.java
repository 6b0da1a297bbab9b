/*
 * Drives the face-scan guide animation from a countdown in seconds and passes its stages on to a
 * TimeOutListener. The constructor creates a ShowGuideAnimationManager inside the
 * garfield_root_view layout, registers itself for status and end events, and starts the timer
 * through reset. Ticks move the animation to LIFT_PHONE and ask for the quit button at the
 * configured seconds, and the end of the countdown reports a timeout and stops the animation.
 * Detecting a face moves to PROCESSING and cancels the timer. Upload success moves to SUCCESS, and
 * the stored AnimationCallback runs when the manager reports that the animation has ended.
 */
package com.alipay.zoloz.zface.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.zface.ui.IAnimationManager;
import com.alipay.zoloz.zface.ui.animation.ShowGuideAnimationManager;

/**
 * @ClassName: GarfieldAnimationUtils
 * @Description: 抱歉八哥交互管理类
 */
public class GarfieldAnimationUtils implements IAnimationManager.OnAnimationChangeListener {

    /**
     * 动画计时器 总时长
     */
    private int mTotalTime;

    /**
     * Tick value, in elapsed seconds, at which the animation switches to LIFT_PHONE.
     */
    private int mNoFaceTime;

    /**
     * Tick value, in elapsed seconds, at which the listener is asked to show the quit button.
     */
    private int mShowQuitTime;
    /**
     * 动画计时器
     */
    private AnimationTimer mAnimationTimer;
    /**
     * 动画状态监听
     */
    private TimeOutListener mTimeOutListener;

    /**
     * 交互管理类
     */
    private IAnimationManager mManager;

    private View mRootView;

    /**
     * 动画结束
     */
    private AnimationCallback mAnimationCallback;

    /**
     * noFaceTime and showQuitTime are elapsed seconds compared against timer ticks; totalTime is
     * in seconds.
     */
    public GarfieldAnimationUtils(Context context, View rootView, int noFaceTime, int showQuitTime,
                                  int totalTime) {
        mRootView = rootView;
        mNoFaceTime = noFaceTime;
        mShowQuitTime = showQuitTime;
        mTotalTime = totalTime;

        mManager = new ShowGuideAnimationManager();
        // The root view must contain a RelativeLayout with the id garfield_root_view, or the cast
        // fails.
        mManager.initialization((RelativeLayout) rootView.findViewById(ZR.id.garfield_root_view),
            context);
        mManager.setOnAnimationChangeListener(this);
        // No listener can be set yet, so this first reset sends no onStart; a caller that needs it
        // sets the listener and calls reset again.
        reset();
    }

    /**
     * 活体界面显示，进行初始化
     */
    public void reset() {

        // The timer is created only once. Later calls cancel it and start it again, which sets a
        // fresh deadline from the current time.
        if (mAnimationTimer == null) {
            mAnimationTimer = new AnimationTimer(mTotalTime) {
                @Override
                public void onTick(long time) {
                    GarfieldAnimationUtils.this.onTick(time);
                }

                @Override
                public void onFinish() {
                    GarfieldAnimationUtils.this.onFinish();
                }
            };

            mAnimationTimer.start();
        } else {
            mAnimationTimer.cancel();
            mAnimationTimer.start();
        }

        if (mTimeOutListener != null) {
            mTimeOutListener.onStart();
        }

        mManager.start();
    }

    public void onTick(long time) {
        // The check is for equality, so it fires only on the tick whose value matches; for
        // example, with noFaceTime 3 it fires on the tick sent between 2 and 3 elapsed seconds.
        if (time == mNoFaceTime) {
            mManager.update(AnimationStatus.LIFT_PHONE);
        }

        if (time == mShowQuitTime) {
            // There is no null check here, so a listener must already be set by the time the tick
            // value reaches mShowQuitTime.
            mTimeOutListener.onShowQuit();
        }
    }

    public void onFinish() {
        if (mTimeOutListener != null) {
            mTimeOutListener.onTimeOut();
        }

        // After a timeout the animation is stopped, and only reset starts it again.
        mManager.stop();
    }

    public void setTimeOutListener(TimeOutListener listener) {
        mTimeOutListener = listener;
    }

    /**
     * 检测到人脸，进行数据上传
     */
    public void updateDetectFace() {
        mManager.update(AnimationStatus.PROCESSING);
        // The timer is stopped so that neither a timeout nor the quit prompt follows once a face
        // has been found.
        cancel();
    }

    /**
     * 数据上传完成
     */
    public void updateUploadSuccess(AnimationCallback callback) {
        // The callback is stored before the status change so that it is in place when the manager
        // later calls onAnimationEnd.
        mAnimationCallback = callback;
        mManager.update(AnimationStatus.SUCCESS);
    }

    public void cancel() {
        if (mAnimationTimer != null) {
            mAnimationTimer.cancel();
        }
    }

    @Override
    public void onStatusChange(AnimationStatus status) {
        // Each manager status is mapped to the matching listener call; with no listener set,
        // status changes are dropped.
        if (mTimeOutListener != null) {
            switch (status) {
                case SCAN:
                    mTimeOutListener.onStart();
                    break;
                case LIFT_PHONE:
                    mTimeOutListener.onNoFace();
                    break;
                case PROCESSING:
                    mTimeOutListener.onProcessing();
                    break;
                case SUCCESS:
                    mTimeOutListener.onSuccess();
                    break;
                default:
            }
        }
    }

    @Override
    public void onAnimationEnd() {
        // This does nothing until updateUploadSuccess has stored a callback, and the callback
        // stays set for any later animation end.
        if (mAnimationCallback != null) {
            mAnimationCallback.onCallback();
        }
    }

    public View getTimeoutView() {
        return mManager.getTimeoutView();
    }

    /**
     * Stops the countdown first, so no tick or timeout can reach the listener while the animation
     * is being stopped.
     */
    public void onDestroy() {
        cancel();
        if (mManager != null) {
            mManager.stop();
        }
    }

    /**
     * Stage callbacks raised by the timer and by manager status changes.
     */
    public interface TimeOutListener {
        /**
         * 动画计时器结束
         */
        void onTimeOut();

        /**
         * 动画无人脸
         */
        void onNoFace();

        /**
         * 显示退出按钮
         */
        void onShowQuit();

        /**
         * 动画计时器开始
         */
        void onStart();

        /**
         * 动画正在处理中
         */
        void onProcessing();

        /**
         * 数据上传完成
         */
        void onSuccess();
    }

}
