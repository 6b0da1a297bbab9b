package com.drabelio.android.phone.zdoc.module;

import java.io.Serializable;

/**
 * One scan task: what is shot (subType), how (flash, rotation, plate), what follows it (the
 * confirm page with a kept frame, or the frame shown for showDuration seconds), and the algorithm's
 * thresholds. Thresholds left out of the config stay null, so re-serialising a task keeps exactly
 * the ones it was given.
 */
public class ScanTaskConfig implements Serializable {
    /**
     * Primitive fields fall back to 0 or false when the config leaves them out, so an absent value
     * cannot be told from a zero.
     */
    public int capture_mode;
    public String subType;
    public boolean useFlash;
    public boolean show;
    public String img;
    public int showDuration;
    public int rotationAngle;
    public String rotationMode;
    public String plateType;
    public FaceROI faceROI;
    public int guideStayTime;
    public int alertTime;

    /**
     * Boxed, so a threshold left out stays null instead of becoming 0.
     */
    public Integer stackTime;
    public Float distanceMax;
    public Float distanceMin;
    public Float pitchMax;
    public Float pitchMin;
    public Float yawMax;
    public Float yawMin;
    public Integer thickness;
    public Float reflectionMin;
    public Float occlusionMin;
    public Float integrityMin;
    public Float blurMin;
    public Float shadowMin;
    public Float boundaryThreshold;
    public Float lightSpot;

    /**
     * Where the face photo sits on the document, as fractions of its width and height.
     */
    public static class FaceROI implements Serializable {
        /**
         * Multiply by the document's size for pixels: left 0.1 on a 1000 px wide document is 100
         * px.
         */
        public float left;
        public float top;
        public float right;
        public float bottom;
    }
}
