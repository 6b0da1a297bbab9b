package com.drabelio.stack.lite.aplog.core.appender;

import android.content.Context;

import com.drabelio.stack.lite.aplog.core.logcat.TraceLogger;
import com.drabelio.stack.lite.aplog.core.utils.FileUtil;

import java.io.File;

/**
 * Base for writers that buffer records per category, persist them to a file and hand that file off
 * for upload.
 */
public abstract class Appender {

    protected Context appContext;

    /**
     * init the appender context
     *
     * @param context
     */
    public Appender(Context context) {
        this.appContext = context;
    }

    /**
     * add into the file
     *
     * @param content
     */
    protected abstract void onAppend(String content);

    /**
     * Writes content, encrypting it when requested and possible; returns whether the write
     * succeeded.
     */
    protected abstract boolean onAppend(String content, boolean encrypt);


    /**
     * get the file for flush.
     *
     * @return
     */
    protected abstract File getFile();

    /**
     * write String to the file
     *
     * @param content
     */
    protected boolean writeFile(String content) {
        // Returns false only when writing throws, and the error is traced, not rethrown. A null
        // file is skipped but still reported as success.
        try {
            File file = getFile();
            if (file != null) {
                FileUtil.writeFile(file, content, true);
            }
            return true;
        } catch (Throwable e) {
            TraceLogger.e(e);
        }
        return false;
    }

    protected abstract void upload();

    public abstract String getLogCategory();

    /**
     * flush memory data into file
     */
    public abstract void flush();
}
