package com.alipay.zoloz.toyger.face;

/**
 * The face algorithm's state after a frame: whether it sees a face, how far the current action
 * is (progress, and ballProgress for the guide ball, both 0..1), and the face's distance as the
 * preview zoom reads it (iodUi: -1 unknown, 0 right, 1 too far, 2 too near).
 */
public class ToygerFaceState {
    public boolean hasFace;
    /**
     * For example, 0.5 means halfway through the current action.
     */
    public float progress;
    public float ballProgress;
    /**
     * Starts at -1, so a state whose iodUi was never set is not good, even with a face.
     */
    public int iodUi = -1;

    /**
     * A face at a usable distance.
     */
    public boolean isGoodState() {
        return hasFace && iodUi != -1;
    }

    @Override
    public String toString() {
        return "hasFace=" + hasFace + " progress=" + progress + " ballProgress=" + ballProgress + " iodUi=" + iodUi;
    }
}
