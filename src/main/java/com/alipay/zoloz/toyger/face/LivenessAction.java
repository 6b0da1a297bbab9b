package com.alipay.zoloz.toyger.face;

/**
 * One action of a liveness group, as the config names it: head turn (with the orientation of the
 * turn, 0/3/6/9 as on a clock), mouth open, colour flash or preview zoom.
 */
public class LivenessAction {
    public static final String ACTION_HEAD = "head";
    public static final String ACTION_MOUTH_OPEN = "mouthOpen";
    public static final String ACTION_PHOTINUS = "photinus";
    public static final String ACTION_VIEW_SCALE = "viewScale";

    public String name;
    /**
     * The action's place in its group; events -10, -14 and -11 report it in "result".
     */
    public int index;
    public int orientation;
    public String tag;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getOrientation() {
        return orientation;
    }
}
