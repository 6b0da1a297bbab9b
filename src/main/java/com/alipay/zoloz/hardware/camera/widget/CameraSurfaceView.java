/*
 * Ties the camera to the surface's life: surfaceCreated opens the shared AndroidImpl with the
 * chosen facing and starts the preview, surfaceChanged passes the size on, and surfaceDestroyed
 * releases the camera. The callback is set on both the view and the camera, so surface events and
 * frames reach one listener.
 */
package com.alipay.zoloz.hardware.camera.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.alipay.zoloz.hardware.camera.ICameraCallback;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;

/**
 * Shows the back camera's preview: opens the camera when the surface is created, and closes it
 * when the surface goes.
 */
public class CameraSurfaceView extends AbsSurfaceView implements SurfaceHolder.Callback {
    private final AndroidImpl mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCamera = getCameraImpl(context);
        getHolder().addCallback(this);
    }

    public static AndroidImpl getCameraImpl(Context context) {
        return AndroidImpl.getInstance(context);
    }

    /**
     * Which camera to open ({@code Camera.CameraInfo.CAMERA_FACING_*}); the back one by default.
     */
    public void setFacing(int facing) {
        // Read only in surfaceCreated, so a change takes effect at the next surface.
        mFacing = facing;
    }

    @Override
    public void setCameraCallback(ICameraCallback callback) {
        super.setCameraCallback(callback);
        mCamera.setCallback(callback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera fails to open, AndroidImpl has already reported ERROR_OPEN and
        // onSurfaceCreated is skipped. A failed startPreview also reports ERROR_OPEN, but
        // onSurfaceCreated still follows.
        if (mCamera.startCamera(mFacing)) {
            mCamera.startPreview(holder);
            if (mCameraCallback != null) {
                mCameraCallback.onSurfaceCreated();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCameraCallback != null) {
            mCameraCallback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamera.stopCamera();
        if (mCameraCallback != null) {
            mCameraCallback.onSurfaceDestroyed();
        }
    }
}
