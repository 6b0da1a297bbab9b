/*
 * Hosts a face capture screen whose prompts, back button and timeout are driven by a
 * GarfieldAnimationUtils timeline; the per-frame state and event callbacks do nothing here.
 * onInitView reads timings from the remote config, builds the animation utility and wires a proxy
 * listener whose callbacks update the scene text, show the quit button or stop the process on
 * timeout. Completed frames and upload retries feed the animation. An upload success plays its
 * animation before a success BioResponse is sent and the activity finishes. The alert utility is
 * handed the animation utility.
 */
package com.alipay.zoloz.zface.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.zoloz.hardware.camera.preview.CameraTextureRender;
import com.alipay.zoloz.hardware.camera.widget.gl.CameraGLSurfaceView;
import com.alipay.zoloz.toyger.R2;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.zface.beans.FaceRemoteConfig;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;
import com.alipay.zoloz.zface.ui.util.AlertUtil;
import com.alipay.zoloz.zface.ui.utils.AnimationCallback;
import com.alipay.zoloz.zface.ui.utils.GarfieldAlertUtils;
import com.alipay.zoloz.zface.ui.utils.GarfieldAnimationUtils;
import com.alipay.zoloz.zface.ui.utils.ProxyGarfieldAnimationListener;

import java.util.HashMap;
import java.util.Map;

public class GarfieldActivity extends BaseFaceActivity implements AlertUtil.AlertClickEvents {

    private final String TAG = "Garfield";
    private GarfieldAlertUtils mAlertUtil;
    private View mRootView;
    private View mMaskView;
    private View mBackBtn;
    private CameraGLSurfaceView mCameraSurfaceView;
    private ProxyGarfieldAnimationListener mProxyGarfieldAnimationListener;
    private GarfieldAnimationUtils mGarfieldAnimationUtils;
    private TextView mGarfieldScene;
    /**
     * Set once the quit time has been reached, so onStart shows the back button again after the
     * timeline restarts.
     */
    private boolean isNeedShowBtn = false;
    /**
     * Scene text from the remote face tips, or null when there are none, in which case onStart
     * shows a default string.
     */
    private String mSceneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before any view is created.
        setTheme(ZR.style.FaceTranslucentNoAnimationTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onHasPermissionResume() {
        super.onHasPermissionResume();
        // Each resume with permission restarts the animation timeline from its beginning.
        mGarfieldAnimationUtils.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While an upload is running the animation is left going, so the upload animation is not
        // cut off by a pause.
        if (!mIsUploading) {
            mGarfieldAnimationUtils.cancel();
        }
    }

    @Override
    protected int getLayoutResId() {
        return ZR.layout.activity_garfield;
    }

    @Override
    protected AlertUtil createAlertUtils(int alertType) {
        // Kept in a field because the timeout callback and onInitView call it directly.
        mAlertUtil = new GarfieldAlertUtils(this, this, alertType);
        return mAlertUtil;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        //初始化view
        mRootView = findViewById(ZR.id.garfield_layout_all_view);
        mCameraSurfaceView = findViewById(ZR.id.zface_surface_view);
        mCameraSurfaceView.setCornerSize(getResources().getDimensionPixelSize(ZR.dimen.zface_garfield_dialog_corner));
        mMaskView = findViewById(ZR.id.garfield_root_view);
        mGarfieldScene = findViewById(ZR.id.garfield_scene_text);
        FaceRemoteConfig.FaceTips faceTips = mZFacePresenter.getRemoteConfig().getFaceTips();
        mSceneText = faceTips != null ? faceTips.sceneText : null;
        mBackBtn = findViewById(ZR.id.garfield_back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(ZR.id.garfield_mask_view).setBackground(R2.drawable.garfield_face_bg());
        mBackBtn.setBackground(R2.drawable.garfield_x_bg());
        // The timeout defaults to 20 and is replaced by the remote collection time when one is
        // configured; a missing collection block falls back to a default Coll.
        int timeOut = 20;
        if (mZFacePresenter != null) {
            FaceRemoteConfig faceConfig = mZFacePresenter.getRemoteConfig();
            if (faceConfig != null && faceConfig.getColl() != null) {
                timeOut = faceConfig.getColl().getTime();
            }
        }
        FaceRemoteConfig.Coll coll = mZFacePresenter.getRemoteConfig().getColl() != null
                ? mZFacePresenter.getRemoteConfig().getColl() : new FaceRemoteConfig.Coll();
        // Remote start times are in milliseconds and truncated to whole seconds by integer
        // division, so 2500 becomes 2.
        int liftTimeSecond = coll.getLift_phone_start_time() / 1000;
        int quitTimeSeconds = coll.getQuit_button_start_time() / 1000;
        mGarfieldAnimationUtils = new GarfieldAnimationUtils(this, mRootView, liftTimeSecond, quitTimeSeconds, timeOut);

        mProxyGarfieldAnimationListener = new ProxyGarfieldAnimationListener(this, new GarfieldAnimationUtils.TimeOutListener() {
            @Override
            public void onTimeOut() {
                // Processing is stopped first, then the timeout alert is shown.
                mZFacePresenter.stopProcess();
                mAlertUtil.alertTimeOut();
            }

            @Override
            public void onNoFace() {
                if (mGarfieldScene != null) {
                    mGarfieldScene.setText(R2.string.zface_garfield_show_face());
                }
            }

            @Override
            public void onShowQuit() {
                if (mBackBtn != null) {
                    mBackBtn.setVisibility(View.VISIBLE);
                    isNeedShowBtn = true;
                }
            }

            @Override
            public void onStart() {
                if (mGarfieldScene != null) {
                    if (!TextUtils.isEmpty(mSceneText)) {
                        mGarfieldScene.setText(mSceneText);
                    } else {
                        mGarfieldScene.setText(R2.string.zface_garfield_scan_face());
                    }
                }
                // Restores the back button if the quit time had already been reached before a
                // reset.
                if (isNeedShowBtn && mBackBtn != null) {
                    mBackBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProcessing() {
                mBackBtn.setVisibility(View.INVISIBLE);
                mGarfieldScene.setText(R2.string.zface_processing());
            }

            @Override
            public void onSuccess() {
                mBackBtn.setVisibility(View.INVISIBLE);
                mGarfieldScene.setText("");
            }
        });
        mGarfieldAnimationUtils.setTimeOutListener(mProxyGarfieldAnimationListener);
        // createAlertUtils must have run before this line, or mAlertUtil is still null here.
        mAlertUtil.setUtils(mGarfieldAnimationUtils);
    }

    @Override
    public void handleFinish(boolean isUpload) {

    }

    @Override
    public void onFrameComplete(boolean hasFace) {
        super.onFrameComplete(hasFace);
        // Every completed frame, with or without a face, triggers the animation's face-detect
        // update.
        mGarfieldAnimationUtils.updateDetectFace();
    }

    @Override
    public void onUploadSuccess(final UploadData uploadData) {
        // Posted to the UI thread, and the response is sent only once the success animation calls
        // back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGarfieldAnimationUtils.updateUploadSuccess(new AnimationCallback() {
                    @Override
                    public void onCallback() {
                        // The success response carries the token, the upload result's sub code and
                        // message, result code 500, the tag and the raw upload response under
                        // upload_response; finish runs right after sending it.
                        BioResponse response = new BioResponse();
                        response.setSuccess(true);
                        response.setToken(mZFacePresenter.getBioAppDescription().getBistoken());
                        BioUploadResult bioUploadResult = uploadData.getBioUploadResult();
                        response.subCode = bioUploadResult.subCode;
                        response.subMsg = bioUploadResult.subMsg;
                        response.setResultMessage(bioUploadResult.subMsg);
                        response.setResult(500);
                        response.setTag(mAppTag);
                        Map<String, String> ext = new HashMap<>();
                        ext.put("upload_response", uploadData.getOriginalData());
                        response.setExt(ext);
                        mZFacePresenter.sendResponse(response);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * The presenter callbacks from here to onEvent are not used by this screen and do nothing.
     */
    @Override
    public void onFrameStateUpdate(FrameStateData frame) {

    }

    @Override
    public String getCurrentActionName() {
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
    public void onEvent(int what, Map<String, Object> data) {

    }

    @Override
    public void retry(int retryAction) {
        visibleView(View.VISIBLE);
        // Without a presenter nothing is retried or reset, though the views are still shown.
        if (mZFacePresenter != null) {
            mGarfieldAnimationUtils.reset();
            mZFacePresenter.retry(retryAction);
        }
    }

    @Override
    public void showFrame() {
        // The timeline is cancelled while the views are hidden; retry and retryUpload make them
        // visible again.
        mGarfieldAnimationUtils.cancel();
        visibleView(View.INVISIBLE);
    }

    @Override
    public void retryUpload() {
        super.retryUpload();
        visibleView(View.VISIBLE);
        mGarfieldAnimationUtils.updateDetectFace();
    }

    void visibleView(int visibility) {
        // Every visibility change also sets the static CameraTextureRender.ANIMRATION field to
        // 0.0001f, which affects every reader of that shared field.
        CameraTextureRender.ANIMRATION = 0.0001f;
        if (mRootView != null) {
            mRootView.setVisibility(visibility);
        }
    }

    @Override
    protected void onDestroy() {
        // The proxy listener is destroyed and the animation's listener cleared before the
        // animation itself is destroyed, and super.onDestroy runs last.
        if (mProxyGarfieldAnimationListener != null) {
            mProxyGarfieldAnimationListener.destroy();
        }
        if (mGarfieldAnimationUtils != null) {
            mGarfieldAnimationUtils.setTimeOutListener(null);
            mGarfieldAnimationUtils.onDestroy();
        }
        super.onDestroy();
    }
}
