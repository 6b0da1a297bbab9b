package com.alipay.zoloz.zface.presenter;

import com.alipay.zoloz.toyger.face.LivenessAction;

import java.util.List;
import java.util.Map;

/**
 * What the action views ask of the face presenter.
 */
public interface ZFacePresenter {

    /**
     * True between pause and resume. BodyMotionActionView ignores frame updates while it holds.
     */
    boolean isPaused();

    /**
     * Stops handing frames to the algorithm until resume.
     */
    void pause();

    void resume();

    /**
     * Writes a trace event of the session.
     */
    void record(String status);

    void record(String status, Map<String, String> info);

    List<LivenessAction> getLivenessActions();
}
