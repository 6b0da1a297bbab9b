/*
 * Owns one SensorCollectWorker per entry in allSensors, built from the context's SensorManager.
 * reset rebuilds the worker list, while startListening and destroy forward to every worker.
 * getData gathers each worker's latest SensorData and skips workers that have none. The expected
 * order is construct (or reset), startListening, getData during collection, then destroy.
 */
package com.drabelio.android.phone.zbehavior.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zbehavior.data.SensorData;

import java.util.ArrayList;
import java.util.List;

public class SensorCollectors {

    /**
     * Pairs each Android sensor type constant with the name that start writes into SensorData as
     * its behavior label.
     */
    public enum SensorType {
        ACCELEROMETER(Sensor.TYPE_ACCELEROMETER, "Acceleration"),
        GYROSCOPE(Sensor.TYPE_GYROSCOPE, "Gyroscope"),
        MAGNETIC(Sensor.TYPE_MAGNETIC_FIELD, "Magnetic");

        private String mSensorName;
        private int mSensorType;

        SensorType(int type, String name) {
            this.mSensorName = name;
            this.mSensorType = type;
        }

        public String getSensorName() {
            return mSensorName;
        }

        public int getSensorType() {
            return mSensorType;
        }
    }

    /**
     * This order fixes the order of workers and of getData's results; sensorCount reports its
     * length, 3, whether or not the device has each sensor.
     */
    SensorCollectors.SensorType[] allSensors = {
            SensorType.ACCELEROMETER,
            SensorType.MAGNETIC,
            SensorType.GYROSCOPE
    };

    /*----------------------------传感器数据收集对象------------------------------*/
    private final List<SensorCollectWorker> sensorCollectWorkers = new ArrayList<SensorCollectWorker>();

    public SensorCollectors(Context context) {
        reset(context);
    }

    public int sensorCount() {
        return allSensors.length;
    }

    /**
     * A null context leaves the list untouched, so the constructor then yields no workers; an
     * exception midway leaves a partial list.
     */
    public void reset(Context context) {
        if(context == null){
            return;
        }
        try {
            sensorCollectWorkers.clear();
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            for (SensorCollectors.SensorType sensorType : allSensors) {
                SensorCollectWorker sensorCollectWorker = new SensorCollectWorker(sensorManager, sensorType);
                sensorCollectWorkers.add(sensorCollectWorker);
            }
        } catch (Exception e) {
            BioLog.e(e.toString());
        }
    }

    /**
     * Returns the first worker whose Android type constant matches, or null. Workers built with a
     * null SensorManager keep type 0 and are never matched.
     */
    public SensorCollectWorker getSensorCollectWorker(int type) {
        for (SensorCollectWorker sensorCollectWorker : sensorCollectWorkers) {
            if (sensorCollectWorker != null && sensorCollectWorker.getSensorType() == type) {
                return sensorCollectWorker;
            }
        }
        return null;
    }

    public void startListening() {
        for (SensorCollectWorker sensorCollectWorker : sensorCollectWorkers) {
            sensorCollectWorker.start();
        }
    }

    public void destroy(){
        for(SensorCollectWorker sensorCollectWorker : sensorCollectWorkers){
            sensorCollectWorker.destroy();
        }
        sensorCollectWorkers.clear();
    }

    /**
     * Before startListening, each worker's data is null, so this returns an empty list; after
     * destroy the worker list is empty, so the result is too.
     */
    public List<SensorData> getData(){
        List<SensorData> sensorDataList = new ArrayList<>();
        if(sensorCollectWorkers != null) {
            for (SensorCollectWorker sensorCollectWorker : sensorCollectWorkers) {
                if(sensorCollectWorker != null) {
                    SensorData sensorData = sensorCollectWorker.getResultData();
                    if (sensorData != null) {
                        sensorDataList.add(sensorData);
                    }
                }
            }
        }
        return sensorDataList;
    }
}
