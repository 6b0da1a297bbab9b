package com.alipay.zoloz.toyger.doc;

/**
 * Measures of the document found in a frame, as fractions of the frame: its area and the gap
 * between it and the nearest frame edge.
 */
public class ToygerDocAttr {
    /**
     * Fractions of the frame: an area of 0.25 is a quarter of the frame.
     */
    public float area;
    public float gap;
}
