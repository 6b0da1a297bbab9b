// Stand-in for the native document detection behind ToygerScanDocService (a native library that
// can't be had here). It computes each frame's state from the frame itself: the bright region of
// the Y plane is the document. No region gives TG_MESSAGE_NO_CARD; a region whose gap to the frame
// edge is above the task's distanceMax is too far, below distanceMin too close; a region that
// holds still for the task's stackTime (ms) completes the task.
package com.alipay.zoloz.toyger.doc;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.algorithm.TGFrame;

public class ToygerDocDetector {
    /** Luma above this is "bright". */
    private static final int BRIGHT = 160;
    /** A region must cover at least this fraction of the frame to count as a document. */
    private static final float MIN_AREA = 0.01f;
    /** Edges that move less than this fraction of the frame count as holding still. */
    private static final float STILL = 0.03f;

    private float mDistanceMin = 0.05f;
    private float mDistanceMax = 0.4f;
    private long mStackTime;
    private float[] mLastBox;
    private long mStillSince = -1;
    private boolean mCompleted;

    /** Takes the thresholds of a task config (JSON); keys it lacks keep their defaults. */
    public void configure(JSONObject task) {
        if (task.containsKey("distanceMin")) {
            mDistanceMin = task.getFloatValue("distanceMin");
        }
        if (task.containsKey("distanceMax")) {
            mDistanceMax = task.getFloatValue("distanceMax");
        }
        mStackTime = task.getLongValue("stackTime");
        reset();
    }

    public void reset() {
        mLastBox = null;
        mStillSince = -1;
        mCompleted = false;
    }

    /** Whether the last detected frame completed the task. */
    public boolean isCompleted() {
        return mCompleted;
    }

    public ToygerDocState detect(TGFrame frame, ToygerDocAttr attr) {
        ToygerDocState state = new ToygerDocState();
        float[] box = brightBox(frame);
        if (box == null) {
            state.messageCode = ToygerDocState.TG_MESSAGE_NO_CARD;
            mLastBox = null;
            mStillSince = -1;
            return state;
        }
        state.hasDoc = true;
        state.points = new float[]{box[0], box[1], box[2], box[1], box[2], box[3], box[0], box[3]};
        float gapX = Math.min(box[0], 1 - box[2]);
        float gapY = Math.min(box[1], 1 - box[3]);
        attr.area = (box[2] - box[0]) * (box[3] - box[1]);
        attr.gap = Math.min(gapX, gapY);
        state.left = inRange(box[0]);
        state.top = inRange(box[1]);
        state.right = inRange(1 - box[2]);
        state.bottom = inRange(1 - box[3]);
        if (attr.gap > mDistanceMax) {
            state.messageCode = ToygerDocState.TG_MESSAGE_TOO_FAR;
        } else if (attr.gap < mDistanceMin) {
            state.messageCode = ToygerDocState.TG_MESSAGE_TOO_CLOSE;
        } else {
            state.messageCode = ToygerDocState.TG_MESSAGE_STACK_TIME;
        }
        long now = SystemClock.uptimeMillis();
        if (state.messageCode != ToygerDocState.TG_MESSAGE_STACK_TIME || !still(box)) {
            mStillSince = state.messageCode == ToygerDocState.TG_MESSAGE_STACK_TIME ? now : -1;
        } else if (now - mStillSince >= mStackTime) {
            mCompleted = true;
        }
        mLastBox = box;
        return state;
    }

    private boolean inRange(float gap) {
        return gap >= mDistanceMin && gap <= mDistanceMax;
    }

    private boolean still(float[] box) {
        if (mLastBox == null || mStillSince < 0) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (Math.abs(box[i] - mLastBox[i]) > STILL) {
                return false;
            }
        }
        return true;
    }

    /**
     * The bounding box {left, top, right, bottom} of the bright pixels, normalised in the upright
     * image (the frame turned by its rotation), or null when too few pixels are bright.
     */
    private static float[] brightBox(TGFrame frame) {
        int w = frame.width;
        int h = frame.height;
        if (frame.data == null || frame.data.length < w * h) {
            return null;
        }
        int minX = w, minY = h, maxX = -1, maxY = -1, count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((frame.data[y * w + x] & 0xff) > BRIGHT) {
                    count++;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (count < MIN_AREA * w * h) {
            return null;
        }
        float l = minX / (float) w, t = minY / (float) h, r = (maxX + 1) / (float) w, b = (maxY + 1) / (float) h;
        switch (frame.rotation) {
            case 90:
                return new float[]{1 - b, l, 1 - t, r};
            case 270:
                return new float[]{t, 1 - r, b, 1 - l};
            case 180:
                return new float[]{1 - r, 1 - b, 1 - l, 1 - t};
            default:
                return new float[]{l, t, r, b};
        }
    }
}
