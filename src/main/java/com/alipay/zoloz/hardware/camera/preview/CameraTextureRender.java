package com.alipay.zoloz.hardware.camera.preview;

/**
 * Draws the camera texture of the GL preview.
 */
public class CameraTextureRender {
    /** The scale the preview is drawn at (1 = full size); the face screens animate it. */
    public static float ANIMRATION = 1.0f;
}
