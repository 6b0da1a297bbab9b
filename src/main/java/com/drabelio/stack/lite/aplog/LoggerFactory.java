package com.drabelio.stack.lite.aplog;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.drabelio.stack.lite.aplog.core.ConfigManager;
import com.drabelio.stack.lite.aplog.core.EmptyLogContextImpl;
import com.drabelio.stack.lite.aplog.core.ILogContext;
import com.drabelio.stack.lite.aplog.core.LogContextImpl;

/**
 * Front door of the behaviour log: holds the log context and the ids written into each record.
 * Call {@link #init(Context)} once, then {@link #log(BehaviorLog)}; before init logs are ignored.
 */
public class LoggerFactory {

    /**
     * Created when the class loads, so instance() never returns null.
     */
    private static final LoggerFactory INSTANCE = new LoggerFactory();

    /**
     * Never null, so log() can be called before init with no check.
     */
    private ILogContext mLogContext = new EmptyLogContextImpl();
    private String mAppId;
    private String mDeviceId;
    private String mUserId;
    private String mBizType;

    public static LoggerFactory instance() {
        return INSTANCE;
    }

    /**
     * Creates a {@link LogContextImpl} when ConfigManager has logging enabled, else an
     * {@link EmptyLogContextImpl}. An appId or deviceId not set yet defaults to the package name
     * and the device's ANDROID_ID. Synchronized with {@link #getLogContext()}, so the context's
     * start-up upload finds this new context.
     *
     * @param context any context of the app
     */
    public synchronized void init(Context context) {
        // Only the application context is kept, so the log context holds no activity. The given
        // context is the fallback when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ConfigManager.init(appContext);
        // Filled only when empty, so a setAppId or setDeviceId made before init wins over these
        // defaults.
        if (TextUtils.isEmpty(mAppId)) {
            mAppId = appContext.getPackageName();
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Every init call builds a new context and replaces the current one.
        mLogContext = ConfigManager.getInstance().isEnable()
                ? new LogContextImpl(appContext) : new EmptyLogContextImpl();
    }

    public synchronized ILogContext getLogContext() {
        return mLogContext;
    }

    /**
     * append a behaviour log; it is written asynchronously
     *
     * @param log the event
     */
    public void log(BehaviorLog log) {
        getLogContext().appendLog(log);
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getBizType() {
        return mBizType;
    }

    public void setBizType(String bizType) {
        mBizType = bizType;
    }
}
