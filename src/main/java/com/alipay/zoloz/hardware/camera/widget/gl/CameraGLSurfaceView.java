package com.alipay.zoloz.hardware.camera.widget.gl;

import android.content.Context;
import android.graphics.Outline;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A GL surface for the camera preview, clipped to rounded corners.
 */
public class CameraGLSurfaceView extends GLSurfaceView {
    private int mCornerSize;

    public CameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerSize);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerSize(int cornerSize) {
        mCornerSize = cornerSize;
        invalidateOutline();
    }
}
