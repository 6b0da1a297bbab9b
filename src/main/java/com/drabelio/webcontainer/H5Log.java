package com.drabelio.webcontainer;

import android.util.Log;

/**
 * Logs of the web container. Debug and warning lines are written only when the kit is in debug mode.
 */
public class H5Log {

    public static void d(String tag, String msg) {
        if (WebContainerKit.getInstance().isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (WebContainerKit.getInstance().isDebug()) {
            Log.w(tag, msg);
        }
    }

    /**
     * Error lines are written whether or not debug mode is on.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        // String.valueOf writes a null throwable as "null".
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
