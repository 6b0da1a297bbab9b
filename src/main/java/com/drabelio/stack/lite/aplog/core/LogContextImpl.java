/*
 * Wires the behavior log pipeline. The constructor builds one file appender and one layout, both
 * keyed by the behavior category, plus an encrypt client, an uploader factory and a cached thread
 * pool. appendLog puts logs on a 256-slot queue that a lazily started AppenderWorker drains,
 * looking up layout and appender by each log's category. triggerUpload flushes every appender on
 * the pool, and the appender then calls upload, which builds the uploader once and hands it the
 * upload folder.
 */
package com.drabelio.stack.lite.aplog.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drabelio.stack.lite.aplog.core.appender.Appender;
import com.drabelio.stack.lite.aplog.core.appender.AppenderWorker;
import com.drabelio.stack.lite.aplog.core.appender.BehaviorFileLogAppender;
import com.drabelio.stack.lite.aplog.core.encrypt.AesLogEncryptClient;
import com.drabelio.stack.lite.aplog.core.encrypt.ILogEncryptClient;
import com.drabelio.stack.lite.aplog.core.layout.AbsLayout;
import com.drabelio.stack.lite.aplog.core.layout.BehaviorLogLayout;
import com.drabelio.stack.lite.aplog.core.layout.MasExtParams;
import com.drabelio.stack.lite.aplog.core.logcat.TraceLogger;
import com.drabelio.stack.lite.aplog.core.uploader.DefaultCreater;
import com.drabelio.stack.lite.aplog.core.uploader.IUploadCreater;
import com.drabelio.stack.lite.aplog.core.uploader.Uploader;
import com.drabelio.stack.lite.aplog.core.utils.LogThreadPool;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;

/**
 * LogContext, the core lib of Monitor log module , it take charge of append logs and upload logs
 *
 */
public class LogContextImpl implements ILogContext {
    /**
     * AppenderWorker reads this map and mLayouts with the same category string, so both need an
     * entry for every category that is logged.
     */
    private Map<String, Appender>  mAllAppender     = new HashMap<String, Appender>();
    private Map<String, AbsLayout<?>>   mLayouts          = new HashMap<String, AbsLayout<?>>();
    private Context mContext;
    private ContextInfo mContextInfo;
    private AppenderWorker              mAppenderWorker;
    private ArrayBlockingQueue<AbsLog>  mLogQueue;
    private ExecutorService             mExecutor;
    private Uploader                    mUploader       = null;
    private IUploadCreater              mUploadCreater;
    private ILogEncryptClient mEncryptClient;

    public LogContextImpl(Context context) {
        mContext = context;
        mContextInfo = new ContextInfo(mContext);
        // Fixed capacity of 256; when the queue is full, add throws IllegalStateException, which
        // appendLog catches and logs, so that log is dropped.
        mLogQueue = new ArrayBlockingQueue<AbsLog>(256);
        // A class name in the manifest meta-data is instantiated through its no-arg constructor;
        // if there is no value or any step fails, DefaultCreater is used.
        String creator = getMetaData(mContext, "ZLOG_CREATER");
        if (TextUtils.isEmpty(creator)) {
            mUploadCreater = new DefaultCreater();
        } else {
            try {
                mUploadCreater = (IUploadCreater) Class.forName(creator).newInstance();
            } catch (Exception e) {
                mUploadCreater = new DefaultCreater();
            }
        }

        mEncryptClient = new AesLogEncryptClient(mContext);
        // add log appender
        Appender behaviorAppender = new BehaviorFileLogAppender(mContext, mContextInfo, mEncryptClient);
        mAllAppender.put(behaviorAppender.getLogCategory(), behaviorAppender);

        // add log layout
        MasExtParams extParams = new MasExtParams(mContext);
        mLayouts.put(Constant.BEHAVIOR_LOG_CATEGORY, new BehaviorLogLayout(extParams));

        // The pool has to exist before triggerUpload below, which submits to it.
        mExecutor = LogThreadPool.newCachedThreadPool();
        // 启动的时候初始化上传中前一次未上传完的日志
        triggerUpload();
    }

    private String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            // Gives null when the key is absent; if the app has no meta-data bundle, the resulting
            // NullPointerException is caught below and null is returned too.
            return info.metaData.getString(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get language in current device.
     *
     * @return
     */
    public String getLanguage() {
        return Locale.getDefault().toString();
    }

    public Context getContext() {
        return mContext;
    }

    public ContextInfo getContextInfo() {
        return mContextInfo;
    }

    public Map<String, AbsLayout<?>> getLayouts() {
        return mLayouts;
    }

    public Map<String, Appender> getAllAppender() {
        return mAllAppender;
    }

    @Override
    public void appendLog(AbsLog absLog) {
        // The worker is created on first use and created again after it stops, e.g. after an
        // exception ends its loop; the same queue is passed, so pending logs are kept.
        if (mAppenderWorker == null || mAppenderWorker.isStop()) {
            mAppenderWorker = null;
            // start the thread
            mAppenderWorker = new AppenderWorker(this, mLogQueue);
            // A daemon thread, so it does not keep the process alive.
            mAppenderWorker.setDaemon(true);
            mAppenderWorker.setName("MonitorLogAppendWorker");
            mAppenderWorker.start();
        }
        try {
            boolean result = mLogQueue.add(absLog);
            if (!result) {
                throw new RuntimeException("add log event to queue fail, current size: " + mLogQueue.size());
            }
        } catch (Throwable e) {
            TraceLogger.e(e);
        }
    }

    @Override
    synchronized public void triggerUpload() {
        if (mAllAppender != null) {
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    for (Appender appender : mAllAppender.values()) {
                        appender.flush();
                    }
                }
            }, "behavior-flush");
        }
    }

    public void upload(final File uploadFolder) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                createUploader();
                mUploader.upload(uploadFolder);
            }
        }, "behavior-upload");
    }

    /**
     * Builds the uploader on the first upload, locking on the creator so that concurrent pool
     * threads create only one.
     */
    void createUploader() {
        if (mUploader == null) {
            synchronized (mUploadCreater) {
                if (mUploader == null) {
                    mUploader = mUploadCreater.create(mContext, mEncryptClient);
                }
            }
        }
    }

    @Override
    public String getAppVersion() {
        return mContextInfo.getAppVersion();
    }
}
