package com.alipay.zoloz.toyger.photinus;

import android.net.Uri;

/**
 * What the video encoder reports.
 */
public interface PhotinusCallbackListener {
    void onLockCameraParameterRequest();

    void onEncoderMsgReport(String message);

    /**
     * The video and its meta are written.
     */
    void onFilesReady(Uri uri);
}
