/*
 * Two static helpers: one runs work on a shared background pool, the other queues work on the main
 * thread.
 */
package com.alipay.zoloz.zface.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tools {
    /**
     * A cached pool makes a thread when none is idle and reuses idle ones, so tasks don't queue
     * behind each other.
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static void runOnIOThread(Runnable runnable) {
        IO.execute(runnable);
    }

    public static void runMainLooper(Runnable runnable) {
        // Posts even when called from the main thread, so the Runnable runs after the current
        // message rather than at once.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
