package com.drabelio.stack.lite.aplog.core.uploader;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drabelio.stack.lite.aplog.core.Constant;
import com.drabelio.stack.lite.aplog.core.logcat.TraceLogger;
import com.drabelio.stack.lite.aplog.core.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the files of the upload folder to the log server, whose host the manifest meta-data
 * ZLOG_SERVER names (e.g. http://127.0.0.1:18096), at {@link Constant#STATISTICS_URL_PATH}.
 */
public class Uploader {

    private String mServer;

    public Uploader(Context context) {
        // With no meta-data, metaData is null and the call throws. The Throwable is caught and
        // logged, mServer stays null, and upload then does nothing.
        try {
            mServer = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("ZLOG_SERVER");
        } catch (Throwable e) {
            TraceLogger.e(e);
        }
    }

    /**
     * Posts each file; a file the server accepted (HTTP 200) is deleted, the others stay for the
     * next upload. Synchronized, so two upload tasks never send the same file twice.
     *
     * @param uploadFolder zmdap/upload
     */
    synchronized public void upload(File uploadFolder) {
        File[] files = uploadFolder.listFiles();
        // listFiles gives null when the folder is missing or is not a directory.
        if (mServer == null || files == null) {
            return;
        }
        for (File file : files) {
            try {
                // The whole file is read into memory and sent as its UTF-8 bytes.
                if (post(FileUtil.readFile(file).getBytes(StandardCharsets.UTF_8))) {
                    file.delete();
                }
            } catch (IOException e) {
                TraceLogger.e(e);
            }
        }
    }

    private boolean post(byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mServer + Constant.STATISTICS_URL_PATH).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // With the body length known up front, the request is sent with a Content-Length
            // instead of being buffered or chunked.
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Only 200 counts as accepted; any other code, including other 2xx codes, keeps the
            // file.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            conn.disconnect();
        }
    }
}
