/*
 * Listens to one Android sensor type and keeps its latest reading in a SensorData; for the
 * accelerometer it also detects shakes. The constructor resolves the default sensor, start creates
 * fresh result data and registers at a 10,000 microsecond sampling period, and destroy clears
 * listeners and unregisters. onSensorChanged writes the reading under objLock, and getResultData
 * reads it under the same lock. Shake detection checks at most every 100 ms and compares the size
 * of the x/y/z change, divided by elapsed milliseconds, against mShakeThreshold.
 */
package com.drabelio.android.phone.zbehavior.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zbehavior.data.SensorData;

import java.util.ArrayList;

public class SensorCollectWorker implements SensorEventListener {
    /**
     * Guards mResultData between the sensor callback thread and readers of getResultData.
     */
    private final Object objLock = new Object();

    /**
     * Passed to registerListener as the sampling period in microseconds: 10 * 1000 = 10,000 us,
     * about 100 readings per second.
     */
    private static final int SENSOR_RATEUS = 10 * 1000;
    private SensorManager mSensorManager;
    private Sensor mSensorEntity;
    String mSensorName;
    int mSensorType;
    private SensorData mResultData;

    /* 甩动事件监听器列表 */
    final ArrayList<OnShakeListener> mListeners = new ArrayList<>();

    /* 上次检测时间 ,加速度传感器使用 */
    long mLastShakeTime = 0;

    /* 两次检测的时间间隔（毫秒） ,加速度传感器使用 */
    static final long SHAKE_UPDATE_INTERVAL = 100;

    /* 速度阈值，当摇晃速度超过这值后触发甩动事件,加速度传感器使用 */
    public float mShakeThreshold = 0.08f;

    /* 记录上一次摇晃的坐标［x, y, z］,加速度传感器使用 */
    float mShakeLastX;
    float mShakeLastY;
    float mShakeLastZ;

    public interface OnShakeListener {
        /**
         * 摇晃事件接口，当有摇晃事件产生时回调此方法，在这里我们需要对摇晃事件作出响应
         */
        void onShake();
    }

    public void setShakeThreshold(float shakeThreshold) {
        this.mShakeThreshold = shakeThreshold;
    }

    public int getSensorType() {
        return mSensorType;
    }

    /**
     * 注册摇晃监听器
     */
    public void registerOnShakeListener(OnShakeListener listener) {
        // Duplicates are ignored, so each listener is called once per detected shake.
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    /**
     * 取消摇晃监听器
     */
    public void unregisterOnShakeListener(OnShakeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 触发摇晃监听
     */
    private void notifyOnShakeListeners() {
        // Listeners run on the sensor callback thread inside this loop, so they must not register
        // or unregister during onShake.
        for (OnShakeListener listener : mListeners) {
            listener.onShake();
        }
    }

    /**
     * 获取指定类型的传感器
     */
    public SensorCollectWorker(SensorManager sensorManager, SensorCollectors.SensorType sensorType) {
        // reset runs first, so a worker built with a null manager or type has no sensor, no data
        // and type 0; start will still create data but registers nothing.
        reset();
        if (sensorManager == null) {
            return;
        }
        if (sensorType == null) {
            return;
        }

        mSensorManager = sensorManager;
        mSensorEntity = mSensorManager
                .getDefaultSensor(sensorType.getSensorType());
        mSensorName = sensorType.getSensorName();
        mSensorType = sensorType.getSensorType();

        // A device without this sensor leaves mSensorEntity null; the worker stays usable, but
        // start and destroy skip the manager calls.
        if (mSensorEntity == null) {
            BioLog.i("SensorCollectWorker: " + sensorType.getSensorName()
                    + " 注册失败." + "［" + System.currentTimeMillis() + "]");
        } else {
            BioLog.i("SensorCollectWorker: " + sensorType.getSensorName()
                    + " 注册成功." + "［" + System.currentTimeMillis() + "]");
        }
    }

    /**
     * 开始监听服务
     */
    public void start() {
        // Each start replaces the SensorData and drops earlier readings; it is created even when
        // no sensor exists, so getResultData is non-null after start.
        mResultData = new SensorData();
        mResultData.setBehavior(mSensorName);
        if (mSensorEntity != null && mSensorManager != null) {
            mSensorManager.registerListener(this, mSensorEntity,
                    SENSOR_RATEUS);
            BioLog.i("SensorCollectWorker: " + mSensorName
                    + " 开始采集数据." + "［" + System.currentTimeMillis() + "]");
        }
    }

    public void destroy() {
        mListeners.clear();
        if (mSensorEntity != null && mSensorManager != null) {
            try {
                mSensorManager.unregisterListener(this, mSensorEntity);
            } catch (Throwable t) {
                BioLog.e(t);
            }
            // Clearing the sensor makes a second destroy a no-op, and start after destroy no
            // longer registers.
            mSensorEntity = null;
            BioLog.i("SensorCollectWorker: " + mSensorName
                    + " 停止采集数据." + "［" + System.currentTimeMillis() + "]");
        }
    }

    public SensorData getResultData() {
        synchronized (objLock) {
            return mResultData;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null) {
            return;
        }
        try {
            synchronized (objLock) {
                // Indexes 0 to 2 rely on three-axis values, which the accelerometer, gyroscope and
                // magnetic field sensors provide; any exception in this method is swallowed by the
                // outer catch.
                mResultData.setX(event.values[0]);
                mResultData.setY(event.values[1]);
                mResultData.setZ(event.values[2]);
                mResultData.setVector(event.values);
                // The stored timestamp is wall-clock time at delivery, not the event's own
                // timestamp.
                mResultData.setTimestamp(System.currentTimeMillis());
            }
            if (mSensorType == Sensor.TYPE_ACCELEROMETER) {
                /*
                 * 加速度传感器
                 */
                long currentUpdateTime = System.currentTimeMillis();
                long timeInterval = currentUpdateTime - mLastShakeTime;
                // Throttle: a reading under 100 ms after the last checked one is still recorded
                // above, but it is not tested for a shake.
                if (timeInterval < SHAKE_UPDATE_INTERVAL) {
                    return;
                }
                mLastShakeTime = currentUpdateTime;

                float[] values = event.values;
                float x = values[0]; // x轴方向的重力加速度，向右为正
                float y = values[1];// y轴方向的重力加速度，向前为正
                float z = values[2]; // z轴方向的重力加速度，向上为正

                // 移动差值（这次移动位置减去上次移动位置）除以时间（即毫秒数）之后，所得的结果再和速度阈值比较。
                float deltaX = x - mShakeLastX;
                float deltaY = y - mShakeLastY;
                float deltaZ = z - mShakeLastZ;

                mShakeLastX = x;
                mShakeLastY = y;
                mShakeLastZ = z;

                // Example: last values (0, 0, 9.8), now (6, 8, 9.8), 100 ms apart gives sqrt(36 +
                // 64) / 100 = 0.1, which exceeds 0.08 and notifies. A reading of (3, 4, 9.8) gives
                // 5 / 100 = 0.05 and does not notify. The first check compares against zeroed last
                // values over an interval measured from 0, so its speed is near zero.
                float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY
                        + deltaZ * deltaZ)
                        / timeInterval);
                // 达到速度阀值，发出提示
                if (speed > mShakeThreshold) {
                    notifyOnShakeListeners();
                }
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Leaves both fields null so early returns in the constructor produce an inert worker.
     */
    private void reset() {
        mResultData = null;
        mSensorEntity = null;
    }
}
