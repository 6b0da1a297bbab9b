/*
 * A GLSurfaceView clipped to a round-cornered outline whose surface callbacks take one of two
 * paths, chosen per call by whether a camera callback is set. With no callback, GLSurfaceView's
 * own handling runs. With one, the shared AndroidImpl camera is driven instead: on creation the
 * front camera is opened and previewed into this surface, size changes are passed on, and on
 * destruction the camera is stopped before the callback hears of it. For the camera path to open
 * the camera, setCameraCallback must come before the surface is created.
 */
package com.alipay.zoloz.hardware.camera.widget.gl;

import android.content.Context;
import android.graphics.Outline;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.alipay.zoloz.hardware.camera.ICameraCallback;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;

/**
 * A GL surface for the camera preview, clipped to rounded corners. Once a camera callback is set,
 * it shows the front camera: opened when the surface is created, closed when it goes.
 */
public class CameraGLSurfaceView extends GLSurfaceView {
    /**
     * Radius in pixels for the rounded outline; it starts at 0, giving square corners until
     * setCornerSize is called.
     */
    private int mCornerSize;
    /**
     * Null selects the GLSurfaceView path in each surface callback below.
     */
    private ICameraCallback mCameraCallback;

    public CameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The provider reads mCornerSize each time the outline is computed, so a new radius needs
        // an outline invalidation to show.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerSize);
            }
        });
        // Without clipping, the outline would only shape shadows, and the preview would keep
        // square corners.
        setClipToOutline(true);
    }

    public void setCornerSize(int cornerSize) {
        mCornerSize = cornerSize;
        // Forces the outline to be computed again with the new radius rather than waiting for a
        // size change.
        invalidateOutline();
    }

    public void setCameraCallback(ICameraCallback callback) {
        mCameraCallback = callback;
        // The same callback goes to the shared camera singleton, which delivers frames and errors
        // to it.
        AndroidImpl.getInstance(getContext()).setCallback(callback);
    }

    /**
     * With a camera callback the preview is the camera's, and no GL renderer runs.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCameraCallback == null) {
            super.surfaceCreated(holder);
            return;
        }
        AndroidImpl camera = AndroidImpl.getInstance(getContext());
        // If the front camera fails to open, no preview starts and onSurfaceCreated is not sent,
        // but later size changes still reach the callback.
        if (camera.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            camera.startPreview(holder);
            mCameraCallback.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCameraCallback == null) {
            super.surfaceChanged(holder, format, width, height);
            return;
        }
        mCameraCallback.onSurfaceChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCameraCallback == null) {
            super.surfaceDestroyed(holder);
            return;
        }
        // The camera stops before the callback is told, so the callback sees a closed camera.
        AndroidImpl.getInstance(getContext()).stopCamera();
        mCameraCallback.onSurfaceDestroyed();
    }
}
