/*
 * Runs a swipe captcha that pairs touch samples with sensor readings. startMotion resets any
 * earlier collection and builds new sensor collectors plus a 20 ms countdown timer that keeps
 * copying the collectors' samples into flattened arrays. endMotion rejects a trace with fewer
 * samples than the noise threshold. Otherwise it serializes the motion and sensor lists as JSON,
 * wraps them with token and retry metadata into a blob, and uploads it. Retry and destroy paths
 * stop the timer and sensors.
 */
package com.drabelio.android.phone.zbehavior.fragment;

import android.os.CountDownTimer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.blob.model.Meta;
import com.drabelio.android.phone.zbehavior.R2;
import com.drabelio.android.phone.zbehavior.data.MotionData;
import com.drabelio.android.phone.zbehavior.data.SensorData;
import com.drabelio.android.phone.zbehavior.sensor.SensorCollectors;
import com.drabelio.android.phone.zbehavior.ui.UIState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZbehaviorCaptchaSwipeFragment extends ZbehaviorBaseCaptchaFragment {


    private CountDownTimer mCountDownTimer;
    private SensorCollectors mSensorCollectors;

    /**
     * This class's own lists; they feed generateContent and are cleared on a failed retry.
     */
    private final List<MotionData> mCollectMotionData = new ArrayList<>();
    private final List<JSONArray> mCollectSensorData = new ArrayList<>();
    /**
     * Guards mCollectSensorData against concurrent access on the timer path.
     */
    private final Object SENSOR_LOCK = new Object();

    private void initCollect() {

        mSensorCollectors = new SensorCollectors(getActivity().getApplicationContext());
        // A 1,200,000 ms countdown with 20 ms ticks; onFinish starts it again, so sampling
        // continues until stopCollect cancels it.
        mCountDownTimer = new CountDownTimer(1200 * 1000, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips the tick once the activity is gone or finishing, or when the collectors
                // have no data.
                if (getActivity() == null || getActivity().isFinishing() || mSensorCollectors == null
                        || mSensorCollectors.getData() == null) {
                    return;
                }

                for (int i = 0; i < mSensorCollectors.getData().size(); i++) {
                    // Each sample is copied field by field before flattening, so later changes to
                    // the collector's objects do not alter stored arrays.
                    SensorData newSensorData = new SensorData();
                    SensorData sensorData = mSensorCollectors.getData().get(i);
                    newSensorData.setBehavior(sensorData.getBehavior());
                    newSensorData.setTimestamp(sensorData.getTimestamp());
                    newSensorData.setX(sensorData.getX());
                    newSensorData.setY(sensorData.getY());
                    newSensorData.setZ(sensorData.getZ());
                    synchronized (SENSOR_LOCK) {
                        mCollectSensorData.add(newSensorData.flatData());
                    }
                }
            }

            @Override
            public void onFinish() {
                if (mCountDownTimer != null) {
                    mCountDownTimer.start();
                }
            }
        };
        synchronized (SENSOR_LOCK) {
            mCollectSensorData.clear();
        }
        startCollect();
    }

    private void stopCollect() {
        if (mSensorCollectors != null) {
            mSensorCollectors.destroy();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void startCollect() {
        if (mSensorCollectors != null) {
            mSensorCollectors.startListening();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The base class stops only its own collectors; this class's timer and sensors stop
            // here.
            stopCollect();
        } catch (Throwable t) {
            BioLog.e(t);
        }
        super.onDestroy();
    }

    @Override
    protected void startMotion() {
        super.startMotion();
        // The reset stops any previous timer and collectors before initCollect replaces them, so
        // only one timer ticks at a time.
        resetMotionAndSensor();
        initCollect();
        mTraceView.setContentDescription(null);
    }

    @Override
    protected void endMotion() {
        // Too few touch samples counts as noise: the tip is announced and the trace and sensor
        // collection are reset without uploading.
        if (mMotionData.size() < mCollModule.getNoiseData()) {
            setTextToShow();
            mTraceView.announceForAccessibility(mTextViewShow.getText());
            resetMotionAndSensor();
        } else {
            playBeepSound();
            mCollectMotionData.addAll(mMotionData);
            // Set before the upload so that further input is treated as part of a pending query.
            isInQuerying = true;
            updateUI(UIState.UPLOADING);
            // The content is built here, after the samples have been appended, so the blob carries
            // this attempt's data.
            mContent = mBehaviorBlobManager.generateScanBlob(generateContent(), generateMeta(), getSubType());
            mKey = mBehaviorBlobManager.getKey();
            mIsUTF8 = mBehaviorBlobManager.isUTF8();
            upLoadImage();
        }
    }

    @Override
    protected void handleFailRetry(BioUploadResult uploadResult) {
        super.handleFailRetry(uploadResult);
        mCollectMotionData.clear();
        mCollectSensorData.clear();
        // This also stops collection, which stays off until startMotion runs again.
        resetMotionAndSensor();
    }

    @Override
    protected void hotReloadUI() {
        super.hotReloadUI();
        mTitleBar.setText(R2.string.zbehavior_captcha_title());
    }

    private byte[] generateContent() {
        List<HashMap<String, Object>> contentList = new ArrayList<>();
        HashMap<String, Object> contentMap = new HashMap<>();

        // fixMotionAction runs on the list before it is serialized.
        fixMotionAction(mCollectMotionData);
        contentMap.put("collectMotionData", mCollectMotionData);
        contentMap.put("collectSensorData", mCollectSensorData);

        contentList.add(contentMap);
        // The payload is a one-element JSON array holding a map with the keys collectMotionData
        // and collectSensorData.
        String contentStr = JSON.toJSONString(contentList);
        try {
            return contentStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            BioLog.e(e);
        }
        // Reached only if UTF-8 encoding throws, which the Java platform does not do because UTF-8
        // is a required charset.
        return null;
    }

    private Meta generateMeta() {
        Meta meta = new Meta();
        meta.invtpType = "normal";
        meta.bisToken = mBisToken;
        meta.extInfo = new HashMap<String, String>();
        String retryTimes = String.valueOf(mCurrentRetryTimes);
        // The current retry count is sent as a string under the key retry.
        meta.extInfo.put("retry", retryTimes);
        return meta;
    }

    private void resetMotionAndSensor() {
        mMotionData.clear();
        mTraceView.reset();
        // 重置后，需要停止采集数据并取消记时
        stopCollect();
    }

    @Override
    protected String getSubType() {
        return "captcha";
    }
}
