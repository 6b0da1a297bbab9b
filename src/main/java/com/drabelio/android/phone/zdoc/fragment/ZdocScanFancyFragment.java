/*
 * Runs a document scan as a sequence of capture tasks. Camera preview frames go to
 * mToygerDocService, and its callback reports a state for each frame and each finished capture. A
 * finished capture is stored under its task's subType and then leads to a confirm page, a timed
 * preview or the next task; once every task is done, the stored frames are uploaded. Configuration
 * waits until the algorithm reports start (event code 1) and the mask view has frame points.
 * mState and mAttr hold the latest algorithm state, which the callback, the tip-text timer and the
 * UI updates run on the main thread all share.
 */
package com.drabelio.android.phone.zdoc.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.faceauth.model.NormalTimerTask;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.doc.ToygerDocAttr;
import com.alipay.zoloz.toyger.doc.ToygerDocCallback;
import com.alipay.zoloz.toyger.doc.ToygerDocState;
import com.drabelio.android.phone.zdoc.fancy.ZR;
import com.drabelio.android.phone.zdoc.module.SizeInfo;
import com.drabelio.android.phone.zdoc.module.ZdocRemoteConfig;
import com.drabelio.android.phone.zdoc.presenter.ScanLitePanelPresenter;
import com.drabelio.android.phone.zdoc.ui.BaseLiteMaskView;
import com.drabelio.android.phone.zdoc.ui.ScanLiteMaskView;
import com.drabelio.android.phone.zdoc.ui.ScanMessageViewLite;
import com.drabelio.android.phone.zdoc.ui.UIFacade;
import com.drabelio.android.phone.zdoc.ui.UIState;
import com.drabelio.android.phone.zdoc.utils.LocationTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Also registers itself with the scan mask view as its RectPointsChangeListener, so corner changes
 * on the mask reach onPointsChange.
 */
public class ZdocScanFancyFragment extends ZdocAlgorithmFragment implements BaseLiteMaskView.RectPointsChangeListener {

    private final String TAG = ZdocScanFancyFragment.class.getName();

    private ScanLitePanelPresenter controlPanelPresenter;

    private ScanLiteMaskView scanMaskView;

    /**
     * Latest state from onStateUpdated. retry and UPLOAD_END_SUCCESS set it to null, and a null
     * state makes updateTipText clear the tip instead of updating it.
     */
    private ToygerDocState mState;

    private ToygerDocAttr mAttr;

    /**
     * Gates the service reset in handleCapture; that method and onDestroy set it back to false.
     */
    private boolean isCompleted = false;

    /**
     * Lets the first state callback refresh the tip text at once instead of waiting for a timer
     * tick; nothing shown sets it back to true.
     */
    private boolean mFirstStateUpdate = true;

    private static final int TIME_SECOND = 1000;

    // zdoc 引导控件延时器
    private NormalTimerTask mDetectTimerTask;

    {
        // scanAlgo is a JSON array with two task entries, subType "docimage" and then
        // "flashimage", and only the second sets useFlash. These subType strings are the keys used
        // for allScanTgFrames; onPreviewFrame, for example, reads "docimage".
        scanAlgo = "[{\"stackTime\":500,\"capture_mode\":2,\"distanceMax\":0.4,\"pitchMax\":0.1," +
            "\"thickness\":14,\"reflectionMin\":0.5,\"occlusionMin\":0.5,\"integrityMin\":0.01," +
            "\"yawMin\":-0.1,\"showDuration\":0,\"distanceMin\":0.10," +
            "\"pitchMin\":-0.1,\"blurMin\":1,\"subType\":\"docimage\"," +
            "\"boundaryThreshold\":0.7,\"yawMax\":0.1,\"shadowMin\":0.5}," +
            "{\"capture_mode\":2,\"plateType\":\"vertical\",\"useFlash\":true,\"thickness\":14," +
            "\"lightSpot\":0.5,\"subType\":\"flashimage\",\"boundaryThreshold\":0.7," +
            "\"showDuration\":0}]";
    }

    /**
     * 所有拍摄出来的帧，按 subType 存储
     */
    private HashMap<String, TGFrame> allScanTgFrames = new HashMap<>();

    /**
     * Maps the layout name returned by UIFacade.getOriginLayoutName to a layout resource for fancy
     * capture mode; getLayoutId falls back to the default luxury layout for any name not in the
     * map.
     */
    private final HashMap<String, Integer> mLayoutRedirector = new HashMap<>();

    /**
     * 距离上一次没卡的时间戳
     */
    private long mLastNoCardTimeStamp = -1;

    // 自动对焦时间 3s 没有找到卡，进行一次自动对焦
    private final long AUTO_FOCUS_DURATION = 3 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stand-frame entry maps to the same default layout that getLayoutId returns for
        // unknown names, so that name gets the default layout either way.
        mLayoutRedirector.put("passport_half_frame", ZR.layout.layout_zdoc_scan_luxury_passport_half_frame);
        mLayoutRedirector.put("layout_manual_passport", ZR.layout.layout_zdoc_scan_luxury_passport);
        mLayoutRedirector.put("layout_manual_0", ZR.layout.layout_zdoc_scan_luxury_0);
        //默认 layout 的型号
        mLayoutRedirector.put("layout_manual_stand_frame", ZR.layout.layout_zdoc_scan_luxury_default);

    }

    @Override
    protected void initView() {
        super.initView();
        // Confirm advances to the next task; performNextTask returns without doing anything when
        // no task remains.
        mMessageView.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecordManager.recordClickButton("SCAN_USER_CONFIRM", "confirm");
                performNextTask();
            }
        });
        mMessageView.setOnReTakePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 页面 retake ，是否需要确保算法 reset 了
                if (scanTaskMgr.getCurrTaskIndex() <= 1) {
                    if (mToygerDocService != null) {
                        mToygerDocService.reset(true);
                    }
                }
                mRecordManager.recordClickButton("SCAN_USER_CONFIRM", "retake");
                // retake runs before configAlgo, so the config that gets pushed belongs to the
                // task being retaken.
                scanTaskMgr.retake();
                configAlgo();
                updateUI(UIState.SCANNING);
            }
        });

        controlPanelPresenter = new ScanLitePanelPresenter();

        // The layout must declare a ScanLiteMaskView under this id, or the cast throws
        // ClassCastException; the same holds for the message view and camera casts below.
        scanMaskView = (ScanLiteMaskView) mRootView.findViewById(ZR.id.layout_mask_view);
        controlPanelPresenter.initView(
                (ScanMessageViewLite) mMessageView,
                scanMaskView,
                (AndroidImpl) mCameraInterface
        );
        scanMaskView.setAngleCalcListener(this);
    }

    /**
     * The listener reads the mState and mAttr fields at each tick, not at creation, so ticks
     * always use the latest state the callback stored.
     */
    private void startTimerTask() {
        if (mDetectTimerTask != null) {
            stopTimerTask();
        }
        mDetectTimerTask = new NormalTimerTask();
        mDetectTimerTask.setTimerTaskListener(new NormalTimerTask.TimerListener() {
            @Override
            public void scheduled() {
                updateTipText(mState, mAttr);
            }
        });
        mDetectTimerTask.start();
    }

    private void stopTimerTask() {
        if (mDetectTimerTask != null) {
            // The listener is detached and the reference dropped, so the next startTimerTask
            // builds a new timer instead of reusing a stopped one.
            mDetectTimerTask.setTimerTaskListener(null);
            mDetectTimerTask.stop();
            mDetectTimerTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // toyger service 拉起失败的情况，需要再次拉起
        if (!isAlgorithmStarted && mToygerDocService == null) {
            initScan(toygerDocCallback, false);
        }
        // Without camera permission the timer stays off here; dealCameraHasPermission starts it
        // later.
        if (hasCameraPermission()) {
            startTimerTask();
        }
    }

    @Override
    public void onPause() {
        // The timer stops before super.onPause, so no tip refresh is started after the pause
        // begins.
        stopTimerTask();
        super.onPause();
    }

    /**
     * 配置算法，配置完成后更新当前任务的界面
     *
     * @return true-配置成功 false-配置失败
     */
    private synchronized boolean configAlgo() {
        // Synchronized on the fragment, the same lock that the start-event and onPointsChange
        // paths take around their haveConfigAlgo check. Returns false without touching the service
        // when the mask has no frame points or the service is null. Otherwise configAlgoInner gets
        // a Runnable that switches the presenter's UI to the current task config.
        BioLog.i(TAG, "configAlgo");
        if (scanMaskView == null || scanMaskView.getDocFramePoints() == null || mToygerDocService == null) {
            Log.w(TAG, "configAlgo is null...");
            return false;
        }
        boolean result = configAlgoInner(new Runnable() {
            @Override
            public void run() {
                controlPanelPresenter.changeTaskUI(scanTaskMgr.getCurrTaskAlgoConfig());
            }
        }, false, -1);
        Log.i(TAG, "configAlgoInner result: " + result);
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "AlgoState"; onViewStateRestored reads it back and keeps the current value
        // when the key is absent.
        outState.putBoolean("AlgoState", isAlgorithmStarted);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            //配置 算法状态
            isAlgorithmStarted = savedInstanceState.getBoolean("AlgoState", isAlgorithmStarted);
        }
    }

    @Override
    protected boolean performConfigAlgo() {
        if (!isAlgorithmStarted) {
            return false;
        }
        Map algoConfigParams = new HashMap();
        String algoConfig = scanTaskMgr.getCurrTaskAlgoConfigStr();
        // The upload config is derived from the same task config string that is sent to the
        // service and recorded.
        String uploadConfig = buildToygerBlobConfig(algoConfig);
        if (mUploadManager != null) {
            algoConfigParams.put("pubkey", mUploadManager.getmPublicKey());
        }

        // 初始化扫描时的边界高亮框如果为空或者算法服务实例为空，直接返回算法配置失败
        if (scanMaskView.getDocFramePoints() == null || mToygerDocService == null) {
            updateUI(UIState.SCANNING);
            return false;
        }
        float[] docFramePoints = calcDocFramePoint();
        // Preview width and height come as the camera reports them; adjustSurfaceSize uses only
        // their min and max, so orientation does not matter there.
        float width = AndroidImpl.getInstance(getActivity()).getPreviewWidth();
        float height = AndroidImpl.getInstance(getActivity()).getPreviewHeight();
        algoConfigParams.put("docFrameRect", mappingToPic(scanMaskView.getDocFrame()));

        // The mask size comes from mDefaultMaskView, not scanMaskView, even though the frame
        // points come from scanMaskView.
        SizeInfo maskSize = new SizeInfo(mDefaultMaskView.getWidth(), mDefaultMaskView.getHeight());
        //理论上应该根据 maskView 绘制裁剪后的 Surface 大小来计算
        SizeInfo surfaceSize = adjustSurfaceSize(maskSize, width, height);
        // Points are in mask pixels; surfaceSize is the mask size stretched to the preview aspect
        // ratio, which lets them be normalized to image space.
        algoConfigParams.put("docFramePoints", LocationTools.screenToNormalizationImg(docFramePoints, maskSize, surfaceSize));
        // A failure in recording is swallowed so it can never stop the service from being
        // configured below.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("algorithmConfig", algoConfig);
            params.put("uploadConfig", uploadConfig);
            params.put("module", "zdoc");
            mRecordManager.record("configAlgo", params);
        } catch (Throwable throwable) {
        }

        mToygerDocService.config(algoConfig, uploadConfig, algoConfigParams);
        return true;
    }

    /**
     * Keeps one side of the mask size and enlarges the other so the result has the preview's
     * long-to-short ratio and still covers the mask.
     */
    private SizeInfo adjustSurfaceSize(SizeInfo sizeInfo, float width, float height) {
        float minValue = width > height ? height : width;
        float maxValue = width > height ? width : height;
        int originWidth = sizeInfo.getWidth();
        int originHeight = sizeInfo.getHeight();
        SizeInfo surfaceSize = new SizeInfo(originWidth, originHeight);
        // Example: mask 1080x1920 and preview 1280x720 give min 720 and max 1280, so targetHeight
        // = 1080/720*1280 = 1920, which is at least 1920, so the height becomes 1920 and the width
        // stays 1080.
        int targetHeight = (int) (originWidth / minValue * maxValue);
        if (targetHeight >= originHeight) {
            surfaceSize.height = targetHeight;
        } else {
            // Example: mask 1080x2200 with the same preview gives targetHeight 1920 < 2200, so the
            // width becomes (int)(2200/1280*720) = 1237 and the height stays 2200.
            surfaceSize.width = (int) (originHeight / maxValue * minValue);
        }
        return surfaceSize;
    }

    /**
     * Returns four corners as x,y pairs in order top-left, top-right, bottom-right, bottom-left,
     * in scanMaskView pixels.
     */
    private float[] calcDocFramePoint() {
        float[] result;
        // Outside the fancy capture mode, the frame covers the whole mask width, from the bottom of
        // the title bar down to the bottom of the mask.
        if (mCaptureMode != ZdocRemoteConfig.CAPTURE_MODE_FANCY) {
            result = new float[]{
                    0, mTitleBar.getHeight(),
                    scanMaskView.getWidth(), mTitleBar.getHeight(),
                    scanMaskView.getWidth(), scanMaskView.getHeight(),
                    0, scanMaskView.getHeight()
            };
        } else {
            // In fancy mode the band spans the full mask width, and its edges sit above and below
            // the doc frame by rect.left. Example: left 40, top 300 and bottom 700 give y from 260
            // to 740.
            Rect rect = scanMaskView.getDocFrame();
            result = new float[]{
                    0, rect.top - rect.left,
                    scanMaskView.getWidth(),
                    rect.top - rect.left,
                    scanMaskView.getWidth(), rect.bottom + rect.left,
                    0, rect.bottom + rect.left
            };
        }
        return result;
    }

    /**
     * Its UI work goes through runOnUiThread, the safe handler or a view post, not direct view
     * updates, except the mask highlight calls in onComplete.
     */
    private ToygerDocCallback toygerDocCallback = new ToygerDocCallback() {
        @Override
        public boolean onComplete(int errorCode, TGFrame frame) {
            BioLog.i(TAG, "toyger task onComplete: line scores");
            // The frame is keyed by the current task's subType before handleScanTaskOK reads that
            // task again; a retake overwrites the earlier frame under the same key.
            String key = scanTaskMgr.getCurrTaskAlgoConfig().subType;
            allScanTgFrames.put(key, frame);
            handleScanTaskOK();
            // Highlights mark the finished capture; entering SCANNING in updateUI turns the corner
            // highlight off again.
            scanMaskView.switchCornerHighlight(true);
            scanMaskView.switchFrameHighlight(true);
            if (scanMaskView != null) {
                scanMaskView.onLiteScanFinish();
            }
            return true;
        }

        @Override
        public boolean onStateUpdated(ToygerDocState state, ToygerDocAttr attr, Map<String, Object> data) {
            BioLog.i(TAG, "toyger zdoc onUpdate " + state.toString());
            mState = state;
            mAttr = attr;

            // The auto-focus check runs on every state, before any UI refresh, so a no-card run is
            // timed from raw callback arrival.
            checkAutoFocus();

            if (mFirstStateUpdate) {
                mFirstStateUpdate = false;
                updateTipText(mState, mAttr);
            }
            // Unlike the tip text, which the timer refreshes, the scan UI updates on every state
            // callback.
            updateScanUI(mState, mAttr);
            return true;
        }

        @Override
        public boolean onEvent(int eventCode, Map<String, Object> data) {
            BioLog.i(TAG, "toyger init onEvent " + eventCode);
            try {
                Map<String, String> params = new HashMap<>();
                params.put("pageNumber", String.valueOf(mCurrentPageNumber));
                params.put("eventCode", String.valueOf(eventCode));
                params.put("module", "zdoc");
                mRecordManager.record("initAlgoResult", params);
            } catch (Throwable throwable) {
            }
            // On start success, configuration is posted through the handler and then through
            // scanMaskView.post, so it runs on the mask view's queue. The haveConfigAlgo check
            // under the fragment lock keeps this path and onPointsChange from both configuring.
            if (eventCode == 1) {
                isAlgorithmStarted = true;
                Log.i(TAG, "Toyger init success ");
                mSafeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "Toyger Handler post begin configAlgo");
                        if (scanMaskView == null) {
                            return;
                        }
                        scanMaskView.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "Toyger view post begin configAlgo");
                                synchronized (ZdocScanFancyFragment.this) {
                                    if (!haveConfigAlgo) {
                                        Log.i(TAG, "Toyer configAlgo ");
                                        if (configAlgo()) {
                                            // The mask shows its ready state only when configAlgo
                                            // returned true.
                                            scanMaskView.onLiteScanReady();
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
                mRecordManager.recordStartScan();
            } else if (eventCode == -4) {
                isAlgorithmStarted = false;
                mSafeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertSystemErrorWithCode("Z7077");
                    }
                }, 300);
            }

            if (mRecordManager != null) {
                // The callback's data map is changed in place to add the page number, and it is
                // recorded even when null.
                if (data != null) {
                    data.put("pageNumber", String.valueOf(mCurrentPageNumber));
                }
                mRecordManager.recordScanState(eventCode, data);
            }

            return true;
        }

        /**
         * 检查是否需要自动对焦
         * <p>
         * 没有卡或模糊的状态持续 3s，就自动对焦一次
         */
        private void checkAutoFocus() {
            // Example: no-card states at t=0, 1000 and 3200 ms set the stamp at 0; at 3200 the
            // duration is at least 3000, so focus fires and the stamp returns to -1, starting a
            // new window. Any other message code in between also resets the stamp.
            if (mState == null) {
                return;
            }
            if (mState.messageCode == ToygerDocState.TG_MESSAGE_NO_CARD ||
                    mState.messageCode == ToygerDocState.TG_MESSAGE_BLUR) {
                if (mLastNoCardTimeStamp == -1) {
                    // 记录开始未找到卡的时间戳
                    mLastNoCardTimeStamp = System.currentTimeMillis();
                } else {
                    long duration = System.currentTimeMillis() - mLastNoCardTimeStamp;
                    if (duration >= AUTO_FOCUS_DURATION) {
                        // 3s 没有找到卡，进行自动对焦
                        clickFocusFrameCenter();
                        mLastNoCardTimeStamp = -1;
                    }
                }
            } else {
                mLastNoCardTimeStamp = -1;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Every mode other than fancy uses the lite layout, whatever the UI type, doc type or page
        // number.
        if (mCaptureMode != ZdocRemoteConfig.CAPTURE_MODE_FANCY) {
            return ZR.layout.layout_zdoc_scan_lite;
        }

        String key = UIFacade.getOriginLayoutName(getActivity(), mUiType, mDocType, mCurrentPageNumber);
        if (mLayoutRedirector.containsKey(key)) {
            return mLayoutRedirector.get(key);
        } else {
            return ZR.layout.layout_zdoc_scan_luxury_default;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back while scanning with no dialog showing switches to ALERT and records the
        // background interruption.
        if (mCurrentState == UIState.SCANNING && mDialogHelper != null && !mDialogHelper.isShowing()) {
            updateUI(UIState.ALERT);
            mRecordManager.recordAlertAppear("backstage_interrupt");
        }
    }

    @Override
    protected void formatConfigs() {
        super.formatConfigs();
        // The algorithm is reconfigured and scanning restarted only when formatConfig() returns
        // true.
        if (formatConfig()) {
            configAlgo();
            updateUI(UIState.SCANNING);
        }
    }

    @Override
    protected void onCameraInit() {
        super.onCameraInit();
        // Scan init waits until the camera is ready; the keep-screen-on flag is set on the host
        // activity's window.
        initScan(toygerDocCallback, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void handleScanTaskOK() {
        // Three outcomes for a finished task. If show is set, the confirm page opens. If
        // showDuration is non-zero, the capture stays on screen for that many seconds before the
        // next task. Otherwise the next task starts at once, but only if the fragment is visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scanTaskMgr.getCurrTaskAlgoConfig() != null) {
                    controlPanelPresenter.updateTaskFinish(scanTaskMgr.getCurrTaskAlgoConfig().useFlash);
                    mRecordManager.recordScanTaskEnd(scanTaskMgr.getCurrTaskIndex(), scanTaskMgr.getCurrTaskAlgoConfig().subType);
                    boolean show = scanTaskMgr.getCurrTaskAlgoConfig().show;
                    String showOrigin = scanTaskMgr.getCurrTaskAlgoConfig().img;
                    if (show) {
                        // img names the subType whose stored frame is displayed, which may differ
                        // from the task that just finished.
                        currTgFrame = allScanTgFrames.get(showOrigin);
                        showScanConfirmPage();
                    } else if (scanTaskMgr.getCurrTaskAlgoConfig().showDuration != 0) {
                        // 展示当前抓拍图
                        mShowFrame = true;
                        updateUI(UIState.SCAN_TASK_OK);
                        // 发起下一次回调
                        int duration = scanTaskMgr.getCurrTaskAlgoConfig().showDuration * TIME_SECOND;
                        mSafeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                performNextTask();
                            }
                        }, duration);
                    } else {
                        if (isVisible()) {
                            updateUI(UIState.SCAN_TASK_OK);
                            performNextTask();
                        }
                    }
                }
            }
        });
    }

    private void performNextTask() {
        // Returns early with no next task, so the recording and reconfiguration below happen only
        // for a real task change.
        if (!scanTaskMgr.hasNextTask()) {
            return;
        }
        // 自动激活下一个任务
        scanTaskMgr.loopTasks();
        // The task start is recorded after loopTasks, so the index and config logged are those of
        // the new task.
        mRecordManager.recordScanTaskStart(scanTaskMgr.getCurrTaskIndex(), scanTaskMgr.getCurrTaskAlgoConfigStr());
        // 算法重载并配置相机帧
        if (configAlgo()) {
            // 恢复当前状态,走正常流程
            mShowFrame = false;
            // mShowFrame is cleared only when configAlgo succeeded, so a failed config leaves the
            // stored frame on screen.
            updateUI(UIState.SCANNING);
        }
    }

    @Override
    public void onPreviewFrame(CameraData data) {
        // While a finished capture is shown, preview frames are not scanned; the stored "docimage"
        // frame becomes currTgFrame instead, and super still handles the preview data.
        if (mShowFrame) {
            this.currTgFrame = allScanTgFrames.get("docimage");
        } else {
            // A TGFrame is built for each preview callback even when the service is null, but only
            // scanned when the service exists.
            TGFrame frame = createTGFrame(data);
            if (mToygerDocService != null) {
                mToygerDocService.scan(frame);
            }
        }

        super.onPreviewFrame(data);
    }

    @Override
    protected synchronized void updateUI(UIState state) {
        // Synchronized on the fragment like configAlgo. SCANNING and CAPTURE clear mShowFrame so
        // onPreviewFrame resumes scanning.
        super.updateUI(state);
        if (state == UIState.SCANNING || state == UIState.CAPTURE) {
            mShowFrame = false;
            if (state == UIState.SCANNING) {
                scanMaskView.switchCornerHighlight(false);
            }
        } else if (state == UIState.UPLOADING) {
            scanMaskView.switchCornerHighlight(true);
        } else if (state == UIState.UPLOAD_END_SUCCESS) {
            if (mMessageView != null && (mMessageView instanceof ScanMessageViewLite)) {
                // Clearing mState makes later timer ticks blank the tip instead of restoring a
                // stale hint.
                mState = null;
                ((ScanMessageViewLite) mMessageView).updateNonStackBackground();
                ((ScanMessageViewLite) mMessageView).updateTipText("");
            }
        }
    }

    private void updateTipText(final ToygerDocState state, final ToygerDocAttr attr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips all work once the activity is gone or finishing, since the timer may still
                // tick.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Without an upload module, the presenter receives an empty doc type and page 1.
                String docType = "";
                int pageNumber = 1;
                if (mUploadModule != null) {
                    docType = mUploadModule.getDocType();
                    pageNumber = mUploadModule.getPageNo();
                }
                if (state != null) {
                    // The algorithm's normalized corner points are mapped to mask-view pixels
                    // before the presenter draws them.
                    float[] result = mappingAlgoToRect(state.points);
                    controlPanelPresenter.updateState(state, docType, pageNumber, result);
                    controlPanelPresenter.updateTipText(state, docType, pageNumber);
                } else if (mMessageView != null && (mMessageView instanceof ScanMessageViewLite)) {
                    ((ScanMessageViewLite) mMessageView).updateTipText("");
                }
            }
        });

    }

    private void updateScanUI(final ToygerDocState state, final ToygerDocAttr attr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                float[] result = mappingAlgoToRect(state.points);
                String docType = "";
                int pageNumber = 1;
                if (mUploadModule != null) {
                    docType = mUploadModule.getDocType();
                    pageNumber = mUploadModule.getPageNo();
                }
                controlPanelPresenter.updateState(state, docType, pageNumber, result);
                // After the presenter update, the algorithm's search rectangle is narrowed to the
                // detected card; updateToygerRect skips this in fancy mode.
                updateToygerRect(state.points);

                if (mRecordManager != null) {
                    mRecordManager.recordOneFrameAlgoState(state);
                }
            }
        });
    }

    /**
     * 更新算法裁剪大框，限定识别范围
     *
     * @param points 算法输出的卡片坐标 [x1,y1,...,xn,yn]
     */
    private void updateToygerRect(final float[] points) {
        // Skipped when the service is null or in fancy mode, which leaves the service's rectangle
        // as configured.
        if (mToygerDocService == null || mCaptureMode == ZdocRemoteConfig.CAPTURE_MODE_FANCY) {
            return;
        }

        int previewHeight = CameraSurfaceView.getCameraImpl(getActivity()).getPreviewHeight();
        int previewWidth = CameraSurfaceView.getCameraImpl(getActivity()).getPreviewWidth();
        // The preview dimensions are swapped so the height is the longer side. For example, a
        // 1280x720 preview becomes width 720 and height 1280 before the points are scaled to
        // pixels.
        if (previewHeight < previewWidth) {
            int temp = previewHeight;
            previewHeight = previewWidth;
            previewWidth = temp;
        }
        float[] normalizedPoints = LocationTools.normalizationImgToImg(points, new SizeInfo(previewWidth, previewHeight));
        if (normalizedPoints != null) {
            // The card's bounding box in image pixels becomes the service's new search rectangle;
            // a null from either LocationTools step leaves the rectangle unchanged.
            Rect rect = LocationTools.calcImgSurroundRect(normalizedPoints);
            if (rect != null) {
                mToygerDocService.updateRectConfig(rect);
            }
        }
    }

    /**
     * Toyger 算法返回的,点位从Camera 采集页面 ，映射到rect 区域页面
     *
     * @param points 算法返回的卡片顶点列表
     * @return 实际坐标上屏使用的顶点列表
     */
    private float[] mappingAlgoToRect(float[] points) {
        // Null points give null, and the presenter receives that null as its point list.
        if (points == null) {
            return null;
        }
        int screenHeight = mCameraSurfaceView.getHeight();
        int screenWidth = mCameraSurfaceView.getWidth();
        int rectWidth = mDefaultMaskView.getWidth();
        int rectHeight = mDefaultMaskView.getHeight();

        // Uses the camera surface size as the screen and the default mask's size as the target
        // area.
        return LocationTools.normalizationImgToScreen(points,
                new SizeInfo(screenWidth, screenHeight),
                new SizeInfo(rectWidth, rectHeight));
    }

    @Override
    protected void handleCapture() {
        super.handleCapture();
        // The flag is cleared before the reset, so a second capture does not reset again unless
        // the flag is set once more.
        if (isCompleted) {
            isCompleted = false;
            if (mToygerDocService != null) {
                mToygerDocService.reset();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCompleted = false;
        if (mToygerDocService != null) {
            BioLog.i(TAG, "ZZC TEST toyger release");
            // After release the service is set to null and the started flag to false, so onResume
            // would call initScan again for a reused fragment.
            mToygerDocService.release();
            isAlgorithmStarted = false;
            mToygerDocService = null;
        }

        if (allScanTgFrames != null && allScanTgFrames.size() > 0) {
            allScanTgFrames.clear();
        }
        if (controlPanelPresenter != null) {
            controlPanelPresenter.destroy();
        }
        if (scanMaskView != null) {
            scanMaskView.onLiteScanFinish();
        }
    }

    @Override
    public void onAllTaskDown() {
        // Does nothing once the activity is finishing or when no frame was captured.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (allScanTgFrames.size() <= 0) {
            return;
        }
        BioLog.i(TAG, "onAllTaskDown");
        // The end is recorded, the UI switches to UPLOADING and the request is built before the
        // upload starts; without mContent the upload is only logged as skipped.
        handleScanCompleted();
        if (mContent != null) {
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
    public void onPointsChange(boolean isRectCheckOk, float[] points) {
        BioLog.i(TAG, "onPointsChange");
        // With a valid frame, configuration waits 200 ms and runs under the fragment lock only if
        // not yet configured. Otherwise performConfigAlgo runs directly, and it returns false
        // before the algorithm starts. Either way the UI goes back to SCANNING.
        if (isRectCheckOk) {
            mSafeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (ZdocScanFancyFragment.this) {
                        if (!haveConfigAlgo) {
                            if (configAlgo()) {
                                scanMaskView.onLiteScanReady();
                            }
                        }
                    }
                }
            }, 200);
        } else {
            performConfigAlgo();
        }
        updateUI(UIState.SCANNING);
    }

    @Override
    protected void retry() {
        //重试需要重置配置项状态
        mState = null;
        mAttr = null;
        scanTaskMgr.reset();
        mRecordManager.recordStartScan();
        scanMaskView.reset();
        updateUI(UIState.SCANNING);
        // Resetting the flag lets the start-event and onPointsChange paths configure again after
        // this restart.
        haveConfigAlgo = false;
        configAlgo();
        startTimerTask();
    }

    @Override
    protected void dealCameraHasPermission() {
        super.dealCameraHasPermission();
        // Starts the tip timer once the camera permission is confirmed, which onResume skips
        // without it.
        startTimerTask();
    }

    @Override
    public void onSurfaceDestroyed() {
        // The timer stops before super tears down the surface, so no tip refresh runs during
        // teardown.
        stopTimerTask();
        super.onSurfaceDestroyed();
    }
}
