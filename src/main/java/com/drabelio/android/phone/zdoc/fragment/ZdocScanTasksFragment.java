/*
 * Runs a multi-step document scan inside a camera fragment. Preview frames go to the doc scan
 * service, and its callback reports per-frame state, task completion and lifecycle events. Each
 * completed frame is stored under its task subType. The fragment then shows a confirm page, waits,
 * or moves to the next task, and configures the algorithm again with the on-screen document frame
 * mapped into normalized preview-image coordinates. Configuration needs both the service start
 * event and the mask's frame points, so it is attempted from several places: start, surface
 * change, point change, config formatting, retake and retry. When all tasks are done, the request
 * is built and the upload starts.
 */
package com.drabelio.android.phone.zdoc.fragment;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.faceauth.model.DetectTimerTask;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.doc.ToygerDocAttr;
import com.alipay.zoloz.toyger.doc.ToygerDocCallback;
import com.alipay.zoloz.toyger.doc.ToygerDocState;
import com.drabelio.android.phone.zdoc.module.ScanIconInfo;
import com.drabelio.android.phone.zdoc.presenter.ControlPanelPresenter;
import com.drabelio.android.phone.zdoc.render.ScanMessageViewRender;
import com.drabelio.android.phone.zdoc.scan.ZR;
import com.drabelio.android.phone.zdoc.ui.BaseLiteMaskView;
import com.drabelio.android.phone.zdoc.ui.ScanMaskView;
import com.drabelio.android.phone.zdoc.ui.ScanMessageView2;
import com.drabelio.android.phone.zdoc.ui.UIState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZdocScanTasksFragment extends ZdocAlgorithmFragment implements BaseLiteMaskView.RectPointsChangeListener {
    private final String TAG = ZdocScanTasksFragment.class.getName();

    private static final int TIME_SECOND = 1000;
    {
        // Default task list, used in order: a "docimage" task without flash, then a "flashimage"
        // task with flash.
        scanAlgo =
            "[\n" +
            "        {\n" +
            "          \"subType\": \"docimage\",\n" +
            "          \"plateType\": \"vertical\",\n" +
            "          \"useFlash\": false,\n" +
            "          \"rotationMode\": \"LR\",\n" +
            "          \"showDuration\": 0,\n" +
            "          \"guideStayTime\": 5000,\n" +
            "          \"rotationAngle\": 30,\n" +
            "          \"boundaryThreshold\": 0.7,\n" +
            "          \"faceROI\":{\"top\":0.1, \"left\":0.2,\"bottom\":0.6,\"right\":1}\n" +
            "          //边界阈值：判断边界对齐使用的阈值。0~1。\n" +
            "        },\n" +
            "        {\n" +
            "          \"subType\": \"flashimage\",\n" +
            "          \"plateType\": \"vertical\",\n" +
            "          \"useFlash\": true,\n" +
            "          \"showDuration\": 2000,\n" +
            "          \"boundaryThreshold\": 0.7,\n" +
            "          \n" +
            "        }\n" +
            "      ]";
    }

    /**
     * Set by onComplete and cleared by handleCapture or onDestroy, so each completion causes at
     * most one service reset in handleCapture.
     */
    private boolean isCompleted = false;
    /**
     * Completed frames keyed by the subType of the task that produced them; handleScanTaskOK and
     * onPreviewFrame read them back by key.
     */
    private HashMap<String, TGFrame> allScanTgFrames;

    private ControlPanelPresenter controlPanelPresenter;
    private ScanMaskView scanMaskView;

    private DetectTimerTask mDetectTimerTask;

    public ZdocScanTasksFragment() {
        super();
        allScanTgFrames = new HashMap<>();
    }


    /**
     * Receives results from the scan service. It is not assumed to run on the UI thread, so the UI
     * work is passed through runOnUiThread.
     */
    private ToygerDocCallback toygerDocCallback = new ToygerDocCallback() {
        @Override
        public boolean onComplete(int errorCode, final TGFrame tgFrame) {
            BioLog.i(TAG, "task onComplete: line scores");
            // The frame is stored under the current task's subType before handleScanTaskOK runs,
            // because that method may look it up again by the config's img key.
            currTgFrame = tgFrame;
            isCompleted = true;
            String subType = scanTaskMgr.getCurrTaskAlgoConfig().subType;
            allScanTgFrames.put(subType,tgFrame);
            handleScanTaskOK();
            return true;
        }

        @Override
        public boolean onStateUpdated(final ToygerDocState state, ToygerDocAttr attr, Map<String, Object> map) {

            updateScanUI(state, attr);
            return true;
        }

        @Override
        public boolean onEvent(int event, Map<String, Object> map) {
            BioLog.i(TAG, "toyger init onEvent " + event);

            // On event 1 the algorithm counts as started, which lets performConfigAlgo go ahead.
            // On event -4 it is marked stopped and a system error alert appears after 300 ms.
            if (event == 1) {
                isAlgorithmStarted = true;
                // Configures the algorithm only if no configuration has happened yet, so a later
                // start event does not overwrite an existing one.
                if (!haveConfigAlgo) {
                    configAlgo();
                }
                mRecordManager.recordStartScan();
            } else if (event == -4) {
                //some problem
                isAlgorithmStarted = false;
                mSafeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertSystemError();
                    }
                },300);
            }

            return true;
        }
    };

    @Override
    protected void hotReloadUI() {
        super.hotReloadUI();
        new ScanMessageViewRender(mMessageView).render();
    }

    @Override
    protected void initView() {
        super.initView();

        mMessageView.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecordManager.recordClickButton("SCAN_USER_CONFIRM", "confirm");
                performNextTask();
            }
        });

        mMessageView.setOnReTakePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //reset  if it's 1st or 2nd task
                if (scanTaskMgr.getCurrTaskIndex() <= 1 && mToygerDocService != null) {
                    mToygerDocService.reset(true);
                }

                mRecordManager.recordClickButton("SCAN_USER_CONFIRM", "retake");

                scanTaskMgr.retake();
                configAlgo();
                updateUI(UIState.SCANNING);
            }
        });

        controlPanelPresenter = new ControlPanelPresenter();
        scanMaskView = (ScanMaskView) mRootView.findViewById(ZR.id.layout_mask_view);
        controlPanelPresenter.initView((ScanMessageView2) mMessageView, scanMaskView, (AndroidImpl) mCameraInterface);
        scanMaskView.setScanIcons(parseCurrScanIcons());
        scanMaskView.setAngleCalcListener(this);
    }

    /**
     * Synchronized because it can be called from the start event, surface changes, delayed
     * point-change runnables and button handlers. It returns false without doing anything until
     * the mask has frame points and the service exists. The runnable updates the control panel for
     * the current task config.
     */
    private synchronized boolean configAlgo(){
        BioLog.i(TAG, "configAlgo");
        if(scanMaskView!=null && scanMaskView.getDocFramePoints()!=null && mToygerDocService!=null){
            return configAlgoInner(new Runnable() {
                @Override
                public void run() {
                    controlPanelPresenter.changeTaskUI(scanTaskMgr.getCurrTaskAlgoConfig());
                }

            }, true, scanMaskView.getScanAngle());
        }
        return false;
    }

    @Override
    public void onSurfaceChanged(double width, double height) {
        super.onSurfaceChanged(width, height);
        BioLog.i(TAG, "onSurfaceChanged " + width + " , " + height);
        configAlgo();

    }

    @Override
    protected boolean performConfigAlgo() {
        // Does nothing and returns false until the service has sent event 1. The mask points are
        // normalized by mappingToPic, and their bounding box is converted back to pixels by
        // mappingToRect. Both are passed as extra info together with the public key, when there is
        // one.
        if (isAlgorithmStarted) {
            BioLog.i(TAG, "configAlgo perform " + scanMaskView.getScanAngle());
            Map<String, Object> extraInfo = new HashMap<>();
            String currTaskAlgoConfigStr = scanTaskMgr.getCurrTaskAlgoConfigStr();
            String currTaskCommonConfig = buildToygerBlobConfig(currTaskAlgoConfigStr);
            if(mUploadManager!=null){
                extraInfo.put("pubkey",mUploadManager.getmPublicKey());
            }
            if(scanMaskView.getDocFramePoints()!=null && mToygerDocService!=null){
                float[] docFramePoints = scanMaskView.getDocFramePoints();
                float[] docFramePointsPic = mappingToPic(docFramePoints);
                extraInfo.put("docFrameRect", mappingToRect(docFramePointsPic));
                extraInfo.put("docFramePoints", docFramePointsPic);
                //config algo
                mToygerDocService.config(currTaskAlgoConfigStr,currTaskCommonConfig,extraInfo);
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the pixel bounding box from four normalized points: x from points 0 and 3 gives left,
     * x from points 1 and 2 gives right, y from points 0 and 1 gives top, and y from points 3 and
     * 2 gives bottom. Example: a normalized x of 0.1296 with a 720 short side gives left 93.
     */
    protected Rect mappingToRect(float[] docFramePointsPic) {
        int sh = CameraSurfaceView.getCameraImpl(getActivity()).getPreviewHeight();
        int sw = CameraSurfaceView.getCameraImpl(getActivity()).getPreviewWidth();

        // Swaps the values so that sh is always the shorter preview side and sw the longer one,
        // whatever the camera's orientation.
        if (sh >= sw) {
            int temp = sw;
            sw = sh;
            sh = temp;
        }
        PointF pointF0 = new PointF(docFramePointsPic[0], docFramePointsPic[1]);
        PointF pointF1 = new PointF(docFramePointsPic[2], docFramePointsPic[3]);
        PointF pointF2 = new PointF(docFramePointsPic[4], docFramePointsPic[5]);
        PointF pointF3 = new PointF(docFramePointsPic[6], docFramePointsPic[7]);

        return new Rect((int) (Math.min(pointF0.x, pointF3.x) * sh)
                , (int) (Math.min(pointF0.y, pointF1.y) * sw)
                , (int) (Math.max(pointF1.x, pointF2.x) * sh)
                , (int) (Math.max(pointF3.y, pointF2.y) * sw));
    }

    /***
     *
     * @param docFramePoints x1,y1,x2,y2,x3,y3,x4,y4
     * @return mapped points
     */
    protected float[] mappingToPic(float[] docFramePoints) {

        int sh = CameraSurfaceView.getCameraImpl(getActivity()).getPreviewHeight();
        int sw = CameraSurfaceView.getCameraImpl(getActivity()).getPreviewWidth();

        if (sh >= sw) {
            int temp = sw;
            sw = sh;
            sh = temp;
        }
        BioLog.i(TAG, "mappingToPic " + sh + " , " + sw);

        int sfH = mCameraSurfaceView.getHeight();
        int sfW = mCameraSurfaceView.getWidth();

        BioLog.i(TAG, "mappingToPic surface " + sfW + " , " + sfH);

        // One surface pixel in preview pixels across the width. Example: short side 720 and
        // surface width 1080 give a scale of about 0.667.
        float scale = ((float) sh) / sfW;
        int recW = mDefaultMaskView.getWidth();
        int recH = mDefaultMaskView.getHeight();

        // The mask view is assumed to be centred in the surface, so half the size difference on
        // each axis turns mask coordinates into surface coordinates.
        int initX = (sfW - recW) / 2;
        int initY = (sfH - recH) / 2;

        float top = 0;
        float[] result = new float[8];
        // x values are shifted, scaled and divided by the short side, and y values by the long
        // side, which gives fractions of the preview image. Example: x = 100 with initX 40 gives
        // 140 × 0.667 / 720 ≈ 0.1296.
        result[0] = (docFramePoints[0] + initX) * scale / sh;
        result[1] = ((docFramePoints[1] + initY) * scale + top) / sw;
        result[2] = (docFramePoints[2] + initX) * scale / sh;
        result[3] = ((docFramePoints[3] + initY) * scale + top) / sw;
        result[4] = (docFramePoints[4] + initX) * scale / sh;
        result[5] = ((docFramePoints[5] + initY) * scale + top) / sw;
        result[6] = (docFramePoints[6] + initX) * scale / sh;
        result[7] = ((docFramePoints[7] + initY) * scale + top) / sw;


        BioLog.i(TAG, "points before \n" + docFramePoints[0] + "  " + docFramePoints[1] + " \n" +
                docFramePoints[2] + " " + docFramePoints[3] + " \n" +
                docFramePoints[4] + " " + docFramePoints[5] + " \n" +
                docFramePoints[6] + " " + docFramePoints[7]);

        BioLog.i(TAG, "points after \n" + result[0] + "  " + result[1] + " \n" +
                result[2] + " " + result[3] + " \n" +
                result[4] + " " + result[5] + " \n" +
                result[6] + " " + result[7]);


        return result;
    }


    @Override
    protected int getLayoutId() {
        return ZR.layout.layout_zdoc_scan;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // When the fragment returns while scanning and no dialog is open, an alert appears and the
        // interruption is recorded.
        if (mCurrentState == UIState.SCANNING && mDialogHelper != null && !mDialogHelper.isShowing()) {
            updateUI(UIState.ALERT);
            mRecordManager.recordAlertAppear("backstage_interrupt");
        }
    }

    @Override
    protected void formatConfigs() {
        super.formatConfigs();

        // Configuration and the switch to scanning happen only when formatConfig succeeds. The
        // scan icons are refreshed either way.
        if (formatConfig()) {
            configAlgo();
            updateUI(UIState.SCANNING);
        }

        if (scanMaskView != null) {
            List<ScanIconInfo> scanIcons = parseCurrScanIcons();
            scanMaskView.setScanIcons(scanIcons);
        }

    }

    /**
     * Reads the icon JSON of the module at the current page index and parses it into icon
     * descriptors.
     */
    private List<ScanIconInfo> parseCurrScanIcons() {
        String icons = mZdocRemoteConfig.getModules().get(mCurrentPageNumberIndex).getColl().getIcons();
        return JSONArray.parseArray(icons , ScanIconInfo.class);
    }

    @Override
    protected void onCameraInit() {
        super.onCameraInit();
        // The scan service is started only after the camera is ready. The screen is kept on for
        // the whole scan.
        initScan(toygerDocCallback, true);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void handleScanTaskOK() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the config of the task that just finished, which is why this runs before
                // performNextTask moves the manager forward.
                if(scanTaskMgr.getCurrTaskAlgoConfig()!=null){
                    controlPanelPresenter.updateTaskFinish(scanTaskMgr.getCurrTaskAlgoConfig().useFlash);

                    mRecordManager.recordScanTaskEnd(scanTaskMgr.getCurrTaskIndex(), scanTaskMgr.getCurrTaskAlgoConfig().subType);
                    boolean show = scanTaskMgr.getCurrTaskAlgoConfig().show;
                    String img = scanTaskMgr.getCurrTaskAlgoConfig().img;
                    // One of three outcomes: a confirm page showing the frame stored under the
                    // config's img key; a timed result screen lasting showDuration × 1000 ms (3
                    // gives 3000 ms); or moving on at once when showDuration is 0.
                    if (show) {
                        currTgFrame = allScanTgFrames.get(img);
                        showScanConfirmPage();
                    } else if (scanTaskMgr.getCurrTaskAlgoConfig().showDuration != 0) {
                        mShowFrame = true;
                        updateUI(UIState.SCAN_TASK_OK);
                        int delayMills = scanTaskMgr.getCurrTaskAlgoConfig().showDuration * TIME_SECOND;
                        mSafeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                performNextTask();
                            }
                        }, delayMills);
                    } else {
                        performNextTask();
                    }

                }
            }
        });
    }

    private void performNextTask() {
        // When no next task is left this returns without changing anything.
        if (!scanTaskMgr.hasNextTask()) {
            return;
        }
        //switch to next task
        scanTaskMgr.loopTasks();
        mRecordManager.recordScanTaskStart(scanTaskMgr.getCurrTaskIndex(),
                scanTaskMgr.getCurrTaskAlgoConfigStr());
        //config algo
        if(configAlgo()){
            mShowFrame = false;
            updateUI(UIState.SCANNING);
        }

    }

    @Override
    public void onPreviewFrame(CameraData cameraData) {
        // While a result is on screen, frames are not scanned and the stored "docimage" frame
        // stays current. The base class still gets every preview frame.
        if (mShowFrame) {
            currTgFrame = allScanTgFrames.get("docimage");
        } else {
            TGFrame tgFrame = createTGFrame(cameraData);
            //algo
            if (mToygerDocService != null) {
                mToygerDocService.scan(tgFrame);
            }
        }
        super.onPreviewFrame(cameraData);
    }

    @Override
    protected synchronized void updateUI(UIState newState) {
        super.updateUI(newState);
        if (newState == UIState.SCANNING) {
            scanMaskView.updateUIScanning();
            mShowFrame = false;
        } else if (newState == UIState.USER_CONFIRM) {
            mShowFrame = true;
            scanMaskView.updateUIConfirm();
        }
    }

    private void updateScanUI(final ToygerDocState state, ToygerDocAttr attr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Frames in which neither a face nor a document is found are neither shown nor
                // recorded.
                if (state.hasFace || state.hasDoc) {
                    controlPanelPresenter.updateState(state);

                    if (mRecordManager != null) {
                        mRecordManager.recordOneFrameAlgoState(state);
                    }
                }
            }
        });
    }

    @Override
    protected void handleCapture() {
        super.handleCapture();

        // After a completed task, the service is reset once so that the next capture starts fresh.
        if (isCompleted) {
            isCompleted = false;
            if (mToygerDocService != null) {
                mToygerDocService.reset();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before the base teardown, so performConfigAlgo can no longer send a
        // configuration to the service.
        isAlgorithmStarted = false;
        super.onDestroy();

        if (!haveConfigAlgo) {
            performConfigAlgo();
        }

        isCompleted = false;
        // The service is released and set to null, so onResume would create a new one through
        // initScan.
        if (mToygerDocService != null) {
            mToygerDocService.release();
            mToygerDocService = null;
        }

        if (allScanTgFrames != null && allScanTgFrames.size() > 0) {
            allScanTgFrames.clear();

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && getActivity()!=null && !getActivity().isFinishing()) {
            //tips height
            int topHeight = 0;
            // The tips height is taken only from ScanMessageView2 and is 0 for any other message
            // view. It positions the message view against the mask.
            if (mMessageView instanceof ScanMessageView2) {
                topHeight = ((ScanMessageView2) mMessageView).getTipsHeight();
            }

            mMessageView.setUiLocation(mUiType, mDocType, mCurrentPageNumber,
                    mCameraSurfaceView.getHeight(), scanMaskView.getTipsBottomMargin(topHeight), scanMaskView.getInvisibleHeight());
        }
    }

    @Override
    public void onAllTaskDown() {
        //if all tasks are finished
        handleScanCompleted();
        // The scan is marked complete and the request is built first. The upload starts only if
        // there is content.
        if (mContent != null) {
            //start upload
            upLoadImage();
        } else {
            BioLog.e(TAG, "upload content null");
        }
    }

    private void handleScanCompleted() {
        mRecordManager.recordEndScan(true);
        updateUI(UIState.UPLOADING);
        buildRequest();
    }

    @Override
    public void onPointsChange(boolean result, float[] data) {
        BioLog.i(TAG, "onPointsChange");
        // A successful point change waits 300 ms and then configures only if nothing is configured
        // yet. A failed one calls performConfigAlgo directly, which only does something once the
        // algorithm has started.
        if (result) {
            mSafeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!haveConfigAlgo) {
                        configAlgo();
                    }
                }
            }, 300);
        }else{
            performConfigAlgo();
        }
    }

    @Override
    protected void retry() {
        scanTaskMgr.reset();
        mRecordManager.recordStartScan();
        scanMaskView.reset();
        updateUI(UIState.SCANNING);
        //reset algo
        haveConfigAlgo = false;
        configAlgo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The scan is set up again only when the algorithm is stopped and the service has been
        // released, so a running scan is never started twice.
        if (!isAlgorithmStarted) {
            if (mToygerDocService == null) {
                initScan(toygerDocCallback, true);
            }
        }

    }
}
