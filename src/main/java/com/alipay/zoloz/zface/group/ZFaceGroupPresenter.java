/*
 * Runs a group face capture: while a current action presenter is set, camera images and events go
 * to it, and when the capture finishes this class packs the result. innerHandleFinished starts the
 * Photinus video emulator and fills it with face frames, extra data, a screen copy and a delayed
 * camera frame. It waits on a shared latch for the last two, then completes through
 * handleVideoReady, which builds the final blob around the panorama face info. The emulator field
 * is shared by all these steps, so retry and release unhook and clear it before a new one is
 * built.
 */
package com.alipay.zoloz.zface.group;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.PixelCopy;

import com.alibaba.fastjson.JSONObject;
import com.drabelio.android.phone.zbehavior.sensor.SensorCollectors;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;
import com.alipay.zoloz.hardware.camera.utils.ImageUtils;
import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.FaceBlobElement;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.toyger.face.ToygerFaceInfo;
import com.alipay.zoloz.toyger.photinus.Frame;
import com.alipay.zoloz.toyger.photinus.PhotinusCallbackListener;
import com.alipay.zoloz.video.PhotinusEmulator;
import com.alipay.zoloz.zface.beans.FaceRemoteConfig;
import com.alipay.zoloz.zface.presenter.ZFaceBaseVideoPresenter;
import com.alipay.zoloz.zface.presenter.ZFaceCallback;
import com.alipay.zoloz.zface.util.FalconUtil;
import com.alipay.zoloz.zface.utils.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * action presenters
 */
public class ZFaceGroupPresenter extends ZFaceBaseVideoPresenter implements ZGroupPresenterDelegate {

    private static final String TAG = "ZFaceGroupPresenter";
    /**
     * Held while the video and meta bytes are read out of the emulator in
     * GenerateFalconVideoAndExifBlob.
     */
    private Object PHOTINUS_EMULATOR_LOCK = new Object();
    /**
     * 全景照
     */
    private ToygerFaceInfo mPannoFaceInfo;

    /**
     * Counts the two frame collectors, screen and camera, made anew for each capture's end. Each
     * branch of collectScreenFrame and collectCameraFrame counts down exactly once, so the waiting
     * thread is released when both are done.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(2);
    //当前的case处理代理类
    private ZFaceActionPresenter mCurrentPresenter;

    public ZFaceGroupPresenter(ZFaceCallback callback, String bizId, AbsSurfaceView surfaceView) {
        super(callback, bizId, surfaceView);
        // Sensor listening starts with the presenter and runs until collectExtInfoData destroys
        // the collector at capture end; retry restarts it.
        initSensorCollector();
    }

    @Override
    public boolean innerHandleFinished(List<ToygerFaceInfo> infos, Map<String, Object> exData) {
        BioLog.d(TAG,"innerHandleFinished.....");
        view.onFrameComplete(false);
        // The emulator must exist before collectExtInfoData and collectToygerFaceInfos write into
        // it, and retry leaves the field null, so it is rebuilt here.
        initEmulator(false);
        // Random camera parameters are applied before the delayed camera frame is taken, and
        // handleVideoReady restores the originals after completion.
        setRandomCameraParams();
        collectExtInfoData(exData);
        collectToygerFaceInfos(infos);
        // A fresh latch is needed for each capture end, because the previous one may already be at
        // zero and would release the waiter at once.
        countDownLatch = new CountDownLatch(2);
        collectScreenFrame(exData);
        collectCameraFrame(exData);
        toCompleteVideo();
        return false;
    }

    private void initSensorCollector() {
        mSensorCollector = new SensorCollectors(context);
        mSensorCollector.startListening();
    }

    private void collectExtInfoData(Map<String, Object> exData) {
        // The sensor collector is stopped first, then every exData entry is copied into the
        // emulator's map, replacing any value already stored under the same key.
        mSensorCollector.destroy();
        for (Map.Entry<String, Object> result : exData.entrySet()) {
            mPhotinusEmulator.videoExfMap.put(result.getKey(), result.getValue());
        }
    }

    private void collectToygerFaceInfos(List<ToygerFaceInfo> toygerFaceInfos) {
        for (ToygerFaceInfo info : toygerFaceInfos) {
            if (info != null && info.attr != null) {
                // If several infos have type "Pano", the last one wins; all other typed infos
                // become video frames labelled with their type.
                if ("Pano".equals(((ToygerFaceAttr) info.attr).type)) {//pano
                    mPannoFaceInfo = info;
                } else {
                    if (info.frame.data != null) {
                        mPhotinusEmulator.addFrame(new Frame(info.frame.data, ((ToygerFaceAttr) info.attr).type));
                    } else {
                        BioLog.w(TAG, "innerHandleFinished, info.frame.data is null..");
                    }
                }
            } else {
                BioLog.d(TAG,"innerGenerateBlob, info is null..");
            }
        }

    }

    private void collectScreenFrame(Map<String, Object> exData) {
        if (FalconUtil.needCollectScreen(exData) && mSurfaceView instanceof CameraSurfaceView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CameraSurfaceView surfaceView = (CameraSurfaceView)mSurfaceView;
            // The bitmap is made preview height wide by preview width tall, and the copied pixels
            // are converted to NV21 before being added as a "screen" frame.
            final Bitmap bitmap = Bitmap.createBitmap(mCameraPreviewHeight, mCameraPreviewWidth, Bitmap.Config.RGB_565);
            try {
                PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        if (copyResult == PixelCopy.SUCCESS) {
                            byte[] screen_bytes = ImageUtils.getNV21(bitmap.getWidth(), bitmap.getHeight(), bitmap);
                            mPhotinusEmulator.addFrame(new Frame(screen_bytes, "screen",false));
                        }
                        countDownLatch.countDown();

                    }
                }, surfaceView.getHandler());
            } catch (Exception e) {
                BioLog.e(e);
                countDownLatch.countDown();
            }

        } else {
            countDownLatch.countDown();
        }
    }

    private void collectCameraFrame(Map<String, Object> exData) {
        FaceRemoteConfig remoteConfig = getRemoteConfig();
        // The delay is the remote falcon collect time with a floor of 500 ms: a configured 300
        // gives 500, a configured 800 gives 800, and no config gives 500.
        int time = 500;
        if (remoteConfig != null && getRemoteConfig().getColl() != null) {
            time =  Math.max(getRemoteConfig().getColl().getFalconCollectTime(),500);
        }
        if (FalconUtil.needCollectCameraFrame(exData)) {
            // A no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              // The preview buffer is read when the delay expires,
                                              // so the frame is the latest preview, tagged with
                                              // the current camera parameters.
                                              mPhotinusEmulator.addFrame(new Frame(mPreviewData.rgbData.array(), FalconUtil.getCurrentCameraParam()));
                                              countDownLatch.countDown();
                                          }
                                      }, time
            );
        } else {
            countDownLatch.countDown();
        }
    }
    private void toCompleteVideo() {
        // An already completed emulator is finished on this thread at once; otherwise the wait
        // happens off the calling thread so it is not blocked.
        if (mPhotinusEmulator.getCurrentState() == PhotinusEmulator.State.COMPLETED){
            handleVideoReady();
        } else {
            BioLog.d(TAG,"toCompleteVideo: ");
            Tools.runOnIOThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The wait lasts at most 2 seconds and its result is ignored, so a
                        // collector that never counts down only delays completion; an interrupt is
                        // logged and completion still goes on.
                        countDownLatch.await(2, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        BioLog.e(TAG, e.getMessage());
                    }
                    takePictureTogetExfAndtoCompleteVideo();
                }
            });
        }
    }


    @Override
    public void retry(int code) {
        if (mPhotinusEmulator != null) {
            boolean invalidVideo = false;
            // A null video or one under 1000 bytes counts as invalid; this flag is logged with the
            // byte count (0 when null) and passed to initEmulator as reInit.
            if (mPhotinusEmulator.getVideoBytes() == null || mPhotinusEmulator.getVideoBytes().length < 1000) {
                invalidVideo = true;
            }
            if (invalidVideo) {
                //视频过小
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("message", "videoBytesLength:" + ((mPhotinusEmulator.getVideoBytes() != null) ? mPhotinusEmulator.getVideoBytes().length : 0));
                record("VideoError", info);
            }
            // The old emulator is unhooked and discarded, so a late onFilesReady can't complete
            // this capture, and the field is cleared so that initEmulator builds a fresh emulator
            // instead of restarting the old one.
            mPhotinusEmulator.removeCallbackListeners();
            discardVideo();
            mPhotinusEmulator = null;
            initEmulator(invalidVideo);
        }
        mSensorCollector.destroy();
        initSensorCollector();
        super.retry(code);
    }

    private void handleVideoReady() {
        //add video and  extInfo
        Map<String, String> extInfo = mToygerFaceService.getExtInfo();
        // Without extInfo the method returns early, so onComplete is not called and camera
        // parameters stay randomized.
        if (extInfo == null) {
            BioLog.w(TAG, "extInfo is null, may be error");
            return;
        }
        //record for Video data
        recordMotionEnd();

        BlobElem[] blobElems = new BlobElem[3];
        FaceBlobElement[] videoBlobElems = new GenerateFalconVideoAndExifBlob().invoke();
        blobElems[0] = videoBlobElems[0];
        blobElems[1] = videoBlobElems[1];
        List toyBlobs = new ArrayList<>();
        // extInfo is modified in place before being handed to the blob manager along with the
        // video and extInfo blob elements.
        extInfo.put("invtp_type", "normal");
        toyBlobs.add(mToygerFaceService.getBlobManager().generateBlob(Arrays.asList(mPannoFaceInfo), extInfo, blobElems));
        byte[] key = mToygerFaceService.getBlobManager().getKey();
        BioLog.d(TAG, "handleFinished(): result=" + ", infos=" + mPannoFaceInfo + ", extIno=" + extInfo + ", key:" + key.length);
        super.onComplete(toyBlobs, key, mToygerFaceService.getBlobManager().isUTF8());
        // Runs after onComplete to undo setRandomCameraParams from innerHandleFinished.
        resetCameraParams();
    }

    /**
     * 生成视频和extInfo的blob
     */
    private class GenerateFalconVideoAndExifBlob {
        /**
         * Returns the video bytes and the metadata bytes as two "face" elements with subtypes
         * "mp4Video" and "extInfo", in that order, matching the indexes handleVideoReady copies.
         */
        public FaceBlobElement[] invoke() {
            FaceBlobElement videoBlob = null;
            FaceBlobElement extInfoBlob = null;
            synchronized (PHOTINUS_EMULATOR_LOCK) {
                videoBlob = new FaceBlobElement();
                videoBlob.type = "face";
                videoBlob.content = mPhotinusEmulator.getVideoBytes();
                videoBlob.subType = "mp4Video";
                extInfoBlob = new FaceBlobElement();
                extInfoBlob.type = "face";
                extInfoBlob.content = mPhotinusEmulator.getMetaBytes();
                extInfoBlob.subType = "extInfo";

            }
            return new FaceBlobElement[]{videoBlob, extInfoBlob};
        }
    }

    private void recordMotionEnd() {
        //record for Video data
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("videoStatus", "ready");
        info.put("videoFrame", String.valueOf(mPhotinusEmulator.getFrameNums()));
        if (mPhotinusEmulator.videoExfMap != null) {
            if (mPhotinusEmulator.videoExfMap.get("extra-exif") != null) {
                // Values are serialized with fastjson so nested extra-exif and sequence data fit
                // in the string map.
                String extrExifStr = JSONObject.toJSONString(mPhotinusEmulator.videoExfMap.get("extra-exif"));
                info.put("extra-exif", extrExifStr);
            }
            if (mPhotinusEmulator.videoExfMap.get("sequence") != null) {
                String sequenceStr = JSONObject.toJSONString(mPhotinusEmulator.videoExfMap.get("sequence"));
                info.put("sequence", sequenceStr);
            }
        }
        if (mPhotinusEmulator.getVideoBytes() != null) {
            // Size is in whole kilobytes by integer division: 2,500,000 bytes gives 2441.
            info.put("videoSize", String.valueOf(mPhotinusEmulator.getVideoBytes().length / 1024));
        }
        record("motionEnd", info);
        BioLog.d(TAG, "handleVideoReady: " + JSONObject.toJSONString(info));
    }

    //代理分发事件
    public void handleEvent(int what, Map<String, Object> map) {
        // With no action presenter set, events are dropped rather than handled by the base class.
        if (mCurrentPresenter != null) {
            mCurrentPresenter.handleEvent(what, map);
        }
    }

    //代理分发图片处理
    @Override
    public void processImage(CameraData cameraData, TGFrame tgFrame) {
        if (mCurrentPresenter != null) {
            mCurrentPresenter.processImage(cameraData, tgFrame);
        } else {
            super.processImage(cameraData, tgFrame);
        }
    }

    @Override
    public void release() {
        super.release();
        // Unhooking the listeners keeps a late onFilesReady from calling handleVideoReady after
        // release.
        if (mPhotinusEmulator != null) {
            mPhotinusEmulator.removeCallbackListeners();
            mPhotinusEmulator = null;
        }
    }

    @Override
    public PhotinusEmulator getPhotinusEmulator() {
        return mPhotinusEmulator;
    }

    /**
     * An existing emulator is reused and only begun again, so reInit and the listener apply only
     * when a new one is created; each emulator therefore gets exactly one listener.
     */
    @Override
    public void initEmulator(boolean reInit) {
        if (mPhotinusEmulator == null) {
            mPhotinusEmulator = new PhotinusEmulator();
            BioLog.d(TAG, "initEmulator: " + mCameraPreviewWidth + " height: " + mCameraPreviewHeight);
            mPhotinusEmulator.initialize(context, mCameraPreviewWidth,
                    mCameraPreviewHeight, reInit);
            mPhotinusEmulator.addCallbackListener(new PhotinusCallbackListener() {
                @Override
                public void onLockCameraParameterRequest() {
                }

                @Override
                public void onEncoderMsgReport(String message) {
                    HashMap<String, String> info = new HashMap<String, String>();
                    info.put("message", message);
                    record("VideoInfo", info);
                }

                // Completion callback from the emulator; it runs the same packing path as
                // toCompleteVideo does for an already completed emulator.
                @Override
                public void onFilesReady(Uri uri) {
                    handleVideoReady();
                }
            });
        }
        mPhotinusEmulator.begin();
    }

    @Override
    public void discardVideo() {
        if (mPhotinusEmulator != null) {
            try {
                // If discard throws, the error is logged and the field keeps the old emulator, so
                // initEmulator would reuse it.
                mPhotinusEmulator.discard();
                mPhotinusEmulator = null;
            } catch (Throwable throwable) {
                BioLog.e(throwable.getLocalizedMessage());
            }
        }
    }

    /**
     * 直接交给父类处理图像
     */
    @Override
    public void commonProcessImage(CameraData cameraData, TGFrame tgFrame) {
        // Gives action presenters a way to reach base processing directly, because calling
        // processImage on this class would route the frame back to the current action presenter.
        super.processImage(cameraData, tgFrame);
    }

    @Override
    public void record(String status, HashMap<String, String> info) {
        // Overridden to make the inherited record reachable through ZGroupPresenterDelegate.
        super.record(status, info);
    }

    public void setCurrentActionPresenter(ZFaceActionPresenter currentActionPresenter) {
        mCurrentPresenter = currentActionPresenter;
    }

    private void setRandomCameraParams() {
        // The cast requires the camera interface to be an AndroidImpl; any other implementation
        // throws ClassCastException here.
        Camera camera = ((AndroidImpl) mCameraInterface).getCamera();
        if(camera != null) {
            Camera.Parameters newParams = FalconUtil.setRandomCameraParams(camera.getParameters());
            camera.setParameters(newParams);
        }
    }

    private void resetCameraParams() {
        Camera camera = ((AndroidImpl) mCameraInterface).getCamera();
        if(camera != null) {
            Camera.Parameters newParams = FalconUtil.resetOriginCameraParams(camera.getParameters());
            camera.setParameters(newParams);
        }
    }
}
