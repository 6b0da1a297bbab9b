/*
 * Wraps a single android.hardware.Camera for the process. startCamera opens it and records the
 * preview size, startPreview attaches a surface and this object as frame callback, and stopCamera
 * detaches and releases it. Each frame is wrapped with the recorded size for the ICameraCallback,
 * and open or surface errors reach that callback as ERROR_OPEN. Camera calls are synchronized on
 * the instance.
 */
package com.alipay.zoloz.hardware.camera.impl;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.ICameraCallback;
import com.alipay.zoloz.hardware.camera.ICameraInterface;

import java.nio.ByteBuffer;

/**
 * The camera on {@code android.hardware.Camera}: one instance per process.
 */
public class AndroidImpl implements ICameraInterface, Camera.PreviewCallback {
    private static AndroidImpl sInstance;

    private Camera mCamera;
    private Camera.Parameters mParams;
    private ICameraCallback mCallback;
    private int mPreviewWidth;
    private int mPreviewHeight;

    private AndroidImpl() {
    }

    /**
     * The context is not kept; the first call creates the instance and each later call returns
     * that same one.
     */
    public static synchronized AndroidImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidImpl();
        }
        return sInstance;
    }

    @Override
    public void setCallback(ICameraCallback callback) {
        mCallback = callback;
    }

    @Override
    public synchronized boolean startCamera(int facing) {
        // Already open: returns true without reopening, even if a different facing is asked for.
        if (mCamera != null) {
            return true;
        }
        // Falls back to camera 0 when none matches, for example when the front camera is asked for
        // on a device with only a back camera.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
            mParams = mCamera.getParameters();
            Camera.Size size = mParams.getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            // Rotates only the on-screen preview by 90 degrees; the frame bytes given to the
            // callback stay unrotated.
            mCamera.setDisplayOrientation(90);
            return true;
        } catch (RuntimeException e) {
            mCamera = null;
            if (mCallback != null) {
                mCallback.onError(ERROR_OPEN);
            }
            return false;
        }
    }

    @Override
    public synchronized void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onError(ERROR_OPEN);
            }
            return;
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    public synchronized void stopCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mParams = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame gets a new CameraData wrapping the camera's array without copying, with the
        // size read when the camera was opened.
        if (mCallback != null && data != null) {
            mCallback.onPreviewFrame(new CameraData(ByteBuffer.wrap(data), mPreviewWidth, mPreviewHeight));
        }
    }

    /**
     * Turns the torch on or off.
     */
    public void setFlash(boolean on) {
        // Does nothing while the camera is closed, since stopCamera clears mParams together with
        // the camera.
        if (mCamera == null || mParams == null) {
            return;
        }
        mParams.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(mParams);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public Camera.Parameters getParams() {
        return mParams;
    }

    @Override
    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    @Override
    public int getPreviewHeight() {
        return mPreviewHeight;
    }
}
