/*
 * Shared constants: an SDK version string and two keys naming sensor and motion data collection.
 */
package com.drabelio.android.phone.zbehavior.constant;

public class BehaviorConstants {
    public static final String SDK_VERSION = "1.0";

    public static final String COLLECT_SENSOR_DATA ="collectSensorData";
    public static final String COLLECT_MOTION_DATA ="collectMotionData";
}
