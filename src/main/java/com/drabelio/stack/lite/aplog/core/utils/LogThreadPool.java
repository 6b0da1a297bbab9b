package com.drabelio.stack.lite.aplog.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads for flush and upload work.
 */
public class LogThreadPool {

    /**
     * The counter is shared by every pool, so thread names stay unique across pools.
     */
    private static final AtomicInteger sCount = new AtomicInteger();

    /**
     * A cached pool of daemon threads, so log work does not keep the process alive.
     */
    public static ExecutorService newCachedThreadPool() {
        // A cached pool ends threads that have been idle for 60 seconds and starts new ones as
        // needed.
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "MonitorLogExecutor-" + sCount.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
