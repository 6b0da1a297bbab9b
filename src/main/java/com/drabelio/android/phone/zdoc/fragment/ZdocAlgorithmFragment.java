/*
 * Runs the algorithm side of a document scan screen: it downloads the document model, starts the
 * scan engine, loads each page's scan tasks into a ScanTaskMgr and turns engine output into an
 * upload blob. initScan builds the task manager, parses the current page's tasks and starts the
 * download. The download listener then either calls initAlgorithm on the UI thread or offers retry
 * or exit. formatConfig prepares the modules for each page, configAlgoInner advances tasks and
 * hands each to the subclass's performConfigAlgo, and buildRequest fills mContent, mIsUTF8 and
 * mKey.
 */
package com.drabelio.android.phone.zdoc.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.config.ConfigCenter;
import com.alipay.zoloz.toyger.doc.ToygerDocBlobConfig;
import com.alipay.zoloz.toyger.doc.ToygerDocCallback;
import com.alipay.zoloz.toyger.doc.ToygerScanDocService;
import com.ap.drabelio.hot.download.FileUtils;
import com.ap.drabelio.hot.download.ModelDownloadListener;
import com.ap.drabelio.hot.download.ModelLoadManager;
import com.drabelio.android.phone.zdoc.mgr.ScanTaskMgr;
import com.drabelio.android.phone.zdoc.module.AlgorithmModule;
import com.drabelio.android.phone.zdoc.module.CollModule;
import com.drabelio.android.phone.zdoc.module.ScanDocModule;
import com.drabelio.android.phone.zdoc.module.ScanTaskConfig;
import com.drabelio.android.phone.zdoc.module.UploadModule;
import com.drabelio.android.phone.zdoc.ui.UIState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drabelio.ap.com.toolkit.R2;

/**
 * Subclasses supply performConfigAlgo; the page index, remote config, dialog helper and record and
 * upload managers used here come from BaseDocWithNineCaptureFragment.
 */
public abstract class ZdocAlgorithmFragment extends BaseDocWithNineCaptureFragment implements ScanTaskMgr.ScanTaskListener {

    private static final String TAG = "com.drabelio.android.phone.zdoc.fragment.ZdocAlgorithmFragment";

    protected boolean isAlgorithmStarted = false;
    /**
     * Result of the last performConfigAlgo call made through configAlgoInner; it stays unchanged
     * when a rotation mismatch skips that call.
     */
    protected boolean haveConfigAlgo = false;
    /**
     * The scan fragments start it with their default tasks. If parseTasks fails (a page without
     * scanAlgorithm), this keeps its previous value, which is still passed to parseAlgoConfig.
     */
    protected String scanAlgo = "";

    protected ToygerScanDocService mToygerDocService;
    /**
     * Recreated on every initScan call, so task progress starts over whenever scanning is
     * re-initialized, including the retry after a download error.
     */
    protected ScanTaskMgr scanTaskMgr;
    protected AlgorithmModule mAlgorithmModule;
    protected UploadModule mUploadModule;

    /**
     * Built on the first initScan call that has camera permission and reused after that, so its
     * callbacks keep the ToygerDocCallback and recall value from that first call.
     */
    private ModelDownloadListener modelDownloadListener = null;

    /**
     * Without camera permission only the task manager is built. With permission, tasks are parsed
     * before the download starts, so ScanTaskMgr already holds the page's tasks when the engine
     * comes up.
     */
    protected void initScan(ToygerDocCallback toygerDocCallback, boolean recall) {
        BioLog.i(TAG, "initScan");
        scanTaskMgr = new ScanTaskMgr();
        scanTaskMgr.setScanTaskListener(this);

        if (hasCameraPermission()) {

            parseTasks();

            if (modelDownloadListener == null) {
                modelDownloadListener = new ModelDownloadListener() {
                    @Override
                    public void onStart() {
                        // Covers the whole download; the success and error callbacks both dismiss
                        // it.
                        if (mDialogHelper != null) {
                            mDialogHelper.showProgressDialog("", false, null, true);
                        }
                    }

                    @Override
                    public void onSuccess(String modelName, final String filePath) {
                        if (mDialogHelper != null) {
                            mDialogHelper.dismissDialog();
                        }
                        // The engine is initialized on the UI thread, and not at all if the
                        // activity is gone or finishing by then.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                initAlgorithm(toygerDocCallback, recall, filePath);
                            }
                        });
                    }

                    @Override
                    public void onError(String modelName, Exception exception) {
                        if (mDialogHelper != null) {
                            mDialogHelper.dismissDialog();
                        }
                        // Posted with a 20 ms delay. Retry runs initScan again with the captured
                        // callback and recall flag; exit answers with code 207 and no data.
                        postToUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                String alertMsg = R2.string.network_error_msg();
                                if (mDialogHelper != null) {
                                    mDialogHelper.alert(R2.string.network_error_title(), alertMsg,
                                            R2.string.network_error_retry(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    initScan(toygerDocCallback, recall);
                                                }
                                            },
                                            R2.string.network_error_exit(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    responseWithCode(207, null);
                                                }
                                            });
                                }
                            }
                        }, 20L);
                    }
                };
            }
            // The MD5 from docModelMD5 is also the key onDestroy uses when removing this listener.
            ModelLoadManager.getInstance().download(ModelLoadManager.needDownloadDocModel(), ModelLoadManager.docModelMD5(), modelDownloadListener);
        }
    }

    /**
     * Stamps each of the current page's task configs with the fragment's capture mode and
     * serializes them, so the mode reaches ScanTaskMgr inside each task's JSON.
     */
    private void parseTasks() {
        try {
            ScanDocModule scanDocModule = mZdocRemoteConfig
                .getModules().get(mCurrentPageNumberIndex);
            List<ScanTaskConfig> scanAlgorithm = scanDocModule.getScanAlgorithm();
            for (ScanTaskConfig item : scanAlgorithm) {
                item.capture_mode = mCaptureMode;
            }
            if (scanAlgorithm != null) {
                scanAlgo = JSONObject.toJSONString(scanAlgorithm);
            }
        } catch (Exception e) {
            BioLog.e(e);
        }
        scanTaskMgr.parseAlgoConfig(scanAlgo);
    }

    /**
     * The license comes from the biz config key toyger_license and stays null if the key is
     * missing or the read throws. When the engine has started and recall is false the call does
     * nothing; otherwise a fresh ToygerScanDocService is created on each call.
     */
    private void initAlgorithm(ToygerDocCallback toygerDocCallback, boolean recall, String modelFilePath) {
        Map<String, String> params = new HashMap<>(3);
        params.put("pubkey", mUploadManager.getmPublicKey());

        BioLog.i(TAG, "zdoc mToygerDocService.init");
        String license = null;
        try {
            Object licenseObj = ConfigCenter.getInstance().getBizConfig().get("toyger_license");
            if (licenseObj != null) {
                license = licenseObj.toString();
            }
        } catch (Exception ignored) {
        }
        if (!recall && isAlgorithmStarted) {
            return;
        }
        mToygerDocService = new ToygerScanDocService();
        BioLog.i(TAG, "ZZC TEST toyger init");
        // Records the model path (empty when none was given) and, for a non-empty path, the file's
        // MD5; any failure here is swallowed so it cannot block the init below.
        try {
            HashMap eventData = new HashMap();
            eventData.put("modelFilepath", TextUtils.isEmpty(modelFilePath) ? "" : modelFilePath);
            if (!TextUtils.isEmpty(modelFilePath)) {
                eventData.put("md5", FileUtils.getFileMD5(modelFilePath));
            }
            eventData.put("module", "zdoc");
            mRecordManager.record("initAlgo", eventData);
        } catch (Throwable ignored) {
        }
        mToygerDocService.init(getActivity(), license, modelFilePath, toygerDocCallback);
    }

    protected String buildToygerBlobConfig(String config) {
        // Fields from the input JSON are kept except ratio, page number, public key and document
        // type, which are replaced from the fragment's current state; the public key stays as
        // parsed when there is no upload manager.
        ToygerDocBlobConfig toygerDocBlobConfig = JSON.parseObject(config, ToygerDocBlobConfig.class);
        toygerDocBlobConfig.ratio = mZdocRemoteConfig.getRatio();
        toygerDocBlobConfig.pageNo = mCurrentPageNumber;
        if (mUploadManager != null) {
            toygerDocBlobConfig.pubkey = mUploadManager.getmPublicKey();
        }
        toygerDocBlobConfig.docType = mZdocRemoteConfig.getModules().get(mCurrentPageNumberIndex).getColl().getDocType();
        return JSON.toJSONString(toygerDocBlobConfig);
    }

    /***************************************
     * Collect AlgorithmModule UploadModule *
     **************************************/
    protected boolean formatConfig() {
        // Builds mAlgorithmModule and a new mUploadModule from the current page's module. The
        // first page (index 0) returns false and keeps the tasks that parseTasks loaded. A later
        // page returns true: it replaces the tasks only when it defines a non-empty list, and in
        // every case it resets the task manager.
        ScanDocModule scanDocModule = mZdocRemoteConfig.getModules().get(mCurrentPageNumberIndex);
        CollModule collModule = scanDocModule.getColl();
        mAlgorithmModule = scanDocModule.getAlgorithm();
        mAlgorithmModule.setAlgoType(collModule.getAlgoType());
        mUploadModule = new UploadModule();
        mUploadModule.setDocType(collModule.getDocType());
        mUploadModule.setPageNo(collModule.getPageNo());
        mUploadModule.setRatio(mZdocRemoteConfig.getRatio());
        //获取新的scan_algorithm配置
        if (mCurrentPageNumberIndex > 0) {
            List<ScanTaskConfig> scanAlgorithm = scanDocModule.getScanAlgorithm();
            if (scanAlgorithm != null && scanAlgorithm.size() > 0) {
                for (ScanTaskConfig item : scanAlgorithm) {
                    item.capture_mode = mCaptureMode;
                }
                scanAlgo = JSONObject.toJSONString(scanAlgorithm);
                if (scanTaskMgr != null) {
                    scanTaskMgr.parseAlgoConfig(scanAlgo);
                }
            }
            if (scanTaskMgr != null) {
                scanTaskMgr.reset();
            }
            return true;
        }
        return false;
    }

    /**
     * scan engine
     */
    protected abstract boolean performConfigAlgo();

    /**
     * Returns false while the engine has not started or when no next task remains. An index of -1
     * means no task has been picked yet, so the first call advances with loopTasks and records
     * that task's start. With consumeResult set, true is returned even if the angle check skips
     * configuration: for example, angle 90 against a task set to 0 leaves haveConfigAlgo unchanged
     * and still returns true.
     */
    protected boolean configAlgoInner(Runnable showLiveNessWindow, boolean consumeResult,
                                      int rotationAngle) {
        if (!isAlgorithmStarted) {
            BioLog.i(TAG, "configAlgo isAlgorithmStarted false");
            return false;
        }
        if (scanTaskMgr.getCurrTaskIndex() == -1) {
            scanTaskMgr.loopTasks();
            mRecordManager.recordScanTaskStart(scanTaskMgr.getCurrTaskIndex(),
                    scanTaskMgr.getCurrTaskAlgoConfigStr());
        }
        boolean hasNextTask = scanTaskMgr.hasNextTask();
        BioLog.i(TAG, "configAlgo loop task task index " + scanTaskMgr.getCurrTaskIndex());
        if (hasNextTask) {
            BioLog.i(TAG, "configAlgo  task perform ");
            // Posted before configuration, so the window is shown even when the rotation check
            // below skips performConfigAlgo.
            runOnUiThread(showLiveNessWindow);
            if (consumeResult) {
                if (rotationAngle == scanTaskMgr
                        .getCurrTaskAlgoConfig().rotationAngle) {
                    haveConfigAlgo = performConfigAlgo();
                }
                return true;
            } else {
                haveConfigAlgo = performConfigAlgo();
                return haveConfigAlgo;
            }
        }
        return false;
    }

    /**
     * generate blob
     */
    protected void buildRequest() {
        // Needs mToygerDocService from initAlgorithm. It passes the bis token, the current retry
        // count and no extra parameters; a null result only logs and leaves the earlier mContent,
        // mIsUTF8 and mKey in place.
        Map<String, Object> blobInfo = mToygerDocService.generateScanBlob(mBisToken, mCurrentRetryTimes,
                new HashMap<>());
        if (blobInfo != null) {
            mContent = (byte[]) blobInfo.get("content");
            mIsUTF8 = ((Boolean) blobInfo.get("isUTF8"));
            mKey = (byte[]) blobInfo.get("key");
        } else {
            BioLog.e(TAG, "toyger error generateScanBlob ");
        }
    }

    /**
     * Switches to the user confirmation state and records entering that page with the current page
     * number. It then lays a full-size overlay over mRootView, which must be a ViewGroup, and
     * fades the overlay from 0.8 to 0.3 alpha over 400 ms.
     */
    public void showScanConfirmPage() {
        mShowFrame = true;
        updateUI(UIState.USER_CONFIRM);
        Map<String, Object> useExp = new HashMap<>(2);
        useExp.put("onPage", "SCAN_USER_CONFIRM");
        useExp.put("pageNumber", mCurrentPageNumber);
        mRecordManager.recordScanPageConfirm("enterDocCfmPage", useExp);

        //show escape screen
        final FrameLayout frameView = new FrameLayout(getContext());
        frameView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameView.setBackgroundColor(com.drabelio.android.phone.zdoc.R2.color.zdoc_frame_bg_color());
        ((ViewGroup) mRootView).addView(frameView);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.3f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the overlay when the fade ends uncovers the confirm UI; the null check
                // skips removal if the root view was cleared in the meantime.
                if (mRootView != null) {
                    ((ViewGroup) mRootView).removeView(frameView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        frameView.startAnimation(alphaAnimation);
    }

    @Override
    public void onDestroy() {
        // Unregisters under the same MD5 key used for the download in initScan, and only when a
        // model download is needed.
        if (ModelLoadManager.needDownloadDocModel()) {
            ModelLoadManager.getInstance().removeSingleListener(ModelLoadManager.docModelMD5(), modelDownloadListener);
        }
        super.onDestroy();
    }
}
