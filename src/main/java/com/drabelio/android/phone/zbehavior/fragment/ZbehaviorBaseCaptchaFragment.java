/*
 * Drives a captcha screen that records sensor readings during a motion and then uploads them. On
 * start it shows the Base64-decoded tip text and background image. startMotion stops any earlier
 * collection, then starts the sensor listeners plus a 20 ms repeating timer that copies readings
 * into a queue capped at 600 rows. For the flip subclass the timer also derives device
 * orientation, adds it as an extra row and passes it to updateRotate. endMotion serialises motion
 * and sensor data as UTF-8 JSON, builds a Meta holding the token and retry count, generates the
 * blob and starts the upload. Collection stops on pause, destroy and every reset, and SENSOR_LOCK
 * guards the queue between timer ticks and clearing.
 */
package com.drabelio.android.phone.zbehavior.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.workspace.Env;
import com.alipay.zoloz.toyger.blob.model.Meta;
import com.drabelio.android.phone.zbehavior.R2;
import com.drabelio.android.phone.zbehavior.ZR;
import com.drabelio.android.phone.zbehavior.data.MotionData;
import com.drabelio.android.phone.zbehavior.data.SensorData;
import com.drabelio.android.phone.zbehavior.manager.BehaviorBlobManager;
import com.drabelio.android.phone.zbehavior.sensor.SensorCollectWorker;
import com.drabelio.android.phone.zbehavior.sensor.SensorCollectors;
import com.drabelio.android.phone.zbehavior.ui.UIState;
import com.drabelio.android.phone.zbehavior.utils.DataUtils;
import com.drabelio.android.phone.zbehavior.view.TraceView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import drabelio.ap.com.toolkit.ui.TitleBar;

public abstract class ZbehaviorBaseCaptchaFragment extends BaseBehaviorFragment {
    private SensorCollectors mSensorCollectors;
    protected BehaviorBlobManager mBehaviorBlobManager;
    /**
     * Serialised under the collectMotionData key, after fixMotionAction has adjusted it.
     */
    protected final List<MotionData> mCollectMotionData = new ArrayList<>();
    /**
     * Rolling window of flattened sensor rows: once it holds QUEUE_LENGTH rows, the oldest is
     * removed before each add.
     */
    private final Queue<JSONArray> mCollectSensorData = new LinkedList<JSONArray>();
    private final int QUEUE_LENGTH = 600;
    private final Object SENSOR_LOCK = new Object();
    private CountDownTimer mCountDownTimer;
    private SensorCollectWorker mAccSensorCollectWorker;

    /**
     * Latest raw accelerometer and magnetometer values, overwritten on each tick and used as
     * inputs to SensorManager.getRotationMatrix.
     */
    private final float[] accelerometerReading = new float[3];
    private final float[] magnetometerReading = new float[3];

    /**
     * getRotationMatrix fills a 3x3 matrix (9 floats), and getOrientation writes azimuth, pitch
     * and roll into orientationAngles.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];
    protected float yaw = 0;
    protected float pitch = 0;
    protected float roll = 0;

    /**
     * Malformed Base64 throws and is caught here, giving null. BitmapFactory also returns null
     * when the bytes are not a decodable image.
     */
    protected Bitmap stringToBitmap(String str) {
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(str, Base64.NO_WRAP);
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            BioLog.e(e);
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ids must exist in the layout returned by getLayoutId, otherwise the casts and
        // calls below fail.
        mTraceView = (TraceView) findViewById(ZR.id.traceView);
        mTextViewShow = (TextView) findViewById(ZR.id.textViewShow);
        mImageBackground = (ImageView) findViewById(ZR.id.imageBackground);
        mTitleBar = (TitleBar) findViewById(ZR.id.layout_titlebar);
        try {
            // This accessibility call is caught as Throwable so that any failure, including a
            // missing method on older platforms, is only logged.
            mTraceView.setAccessibilityTraversalBefore(ZR.id.layout_titlebar);
        } catch (Throwable t) {
            BioLog.e(t);
        }

        // mUploadManager must already be set here, because its public key is read when the blob
        // manager is built.
        mBehaviorBlobManager = new BehaviorBlobManager(Env.getProtocolFormat(getActivity()),
                mUploadManager.getmPublicKey());
        mTextViewShow.setTextColor(R2.color.zbehavior_tip());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to the foreground reformats the configs and stops any running collection
        // before the UI is refreshed. The background image is set only when captcha image data is
        // present.
        formatConfigs();
        resetMotionAndSensor();
        setTextToShow();
        if (!TextUtils.isEmpty(mCollModule.getCaptchaImage())) {
            mImageBackground.setImageBitmap(stringToBitmap(mCollModule.getCaptchaImage()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        forceSpecificAnnounce();
    }

    @Override
    public void onPause() {
        // The Throwable is caught so that super.onPause always runs, which Fragment requires.
        try {
            stopCollect();
        } catch (Throwable t) {
            BioLog.e(t);
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            stopCollect();
        } catch (Throwable t) {
            BioLog.e(t);
        }

        super.onDestroy();
    }

    protected void setTextToShow() {
        // Text already shown is kept. The trace view's content description always mirrors whatever
        // text ends up displayed.
        if (TextUtils.isEmpty(mTextViewShow.getText())) {
            String captchaContent = extractTipMessage();
            mTextViewShow.setText(captchaContent);
        }

        mTraceView.setContentDescription(mTextViewShow.getText());
    }

    protected String extractTipMessage() {
        String captchaContent;

        try {
            // The content is URL-safe, unwrapped Base64. Any decode failure, including a null
            // input, yields an empty tip instead of an exception.
            captchaContent = new String(Base64.decode(mCollModule.getCaptchaContent(), Base64.URL_SAFE | Base64.NO_WRAP));
        } catch (Throwable t) {
            BioLog.e(t);
            return "";
        }

        return captchaContent;
    }

    @Override
    protected String extractFailRetryMessage() {
        // The retry message is the fixed fail-retry prefix followed by the decoded tip.
        return R2.string.zbehavior_captcha_fail_retry() + extractTipMessage();
    }

    @Override
    protected int getLayoutId() {
        return ZR.layout.layout_behavior_1;
    }

    public SensorCollectWorker getAccSensorCollectWorker() {
        return mAccSensorCollectWorker;
    }

    /**
     * No-op hook. The timer calls it only for the flip subclass, once per tick after orientation
     * is computed, with angles in radians.
     */
    protected void updateRotate(float yaw, float pitch, float roll) {
    }

    /**
     * Clears the sensor rows collected so far.
     */
    protected void clearSensorData() {
        synchronized (SENSOR_LOCK) {
            mCollectSensorData.clear();
        }
    }

    @Override
    protected void startMotion() {
        super.startMotion();

        // Stopping the previous collectors and timer before initCollect keeps a second timer from
        // running alongside the first.
        resetMotionAndSensor();
        initCollect();
    }

    @Override
    protected void endMotion() {
        isInQuerying = true;
        updateUI(UIState.UPLOADING);

        // The key and UTF-8 flag are read from the manager only after generateScanBlob has run for
        // this content.
        mContent = mBehaviorBlobManager.generateScanBlob(generateContent(), generateMeta(),
                getSubType());
        mKey = mBehaviorBlobManager.getKey();
        mIsUTF8 = mBehaviorBlobManager.isUTF8();
        upLoadImage();
        formatConfigs();
    }

    @Override
    protected void handleFailRetry(BioUploadResult bioUploadResult) {
        super.handleFailRetry(bioUploadResult);
        mCollectSensorData.clear();
        resetMotionAndSensor();
    }

    @Override
    protected void hotReloadUI() {
        super.hotReloadUI();
        mTitleBar.setText(R2.string.zbehavior_captcha_title());
    }

    /**
     * Produces a one-element list holding a two-key map, e.g.
     * [{"collectMotionData":[...],"collectSensorData":[[...],[...]]}]. The queue is copied into an
     * ArrayList as a snapshot. UTF-8 is always supported by Java, so the null return is reached
     * only if getBytes throws.
     */
    private byte[] generateContent() {
        List<Map<String, Object>> motionSensorData = new ArrayList<Map<String, Object>>();
        Map<String, Object> collData = new HashMap<String, Object>();
        fixMotionAction(mCollectMotionData);
        collData.put("collectMotionData", mCollectMotionData);

        List<JSONArray> list = new ArrayList<>();
        list.addAll(mCollectSensorData);
        collData.put("collectSensorData", list);

        motionSensorData.add(collData);
        String motionUtf8 = JSON.toJSONString(motionSensorData);

        try {
            return motionUtf8.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            BioLog.e(e);
        }
        return null;
    }

    private Meta generateMeta() {
        Meta meta = new Meta();
        meta.invtpType = "normal";
        meta.bisToken = mBisToken;
        meta.extInfo = new HashMap<>();
        // The retry count is sent as a string, e.g. 2 becomes "2".
        String number = String.valueOf(mCurrentRetryTimes);
        meta.extInfo.put("retry", number);
        return meta;
    }

    private void resetMotionAndSensor() {
        // The sensor queue is left as it is here; initCollect empties it when collection starts
        // again.
        mMotionData.clear();
        mTraceView.reset();
        stopCollect();
    }

    private void initCollect() {
        mSensorCollectors = new SensorCollectors(getActivity().getApplicationContext());
        // 20*60*1000 = 1,200,000 ms, or 20 minutes, with a tick every 20 ms. onFinish restarts the
        // timer, so it keeps ticking until stopCollect cancels it.
        mCountDownTimer = new CountDownTimer(20 * 60 * 1000, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are ignored once the activity is gone or finishing, which avoids touching
                // a detached fragment.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                if (mSensorCollectors == null || mSensorCollectors.getData() == null) return;
                // Every entry getData holds at this tick is copied into a new SensorData before
                // being flattened into a row.
                for (int i = 0; i < mSensorCollectors.getData().size(); i++) {
                    SensorData data = new SensorData();
                    SensorData sensorData = mSensorCollectors.getData().get(i);
                    data.setBehavior(sensorData.getBehavior());
                    data.setTimestamp(sensorData.getTimestamp());
                    data.setX(sensorData.getX());
                    data.setY(sensorData.getY());
                    data.setZ(sensorData.getZ());
                    // Only the flip subclass keeps the raw accelerometer and magnetic values,
                    // because only it needs orientation.
                    if (ZbehaviorBaseCaptchaFragment.this instanceof ZbehaviorCaptchaFlipFragment) {
                        try {
                            float[] values = {sensorData.getX(), sensorData.getY(), sensorData.getZ()};
                            if (TextUtils.equals(SensorCollectors.SensorType.ACCELEROMETER.getSensorName(), data.getBehavior())) {
                                System.arraycopy(values, 0, accelerometerReading, 0,
                                        accelerometerReading.length);
                            }
                            if (TextUtils.equals(SensorCollectors.SensorType.MAGNETIC.getSensorName(), data.getBehavior())) {
                                System.arraycopy(values, 0, magnetometerReading, 0, magnetometerReading.length);
                            }
                        } catch (Throwable t) {
                            BioLog.e(t);
                        }
                    }

                    synchronized (SENSOR_LOCK) {
                        // At 600 rows the head is removed first, so the queue never grows beyond
                        // QUEUE_LENGTH.
                        if (mCollectSensorData.size() >= QUEUE_LENGTH) {
                            mCollectSensorData.remove();
                        }
                        mCollectSensorData.add(data.flatData());
                    }
                }

                if (ZbehaviorBaseCaptchaFragment.this instanceof ZbehaviorCaptchaFlipFragment) {
                    try {
                        // Until both readings have arrived there is no rotation matrix, so no
                        // orientation. getOrientation returns azimuth, pitch and roll in radians.
                        if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerReading, magnetometerReading)) {
                            return;
                        }

                        float[] angle = SensorManager.getOrientation(rotationMatrix, orientationAngles);
                        yaw = angle[0];
                        pitch = angle[1];
                        roll = angle[2];
                        synchronized (SENSOR_LOCK) {
                            if (mCollectSensorData.size() >= QUEUE_LENGTH) {
                                mCollectSensorData.remove();
                            }

                            // The orientation row is tag 3 followed by pitch, roll and yaw in that
                            // order, each passed through DataUtils.formatFloat with 8.
                            JSONArray row = new JSONArray();
                            row.add(3);
                            row.add(DataUtils.formatFloat(pitch, 8));
                            row.add(DataUtils.formatFloat(roll, 8));
                            row.add(DataUtils.formatFloat(yaw, 8));
                            mCollectSensorData.add(row);
                        }

                        // Called outside the lock, so a subclass reacting here does not hold
                        // SENSOR_LOCK.
                        updateRotate(yaw, pitch, roll);
                    } catch (Throwable t) {
                        BioLog.e(t);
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
        // Emptied under the lock before listening starts, so rows from an earlier attempt are not
        // mixed in. The accelerometer worker is kept for getAccSensorCollectWorker.
        synchronized (SENSOR_LOCK) {
            mCollectSensorData.clear();
        }
        mAccSensorCollectWorker = mSensorCollectors.getSensorCollectWorker(Sensor.TYPE_ACCELEROMETER);
        startCollect();
    }

    private void stopCollect() {
        // Both members are checked for null, so a call before the first initCollect does nothing.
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

    protected abstract String getSubType();
}
