package com.alipay.zoloz.toyger.algorithm;

/**
 * One camera frame as the algorithms take it: NV21 bytes with their size and rotation.
 */
public class TGFrame {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;

    /**
     * Keeps the caller's array rather than a copy, so later writes to it show here.
     */
    public TGFrame(byte[] data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
