/*
 * Narrow view of the group presenter for action presenters: emulator access, video start and
 * discard, base image processing and event recording.
 */
package com.alipay.zoloz.zface.group;

import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.video.PhotinusEmulator;

import java.util.HashMap;

public interface ZGroupPresenterDelegate {
    PhotinusEmulator getPhotinusEmulator();

    void initEmulator(boolean reInit);

    void discardVideo();

    void commonProcessImage(CameraData cameraData, TGFrame tgFrame);

    void record(String status, HashMap<String, String> info);
}
