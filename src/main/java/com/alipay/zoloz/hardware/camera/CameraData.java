package com.alipay.zoloz.hardware.camera;

import java.nio.ByteBuffer;

/**
 * One preview frame of the camera: the NV21 bytes and the size they were taken at.
 */
public class CameraData {
    /**
     * From AndroidImpl, this wraps the frame's byte array at position 0.
     */
    private final ByteBuffer mColorData;
    /**
     * Width and height come from the preview size read when the camera opened, not from the bytes.
     */
    private final int mColorWidth;
    private final int mColorHeight;

    public CameraData(ByteBuffer colorData, int colorWidth, int colorHeight) {
        mColorData = colorData;
        mColorWidth = colorWidth;
        mColorHeight = colorHeight;
    }

    public ByteBuffer getColorData() {
        return mColorData;
    }

    public int getColorWidth() {
        return mColorWidth;
    }

    public int getColorHeight() {
        return mColorHeight;
    }
}
