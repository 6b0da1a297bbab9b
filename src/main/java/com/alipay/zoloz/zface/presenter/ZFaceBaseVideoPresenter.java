package com.alipay.zoloz.zface.presenter;

import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.video.PhotinusEmulator;
import com.drabelio.android.phone.zbehavior.sensor.SensorCollectors;

/**
 * A face capture whose evidence also holds a video of the capture and the motion sensors' data.
 */
public class ZFaceBaseVideoPresenter extends ZFaceBasePresenter {
    /**
     * Null unless something assigns it. While it is null, takePictureTogetExfAndtoCompleteVideo
     * does nothing.
     */
    protected PhotinusEmulator mPhotinusEmulator;
    protected SensorCollectors mSensorCollector;

    public ZFaceBaseVideoPresenter(ZFaceCallback callback, String bizId, AbsSurfaceView surfaceView) {
        super(callback, bizId, surfaceView);
    }

    /**
     * Ends the video; the emulator reports onFilesReady when it is written.
     */
    public void takePictureTogetExfAndtoCompleteVideo() {
        // With no emulator nothing is completed, so this call leads to no onFilesReady.
        if (mPhotinusEmulator != null) {
            mPhotinusEmulator.complete();
        }
    }
}
