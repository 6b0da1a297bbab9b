package com.alipay.zoloz.zface.beans;

import java.nio.ByteBuffer;

/**
 * The last preview frame's colour bytes.
 */
public class PreviewData {
    /**
     * The presenter reuses one PreviewData and replaces this buffer on every frame.
     */
    public ByteBuffer rgbData;
}
