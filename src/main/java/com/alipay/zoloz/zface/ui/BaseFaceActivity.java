/*
 * Runs a face capture screen. onCreate wires the layout's preview to a presenter made by
 * createPresenter, onResume checks the camera permission before calling onHasPermissionResume, and
 * the presenter reports back through the ZFaceCallback methods. A finished upload becomes a
 * BioResponse for the caller, and a failed one becomes an alert whose buttons come back as retry,
 * retryUpload or exit. mIsUploading is true from onFrameComplete or retryUpload until the upload
 * succeeds or fails. Most callbacks do nothing here, so a subclass overrides only what it draws.
 */
package com.alipay.zoloz.zface.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.workspace.BioFragmentContainer;
import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.hardware.camera.widget.gl.CameraGLSurfaceView;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;
import com.alipay.zoloz.zface.presenter.ZFaceBasePresenter;
import com.alipay.zoloz.zface.presenter.ZFaceCallback;
import com.alipay.zoloz.zface.presenter.ZFacePresenter;
import com.alipay.zoloz.zface.ui.util.AlertUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A face screen as the bio framework starts it: the layout's preview (zface_surface_view) shows
 * the front camera, whose frames the presenter runs through the face algorithm; the result goes
 * back to the caller through the presenter.
 */
public abstract class BaseFaceActivity extends BioFragmentContainer implements ZFaceCallback, AlertUtil.AlertClickEvents {
    /** The Intent extra with the caller's app tag. */
    public static final String EXTRA_APP = "com.drabelio.mobile.security.bio.action.intent.app";
    /** The result when the user leaves without a capture. */
    public static final int RESULT_USER_QUIT = 205;

    /**
     * Made in onCreate and released in onDestroy; the exit, upload and retry paths all go through
     * it.
     */
    protected ZFaceBasePresenter mZFacePresenter;
    protected AlertUtil mAlertUtil;
    /**
     * The caller's tag from EXTRA_APP; it is copied into both the quit and the success response.
     */
    protected String mAppTag;
    protected boolean mIsUploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first so the findViewById below can find the preview.
        setContentView(getLayoutResId());
        // Read before createPresenter, because the default presenter is built with it.
        mAppTag = getIntent().getStringExtra(EXTRA_APP);
        View preview = findViewById(ZR.id.zface_surface_view);
        // Null when the preview is not an AbsSurfaceView; the presenter then gets no surface view.
        AbsSurfaceView surfaceView = preview instanceof AbsSurfaceView ? (AbsSurfaceView) preview : null;
        mZFacePresenter = createPresenter(this, surfaceView);
        if (preview instanceof CameraSurfaceView) {
            ((CameraSurfaceView) preview).setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // An AbsSurfaceView gets the presenter as its camera callback, a CameraGLSurfaceView that
        // is not one gets it through its own setter, and any other view gets none.
        if (surfaceView != null) {
            surfaceView.setCameraCallback(mZFacePresenter);
        } else if (preview instanceof CameraGLSurfaceView) {
            ((CameraGLSurfaceView) preview).setCameraCallback(mZFacePresenter);
        }
        mAlertUtil = createAlertUtils(0);
        // Runs last, so subclasses find the layout, presenter and alerts ready.
        onInitView();
    }

    protected abstract int getLayoutResId();

    protected ZFaceBasePresenter createPresenter(ZFaceCallback view, AbsSurfaceView surfaceView) {
        return new ZFaceBasePresenter(view, mAppTag, surfaceView);
    }

    protected AlertUtil createAlertUtils(int alertType) {
        return new AlertUtil(this, this, alertType);
    }

    protected void onInitView() {
    }

    public ZFacePresenter getZFacePresenter() {
        return mZFacePresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onHasPermissionResume runs only when the camera is already granted; otherwise the
        // request (code 1) is made and it is skipped for this resume.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onHasPermissionResume();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * The screen shows with the camera allowed.
     */
    protected void onHasPermissionResume() {
    }

    @Override
    protected void onDestroy() {
        if (mZFacePresenter != null) {
            mZFacePresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void exit() {
        // Processing is stopped before the quit response is sent and the screen closes.
        mZFacePresenter.stopProcess();
        BioResponse response = new BioResponse();
        response.setSuccess(false);
        // A failure with RESULT_USER_QUIT (205), tagged with mAppTag.
        response.setResult(RESULT_USER_QUIT);
        response.setResultMessage("user quit");
        response.setTag(mAppTag);
        mZFacePresenter.sendResponse(response);
        finish();
    }

    @Override
    public void onFrameComplete(boolean hasFace) {
        mIsUploading = true;
    }

    /**
     * Hands the verification's answer to the caller and closes the screen.
     */
    @Override
    public void onUploadSuccess(UploadData uploadData) {
        mIsUploading = false;
        BioResponse response = new BioResponse();
        response.setSuccess(true);
        // The token comes from the presenter's app description, not from the upload result.
        response.setToken(mZFacePresenter.getBioAppDescription().getBistoken());
        BioUploadResult bioUploadResult = uploadData.getBioUploadResult();
        response.subCode = bioUploadResult.subCode;
        response.subMsg = bioUploadResult.subMsg;
        response.setResultMessage(bioUploadResult.subMsg);
        // A finished upload always reports 500 with success true; subCode and subMsg carry what
        // the upload result said.
        response.setResult(500);
        response.setTag(mAppTag);
        Map<String, String> ext = new HashMap<>();
        // The raw upload answer goes to the caller under upload_response.
        ext.put("upload_response", uploadData.getOriginalData());
        response.setExt(ext);
        mZFacePresenter.sendResponse(response);
        finish();
    }

    @Override
    public void onUploadFail(UploadData uploadData) {
        mIsUploading = false;
        // showFrame runs before the alert appears.
        showFrame();
        // productRetCode 3001 gives the network alert, whose Retry calls retryUpload. Any other
        // code gives the system alert, whose Retry captures again with RETRY_UPLOAD_FAIL.
        mAlertUtil.alertUploadFail(uploadData.getBioUploadResult().productRetCode == 3001);
    }

    @Override
    public void retryUpload() {
        // Set before the presenter resends, as onFrameComplete does for the first upload.
        mIsUploading = true;
        mZFacePresenter.retryUpload();
    }

    @Override
    public void changePageColor(String color) {
    }

    @Override
    public void handleFinish(boolean isUpload) {
    }

    @Override
    public void onFrameStateUpdate(FrameStateData frameStateData) {
    }

    @Override
    public void onEvent(int what, Map<String, Object> data) {
    }

    @Override
    public String getCurrentActionName() {
        // Null here; subclasses name the action they show.
        return null;
    }

    @Override
    public void onPreviewFrame(PreviewData previewData) {
    }

    @Override
    public void onSurfaceviewInit(double width, double height) {
    }

    @Override
    public void onFrameQualify(Bitmap bitmap, ToygerFaceAttr attr) {
    }

    @Override
    public void showFrame() {
    }

    @Override
    public void retry(int retryAction) {
        mZFacePresenter.retry(retryAction);
    }
}
