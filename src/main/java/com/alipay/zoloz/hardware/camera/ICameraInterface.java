package com.alipay.zoloz.hardware.camera;

import android.view.SurfaceHolder;

/**
 * A camera that shows its preview on a surface and hands each frame to an {@link ICameraCallback}.
 */
public interface ICameraInterface {
    /** Error code: the camera could not be opened. */
    int ERROR_OPEN = 1;

    void setCallback(ICameraCallback callback);

    /**
     * Opens the first camera facing the given way ({@code Camera.CameraInfo.CAMERA_FACING_*}).
     */
    boolean startCamera(int facing);

    /**
     * Call only after startCamera has returned true.
     */
    void startPreview(SurfaceHolder holder);

    void stopCamera();

    /**
     * The camera's preview size in pixels, which the display rotation does not change.
     */
    int getPreviewWidth();

    int getPreviewHeight();
}
