// Stand-in for the native face algorithm (the toyger library, which can't be had here). It reads
// each NV21 frame it is given: the bright region of the luma plane is the face (none: no face), and
// the region's width against the frame's gives the distance. Face frames move it through the
// configured liveness actions, FRAMES_PER_ACTION frames each, raising the action events; it keeps
// the first face frame whole as the panorama and the face region of each action's last frame, and
// hands them to onComplete.
package com.alipay.zoloz.toyger.face;

import android.content.Context;

import com.alipay.zoloz.toyger.algorithm.TGFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToygerFaceService {
    /** Face frames each action (or a capture without actions) takes. */
    public static final int FRAMES_PER_ACTION = 3;
    /** Luma from which a pixel belongs to the face. */
    private static final int BRIGHT = 200;
    /** The colours of the colour flash, one a face frame. */
    private static final String[] COLORS = {"#FFFF0000", "#FF00FF00", "#FF0000FF"};

    private ToygerFaceCallback mCallback;
    private List<LivenessAction> mActions = new ArrayList<>();
    private String mFrameType = "";
    private ToygerFaceBlobManager mBlobManager;
    private final List<ToygerFaceInfo> mKept = new ArrayList<>();
    private int mActionIndex = -1;
    private int mFaceFrames;
    private boolean mActionEnded;
    private boolean mDone;

    /**
     * config: "actions" (List of LivenessAction), "frameType" (the extra frames the evidence asks
     * for, e.g. "screen;camera_params"), "pubkey" and "bisToken" for the blob.
     */
    @SuppressWarnings("unchecked")
    public boolean init(Context context, Map<String, Object> config, ToygerFaceCallback callback) {
        mCallback = callback;
        if (config.get("actions") != null) {
            mActions = (List<LivenessAction>) config.get("actions");
        }
        for (int i = 0; i < mActions.size(); i++) {
            mActions.get(i).index = i;
        }
        if (config.get("frameType") != null) {
            mFrameType = (String) config.get("frameType");
        }
        mBlobManager = new ToygerFaceBlobManager((String) config.get("pubkey"), (String) config.get("bisToken"));
        reset();
        return true;
    }

    public List<LivenessAction> getLivenessActions() {
        return mActions;
    }

    public void reset() {
        mKept.clear();
        mActionIndex = -1;
        mFaceFrames = 0;
        mActionEnded = false;
        mDone = false;
    }

    public void release() {
        mCallback = null;
    }

    public ToygerFaceBlobManager getBlobManager() {
        return mBlobManager;
    }

    public Map<String, String> getExtInfo() {
        Map<String, String> extInfo = new HashMap<>();
        extInfo.put("actionCount", String.valueOf(mActions.size()));
        extInfo.put("keptFrames", String.valueOf(mKept.size()));
        return extInfo;
    }

    public boolean processImage(TGFrame frame) {
        ToygerFaceCallback callback = mCallback;
        if (callback == null || mDone) {
            return false;
        }
        ToygerFaceAttr attr = findFace(frame);
        ToygerFaceState state = new ToygerFaceState();
        state.hasFace = attr != null;
        if (attr == null) {
            boolean lost = mFaceFrames > 0;
            mFaceFrames = 0;
            callback.onStateUpdated(state, null);
            if (lost && mActionIndex >= 0) {
                callback.onEvent(-16, new HashMap<String, Object>());
            }
            return true;
        }
        int width = attr.right - attr.left;
        state.iodUi = width * 4 < frame.width ? 1 : width * 5 > frame.width * 3 ? 2 : 0;
        if (mKept.isEmpty()) {
            ToygerFaceAttr pano = new ToygerFaceAttr();
            pano.type = "Pano";
            mKept.add(new ToygerFaceInfo(frame, pano));
        }
        if (mActionEnded) {
            // The frame after an action's end only starts the next action, so that end is shown for
            // its own action.
            mActionEnded = false;
            startAction(callback, mActionIndex + 1);
            callback.onStateUpdated(state, attr);
            return true;
        }
        if (mActionIndex < 0 && !mActions.isEmpty()) {
            startAction(callback, 0);
        }
        mFaceFrames++;
        state.progress = (float) mFaceFrames / FRAMES_PER_ACTION;
        state.ballProgress = state.progress;
        callback.onStateUpdated(state, attr);
        LivenessAction action = mActionIndex < 0 ? null : mActions.get(mActionIndex);
        if (action != null && LivenessAction.ACTION_PHOTINUS.equals(action.name) && mFaceFrames < FRAMES_PER_ACTION) {
            callback.onEvent(-15, result(COLORS[mFaceFrames % COLORS.length]));
        }
        if (mFaceFrames < FRAMES_PER_ACTION) {
            return true;
        }
        attr.type = action == null ? "face" : action.name;
        mKept.add(new ToygerFaceInfo(crop(frame, attr), attr));
        mFaceFrames = 0;
        if (action != null) {
            callback.onEvent(-11, result(String.valueOf(mActionIndex)));
        }
        if (action != null && mActionIndex + 1 < mActions.size()) {
            mActionEnded = true;
            return true;
        }
        mDone = true;
        Map<String, Object> exData = new HashMap<>();
        exData.put("frameType", mFrameType);
        List<String> sequence = new ArrayList<>();
        for (LivenessAction each : mActions) {
            sequence.add(each.name);
        }
        exData.put("sequence", sequence);
        callback.onComplete(new ArrayList<>(mKept), exData);
        return true;
    }

    private void startAction(ToygerFaceCallback callback, int index) {
        mActionIndex = index;
        callback.onEvent(-10, result(String.valueOf(index)));
        callback.onEvent(-14, result(String.valueOf(index)));
        if (LivenessAction.ACTION_PHOTINUS.equals(mActions.get(index).name)) {
            callback.onEvent(-15, result(COLORS[0]));
        }
    }

    private static Map<String, Object> result(String value) {
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("result", value);
        return extInfo;
    }

    /** The bounding box of the bright pixels of the luma plane, or null when there are none. */
    private static ToygerFaceAttr findFace(TGFrame frame) {
        int left = frame.width, top = frame.height, right = -1, bottom = -1;
        for (int y = 0; y < frame.height; y++) {
            for (int x = 0; x < frame.width; x++) {
                if ((frame.data[y * frame.width + x] & 0xff) >= BRIGHT) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        ToygerFaceAttr attr = new ToygerFaceAttr();
        attr.left = left;
        attr.top = top;
        attr.right = right;
        attr.bottom = bottom;
        return attr;
    }

    /** The luma of the face region. */
    private static TGFrame crop(TGFrame frame, ToygerFaceAttr attr) {
        int width = attr.right - attr.left;
        int height = attr.bottom - attr.top;
        byte[] data = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(frame.data, (attr.top + y) * frame.width + attr.left, data, y * width, width);
        }
        return new TGFrame(data, width, height, frame.rotation);
    }
}
