package com.alipay.zoloz.toyger.doc;

import com.alipay.zoloz.toyger.algorithm.TGFrame;

import java.util.Map;

/**
 * Receives the document scan's results: a task completed with its frame, the state of each frame,
 * and events (1 = ready, -4 = the algorithm could not start).
 */
public interface ToygerDocCallback {
    /**
     * The scan service passes 0 here, along with the frame it kept for the task's subType.
     */
    boolean onComplete(int errorCode, TGFrame frame);

    boolean onStateUpdated(ToygerDocState state, ToygerDocAttr attr, Map<String, Object> data);

    boolean onEvent(int eventCode, Map<String, Object> data);
}
