package com.drabelio.stack.lite.aplog.core;

/**
 * Base log bean, carrying the log category.
 *
 */
public abstract class AbsLog {

    /**
     * Category key that AppenderWorker uses to look up both the layout and the appender for this
     * log.
     */
    private String mLogCategray;

    /**
     * AbsLog constructor with logCategory
     *
     * @param mLogCategray
     */
    public AbsLog(String mLogCategray) {
        this.mLogCategray = mLogCategray;
    }

    public String getLogCategray() {
        return mLogCategray;
    }

}
