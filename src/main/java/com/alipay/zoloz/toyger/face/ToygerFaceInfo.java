package com.alipay.zoloz.toyger.face;

import com.alipay.zoloz.toyger.algorithm.TGFrame;

/**
 * A frame the face algorithm kept, with its attributes.
 */
public class ToygerFaceInfo {
    /**
     * Declared as Object although the constructor takes a ToygerFaceAttr; cast it back to read it.
     */
    public Object attr;
    public TGFrame frame;

    public ToygerFaceInfo(TGFrame frame, ToygerFaceAttr attr) {
        this.frame = frame;
        this.attr = attr;
    }
}
