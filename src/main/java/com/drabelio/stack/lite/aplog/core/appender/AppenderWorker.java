/*
 * A background thread that blocks on the shared queue and, for each log, formats it with the
 * layout registered for its category and passes the text to that category's appender. The loop
 * ends on stopWorker or on any thrown error. After that isStop is true, and LogContextImpl starts
 * a new worker on the next append.
 */
package com.drabelio.stack.lite.aplog.core.appender;

import android.os.Looper;

import com.drabelio.stack.lite.aplog.BehaviorLog;
import com.drabelio.stack.lite.aplog.core.AbsLog;
import com.drabelio.stack.lite.aplog.core.LogContextImpl;
import com.drabelio.stack.lite.aplog.core.layout.AbsLayout;
import com.drabelio.stack.lite.aplog.core.layout.LogLayout;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Worker thread taking logs from the queue and appending them.
 *
 */
public class AppenderWorker extends Thread {

    private LogContextImpl              mLogContext;
    private ArrayBlockingQueue<AbsLog>  mLogQueue;
    private volatile boolean            isStop   = false;

    public AppenderWorker(LogContextImpl logContext, ArrayBlockingQueue<AbsLog> queue) {
        mLogContext = logContext;
        mLogQueue = queue;
    }

    @Override
    public void run() {
        super.run();
        //set priority
        int priority = Looper.getMainLooper().getThread().getPriority() - 2;
        setPriority(priority < 5 ? 5 : priority);
        try {
            while (!isStop) {
                takeAndSync(mLogQueue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            isStop = true;
        }
    }

    void takeAndSync(ArrayBlockingQueue<AbsLog> queue) throws InterruptedException {
        if (queue == null) {
            return;
        }
        // take blocks until a log arrives, so a stopWorker call made while blocked takes effect
        // only after the next log.
        AbsLog log = queue.take();
        realAppendLog(log);
    }

    /**
     * really do append
     *
     * @param logItem
     */
    private void realAppendLog(AbsLog logItem) {
        AbsLayout layout = mLogContext.getLayouts().get(logItem.getLogCategray());
        layout.setLogContext(mLogContext);
        LogLayout logLayout = layout.layout((BehaviorLog) logItem);
        Appender appender = mLogContext.getAllAppender().get(logItem.getLogCategray());
        appender.onAppend(logLayout.getContent());
    }

    public void stopWorker() {
        isStop = true;
    }

    public boolean isStop() {
        return isStop;
    }
}
