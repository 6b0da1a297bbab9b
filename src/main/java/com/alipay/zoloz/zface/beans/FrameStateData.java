package com.alipay.zoloz.zface.beans;

import com.alipay.zoloz.toyger.face.ToygerFaceState;

/**
 * The face algorithm's state after one frame, as the screens get it. uiDesState says what the top
 * tips show: 0 nothing, 2 the show-face prompt, 1 leave them as they are.
 */
public class FrameStateData {
    public ToygerFaceState tgFaceState;
    /**
     * The presenter sets this from a ToygerFaceAttr; cast it to read it.
     */
    public Object attr;
    public int uiDesState;
}
