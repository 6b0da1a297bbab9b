package com.alipay.zoloz.toyger.face;

import java.util.List;
import java.util.Map;

/**
 * What the face algorithm reports to its presenter.
 */
public interface ToygerFaceCallback {

    /**
     * The state after each frame.
     */
    void onStateUpdated(ToygerFaceState state, ToygerFaceAttr attr);

    /**
     * An action event: -10 next action, -14 action selected, -11 action end (each with the
     * action's index in "result"), -15 colour flash (the colour in "result"), -16 face lost.
     */
    void onEvent(int what, Map<String, Object> extInfo);

    /**
     * The capture is done: the kept frames and what the algorithm adds to the evidence.
     */
    void onComplete(List<ToygerFaceInfo> infos, Map<String, Object> exData);
}
