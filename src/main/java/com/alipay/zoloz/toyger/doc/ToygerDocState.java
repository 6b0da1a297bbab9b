package com.alipay.zoloz.toyger.doc;

import java.util.Arrays;

/**
 * The document detection's verdict on one frame: a message code, whether a document (and a face on
 * it) was found, its corner points (normalised x,y pairs, clockwise from the top left) and which of
 * its edges line up with the frame.
 */
public class ToygerDocState {
    /**
     * messageCode takes one of these values, and callers compare against the numbers, so keep them
     * as they are.
     */
    public static final int TG_MESSAGE_NO_CARD = 1;
    public static final int TG_MESSAGE_TOO_FAR = 2;
    public static final int TG_MESSAGE_TOO_CLOSE = 3;
    public static final int TG_MESSAGE_BLUR = 4;
    public static final int TG_MESSAGE_INTEGRITY = 5;
    public static final int TG_MESSAGE_WRONG_CARD = 6;
    public static final int TG_MESSAGE_OCCLUSION = 7;
    public static final int TG_MESSAGE_REFLECTION = 8;
    public static final int TG_MESSAGE_SHADOW = 9;
    public static final int TG_MESSAGE_TILTING = 10;
    public static final int TG_MESSAGE_STACK_TIME = 11;

    public int messageCode;
    /**
     * The four corners give eight floats: top left x,y, then top right, bottom right and bottom
     * left.
     */
    public float[] points;
    public boolean hasDoc;
    public boolean hasFace;
    /**
     * The edge flags, in the same left, top, right, bottom order that toString prints.
     */
    public boolean left;
    public boolean top;
    public boolean right;
    public boolean bottom;

    @Override
    public String toString() {
        return "ToygerDocState{messageCode=" + messageCode + ", hasDoc=" + hasDoc + ", hasFace=" + hasFace
                + ", points=" + Arrays.toString(points) + ", edges=" + left + "," + top + "," + right + "," + bottom + "}";
    }
}
