package com.alipay.zoloz.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings of the bio framework: the application context, set when the framework
 * starts a product.
 */
public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private Context mApplicationContext;
    private final Map<String, Object> mBizConfig = new HashMap<>();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void setApplicationContext(Context context) {
        // startBioActivity passes the application context here, so no activity is held.
        mApplicationContext = context;
    }

    /**
     * Business settings by name (for example "toyger_license"), set by the host app.
     */
    public Map<String, Object> getBizConfig() {
        return mBizConfig;
    }

    /**
     * The folder a hot update puts UI resources in (files/hot); a file missing there is read from
     * the assets.
     */
    public String getBaseTargetPath() {
        // Empty before the context is set; otherwise getFilesDir() plus "/hot", with no trailing
        // slash.
        return mApplicationContext == null ? "" : mApplicationContext.getFilesDir() + "/hot";
    }
}
