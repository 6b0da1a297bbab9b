/*
 * Runs a shake captcha: when the fragment resumes it registers a shake listener on the
 * accelerometer worker and applies the configured threshold. Shakes no more than 250 ms apart form
 * one run, and a run that lasts longer than the configured stop time beeps, vibrates long and
 * calls endMotion. Touch and hover handlers only re-announce the tip text when a press inside the
 * content area is released. A failed upload restarts motion and registers the listener again.
 */
package com.drabelio.android.phone.zbehavior.fragment;

import android.view.MotionEvent;

import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zbehavior.R2;
import com.drabelio.android.phone.zbehavior.sensor.SensorCollectWorker;

public class ZbehaviorCaptchaShakeFragment extends ZbehaviorBaseCaptchaFragment {

    private SensorCollectWorker mAcc;
    private final long VIBRATE_SHORT = 10L;
    private final long VIBRATE_LONG = 100L;
    private final long SHAKE_MIN_INTERVAL = 250L;
    /**
     * Time of the latest shake in the current run; 0 means no run is in progress.
     */
    private long mShakeLastTime = 0;
    private long mShakeStartTime = 0;
    private int mStopTime = 1000;

    @Override
    public void onResume() {
        super.onResume();
        // Motion collection starts before the listener is registered. mStopTime stays 1000 until
        // the read below succeeds.
        startMotion();
        mAcc = getAccSensorCollectWorker();
        if (mAcc != null) {
            if (mCollModule != null) {
                mAcc.setShakeThreshold(mCollModule.getShakeThreshold());
            }
            mAcc.registerOnShakeListener(mShakeListener);
        }
        try {
            mStopTime = mCollModule.getStopTime();
        } catch (Throwable t) {
            mStopTime = 1000;
            BioLog.e(t);
        }
    }

    @Override
    public void onDestroy() {
        if (mAcc != null) {
            mAcc.unregisterOnShakeListener(mShakeListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dealTouchDown(event);
        }
        if (action == MotionEvent.ACTION_UP) {
            dealTouchUp();
        }
        return true;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            dealTouchDown(event);
        }
        if (action == MotionEvent.ACTION_HOVER_EXIT) {
            dealTouchUp();
        }
        return true;
    }

    private void dealTouchDown(MotionEvent event) {
        mTraceView.setContentDescription(null);
        if (event.getY(0) > mTitleHeight) {
            // 触摸在区域内
            mIsInTraceView = true;
        }
    }

    private void dealTouchUp() {
        // Announces only when the matching down or hover-enter landed below the title bar.
        if (mIsInTraceView) {
            setTextToShow();
            mTraceView.announceForAccessibility(mTextViewShow.getText());
            mIsInTraceView = false;
        }
    }

    @Override
    protected void hotReloadUI() {
        super.hotReloadUI();
        mTitleBar.setText(R2.string.zbehavior_captcha_title());
    }

    @Override
    protected String getSubType() {
        return "captcha";
    }
    private SensorCollectWorker.OnShakeListener mShakeListener = new SensorCollectWorker.OnShakeListener() {
        @Override
        public void onShake() {
            // Shakes are ignored while an upload is pending.
            if (isInQuerying) {
                return;
            }
            // The first shake of a run discards earlier sensor data, so each run's data starts at
            // its own first shake.
            if (mShakeLastTime == 0) {
                // 第一次摇动，清空之前的数据
                clearSensorData();
                mShakeStartTime = System.currentTimeMillis();
                mShakeLastTime = mShakeStartTime;
                mVibrator.vibrate(VIBRATE_SHORT);
            } else {
                if (System.currentTimeMillis() - mShakeLastTime > SHAKE_MIN_INTERVAL) {
                    // 上次摇动到这次摇动间隔时间超过设定，重新开始
                    mShakeLastTime = 0L;
                } else {
                    // 连续摇动
                    // 记录上次摇动时间，并震动提示是摇动的一次
                    mShakeLastTime = System.currentTimeMillis();
                    mVibrator.vibrate(VIBRATE_SHORT);
                }
            }
            // After a reset mShakeLastTime is 0, so the difference is negative and cannot trigger.
            // Example: with 1000 ms and a shake every 200 ms from 0, the shake at 1000 is not
            // enough because the test is strict, and the one at 1200 completes the run.
            if (mShakeLastTime - mShakeStartTime > mStopTime) {
                // Reset first so that a shake arriving after completion starts a new run instead
                // of completing again.
                mShakeLastTime = 0L;
                playBeepSound();
                // 持续摇动结束
                // 长震一下
                mVibrator.vibrate(VIBRATE_LONG);
                endMotion();
            }
        }
    };

    @Override
    protected void handleFailRetry(BioUploadResult uploadResult) {
        super.handleFailRetry(uploadResult);
        startMotion();
        mAcc = getAccSensorCollectWorker();
        if (mAcc != null) {
            mAcc.registerOnShakeListener(mShakeListener);
        }
    }

    boolean mIsInTraceView = false;
}
