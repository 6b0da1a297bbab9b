/*
 * Zooms the camera preview according to the face's iodUi level from each frame: -1 and 2 give
 * scale 1, 0 gives 1.05 and 1 gives 1.1. lastScale remembers the applied value so a repeated level
 * does not set the scale again.
 */
package com.alipay.zoloz.zface.ui;

import android.util.Log;
import android.view.View;

import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;

import java.util.Map;

public class SurfaceScaleActionView extends LivenessActionView {

    private View mSurfaceView;

    public static final float bigFacotr=1.1f;
    public static final float defaultFactor=1.05f;
    public static final int smallFator=1;

    /**
     * Starts at defaultFactor, so a first frame with level 0 changes nothing.
     */
    public float lastScale=defaultFactor;

    @Override
    public void onEvent(int event, Map<String, Object> data) {

    }

    @Override
    public void onFrameStateUpdate(FrameStateData frameStateData) {
        int iodUi = frameStateData.tgFaceState.iodUi;
        switch (iodUi) {
            case -1:
            case 2:{
                // smallFator is an int and is widened to 1.0f here; the exact float compare holds
                // because lastScale only ever takes these three constants.
                if (lastScale != smallFator) {
                    mSurfaceView.setScaleX(smallFator);
                    mSurfaceView.setScaleY(smallFator);
                    lastScale = smallFator;
                }
            }
            break;
            case 0:{
                if (lastScale != defaultFactor) {
                    mSurfaceView.setScaleX(defaultFactor);
                    mSurfaceView.setScaleY(defaultFactor);
                    lastScale = defaultFactor;
                }
            }
            break;
            case 1:{
                if (lastScale != bigFacotr) {
                    mSurfaceView.setScaleX(bigFacotr);
                    mSurfaceView.setScaleY(bigFacotr);
                    lastScale = bigFacotr;
                }
            }
            break;
            // Any other level is logged and the preview keeps its current scale.
            default:{
                Log.d("TAG", "error iodui: ");
            }
            break;
        }
    }

    @Override
    public void innerInitView(ZFaceGroupActivity zFaceGroupActivity) {
        // Must run before onFrameStateUpdate, which uses mSurfaceView without a null check.
        mSurfaceView=zFaceGroupActivity.findViewById(ZR.id.zface_surface_view);
        // The preview starts at defaultFactor, the scale lastScale starts with.
        mSurfaceView.setScaleX(defaultFactor);
        mSurfaceView.setScaleY(defaultFactor);
    }
}
