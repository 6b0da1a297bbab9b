package com.drabelio.stack.lite.aplog.core;

/**
 * ILogContext, the core lib of Monitor log module , it take charge of append
 * logs and upload logs
 *
 */
public interface ILogContext {

    /**
     * append Log
     *
     * @param absLog log abstract
     */
    public void appendLog(AbsLog absLog);

    /**
     * trigger upload
     */
    public void triggerUpload();

    /**
     * get the App version
     *
     * @return
     */
    public String getAppVersion();
}
