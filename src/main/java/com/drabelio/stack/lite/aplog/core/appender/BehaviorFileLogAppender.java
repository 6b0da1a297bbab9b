/*
 * Buffers formatted behavior records in memory and appends them to one cache file under the app's
 * zmdap directory. When enough records have built up, or when flush is called, it moves that file
 * into the upload folder under a timestamped name. The thresholds come from ConfigManager, and
 * writes go through EncryptAppender's onAppend, so encryption is per record. After a move, upload
 * asks the LoggerFactory's context to send the folder.
 */
package com.drabelio.stack.lite.aplog.core.appender;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drabelio.stack.lite.aplog.LoggerFactory;
import com.drabelio.stack.lite.aplog.core.ConfigManager;
import com.drabelio.stack.lite.aplog.core.Constant;
import com.drabelio.stack.lite.aplog.core.ContextInfo;
import com.drabelio.stack.lite.aplog.core.ILogContext;
import com.drabelio.stack.lite.aplog.core.LogContextImpl;
import com.drabelio.stack.lite.aplog.core.encrypt.ILogEncryptClient;
import com.drabelio.stack.lite.aplog.core.logcat.TraceLogger;
import com.drabelio.stack.lite.aplog.core.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Save log to a file.
 */
public class BehaviorFileLogAppender extends EncryptAppender {

    private File                mCurrentBehaviorFile    = null;
    private ContextInfo         mContextInfo;
    private boolean             isFirstAppend           = true;
    private int                 appendCount;
    private StringBuffer        appendBuffer            = new StringBuffer();
    private int                 bufferCount;

    public BehaviorFileLogAppender(Context context, ContextInfo contextInfo, ILogEncryptClient encryptClient) {
        super(context, encryptClient);
        mContextInfo = contextInfo;
    }

    @Override
    protected File getFile() {
        // The path is computed once and reused; it is named <package>_behavior.
        if (mCurrentBehaviorFile == null) {
            File monitorDir = new File(appContext.getFilesDir(), Constant.MDAP_FILE_DIR);
            try {
                if (!monitorDir.exists()) {
                    monitorDir.mkdirs();
                }
            } catch (Throwable e) {
                TraceLogger.e(e);
            }
            mCurrentBehaviorFile = new File(monitorDir, mContextInfo.getPackageName() + '_' + getLogCategory());
            TraceLogger.v(mCurrentBehaviorFile.getAbsolutePath());
        }
        return mCurrentBehaviorFile;
    }

    protected File getKeyFile() {
        File monitorDir = new File(appContext.getFilesDir(), Constant.MDAP_FILE_DIR);
        try {
            if (!monitorDir.exists()) {
                monitorDir.mkdirs();
            }
        } catch (Throwable e) {
            Log.e("BehaviorFileLogAppender", Constant.MDAP_FILE_DIR, e);
        }
        String keyName = mContextInfo.getPackageName() + '_' + getLogCategory() + "_key";
        // Named by the decimal hash code of <package>_behavior_key, so it sits beside the cache
        // file under a numeric name.
        File keyPath = new File(monitorDir, String.valueOf(keyName.hashCode()));
        TraceLogger.v("key file:", keyPath.getAbsolutePath());
        return keyPath;
    }

    private File getUploadFolder() {
        File baseDir = appContext.getFilesDir();
        File uploadTmpDir = new File(baseDir, Constant.UPLOAD_FILE_PATH);
        if (!uploadTmpDir.exists()) {
            uploadTmpDir.mkdirs();
        }
        return uploadTmpDir;
    }

    /**
     * get the upload file for flush
     *
     * @return
     */
    protected File getUploadFile() {
        File uploadTmpDir = getUploadFolder();
        String uploadFileName = getMdapStyleName(getFile().getName());
        File uploadFile = new File(uploadTmpDir, uploadFileName);
        TraceLogger.v("uploadFile", uploadFile.getAbsolutePath());
        return uploadFile;
    }

    /**
     * make mdap file name
     *
     * @param fileName
     * @return
     */
    public static String getMdapStyleName(String fileName) {
        StringBuilder builder = new StringBuilder();
        // E.g. at time T ms, app_behavior becomes T_app_behavior, so moves get distinct names
        // unless two fall in the same millisecond.
        builder.append(System.currentTimeMillis()).append("_").append(fileName);
        return builder.toString();
    }

    @Override
    synchronized public void flush() {
        try {
            // Records still in memory are written first, so a flush loses nothing buffered.
            if (bufferCount != 0 || appendBuffer.length() > 0) {
                onAppend(appendBuffer.toString(), ConfigManager.getInstance().isEncrypt());
            }
            File file = getFile();
            if (file.exists()) {
                FileUtil.moveFile(getFile(), getUploadFile());
            }
            // Reached only if the move did not throw; the counters then match the emptied cache
            // file.
            appendBuffer.setLength(0);
            bufferCount = 0;
            appendCount = 0;
        } catch (Exception e) {
            TraceLogger.e(e);
        }
        // Runs even when the steps above failed, so files already in the upload folder are still
        // sent.
        upload();
    }

    @Override
    synchronized protected void onAppend(String content) {
        // init log file
        if (isFirstAppend) {
            isFirstAppend = false;
            // On the first append, appendCount is seeded from the records already in the file, so
            // the threshold survives a restart; e.g. a file holding 40 separated records starts
            // the count at 40.
            try {
                if (getFile().exists()) {
                    String value = FileUtil.readFile(getFile());
                    if (!TextUtils.isEmpty(value)) {
                        String[] record = value.split(Constant.LOG_SEPARATOR_REGEX);
                        appendCount = record.length;
                    }
                } else {
                    appendCount = 0;
                }
            } catch (IOException e) {
                TraceLogger.e(e);
            }
        }
        appendBuffer.append(content);
        bufferCount++;
        // With the default cache size of 3, every third record is written to the file and added to
        // appendCount; the records in between count only in bufferCount.
        if (bufferCount >= ConfigManager.getInstance().getMemoryCacheSize()) {
            onAppend(appendBuffer.toString(), ConfigManager.getInstance().isEncrypt());
            appendCount = appendCount + bufferCount;
            appendBuffer.setLength(0);
            bufferCount = 0;
        }
        // 本地日志超过临界值即触发上传
        if (appendCount >= ConfigManager.getInstance().getUploadLogCount()) {
            try {
                FileUtil.moveFile(getFile(), getUploadFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            appendCount = 0;
            upload();
        }
    }

    @Override
    protected void upload() {
        TraceLogger.v("trigger upload");
        // The context is looked up through LoggerFactory; for any other ILogContext type nothing
        // is uploaded.
        ILogContext logContext = LoggerFactory.instance().getLogContext();
        if (logContext instanceof LogContextImpl) {
            ((LogContextImpl) logContext).upload(getUploadFolder());
        }
    }

    @Override
    public String getLogCategory() {
        return Constant.BEHAVIOR_LOG_CATEGORY;
    }
}
