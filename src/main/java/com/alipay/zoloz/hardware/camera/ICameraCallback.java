package com.alipay.zoloz.hardware.camera;

/**
 * Receives the camera's events: the camera opened on a new surface, the surface size, each preview
 * frame, the surface gone, and a failure to open the camera.
 */
public interface ICameraCallback {
    void onSurfaceCreated();

    /**
     * The surface size in pixels, as SurfaceHolder.Callback reports it.
     */
    void onSurfaceChanged(double width, double height);

    void onPreviewFrame(CameraData cameraData);

    void onSurfaceDestroyed();

    /**
     * An ICameraInterface error code such as ERROR_OPEN.
     */
    void onError(int error);
}
