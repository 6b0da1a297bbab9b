package com.ap.drabelio.hot.download;

/**
 * Follows a model download; every call comes on the main thread.
 */
public interface ModelDownloadListener {
    /**
     * Called when the listener is registered for a download. It is not called when the model is
     * built in or already kept.
     */
    void onStart();

    void onSuccess(String modelName, String filePath);

    void onError(String modelName, Exception exception);
}
