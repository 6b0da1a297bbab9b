package com.alipay.zoloz.hardware.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.alipay.zoloz.hardware.camera.ICameraCallback;

/**
 * A surface that shows a camera preview and reports the camera's events to one callback.
 */
public abstract class AbsSurfaceView extends SurfaceView {
    /**
     * Subclasses report surface events here; CameraSurfaceView also gives it to the camera for
     * frames and errors.
     */
    protected ICameraCallback mCameraCallback;

    public AbsSurfaceView(Context context) {
        super(context);
    }

    public AbsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraCallback(ICameraCallback callback) {
        mCameraCallback = callback;
    }
}
