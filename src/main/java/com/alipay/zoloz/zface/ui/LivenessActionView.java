/*
 * Base for the per-mode views of the face screen that react to liveness events and frame states.
 * onInitView stores the activity and its presenter before calling innerInitView, so subclasses can
 * use both there; changeColor does nothing unless overridden.
 */
package com.alipay.zoloz.zface.ui;

import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;
import com.alipay.zoloz.zface.presenter.ZFacePresenter;

import java.util.Map;

public abstract class LivenessActionView {
    protected ZFaceGroupActivity mGroupActivity;

    protected ZFacePresenter mZFacePresenter;

    public abstract void onEvent(int event, Map<String, Object> data);

    public abstract void onFrameStateUpdate(FrameStateData frameStateData);

    public void onInitView(ZFaceGroupActivity zFaceGroupActivity) {
        mGroupActivity = zFaceGroupActivity;
        mZFacePresenter = zFaceGroupActivity.getZFacePresenter();
        innerInitView(zFaceGroupActivity);
    }

    public void changeColor(String color) {
    }

    public abstract void innerInitView(ZFaceGroupActivity zFaceGroupActivity);
}
