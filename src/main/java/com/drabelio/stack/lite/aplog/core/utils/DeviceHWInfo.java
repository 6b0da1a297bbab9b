package com.drabelio.stack.lite.aplog.core.utils;

import android.os.Build;

/**
 * Device hardware info.
 */
public class DeviceHWInfo {

    public static String getBrandName() {
        // The brand string exactly as the device build reports it.
        return Build.BRAND;
    }
}
