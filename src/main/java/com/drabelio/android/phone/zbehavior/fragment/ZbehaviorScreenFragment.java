/*
 * Runs the screen-swipe capture step of a behavior enroll or verify flow. Each touch gesture
 * arrives through startMotion and endMotion and is checked against point-count limits from
 * mCollModule; accepted gestures are stored per page while a timer samples device sensors into
 * matching per-page lists. For enrollment, a gesture must also reach a client-side complexity
 * score built by preprocess, path2Image, angelCalculate and lengthCalculate. With one page the
 * first accepted gesture triggers upload; with two pages the first is kept and the second triggers
 * it, packing both pages as UTF-8 JSON plus a Meta record into a blob. resetMotionAndSensor is the
 * shared cleanup, called when a gesture is rejected and when a two-page capture moves on.
 */
package com.drabelio.android.phone.zbehavior.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.workspace.Env;
import com.alipay.zoloz.toyger.blob.model.Meta;
import com.drabelio.android.phone.zbehavior.R2;
import com.drabelio.android.phone.zbehavior.ZR;
import com.drabelio.android.phone.zbehavior.data.MotionData;
import com.drabelio.android.phone.zbehavior.data.SensorData;
import com.drabelio.android.phone.zbehavior.manager.BehaviorBlobManager;
import com.drabelio.android.phone.zbehavior.sensor.SensorCollectors;
import com.drabelio.android.phone.zbehavior.service.ZbehaviorRecordService;
import com.drabelio.android.phone.zbehavior.ui.UIState;
import com.drabelio.android.phone.zbehavior.view.TraceView;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drabelio.ap.com.toolkit.ui.TitleBar;

public class ZbehaviorScreenFragment extends BaseBehaviorFragment {

    private LottieAnimationView mLottieAnimationView;

    private ZbehaviorRecordService mRecordService;

    private BehaviorBlobManager mBehaviorBlobManager;

    /**
     * Accepted gestures for page 1 and page 2. endMotion appends the live mMotionData here before
     * it is cleared, generateContent serializes them, and handleFailRetry empties both.
     */
    private final List<MotionData> mCollectMotionData1 = new ArrayList<>();
    private final List<MotionData> mCollectMotionData2 = new ArrayList<>();

    /**
     * Flattened sensor samples per page, filled by the timer in initCollect according to
     * mCurrentPageNumber at tick time.
     */
    private final List<JSONArray> mCollectSensorData1 = new ArrayList<>();
    private final List<JSONArray> mCollectSensorData2 = new ArrayList<>();
    /**
     * Guards the sensor lists between the timer's appends and the clearing done in initCollect.
     */
    private final Object SENSOR_LOCK = new Object();
    private SensorCollectors mSensorCollectors;

    /**
     * Created anew by each initCollect call and cancelled by stopCollect.
     */
    private CountDownTimer mCountDownTimer;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTraceView = (TraceView) findViewById(ZR.id.traceView);
        mTextViewShow = (TextView) findViewById(ZR.id.textViewShow);
        mTitleBar = (TitleBar) findViewById(ZR.id.layout_titlebar);

        mLottieAnimationView = (LottieAnimationView) findViewById(ZR.id.animation_view);
        // A failure to load or play the animation is only logged; capture works without it.
        try{
            mLottieAnimationView.setAnimation("drabelio_behavior_swipe.json");
            mLottieAnimationView.loop(true);
            mLottieAnimationView.playAnimation();
        }catch (Throwable e){
            BioLog.e(e);
        }

        // setAccessibilityTraversalBefore exists only from API 22, so catching Throwable also
        // covers older devices where the call fails.
        try{
            mTraceView.setAccessibilityTraversalBefore(ZR.id.layout_titlebar);
        }catch (Throwable e){
            BioLog.e(e);
        }


        // Built once here; endMotion later reads the blob, key and UTF-8 flag from this single
        // instance.
        mBehaviorBlobManager = new BehaviorBlobManager(Env.getProtocolFormat(getActivity()), mUploadManager.getmPublicKey());

        mTextViewShow.setTextColor(R2.color.zbehavior_tip());
    }


    @Override
    public void onStart() {
        super.onStart();
        formatConfigs();
        // Also stops any sensor sampling left running from an earlier start, since
        // resetMotionAndSensor calls stopCollect.
        resetMotionAndSensor();
        String tip = extractTipMessage();
        mTextViewShow.setText(tip);
        mTraceView.setContentDescription(tip);
    }

    @Override
    public void onResume() {
        super.onResume();
        forceSpecificAnnounce();
    }

    @Override
    public void onDestroy() {
        // Sampling is stopped before the base teardown; a failure here is logged so
        // super.onDestroy still runs.
        try{
            stopCollect();
        }catch (Throwable e){
            BioLog.e(e);
        }
        super.onDestroy();
    }


    /**
     * Enrollment has a separate tip for its second page; verification uses one tip for every page.
     */
    private String extractTipMessage(){
        String tip;
        if ("enroll".equalsIgnoreCase(mInputType)){
            if (mCurrentPageNumber == 2) {
                tip = R2.string.zbehavior_screen_enroll_tip_2();
            } else {
                tip = R2.string.zbehavior_screen_enroll_tip_1();
            }
        }else{
            tip = R2.string.zbehavior_screen_verify_tip_1();
        }
        return tip;
    }


    /**
     * Called from startMotion after resetMotionAndSensor, so any previous collector and timer are
     * already stopped before new ones replace them.
     */
    private void initCollect(){
        mSensorCollectors = new SensorCollectors(getActivity().getApplicationContext());

        // Polls sensor samples every 20 ms; restarts itself after 15 minutes
        mCountDownTimer = new CountDownTimer(15 * 60 * 1000, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks after the activity is gone or finishing are skipped. Each tick copies
                // every sample currently returned by getData into a new SensorData and appends its
                // flatData form; the page is chosen per sample, so samples go to page 2 only while
                // mCurrentPageNumber is 2.
                if(getActivity()!=null && !getActivity().isFinishing() && mSensorCollectors != null && mSensorCollectors.getData() != null){
                    for (int i = 0; i < mSensorCollectors.getData().size(); i++) {
                        SensorData sensorData = new SensorData();
                        SensorData localSensorData = mSensorCollectors.getData().get(i);
                        sensorData.setBehavior(localSensorData.getBehavior());
                        sensorData.setTimestamp(localSensorData.getTimestamp());
                        sensorData.setX(localSensorData.getX());
                        sensorData.setY(localSensorData.getY());
                        sensorData.setZ(localSensorData.getZ());
                        synchronized (SENSOR_LOCK){
                            if(mCurrentPageNumber == 2){
                                mCollectSensorData2.add(sensorData.flatData());
                            }else{
                                mCollectSensorData1.add(sensorData.flatData());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                if(mCountDownTimer != null){
                    mCountDownTimer.start();
                }
            }
        };
        // Only the current page's sensor list is cleared, so page 1 samples survive when the
        // second page starts collecting.
        synchronized (SENSOR_LOCK){
            if (mCurrentPageNumber == 2) {
                mCollectSensorData2.clear();
            } else {
                mCollectSensorData1.clear();
            }
        }
        startCollect();
    }

    /**
     * Both members are null-checked, so this can run before initCollect has ever been called, as
     * in the first resetMotionAndSensor from onStart.
     */
    private void stopCollect(){
        if(mSensorCollectors != null){
            mSensorCollectors.destroy();
        }
       if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }

    private void startCollect(){

         if(mSensorCollectors != null){
            mSensorCollectors.startListening();
        }

        if(mCountDownTimer != null){
            mCountDownTimer.start();
        }
    }


    @Override
    protected void startMotion() {
        super.startMotion();
        // Each gesture starts with an empty point list, a cleared trace and a fresh sensor list
        // for the current page.
        resetMotionAndSensor();
        initCollect();
        // The tip description is dropped while drawing; endMotion sets a new one for every outcome
        // except an accepted final page.
        mTraceView.setContentDescription(null);
    }

    @Override
    protected void endMotion() {
        // Fewer points than getNoiseData counts as noise: the tip is repeated and no error record
        // is written.
        if (mMotionData.size() < mCollModule.getNoiseData()) {
            String tip = extractTipMessage();
            mTextViewShow.setText(tip);
            mTraceView.setContentDescription(tip);
            mTraceView.announceForAccessibility(tip);
            resetMotionAndSensor();
        }else if (mMotionData.size() >= mCollModule.getTooShort() && mMotionData.size() <= mCollModule.getTooLong()) {

            if ("enroll".equalsIgnoreCase(mInputType)){
                // Only enrollment checks complexity. An exception from the score calculation is
                // logged and the gesture continues as if it had passed.
                try {
                    double clientScore = calculateClientScore();
                    if (clientScore < mCollModule.getPatternScore()) {
                        mTextViewShow.setText(R2.string.zbehavior_screen_too_short());
                        mTraceView.setContentDescription(R2.string.zbehavior_screen_too_short());
                        // The record is written before resetMotionAndSensor because it reads the
                        // points from mMotionData, which the reset clears.
                        writeTooSimpleErrorRecord((float) clientScore);
                        mTraceView.announceForAccessibility(mTraceView.getContentDescription());
                        resetMotionAndSensor();
                        return;
                    }
                }catch (Throwable e){
                    BioLog.e(e);
                }
            }

            boolean isValid = false;

            // In the two-page flow, page 1 keeps its points and advances mCurrentPageNumberIndex
            // without uploading; the tip is read only after the increment and formatConfigs.
            if (mTotalPageNumber > 1) {
                if (mCurrentPageNumber == 1) {
                    mCollectMotionData1.addAll(mMotionData);
                    mCurrentPageNumberIndex++;
                    formatConfigs();
                    resetMotionAndSensor();
                    String tip = extractTipMessage();
                    mTextViewShow.setText(tip);
                    mTraceView.setContentDescription(tip);
                    mTraceView.announceForAccessibility(tip);
                }else{
                    isValid = true;
                    // Page 2 points are copied before the reset clears mMotionData.
                    mCollectMotionData2.addAll(mMotionData);
                    resetMotionAndSensor();
                }
            }else{
                // Single page: the points are copied and mMotionData is left in place.
                isValid = true;
                mCollectMotionData1.addAll(mMotionData);
            }

            if (isValid) {
                playBeepSound();
                // isInQuerying and the UPLOADING state are set before the blob is built.
                isInQuerying = true;
                updateUI(UIState.UPLOADING);
                mContent = mBehaviorBlobManager.generateScanBlob(generateContent(), generateMeta(), "screen");
                // The key and UTF-8 flag are read from the manager only after generateScanBlob has
                // run; upLoadImage then sends mContent.
                mKey = mBehaviorBlobManager.getKey();
                mIsUTF8 = mBehaviorBlobManager.isUTF8();

                upLoadImage();
            }
        } else {
            // Reached for counts between getNoiseData and getTooShort, or above getTooLong; the
            // message and error record follow whichever limit was crossed.
            if (mMotionData.size() < mCollModule.getTooShort()) {
                mTextViewShow.setText(R2.string.zbehavior_screen_too_short());
                mTraceView.setContentDescription(R2.string.zbehavior_screen_too_short());
                writeTooShortErrorRecord();
            }
            if (mMotionData.size() > mCollModule.getTooLong()) {
                mTextViewShow.setText(R2.string.zbehavior_screen_too_long());
                mTraceView.setContentDescription(R2.string.zbehavior_screen_too_long());
                writeTooLongErrorRecord();
            }
            mTraceView.announceForAccessibility(mTraceView.getContentDescription());
            resetMotionAndSensor();
        }
    }

    @Override
    protected void handleFailRetry(BioUploadResult uploadResult) {
        super.handleFailRetry(uploadResult);
        // A failed upload discards the collected motion and sensor data of both pages.
        mCollectMotionData1.clear();
        mCollectSensorData1.clear();
        mCollectMotionData2.clear();
        mCollectSensorData2.clear();
        resetMotionAndSensor();
    }

    @Override
    protected String extractFailRetryMessage() {
        if ("enroll".equalsIgnoreCase(mInputType)){
            return R2.string.zbehavior_screen_enroll_fail_retry();
        }else{
            return R2.string.zbehavior_screen_verify_fail_retry();
        }
    }

    @Override
    protected void hotReloadUI() {
        super.hotReloadUI();
        String title;
        if ("enroll".equalsIgnoreCase(mInputType)){
            title = R2.string.zbehavior_screen_enroll_title();
        }else{
            title = R2.string.zbehavior_screen_verify_title();
        }
        mTitleBar.setText(title);
    }

    private void writeTooShortErrorRecord() {
        // The record service is looked up once and cached in mRecordService.
        if(mRecordService == null)
            mRecordService = BioServiceManager.getCurrentInstance().getBioService(ZbehaviorRecordService.class);

        Map<String, String> map = new HashMap<>();
        try {
            // Each entry of pointArray is [x, y] taken from the first pair of a point's
            // getCoordinate, the same pair preprocess uses.
            int pointCount = mMotionData == null? 0 : mMotionData.size();
            map.put("pointCount", Integer.toString(pointCount));

            if (mMotionData != null) {
                int pointSize = mMotionData.size();
                JSONArray pointArray = new JSONArray();
                for (int i = 0; i < pointSize; i++) {
                    JSONArray point = new JSONArray();
                    point.add(mMotionData.get(i).getCoordinate().get(0).get(0));
                    point.add(mMotionData.get(i).getCoordinate().get(0).get(1));
                    pointArray.add(point);
                }
                map.put("pointArray", pointArray.toJSONString());
            }

            if (mCollModule != null) {
                map.put("tooShort", Integer.toString(mCollModule.getTooShort()));
            }
            // Any failure while building or writing the record is logged and does not interrupt
            // gesture handling.
            mRecordService.write("zbehaviorClientError", map);
        } catch (Throwable e) {
            BioLog.e(e);
        }

    }

    /**
     * Same layout as the too-short record, but it carries the configured patternScore and the
     * computed clientScore instead of the tooShort limit.
     */
    private void writeTooSimpleErrorRecord(float clientScore){
        if(mRecordService == null)
            mRecordService = BioServiceManager.getCurrentInstance().getBioService(ZbehaviorRecordService.class);

        Map<String, String> map = new HashMap<>();
        try {
            int pointCount = mMotionData == null? 0 : mMotionData.size();
            map.put("pointCount", Integer.toString(pointCount));

            if (mMotionData != null) {
                int pointSize = mMotionData.size();
                JSONArray pointArray = new JSONArray();
                for (int i = 0; i < pointSize; i++) {
                    JSONArray point = new JSONArray();
                    point.add(mMotionData.get(i).getCoordinate().get(0).get(0));
                    point.add(mMotionData.get(i).getCoordinate().get(0).get(1));
                    pointArray.add(point);
                }
                map.put("pointArray", pointArray.toJSONString());
            }

            if (mCollModule != null) {
                // Both scores are written only when mCollModule is set, including clientScore,
                // which does not depend on it.
                map.put("patternScore", Float.toString(mCollModule.getPatternScore()));
                map.put("clientScore", Float.toString(clientScore));
            }
            mRecordService.write("zbehaviorClientError", map);
        } catch (Throwable e) {
            BioLog.e(e);
        }
    }

    /**
     * Unlike the other two records, this one carries only the point count and the tooLong limit,
     * without coordinates.
     */
    private void writeTooLongErrorRecord() {
        if(mRecordService == null)
            mRecordService = BioServiceManager.getCurrentInstance().getBioService(ZbehaviorRecordService.class);

        Map<String, String> map = new HashMap<>();
        try {
            int pointCount = mMotionData == null? 0 : mMotionData.size();
            map.put("pointCount", Integer.toString(pointCount));

            if (mCollModule != null) {
                map.put("tooLong", Integer.toString(mCollModule.getTooLong()));
            }
            mRecordService.write("zbehaviorClientError", map);
        } catch (Throwable e) {
            BioLog.e(e);
        }
    }

    /**
     * Builds a JSON array with one object per page, each holding collectMotionData and
     * collectSensorData; the second object is added only when mTotalPageNumber exceeds 1.
     * fixMotionAction is called on each motion list before it is serialized.
     */
    private byte[] generateContent() {
        List<Map<String, Object>> collectList = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        fixMotionAction(mCollectMotionData1);
        map1.put("collectMotionData", mCollectMotionData1);
        map1.put("collectSensorData", mCollectSensorData1);
        collectList.add(map1);
        if (mTotalPageNumber > 1) {
            Map<String, Object> map2 = new HashMap<>();
            fixMotionAction(mCollectMotionData2);
            map2.put("collectMotionData", mCollectMotionData2);
            map2.put("collectSensorData", mCollectSensorData2);
            collectList.add(map2);
        }

        String json = JSON.toJSONString(collectList);
        // Every Java platform must support UTF-8, so the null return is not expected in practice.
        try {
            return json.getBytes("UTF-8");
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
        String retry = String.valueOf(mCurrentRetryTimes);
        // The retry count is stored as a string, e.g. "2" when mCurrentRetryTimes is 2.
        meta.extInfo.put("retry", retry);
        return meta;
    }

    /**
     * Clears the live points and drawn trace and stops sensor sampling; the per-page collected
     * lists are left alone.
     */
    private void resetMotionAndSensor() {
        mMotionData.clear();
        mTraceView.reset();
        stopCollect();
    }


    /**
     * Weighted sum of five path features, each divided by its max constant below; the weights
     * 0.35, 0.35, 0.1, 0.05 and 0.15 add to 1. For example, compressed size 5000, 3000 dark
     * pixels, 4 turns, 100 points and length 3 give 0.175 + 0.175 + 0.02 + 0.0125 + 0.075 =
     * 0.4575. Features are not capped, so the score can exceed 1. Empty mMotionData makes
     * preprocess throw.
     */
    public Double calculateClientScore(){
        List<List<Double>> data = preprocess(mMotionData);
        List<Double> third_pattern = path2Image(data);
        Double Compressed_size = third_pattern.get(0);
        Double Pixel_number = third_pattern.get(1);
        Double Angle_number = angelCalculate(data);
        Double Point_number = 1.0 * data.size();
        Double trace_length = lengthCalculate(data);

        double Normal_Compressed_size = 0.35 * Compressed_size / maxCompressedSize;
        double Normal_Pixel_number =  0.35 * Pixel_number / maxPixelNumber;
        double Normal_Angle_number = 0.1 * Angle_number / maxAngelNumber;
        double Normal_Point_number = 0.05 * Point_number / maxPointNumber;
        double Normal_trace_length = 0.15 * trace_length / maxLength;

        return Normal_Compressed_size + Normal_Pixel_number + Normal_Angle_number + Normal_Point_number + Normal_trace_length;
    }


    /**
     * Side of the square canvas path2Image draws on; normalized coordinates are scaled by these.
     */
    int imgWidth = 224;
    int imgHeight = 224;

    /**
     * Divisors for each feature in calculateClientScore; a feature equal to its divisor
     * contributes its full weight.
     */
    double maxCompressedSize = 10000.0;
    double maxPixelNumber = 6000.0;
    double maxAngelNumber = 20.0;
    double maxPointNumber =  400.0;
    double maxLength = 6.0;

    /**
     * Sums straight-line distances between consecutive normalized points; e.g. (0,0) to (0.3,0.4)
     * adds 0.5. Fewer than two points give 0.
     */
    public Double lengthCalculate(List<List<Double>> data) {
        Double len = 0.0;
        for (int index = 0; index < data.size() - 1; index++) {
            Double x2 = data.get(index).get(0) - data.get(index + 1).get(0);
            Double y2 = data.get(index).get(1) - data.get(index + 1).get(1);
            len = len + Math.sqrt(x2 * x2 + y2 * y2);
        }
        return len;
    }

    /**
     * Throws on an empty list. Consecutive repeated points are dropped first; the start point is
     * compared with itself and skipped, so it appears once.
     */
    public Double angelCalculate(List<List<Double>> data) {
        List<Double> start = data.get(0);
        List<List<Double>> mData = new ArrayList<>();
        mData.add(start);
        for (List<Double> eachData : data) {
            if (eachData.equals(mData.get(mData.size() - 1))) {
                continue;
            } else {
                mData.add(eachData);
            }
        }
        // high marks the reference segment and low walks forward; when a sharp turn is counted the
        // reference moves to the current segment, so later turns are measured from it. Two
        // distinct points have no second segment, so no turn.
        int high = 1;
        int low = 0;
        int angleCount = 0;
        while (high < mData.size() - 1 && low < mData.size() - 1) {
            double x0 = mData.get(high).get(0);
            double y0 = mData.get(high).get(1);
            double x1 = mData.get(high + 1).get(0);
            double y1 = mData.get(high + 1).get(1);
            double x2 = mData.get(low).get(0);
            double y2 = mData.get(low).get(1);
            double x3 = mData.get(low + 1).get(0);
            double y3 = mData.get(low + 1).get(1);
            // Zero-length segments have no direction; either case just moves low on.
            if (x0 == x1 && y0 == y1) {
                low += 1;
                continue;
            }
            if (x2 == x3 && y2 == y3) {
                low += 1;
                continue;
            }

            // The segments run from high to high+1 and from low to low+1. A turn counts only when
            // the angle between their directions exceeds 90 degrees, so a right angle (dot product
            // 0, acos pi/2) is not counted.
            double vector_line1_x = x1 - x0;
            double vector_line1_y = y1 - y0;
            double vector_line2_x = x3 - x2;
            double vector_line2_y = y3 - y2;
            double vector_line1_len = Math.sqrt(vector_line1_x * vector_line1_x + vector_line1_y * vector_line1_y);
            double vector_line2_len = Math.sqrt(vector_line2_x * vector_line2_x + vector_line2_y * vector_line2_y);
            double vector_line1_x_normalize = vector_line1_x / vector_line1_len;
            double vector_line1_y_normalize = vector_line1_y / vector_line1_len;
            double vector_line2_x_normalize = vector_line2_x / vector_line2_len;
            double vector_line2_y_normalize = vector_line2_y / vector_line2_len;
            double product = vector_line1_x_normalize * vector_line2_x_normalize + vector_line1_y_normalize * vector_line2_y_normalize;
            // If rounding pushes product slightly past 1 or -1, acos returns NaN, which fails the
            // comparison and is not counted.
            Double eachAngle = Math.acos(product);
            if (eachAngle > Math.PI / 2) {
                angleCount += 1;
                high = low;
            }
            low += 1;
        }
        return 1.0 * angleCount;
    }

    public List<Double> path2Image(List<List<Double>> data) {
        // Draws the path as 5-pixel black lines on a white 224x224 RGB_565 bitmap; coordinates are
        // truncated after scaling, so 0.5 maps to pixel 112.
        Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setColor(Color.rgb(255, 255, 255));
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

        paint.setColor(Color.rgb(0, 0, 0));

        paint.setStrokeWidth(5);
        for (int index = 0; index < data.size() - 1; index++) {
            int x = (int) (data.get(index).get(0) * imgWidth);
            int y = (int) (data.get(index).get(1) * imgHeight);
            int next_x = (int) (data.get(index + 1).get(0) * imgWidth);
            int next_y = (int) (data.get(index + 1).get(1) * imgHeight);
            canvas.drawLine(x, y, next_x, next_y, paint);
        }

        byte[] jpegBytes;

        ByteArrayOutputStream outStream;
        outStream = new ByteArrayOutputStream();
        try {
            // The JPEG byte count at quality 100 serves as a complexity measure; a compress
            // exception is ignored and the size comes from whatever the stream holds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

        } catch (Exception e) {
        }
        jpegBytes = outStream.toByteArray();

        Double Compressed_size = jpegBytes.length * 1.0;

        Double Pixel_number = 0.0;
        int[] pixels = new int[imgWidth * imgHeight];
        bitmap.getPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

        // getPixels returns ARGB ints, so the low byte is blue; it is 0 for the black strokes and
        // 255 for the white background, making Pixel_number the count of drawn pixels.
        for (int pixel : pixels) {
            int grayPixel = (pixel & 0x000000FF);
            if (grayPixel == 0) {
                Pixel_number += 1;
            }

        }

        List<Double> third_pattern = new ArrayList<>();
        third_pattern.add(Compressed_size);
        third_pattern.add(Pixel_number);
        return third_pattern;
    }

    /**
     * Keeps only the first coordinate pair of each MotionData. After the squaring below, a border
     * of 10 is added on every side before mapping to 0..1. Example: x 100..300 and y 50..150
     * become y 0..200, then x 90..310 and y -10..210, so point (200,100) maps to (0.5, 0.5).
     */
    public List<List<Double>> preprocess(List<MotionData> data) {
        List<List<Double>> mData = new ArrayList<>();
        List<Double> mData_x = new ArrayList<>();
        List<Double> mData_y = new ArrayList<>();
        for (MotionData motionData : data) {
            List<List<Float>> eachData = motionData.getCoordinate();
            List<Double> eachPoint = new ArrayList<>();
            eachPoint.add((double) eachData.get(0).get(0).floatValue());
            eachPoint.add((double) eachData.get(0).get(1).floatValue());
            mData.add(eachPoint);
            mData_x.add(eachPoint.get(0));
            mData_y.add(eachPoint.get(1));
        }

        // Collections.max throws on an empty list, so at least one point is required.
        Double max_x = Collections.max(mData_x);
        Double min_x = Collections.min(mData_x);
        Double max_y = Collections.max(mData_y);
        Double min_y = Collections.min(mData_y);


        Double length_x = max_x - min_x;
        Double length_y = max_y - min_y;

        // Expand the shorter side so the bounding box becomes square
        if (length_x > length_y) {
            Double delta = length_x - length_y;
            max_y += delta / 2;
            min_y -= delta / 2; 
        } else {
            Double delta = length_y - length_x;
            max_x += delta / 2;   
            min_x -= delta / 2; 

        }


        // The border keeps each span at least 20, so a single point or a set of identical points
        // does not divide by zero; a lone point maps to (0.5, 0.5).
        Double border = 10.0;
        Double max_x_ = max_x + border;
        Double max_y_ = max_y + border;
        Double min_x_ = min_x - border;
        Double min_y_ = min_y - border;


        List<List<Double>> mData_normalize = new ArrayList<>();
        for (int index = 0; index < mData.size(); index++) {
            List<Double> each_point = mData.get(index);
            List<Double> each_point_normalize = new ArrayList<>();
            Double each_point_normalize_x = (each_point.get(0) - min_x_) / (max_x_ - min_x_);
            Double each_point_normalize_y = (each_point.get(1) - min_y_) / (max_y_ - min_y_);
            each_point_normalize.add(each_point_normalize_x);
            each_point_normalize.add(each_point_normalize_y);
            mData_normalize.add(each_point_normalize);
        }
        return mData_normalize;
    }

}
