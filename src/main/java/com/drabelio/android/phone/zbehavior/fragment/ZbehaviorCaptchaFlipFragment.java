/*
 * Completes the flip captcha once the device's orientation stays inside configured yaw, pitch and
 * roll ranges for mStackTimes consecutive ticks. It then beeps, vibrates and ends the motion
 * exactly once per attempt. A failed upload resets the counter and restarts collection. Touch and
 * hover events only drive accessibility, re-announcing the tip when the user lifts off the trace
 * area.
 */
package com.drabelio.android.phone.zbehavior.fragment;

import android.view.MotionEvent;

import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zbehavior.R2;

public class ZbehaviorCaptchaFlipFragment extends ZbehaviorBaseCaptchaFragment {
    /**
     * Defaults to 2 and is replaced by the configured count on every resume, falling back to 2 if
     * reading it fails.
     */
    private int mStackTimes = 2;
    private int mStackCount = 0;
    private boolean bFinish = false;

    boolean mIsInTraceView = false;

    @Override
    protected void updateRotate(float yaw, float pitch, float roll) {
        if (mCollModule == null) {
            return;
        }

        // Configured bounds are in degrees and are converted to radians, e.g. yawLow 30 gives
        // 30·π/180 ≈ 0.524. Absolute values are compared, so both tilt directions count.
        if (Math.abs(yaw) >= mCollModule.getYawLow() * Math.PI / 180 && Math.abs(yaw) <= mCollModule.getYawHigh() * Math.PI / 180 &&
                Math.abs(pitch) >= mCollModule.getPitchLow() * Math.PI / 180 && Math.abs(pitch) <= mCollModule.getPitchHigh() * Math.PI / 180 &&
                Math.abs(roll) >= mCollModule.getRollLow() * Math.PI / 180 && Math.abs(roll) <= mCollModule.getRollHigh() * Math.PI / 180) {
            ++mStackCount;
            // bFinish keeps later ticks from calling endMotion again while the timer is still
            // running.
            if (mStackCount >= mStackTimes && !bFinish) {
                playBeepSound();
                mVibrator.vibrate(100);
                endMotion();
                bFinish = true;
            }
        } else {
            // Any tick outside the ranges restarts the consecutive count from zero.
            mStackCount = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startMotion();
        try {
            mStackTimes = mCollModule.getStackTimes();
        } catch (Throwable t) {
            mStackTimes = 2;
            BioLog.e(t);
        }
    }

    @Override
    protected void hotReloadUI() {
        super.hotReloadUI();
        mTitleBar.setText(R2.string.zbehavior_captcha_title());
    }

    @Override
    protected void handleFailRetry(BioUploadResult bioUploadResult) {
        super.handleFailRetry(bioUploadResult);
        // Clears the counter and the finish flag before restarting, so a new attempt can complete.
        mStackCount = 0;
        bFinish = false;
        startMotion();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dealTouchDown(ev);
        }

        if (action == MotionEvent.ACTION_UP) {
            dealTouchUp();
        }

        return true;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            dealTouchDown(ev);
        }

        if (action == MotionEvent.ACTION_HOVER_EXIT) {
            dealTouchUp();
        }

        return true;
    }

    private void dealTouchDown(MotionEvent ev) {
        mTraceView.setContentDescription(null);
        // A touch below the title bar height, taken from the first pointer, counts as inside the
        // trace area.
        if (ev.getY(0) > mTitleHeight) {
            mIsInTraceView = true;
        }
    }

    private void dealTouchUp() {
        // On lift the tip is restored as the trace view's description and announced, and then the
        // flag is cleared.
        if (mIsInTraceView) {
            String captchaContent = extractTipMessage();
            mTraceView.setContentDescription(captchaContent);
            mTraceView.announceForAccessibility(captchaContent);
            mIsInTraceView = false;
        }
    }

    @Override
    protected String getSubType() {
        return "flip";
    }
}
