package com.drabelio.android.phone.zbehavior.data;

import com.alibaba.fastjson.JSONArray;
import com.drabelio.android.phone.zbehavior.sensor.SensorCollectors;

/**
 * The latest reading of one sensor, named by its behavior ("Acceleration", "Gyroscope",
 * "Magnetic").
 */
public class SensorData extends CollectData {
    private String behavior;
    private float x;
    private float y;
    private float z;
    private float[] vector;
    private long timestamp;

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public void setVector(float[] vector) {
        this.vector = vector;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * One row of collectSensorData: [sensor code, x, y, z, timestamp], the code being the sensor's
     * place in SensorCollectors.SensorType (0 acceleration, 1 gyroscope, 2 magnetic; orientation
     * rows use 3).
     */
    @Override
    public JSONArray flatData() {
        JSONArray row = new JSONArray();
        int code = -1;
        // If several types match, the last one wins. A behavior that matches none, or is null,
        // leaves the code at -1.
        for (SensorCollectors.SensorType type : SensorCollectors.SensorType.values()) {
            if (type.getSensorName().equals(behavior)) {
                // The code is the ordinal, so reordering SensorType changes the codes that are
                // sent.
                code = type.ordinal();
            }
        }
        // The order is fixed as code, x, y, z, timestamp, and readers rely on these positions.
        row.add(code);
        row.add(x);
        row.add(y);
        row.add(z);
        row.add(timestamp);
        return row;
    }
}
