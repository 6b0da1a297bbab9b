/*
 * Contract for a per-action presenter that receives each camera frame with its algorithm frame,
 * plus numbered events with extra data.
 */
package com.alipay.zoloz.zface.group;

import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.toyger.algorithm.TGFrame;

import java.util.Map;

public interface ZFaceActionPresenter {

    void processImage(CameraData data, TGFrame frame);

    void handleEvent(int event, Map<String, Object> extInfo);
}
