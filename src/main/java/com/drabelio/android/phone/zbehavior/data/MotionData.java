package com.drabelio.android.phone.zbehavior.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One touch or hover sample: its time, action, and per pointer the [x, y] coordinate, size and
 * pressure.
 */
public class MotionData extends CollectData {
    private long eventTime;
    private int action;
    /**
     * Each of the three lists holds one entry per pointer, at the same index for the same pointer.
     * The getters hand out the lists themselves, so callers fill them through the getters.
     */
    private List<List<Float>> coordinate = new ArrayList<>();
    private List<Float> size = new ArrayList<>();
    private List<Float> pressure = new ArrayList<>();

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public List<List<Float>> getCoordinate() {
        return coordinate;
    }

    public List<Float> getSize() {
        return size;
    }

    public List<Float> getPressure() {
        return pressure;
    }
}
