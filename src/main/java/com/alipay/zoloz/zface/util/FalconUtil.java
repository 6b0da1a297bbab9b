/*
 * Randomly changes one camera setting (lowest or highest exposure compensation, or incandescent or
 * cloudy-daylight white balance), restores it later, and reads frame-type flags from a parameter
 * map. setRandomCameraParams saves the chosen index in static state together with the setting's
 * original value. resetOriginCameraParams and getCurrentCameraParam read that same state, so they
 * always refer to the most recent random choice. Index 0, "default", means nothing was changed:
 * either no call has been made yet, or the device lacks the chosen setting. All of this state is
 * static and shared by every caller, so only one change and restore pair is tracked at a time.
 */
package com.alipay.zoloz.zface.util;

import android.hardware.Camera;
import android.util.Log;
import android.util.SparseArray;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * @description: 小龙相关工具类
 */
public class FalconUtil {

    private static final String TAG = "FalconUtil";
    
    /**
     * Index into mCameraParameterMap of the change last applied, or 0 if none was applied.
     */
    private static int mCurrentRandom = 0;

    public static final String MIN_EXPOSURE = "camera_param_min_exposure";
    public static final String MAX_EXPOSURE = "camera_param_max_exposure";
    public static final String INCANDESCENT = "camera_param_incandescent";
    public static final String CLOUDY_DAYLIGHT = "camera_param_cloudy_daylight";

    /**
     * Keys 0 to 4 are fixed by the static block. Each entry also keeps the original exposure or
     * white-balance value that was saved before the change.
     */
    private static SparseArray<CammeraParaValue> mCameraParameterMap = new SparseArray<>();

    static {
        mCameraParameterMap.put(0, new CammeraParaValue("default"));
        mCameraParameterMap.put(1, new CammeraParaValue(MIN_EXPOSURE));
        mCameraParameterMap.put(2, new CammeraParaValue(MAX_EXPOSURE));
        mCameraParameterMap.put(3, new CammeraParaValue(INCANDESCENT));
        mCameraParameterMap.put(4, new CammeraParaValue(CLOUDY_DAYLIGHT));
    }

    /**
     * 随机设置一种相机参数
     */
    public static Camera.Parameters setRandomCameraParams(Camera.Parameters parameters) {
        //生成一个1到4的随机数：1到4表示四种不同的情况
        SecureRandom random = new SecureRandom();
        // nextInt(4) returns 0 to 3, so the pick is always 1 to 4 and never the "default" entry 0.
        mCurrentRandom = random.nextInt(4) + 1;
        CammeraParaValue value = mCameraParameterMap.get(mCurrentRandom);
        switch (value.CameraParamKeyName) {
            case MIN_EXPOSURE:
                // A minimum compensation of 0 gives no lower value to move to, so the change is
                // skipped.
                if (parameters.getMinExposureCompensation() != 0) {
                    // The current value is saved before it is overwritten, so that
                    // resetOriginCameraParams can put it back.
                    value.exposureValue = parameters.getExposureCompensation();
                    parameters.setExposureCompensation(parameters.getMinExposureCompensation());
                } else {
                    // Falling back to 0 makes restore a no-op and makes getCurrentCameraParam
                    // report "default" for this round.
                    mCurrentRandom = 0;
                }
                break;

            case MAX_EXPOSURE:
                //把曝光参数调高
                if (parameters.getMaxExposureCompensation() != 0) {
                    value.exposureValue = parameters.getExposureCompensation();
                    parameters.setExposureCompensation(parameters.getMaxExposureCompensation());
                } else {
                    mCurrentRandom = 0;
                }
                break;

            case INCANDESCENT:
                //把白平衡调成白炽光
                if (parameters.getSupportedWhiteBalance() != null && parameters.getSupportedWhiteBalance().contains("incandescent")) {
                    value.whiteBalanceValue = parameters.getWhiteBalance();
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
                } else {
                    mCurrentRandom = 0;
                }
                break;

            case CLOUDY_DAYLIGHT:
                //把白平衡调成阴天（cloudy-daylight）
                if (parameters.getSupportedWhiteBalance() != null && parameters.getSupportedWhiteBalance().contains("cloudy-daylight")) {
                    value.whiteBalanceValue = parameters.getWhiteBalance();
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
                } else {
                    mCurrentRandom = 0;
                }
                break;

            default:
                break;
        }
        // The same object is changed and returned. The change takes effect only when the caller
        // passes it to Camera.setParameters.
        return parameters;
    }

    /**
     * 重置回原始参数
     */
    public static Camera.Parameters resetOriginCameraParams(Camera.Parameters parameters) {
        // Uses the index from the last random pick. With index 0 the switch falls through to
        // default and the parameters come back unchanged; with index 2 and a saved compensation of
        // 1, for example, the compensation is set back to 1.
        CammeraParaValue value = mCameraParameterMap.get(mCurrentRandom);
        switch (value.CameraParamKeyName) {
            case MIN_EXPOSURE:
            case MAX_EXPOSURE:
                parameters.setExposureCompensation(value.exposureValue);
                break;

            case CLOUDY_DAYLIGHT:
            case INCANDESCENT:
                parameters.setWhiteBalance(value.whiteBalanceValue);
                break;

            default:
                break;
        }
        return parameters;
    }

    public static String getCurrentCameraParam() {
        // Returns "default" before any random pick, or when the last pick fell back.
        return mCameraParameterMap.get(mCurrentRandom).CameraParamKeyName;
    }

    /**
     * True when "screen" is one of the semicolon-separated frameType entries; for example,
     * "screen;camera_params" makes both this and needCollectCameraFrame true.
     */
    public static boolean needCollectScreen(Map<String, Object> hashMap) {
        List<String> list = getFrameTypes(hashMap);
        return list.contains("screen");
    }

    public static boolean needCollectCameraFrame(Map<String, Object> hashMap) {
        List<String> list = getFrameTypes(hashMap);
        return list.contains("camera_params");
    }

    public static List<String> getFrameTypes(Map<String, Object> hashMap) {
        // A missing or non-String frameType gives an empty list. Entries must match exactly, so "
        // screen" with a leading space does not count.
        if (hashMap.containsKey("frameType") && hashMap.get("frameType") instanceof String) {
            String frameTypesStr = (String) hashMap.get("frameType");
            String[] frame = frameTypesStr.split(";");
            Log.d(TAG, "getFrameTypes: ");
            // Arrays.asList returns a fixed-size list backed by the split array, so callers cannot
            // add to it or remove from it.
            return Arrays.asList(frame);
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * Holds one setting's key name and the original value saved for it; only the field that
     * matches the key is used.
     */
    static class CammeraParaValue {

        String CameraParamKeyName;
        int exposureValue;
        String whiteBalanceValue;

        public CammeraParaValue(String cameraParamKeyName) {
            CameraParamKeyName = cameraParamKeyName;
        }
    }
}
