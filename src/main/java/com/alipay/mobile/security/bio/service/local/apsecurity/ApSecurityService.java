package com.alipay.mobile.security.bio.service.local.apsecurity;

import android.provider.Settings;

import com.alipay.mobile.security.bio.service.local.LocalService;

/**
 * Gives the device token (apdidToken): the device's ANDROID_ID, kept once read.
 */
public class ApSecurityService extends LocalService {
    /**
     * Static, so the first successful read serves every instance for the rest of the process.
     */
    private static String sApDidToken;

    /**
     * The token read so far, or null before any instance has read it.
     */
    public static String getStaticApDidToken() {
        return sApDidToken;
    }

    /**
     * Needs mContext to be set. A null ANDROID_ID is read again on the next call.
     */
    public String getApDidToken() {
        if (sApDidToken == null) {
            sApDidToken = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return sApDidToken;
    }
}
