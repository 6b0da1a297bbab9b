/*
 * Hands model file paths to listeners, downloading a model only when it is needed and not yet on
 * disk. download checks for the kept file, then registers the listener under the MD5 in
 * mListeners. The first caller for an MD5 starts a background thread that runs fetch, and the
 * result is posted to the main thread, where finish removes the waiting list and tells each
 * listener. mListeners is shared by callers and that thread and is only touched under its own
 * lock.
 */
package com.ap.drabelio.hot.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.config.ConfigCenter;
import com.drabelio.builder.R;
import com.drabelio.toyger.so.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the algorithm models from the model server that the setting model_download_url names
 * (the model's MD5 is appended to it), and keeps each under files/models/&lt;md5&gt;. A model already
 * kept is handed over at once; one download runs per model, for all the listeners waiting on it.
 */
public class ModelLoadManager {
    /**
     * One shared instance, so every caller joins the same per-MD5 lists.
     */
    private static final ModelLoadManager INSTANCE = new ModelLoadManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps an MD5 to the listeners waiting on its download; a key exists only while that download
     * runs.
     */
    private final Map<String, List<ModelDownloadListener>> mListeners = new HashMap<>();

    public static ModelLoadManager getInstance() {
        return INSTANCE;
    }

    public static boolean needDownloadDocModel() {
        return BuildConfig.NEED_DOWNLOAD_DOC_MODEL;
    }

    public static String docModelMD5() {
        return BuildConfig.DOC_MODEL_MD5;
    }

    /**
     * Hands the listener the model's file path; without needDownload the path is "" (the model is
     * built in).
     */
    public void download(boolean needDownload, final String md5, ModelDownloadListener listener) {
        // Built-in models skip the disk and the network and report "" at once, without onStart.
        if (!needDownload) {
            listener.onSuccess(md5, "");
            return;
        }
        Context context = ConfigCenter.getInstance().getApplicationContext();
        final File file = new File(new File(context.getFilesDir(), "models"), md5);
        // A model kept from an earlier download is reported at once, without onStart.
        if (file.isFile()) {
            listener.onSuccess(md5, file.getAbsolutePath());
            return;
        }
        boolean running;
        synchronized (mListeners) {
            List<ModelDownloadListener> listeners = mListeners.get(md5);
            // A list that is present, even an empty one, means a download for this MD5 is already
            // running, so the caller only joins it.
            running = listeners != null;
            if (!running) {
                listeners = new ArrayList<>();
                mListeners.put(md5, listeners);
            }
            // A listener registered twice for one MD5 is still told only once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // Each waiting caller gets onStart, whether it started the download or joined one.
        listener.onStart();
        if (running) {
            return;
        }
        // For example, an MD5 of abc gives the setting's URL with abc appended.
        final String url = context.getString(R.string.model_download_url) + md5;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    fetch(url, file);
                } catch (Exception e) {
                    BioLog.e(e);
                    error = e;
                }
                // Copied into a final local so the posted Runnable can read it.
                final Exception result = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download passes a null path, and listeners get only the error.
                        finish(md5, result == null ? file.getAbsolutePath() : null, result);
                    }
                });
            }
        }, "model-download").start();
    }

    public void removeSingleListener(String md5, ModelDownloadListener listener) {
        synchronized (mListeners) {
            List<ModelDownloadListener> listeners = mListeners.get(md5);
            if (listeners != null) {
                // The download keeps running; the removed listener is just not told of the result.
                listeners.remove(listener);
            }
        }
    }

    private void finish(String md5, String path, Exception error) {
        List<ModelDownloadListener> listeners;
        synchronized (mListeners) {
            // Removing the entry under the lock lets a later call start a new download for this
            // MD5, and the callbacks then run outside the lock.
            listeners = mListeners.remove(md5);
        }
        if (listeners == null) {
            return;
        }
        for (ModelDownloadListener listener : listeners) {
            if (error == null) {
                listener.onSuccess(md5, path);
            } else {
                listener.onError(md5, error);
            }
        }
    }

    private static void fetch(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting may take up to 10 s and each read up to 20 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any answer other than 200 fails the download before any file is made.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("model server answered " + connection.getResponseCode());
            }
            file.getParentFile().mkdirs();
            // The data is written to a .part file and renamed only when complete, so the isFile
            // check in download never sees a partial model.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IllegalStateException("cannot keep " + file);
            }
        } finally {
            // Runs on both success and failure.
            connection.disconnect();
        }
    }
}
