/*
 * Reads the package name and version name once, at construction, and serves them from fields
 * afterwards; the version stays null if the package lookup throws.
 */
package com.drabelio.stack.lite.aplog.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * internal use wrapper of the context, all of the information cached when initial
 *
 */
public class ContextInfo {
    private Context context;
    private String  packageName;

    // cache the appVersion about the application.
    private String  appVersion;

    public ContextInfo(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        // On a new instance appVersion is still null here, so the lookup runs on every
        // construction.
        if (TextUtils.isEmpty(appVersion)) {
            PackageInfo pInfo = null;
            if (context != null) {
                try {
                    // Flag 0 asks for no extra package data; only versionName is read from the
                    // result.
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (Throwable e) {
                    //ignore
                }
            }
            if (pInfo != null) {
                appVersion = pInfo.versionName;
            }
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPackageName() {
        return packageName;
    }


}
