/*
 * Sets up a document scan screen and carries it from camera start to a final result code for the
 * host. onCreate reads the arguments and registers the upload answer handler. Because the root
 * view is kept, its views are found and wired only once. Subclasses fill mContent and mKey and
 * call upLoadImage. Each server answer then either ends the scan through responseWithCode,
 * restarts it through retry(), or opens a dialog whose buttons do one of the two. The
 * dialog-opening paths share one DialogHelper, and the system error and back-press paths do
 * nothing while another dialog is showing.
 */
package com.drabelio.android.phone.zdoc.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.drabelio.android.phone.zbehavior.render.TitleBarRender;
import com.drabelio.android.phone.zdoc.activities.DocActivity;
import com.drabelio.android.phone.zdoc.module.CollModule;
import com.drabelio.android.phone.zdoc.module.ZdocRemoteConfig;
import com.drabelio.android.phone.zdoc.scan.ZR;
import com.drabelio.android.phone.zdoc.ui.MessageView;
import com.drabelio.android.phone.zdoc.ui.UIState;
import com.drabelio.android.phone.zdoc.upload.UploadManager;
import com.drabelio.android.phone.zdoc.utils.ZdocRecordManager;

import drabelio.ap.com.toolkit.R2;
import drabelio.ap.com.toolkit.ui.DialogHelper;
import drabelio.ap.com.toolkit.ui.TitleBar;

/**
 * Base of the document scan screens: reads the description and config from the arguments, inflates
 * the layout (title bar, camera surface, mask and message view), asks for the camera, passes the
 * camera's events on, and uploads the scan's blob, turning the server's answer into a result, a
 * retry or a dialog.
 */
public abstract class BaseDocWithNineCaptureFragment extends Fragment implements ICameraCallback {
    private static final int REQUEST_CAMERA = 1;
    /**
     * Set on the first onSurfaceCreated, so that onCameraInit runs once per fragment instance.
     */
    private boolean mCameraInited;

    protected View mRootView;
    /**
     * Bound to the main looper, so delayed work posted here runs on the UI thread; onDestroy
     * clears it.
     */
    protected Handler mSafeHandler;
    protected DialogHelper mDialogHelper;
    protected ZdocRecordManager mRecordManager;
    protected UploadManager mUploadManager;

    protected BioAppDescription mBioAppDescription;
    protected ZdocRemoteConfig mZdocRemoteConfig;
    protected String mBisToken;
    /**
     * Index into the config's modules list for the page being scanned; formatConfigs reads the
     * page settings at this index.
     */
    protected int mCurrentPageNumberIndex = 0;
    /**
     * The page number taken from the current module's pageNo, not derived from the index.
     */
    protected int mCurrentPageNumber = 1;
    protected int mCaptureMode;
    protected int mUiType;
    protected String mDocType = "";
    protected int mCurrentRetryTimes = 0;

    /**
     * The blob to upload, with its key and encoding flag. A null mContent makes upLoadImage show
     * the system error dialog instead of uploading.
     */
    protected byte[] mContent;
    protected byte[] mKey;
    protected boolean mIsUTF8;

    protected boolean mShowFrame;
    protected TGFrame currTgFrame;
    protected UIState mCurrentState;

    protected TitleBar mTitleBar;
    protected CameraSurfaceView mCameraSurfaceView;
    protected ICameraInterface mCameraInterface;
    protected View mDefaultMaskView;
    protected MessageView mMessageView;
    protected ImageView mPhotoView;
    /**
     * The frame last put on mPhotoView. It is compared by reference so that a bitmap is built only
     * when the frame object changes.
     */
    private TGFrame mShownFrame;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments must hold "bio" and "config", and the config needs at least one module, or
        // the lines below throw.
        super.onCreate(savedInstanceState);
        mSafeHandler = new Handler(Looper.getMainLooper());
        mRecordManager = new ZdocRecordManager();
        mBioAppDescription = (BioAppDescription) getArguments().getSerializable("bio");
        mZdocRemoteConfig = (ZdocRemoteConfig) getArguments().getSerializable("config");
        mBisToken = mBioAppDescription.getBistoken();
        mCaptureMode = mZdocRemoteConfig.getCaptureMode();
        mUiType = mZdocRemoteConfig.getUiType();
        // Taken from the first module here; formatConfigs later replaces it with the current
        // page's value.
        mDocType = mZdocRemoteConfig.getModules().get(0).getColl().getDocType();
        // Runs in onCreate, so the answer handler exists before any upload can start.
        initUpload();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view outlives view recreation: it is inflated and wired only the first time.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initView();
        } else {
            // A view can have only one parent, so the kept root is detached from its old container
            // before it is returned again.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view reloads the current page's settings and starts again in the SCANNING
        // state.
        formatConfigs();
        updateUI(UIState.SCANNING);
    }

    protected abstract int getLayoutId();

    protected void initView() {
        // Needs the activity, so it is built here rather than in onCreate.
        mDialogHelper = new DialogHelper(getActivity());
        mTitleBar = (TitleBar) mRootView.findViewById(ZR.id.layout_titlebar);
        mTitleBar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCameraSurfaceView = (CameraSurfaceView) mRootView.findViewById(ZR.id.surface);
        mCameraSurfaceView.setCameraCallback(this);
        mCameraInterface = CameraSurfaceView.getCameraImpl(getActivity());
        mDefaultMaskView = mRootView.findViewById(ZR.id.layout_mask_view);
        mMessageView = (MessageView) mRootView.findViewById(ZR.id.layout_message);
        mPhotoView = (ImageView) mRootView.findViewById(ZR.id.iv_photo);
        // The shutter button is optional: layouts without btn_press simply get no click handler.
        View press = mRootView.findViewById(ZR.id.btn_press);
        if (press != null) {
            press.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleCapture();
                }
            });
        }
        hotReloadUI();
    }

    protected void hotReloadUI() {
        // The renderer styles the bar first; the title text is set afterwards.
        new TitleBarRender(mTitleBar).render();
        mTitleBar.setText(getString(ZR.string.zdoc_title));
    }

    /**
     * Takes the current page's settings: its number and document type.
     */
    protected void formatConfigs() {
        CollModule coll = mZdocRemoteConfig.getModules().get(mCurrentPageNumberIndex).getColl();
        mCurrentPageNumber = coll.getPageNo();
        mDocType = coll.getDocType();
        // Keeps the recorder's page number in step with the page just loaded.
        mRecordManager.updatePageNumber(mCurrentPageNumber);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks again on every resume while the permission is missing; the answer arrives in
        // onRequestPermissionsResult.
        if (!hasCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    protected boolean hasCameraPermission() {
        return getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty result array, as when the request is cancelled, counts as a denial and shows
        // the alert.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dealCameraHasPermission();
        } else {
            alertCameraPermission();
        }
    }

    /**
     * The camera was allowed: the surface, shown again, opens it.
     */
    protected void dealCameraHasPermission() {
        mCameraSurfaceView.setVisibility(View.GONE);
        mCameraSurfaceView.setVisibility(View.VISIBLE);
    }

    private void alertCameraPermission() {
        mRecordManager.recordAlertAppear("camera_permission");
        // Both buttons end the scan with 301; the settings button first opens this app's details
        // page in system settings.
        mDialogHelper.alert(getString(ZR.string.zdoc_camera_permission_title), getString(ZR.string.zdoc_camera_permission_msg),
                getString(ZR.string.zdoc_camera_permission_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getActivity().getPackageName(), null)));
                        responseWithCode(301, null);
                    }
                }, getString(ZR.string.zdoc_camera_permission_not_allow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        responseWithCode(301, null);
                    }
                });
    }

    /** The camera opened on the surface for the first time. */
    protected void onCameraInit() {
    }

    @Override
    public void onSurfaceCreated() {
        // The surface comes again after a return from the background: the scan goes on.
        if (!mCameraInited) {
            mCameraInited = true;
            onCameraInit();
        }
    }

    @Override
    public void onSurfaceChanged(double width, double height) {
    }

    /**
     * A preview frame; the scan screens hand it to the algorithm. While mShowFrame is set, the kept
     * frame currTgFrame stands in the preview area instead.
     */
    @Override
    public void onPreviewFrame(CameraData cameraData) {
        // With mShowFrame off, frame is null, which hides the photo view the next time this runs.
        TGFrame frame = mShowFrame ? currTgFrame : null;
        if (frame != mShownFrame) {
            mShownFrame = frame;
            mPhotoView.setImageBitmap(frame == null ? null : toBitmap(frame));
            mPhotoView.setVisibility(frame == null ? View.GONE : View.VISIBLE);
        }
    }

    /** The frame's brightness as a grey picture, turned upright. */
    private static Bitmap toBitmap(TGFrame frame) {
        // Reads the first width*height bytes as brightness, which in NV21 is the Y plane. A
        // 640x480 frame gives 307200 grey pixels.
        int[] colors = new int[frame.width * frame.height];
        for (int i = 0; i < colors.length; i++) {
            int y = frame.data[i] & 0xFF;
            colors[i] = Color.rgb(y, y, y);
        }
        Matrix matrix = new Matrix();
        // The final createBitmap applies this rotation, so with 90 degrees a 640x480 frame comes
        // out 480x640.
        matrix.postRotate(frame.rotation);
        return Bitmap.createBitmap(Bitmap.createBitmap(colors, frame.width, frame.height, Bitmap.Config.ARGB_8888),
                0, 0, frame.width, frame.height, matrix, true);
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    @Override
    public void onError(int error) {
        // Every camera error code leads to the same system error dialog, with no code attached.
        alertSystemError();
    }

    /**
     * The frame as the algorithm takes it: a copy of its NV21 bytes, turned upright by 90 degrees.
     */
    protected TGFrame createTGFrame(CameraData cameraData) {
        // Sized from the bytes left after the buffer's position. The duplicate is read so the
        // original buffer's position stays where it was.
        byte[] data = new byte[cameraData.getColorData().remaining()];
        cameraData.getColorData().duplicate().get(data);
        // The rotation is fixed at 90 and does not depend on the camera's reported orientation.
        return new TGFrame(data, cameraData.getColorWidth(), cameraData.getColorHeight(), 90);
    }

    /**
     * A rect on the mask (centred on the surface) in pixels of the upright preview, which the
     * surface shows across its width.
     */
    protected Rect mappingToPic(Rect rect) {
        int shortSide = Math.min(mCameraInterface.getPreviewWidth(), mCameraInterface.getPreviewHeight());
        // Example: a 1280x720 preview shown on a surface 1080 px wide gives scale 720/1080, about
        // 0.667.
        float scale = (float) shortSide / mCameraSurfaceView.getWidth();
        int offsetX = (mCameraSurfaceView.getWidth() - mDefaultMaskView.getWidth()) / 2;
        // Example: a 1080x1920 surface with a 1080x1600 mask gives offsetX 0 and offsetY 160, so
        // rect.top 400 maps to (400+160)*0.667, which is 373.
        int offsetY = (mCameraSurfaceView.getHeight() - mDefaultMaskView.getHeight()) / 2;
        return new Rect((int) ((rect.left + offsetX) * scale), (int) ((rect.top + offsetY) * scale),
                (int) ((rect.right + offsetX) * scale), (int) ((rect.bottom + offsetY) * scale));
    }

    /** Focuses the camera once. */
    protected void clickFocusFrameCenter() {
        Camera camera = ((AndroidImpl) mCameraInterface).getCamera();
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                BioLog.e(e);
            }
        }
    }

    /** The shutter button. */
    protected void handleCapture() {
        // Only logs the click; subclasses add the capture itself.
        mRecordManager.recordClickButton("SCAN", "capture");
    }

    /** Scans again from the first task, after the server asked for a new scan. */
    protected void retry() {
    }

    public void onRestart() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Shows the state on the message view: a progress dialog while uploading, the task and upload
     * results.
     */
    protected void updateUI(UIState state) {
        mCurrentState = state;
        // States other than SCAN_TASK_OK, UPLOADING and UPLOAD_END_SUCCESS pass 0 as the main
        // message.
        int mainMessage = 0;
        switch (state) {
            case SCAN_TASK_OK:
                mainMessage = ZR.string.zdoc_scan_task_finish;
                break;
            case UPLOADING:
                mainMessage = ZR.string.zdoc_processing;
                // The null checks allow this to run when mDialogHelper has not been set, such as
                // before initView.
                if (mDialogHelper != null) {
                    mDialogHelper.showProgressDialog(getString(ZR.string.zdoc_processing), false, null, true);
                }
                break;
            case UPLOAD_END_SUCCESS:
                mainMessage = ZR.string.zdoc_success;
                if (mDialogHelper != null) {
                    mDialogHelper.dismissDialog();
                }
                break;
            case UPLOAD_END_FAIL:
                if (mDialogHelper != null) {
                    mDialogHelper.dismissDialog();
                }
                break;
            case ALERT:
                alertInterrupt();
                break;
            default:
                break;
        }
        if (mMessageView != null) {
            mMessageView.updateUI(state, mainMessage, 0);
        }
    }

    private void initUpload() {
        mUploadManager = new UploadManager(getActivity(), mBioAppDescription);
        mUploadManager.init();
        BioUploadService uploadService = BioServiceManager.getCurrentInstance().getBioService(BioUploadService.class);
        uploadService.clearUp();
        uploadService.addCallBack(new BioUploadCallBack() {
            @Override
            public boolean onResponse(final BioUploadResult result) {
                // Once the activity is gone or finishing, the answer is dropped. Every path
                // returns false.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }
                switch (result.productRetCode) {
                    // 1001 is the only success code: the scan ends with 500 and the server result
                    // is passed on.
                    case 1001:
                        mRecordManager.recordUploadEnd(1, 1, 1001);
                        updateUI(UIState.UPLOAD_END_SUCCESS);
                        responseWithCode(500, result);
                        break;
                    // 2002 clears the blob and restarts the scan in this screen instead of ending
                    // it.
                    case 2002:
                        mRecordManager.recordUploadEnd(1, 0, 2002);
                        updateUI(UIState.UPLOAD_END_FAIL);
                        handleFailRetry();
                        break;
                    // 3001 and 3002 keep the blob, so the network dialog's retry button can upload
                    // the same bytes again.
                    case 3001:
                    case 3002:
                        mRecordManager.recordUploadEnd(0, 0, result.productRetCode);
                        updateUI(UIState.UPLOAD_END_FAIL);
                        alertNetworkError();
                        break;
                    // Any other code ends the scan with 209 and hands over the server result.
                    default:
                        mRecordManager.recordUploadEnd(1, 0, result.productRetCode);
                        updateUI(UIState.UPLOAD_END_FAIL);
                        responseWithCode(209, result);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The server asked for a new scan: the page starts again from its first task.
     */
    private void handleFailRetry() {
        // Counts retries for this screen; the counter is never reset here.
        mCurrentRetryTimes++;
        mRecordManager.retry();
        // After this, upLoadImage shows the system error dialog until a new scan sets mContent
        // again.
        mContent = null;
        mKey = null;
        retry();
    }

    /** The scan was interrupted (the app went to the background): the page is scanned again. */
    private void alertInterrupt() {
        mDialogHelper.alert(getString(ZR.string.alert_interrupt_error_title), getString(ZR.string.alert_interrupt_error_msg),
                getString(ZR.string.zdoc_dialog_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mRecordManager.recordAlertChoose("backstage_interrupt", Integer.toString(1));
                        // Only one button is offered, so this dialog always leads to a new scan.
                        retry();
                    }
                }, null, null);
    }

    private void alertNetworkError() {
        mRecordManager.recordAlertAppear("network_error");
        mDialogHelper.alert(R2.string.network_error_title(), R2.string.network_error_msg(), R2.string.network_error_retry(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reopens the progress dialog before the second upload of the kept blob.
                        updateUI(UIState.UPLOADING);
                        upLoadImage();
                    }
                }, R2.string.network_error_exit(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        responseWithCode(207, null);
                    }
                });
    }

    protected void upLoadImage() {
        // A null blob means nothing was captured to send.
        if (mContent == null) {
            alertSystemError();
            return;
        }
        mRecordManager.recordUploadStart(mContent.length);
        mUploadManager.upload(mContent, mKey, mIsUTF8);
    }

    /** Asks whether to quit; quitting ends the scan with 301. */
    public boolean onBackPressed() {
        // Returns true in every path. When a dialog is already showing, or there is no dialog
        // helper, it does nothing else.
        if (mDialogHelper == null || mDialogHelper.isShowing()) {
            return true;
        }
        mRecordManager.recordAlertAppear("active_exit");
        mDialogHelper.alert(getString(ZR.string.zdoc_user_cancel_title), getString(ZR.string.zdoc_user_cancel_msg),
                getString(ZR.string.zdoc_user_cancel_stay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(ZR.string.zdoc_user_cancel_quit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        responseWithCode(301, null);
                    }
                });
        return true;
    }

    protected void alertSystemError() {
        alertSystemErrorWithCode(null);
    }

    /** The system error dialog; its button ends the scan with 205. */
    protected void alertSystemErrorWithCode(String code) {
        // Does not open a second dialog over one already showing, so only the first error in a
        // burst is recorded and shown.
        if (mDialogHelper == null || mDialogHelper.isShowing()) {
            return;
        }
        // A code is appended to the event name: code "12" is recorded as systemException_error_12.
        mRecordManager.recordAlertAppear(code == null ? "systemException_error" : "systemException_error_" + code);
        mDialogHelper.alert(R2.string.system_error_title(), R2.string.system_error_msg(), R2.string.system_error_got_it(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        responseWithCode(205, null);
                    }
                }, null, null);
    }

    /** Ends the scan: the host turns the code and the server's answer into the caller's response. */
    public void responseWithCode(int retCode, BioUploadResult result) {
        // Only a DocActivity host receives the result; under any other host the call does nothing.
        if (getActivity() instanceof DocActivity) {
            ((DocActivity) getActivity()).onResult(retCode, result);
        }
    }

    protected void runOnUiThread(Runnable runnable) {
        // Does nothing once the fragment is detached, so late callbacks are dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    protected void postToUIThread(Runnable runnable, long delayMillis) {
        // Runs on the main looper even after detachment, until onDestroy removes it.
        mSafeHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onDestroy() {
        // Pending posted work is removed first, so none of it runs on a destroyed fragment.
        mSafeHandler.removeCallbacksAndMessages(null);
        if (mDialogHelper != null) {
            // Closes any dialog still showing before the helper is released.
            mDialogHelper.forceDismissDialog();
            mDialogHelper.release();
        }
        super.onDestroy();
    }
}
