/*
 * Sends framework log lines to Logcat: the one-argument forms use the fixed tag "BioLog", the
 * two-argument forms the caller's tag.
 */
package com.alipay.mobile.security.bio.utils;

import android.util.Log;

/**
 * Logcat wrapper of the bio framework and the products that run in it.
 */
public class BioLog {
    private static final String TAG = "BioLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Passing the throwable as well makes Logcat print its stack trace under its toString text.
     */
    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
