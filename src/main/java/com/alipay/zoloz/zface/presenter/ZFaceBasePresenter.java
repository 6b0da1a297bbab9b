/*
 * Sits between the camera, the face algorithm and the upload service. The constructor reads the
 * description from the activity's Intent, parses its cfg into a FaceRemoteConfig (defaults if
 * parsing fails), starts ToygerFaceService, and registers an upload callback. Each preview frame
 * goes to the view and, unless paused or stopped, to the algorithm. The algorithm's states and
 * events are forwarded to the view. On completion, frame processing stops, the kept frames are
 * packed into a blob and uploaded, and the upload response reaches the view as success or failure.
 * retry clears both gates and resets the algorithm.
 */
package com.alipay.zoloz.zface.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadCallBack;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.service.BioUploadService;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.ICameraCallback;
import com.alipay.zoloz.hardware.camera.ICameraInterface;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;
import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.face.LivenessAction;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.toyger.face.ToygerFaceCallback;
import com.alipay.zoloz.toyger.face.ToygerFaceInfo;
import com.alipay.zoloz.toyger.face.ToygerFaceService;
import com.alipay.zoloz.toyger.face.ToygerFaceState;
import com.alipay.zoloz.zface.beans.FaceRemoteConfig;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;
import com.drabelio.builder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a face capture: hands each camera frame to the face algorithm, passes its states and
 * events to the screen, packs what it kept into a blob and uploads it to the verification server.
 * Frames, algorithm callbacks and upload answers come on the main thread; the group screen builds
 * and uploads its evidence on a background thread.
 */
public class ZFaceBasePresenter implements ZFacePresenter, ToygerFaceCallback, ICameraCallback {
    private static final String TAG = "ZFaceBasePresenter";

    protected ZFaceCallback view;
    protected Context context;
    protected String bizId;
    protected AbsSurfaceView mSurfaceView;
    protected ICameraInterface mCameraInterface;
    protected int mCameraPreviewWidth;
    protected int mCameraPreviewHeight;
    /**
     * A single instance is reused for every frame, and only its buffer reference is swapped each
     * time.
     */
    protected PreviewData mPreviewData = new PreviewData();
    protected ToygerFaceService mToygerFaceService = new ToygerFaceService();

    private final BioAppDescription mBioAppDescription;
    private FaceRemoteConfig mRemoteConfig;
    private BioUploadService mUploadService;
    /**
     * Both flags are volatile because they are written by screen calls and by completion, and read
     * on every preview frame. Either flag being set keeps frames from the algorithm.
     */
    private volatile boolean mPaused;
    private volatile boolean mStopped;
    /**
     * The last upload's blob, key and encoding are kept for retryUpload; they stay null until the
     * first upload.
     */
    private byte[] mContent;
    private byte[] mKey;
    private boolean mIsUTF8;

    /**
     * callback is the screen's activity; its Intent holds the framework's description.
     */
    public ZFaceBasePresenter(ZFaceCallback callback, String bizId, AbsSurfaceView surfaceView) {
        this.view = callback;
        this.bizId = bizId;
        this.mSurfaceView = surfaceView;
        // The callback must be an Activity, or this cast throws.
        this.context = (Activity) callback;
        // The description must be in the Intent under the class's name; otherwise getCfg below
        // fails on null.
        mBioAppDescription = (BioAppDescription) ((Activity) callback).getIntent()
                .getSerializableExtra(BioAppDescription.class.getName());
        try {
            mRemoteConfig = JSON.parseObject(mBioAppDescription.getCfg(), FaceRemoteConfig.class);
        } catch (Exception e) {
            BioLog.e(e);
        }
        // Covers both a parse exception and a null parse result, so the config is never null after
        // construction.
        if (mRemoteConfig == null) {
            mRemoteConfig = new FaceRemoteConfig();
        }
        mCameraInterface = AndroidImpl.getInstance(context);
        Map<String, Object> config = new HashMap<>();
        // The algorithm gets the action list and frame types from the remote config, and the
        // upload public key from resources.
        config.put("actions", mRemoteConfig.getAlgorithm().actions);
        config.put("frameType", mRemoteConfig.getAlgorithm().frameType);
        config.put("pubkey", context.getString(R.string.bio_upload_public_key));
        config.put("bisToken", mBioAppDescription.getBistoken());
        mToygerFaceService.init(context, config, this);
        // Requires a running BioServiceManager, or this call fails on null.
        mUploadService = BioServiceManager.getCurrentInstance().getBioService(BioUploadService.class);
        // The shared upload service is cleared before this presenter's callback is added, and
        // cleared again in release.
        mUploadService.clearUp();
        mUploadService.addCallBack(new BioUploadCallBack() {
            @Override
            public boolean onResponse(BioUploadResult result) {
                UploadData uploadData = new UploadData(result, JSON.toJSONString(result));
                // Only productRetCode 1001 counts as success; any other code, server errors
                // included, goes to onUploadFail.
                if (result.productRetCode == 1001) {
                    view.onUploadSuccess(uploadData);
                } else {
                    view.onUploadFail(uploadData);
                }
                return true;
            }
        });
    }

    public FaceRemoteConfig getRemoteConfig() {
        return mRemoteConfig;
    }

    public BioAppDescription getBioAppDescription() {
        return mBioAppDescription;
    }

    public void sendResponse(BioResponse response) {
        BioServiceManager.getCurrentInstance().sendResponse(response);
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void pause() {
        mPaused = true;
    }

    @Override
    public void resume() {
        mPaused = false;
    }

    /**
     * Frames are no longer handed to the algorithm until retry.
     */
    public void stopProcess() {
        // The preview still reaches the view; only the algorithm stops getting frames.
        mStopped = true;
    }

    @Override
    public void record(String status) {
        record(status, null);
    }

    @Override
    public void record(String status, Map<String, String> info) {
        // Records only go to the log; nothing is sent anywhere.
        BioLog.i(TAG, "record " + status + " " + (info == null ? "{}" : JSON.toJSONString(info)));
    }

    @Override
    public List<LivenessAction> getLivenessActions() {
        return mToygerFaceService.getLivenessActions();
    }

    /**
     * Starts the capture again from its first action.
     */
    public void retry(int code) {
        record("retry", Collections.singletonMap("code", String.valueOf(code)));
        // The algorithm is reset before the gates open, so the next frame starts a fresh run
        // rather than continuing the old one.
        mToygerFaceService.reset();
        mPaused = false;
        mStopped = false;
    }

    /**
     * Sends the last capture again.
     */
    public void retryUpload() {
        // A no-op before any upload; otherwise it sends the same blob and key again under the
        // description's bisToken.
        if (mContent != null) {
            mUploadService.upload(mBioAppDescription.getBistoken(), mContent, mKey, mIsUTF8);
        }
    }

    public void release() {
        // Frames are stopped first, so none reaches the algorithm while it and the camera are
        // released.
        mStopped = true;
        mUploadService.clearUp();
        mToygerFaceService.release();
        mCameraInterface.setCallback(null);
        mCameraInterface.stopCamera();
    }

    public void processImage(CameraData cameraData, TGFrame tgFrame) {
        mToygerFaceService.processImage(tgFrame);
    }

    /**
     * The algorithm is done. Here the kept frames become the blob that is uploaded; a subclass
     * that builds its own evidence returns false.
     */
    public boolean innerHandleFinished(List<ToygerFaceInfo> infos, Map<String, Object> exData) {
        // The view is told the frames are complete before packing starts.
        view.onFrameComplete(true);
        Map<String, String> extInfo = mToygerFaceService.getExtInfo();
        extInfo.put("invtp_type", "normal");
        List<byte[]> blobs = new ArrayList<>();
        // One blob is built from the kept frames with no extra elements, and then the blob
        // manager's wrapped key and encoding are read for the upload.
        blobs.add(mToygerFaceService.getBlobManager().generateBlob(infos, extInfo, new BlobElem[0]));
        onComplete(blobs, mToygerFaceService.getBlobManager().getKey(), mToygerFaceService.getBlobManager().isUTF8());
        return true;
    }

    /**
     * Uploads the first blob.
     */
    public void onComplete(List blobs, byte[] key, boolean isUTF8) {
        // Only the first blob is uploaded; an empty list would throw here.
        mContent = (byte[]) blobs.get(0);
        mKey = key;
        mIsUTF8 = isUTF8;
        record("uploadStart");
        mUploadService.upload(mBioAppDescription.getBistoken(), mContent, mKey, mIsUTF8);
    }

    @Override
    public void onStateUpdated(ToygerFaceState state, ToygerFaceAttr attr) {
        FrameStateData frameStateData = new FrameStateData();
        frameStateData.tgFaceState = state;
        frameStateData.attr = attr;
        // Only 0 (face seen, tips cleared) or 2 (show-face prompt) is set here, never 1.
        frameStateData.uiDesState = state.hasFace ? 0 : 2;
        view.onFrameStateUpdate(frameStateData);
    }

    @Override
    public void onEvent(int what, Map<String, Object> extInfo) {
        view.onEvent(what, extInfo);
    }

    @Override
    public void onComplete(List<ToygerFaceInfo> infos, Map<String, Object> exData) {
        // Stopping comes before packing, so frames arriving during packing or upload are not
        // processed.
        mStopped = true;
        innerHandleFinished(infos, exData);
    }

    @Override
    public void onSurfaceCreated() {
        // CameraGLSurfaceView calls this only after the camera has opened and the preview has
        // started, so the size is known by then.
        mCameraPreviewWidth = mCameraInterface.getPreviewWidth();
        mCameraPreviewHeight = mCameraInterface.getPreviewHeight();
    }

    @Override
    public void onSurfaceChanged(double width, double height) {
        view.onSurfaceviewInit(width, height);
    }

    @Override
    public void onPreviewFrame(CameraData cameraData) {
        // The view gets every frame, even when paused or stopped, so the preview keeps moving.
        mPreviewData.rgbData = cameraData.getColorData();
        view.onPreviewFrame(mPreviewData);
        if (mPaused || mStopped) {
            return;
        }
        // The frame wraps the colour buffer's backing array with rotation 0. array() requires an
        // accessible backing array.
        processImage(cameraData, new TGFrame(cameraData.getColorData().array(), cameraData.getColorWidth(),
                cameraData.getColorHeight(), 0));
    }

    /**
     * Nothing to do here, because CameraGLSurfaceView stops the camera itself before calling this.
     */
    @Override
    public void onSurfaceDestroyed() {
    }

    @Override
    public void onError(int error) {
        // Camera errors are only logged; the capture state is left as it is.
        BioLog.e(TAG, "camera error " + error);
    }
}
