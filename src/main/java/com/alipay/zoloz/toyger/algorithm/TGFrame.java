package com.alipay.zoloz.toyger.algorithm;

/**
 * One camera frame as the algorithms take it: the image bytes, their size and format, and how far
 * the frame is turned from upright.
 */
public class TGFrame {
    /** NV21: a Y plane of width x height bytes, then interleaved V/U. */
    public static final int FORMAT_NV21 = 2;

    public byte[] data;
    public int width;
    public int height;
    public int frameMode;
    public int rotation;

    public TGFrame() {
    }

    public TGFrame(byte[] data, int width, int height, int frameMode, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.frameMode = frameMode;
        this.rotation = rotation;
    }
}
