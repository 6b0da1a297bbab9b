package com.alipay.zoloz.toyger.face;

/**
 * What the face algorithm says of a kept frame: its type ("Pano" for the panorama, else the
 * action it was kept for) and the face region in it.
 */
public class ToygerFaceAttr {
    public String type;
    /**
     * These are edges, so the region's width is right - left and its height is bottom - top.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
}
