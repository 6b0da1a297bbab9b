/*
 * Runs a touch-behavior capture screen. It reads a bio app description, a remote config and an
 * input mode from the fragment arguments, records touch or hover gestures into MotionData samples
 * and a TraceView path, and uploads prepared content through UploadManager. onCreate must call
 * initData before initUpload, because the upload setup reads the fields that initData fills.
 * Upload results arrive in a BioUploadCallBack that branches on productRetCode: it can finish,
 * restart capture from the first page, show a network or system alert, or quit. The ending paths
 * hand a ZbehaviorResponse with a numeric retCode to FalconTaskManager.
 */
package com.drabelio.android.phone.zbehavior.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadCallBack;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.service.BioUploadService;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zbehavior.ZR;
import com.drabelio.android.phone.zbehavior.cardmanager.FalconTaskManager;
import com.drabelio.android.phone.zbehavior.cardmanager.ZbehaviorResponse;
import com.drabelio.android.phone.zbehavior.data.MotionData;
import com.drabelio.android.phone.zbehavior.module.CollModule;
import com.drabelio.android.phone.zbehavior.module.ZbehaviorRemoteConfig;
import com.drabelio.android.phone.zbehavior.render.TitleBarRender;
import com.drabelio.android.phone.zbehavior.ui.UIFacade;
import com.drabelio.android.phone.zbehavior.ui.UIState;
import com.drabelio.android.phone.zbehavior.upload.UploadManager;
import com.drabelio.android.phone.zbehavior.utils.DataUtils;
import com.drabelio.android.phone.zbehavior.utils.ZbehaviorRecordManager;
import com.drabelio.android.phone.zbehavior.view.TraceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import drabelio.ap.com.toolkit.R2;
import drabelio.ap.com.toolkit.ui.DialogHelper;
import drabelio.ap.com.toolkit.ui.TitleBar;

/**
 * Base fragment for the input modes. startMotion, endMotion and extractFailRetryMessage are empty
 * hooks here, meant to be overridden.
 */
public class BaseBehaviorFragment extends BaseFragment {

    /**
     * Single-thread scheduler used only by sendAccessibilityEvent. onDestroy shuts it down, so
     * scheduling must not happen after that point.
     */
    private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor();

    /**
     * Vibration length in milliseconds, used when a gesture starts and, for hover input, when it
     * ends.
     */
    private final long VIBRATE_TIME = 75L;

    /**
     * Selects the layout through UIFacade.getLayoutId and defaults to 0 when the argument is
     * absent.
     */
    protected int mInputMode = 0;
    /**
     * Incremented once per 2002 upload result in handleFailRetry and never reset in this class.
     */
    protected int mCurrentRetryTimes = 0;
    /**
     * One page per config module, so three modules give a total of 3.
     */
    protected int mTotalPageNumber = 1;

    /**
     * Taken from the current module's getPageNo rather than computed from the index, and reset to
     * 1 on retry and on destroy.
     */
    protected int mCurrentPageNumber = 1;
    /**
     * Zero-based index into the config's module list, read by formatConfigs and reset to 0 on
     * retry and on destroy.
     */
    protected int mCurrentPageNumberIndex = 0;

    /**
     * Payload sent by upLoadImage, together with mKey and mIsUTF8, unchanged. When it is null,
     * upLoadImage shows the system error alert instead of uploading.
     */
    protected byte[] mContent;
    protected byte[] mKey;
    protected boolean mIsUTF8;
    protected CollModule mCollModule;
    protected ZbehaviorRemoteConfig mZbehaviorRemoteConfig;
    protected BioAppDescription mBioAppDescription;
    protected BioUploadService mBioUploadService;
    protected UploadManager mUploadManager;
    protected String mBisToken;

    protected ImageView mImageBackground;
    protected TextView mTextViewShow;

    protected TraceView mTraceView;
    protected ZbehaviorRecordManager mRecordManager;

    protected DialogHelper mDialogHelper;
    protected TitleBar mTitleBar;

    private MediaPlayer mMediaPlayer; //提示音播放器

    protected String mInputType;

    /**
     * One sample is appended per traced event while a gesture is active. Nothing in this class
     * clears the list.
     */
    protected final List<MotionData> mMotionData = new ArrayList<>();

    //只有低于该高度的触屏，才进行抖动
    protected int mTitleHeight = 0;

    /**
     * Stops and finishes the activity when no BioServiceManager instance exists. Otherwise it
     * loads the arguments, sets up the upload callback, creates the record manager and builds the
     * beep player, in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == BioServiceManager.getCurrentInstance()) {
            BioLog.e(new IllegalStateException("null == BioServiceManager.getCurrentInstance()"));
            getActivity().finish();
            return;
        }
        // A return inside initData only leaves initData, so onCreate goes on. initUpload then does
        // nothing when the description or config is still null.
        initData();
        initUpload();
        mRecordManager = new ZbehaviorRecordManager();
        buildMediaPlayer();
    }

    /**
     * Reads the argument keys "bio", "config", "input_mode", "input_type" (default "enroll") and
     * "title_height". It finishes the activity when the description, the config or its module list
     * is missing.
     */
    protected void initData() {
        mBioAppDescription = (BioAppDescription) getArguments().getSerializable("bio");
        mZbehaviorRemoteConfig = (ZbehaviorRemoteConfig) getArguments().getSerializable("config");
        mInputMode = getArguments().getInt("input_mode", 0);
        mInputType = getArguments().getString("input_type", "enroll");
        if (mBioAppDescription == null || mZbehaviorRemoteConfig == null || mZbehaviorRemoteConfig.getModules() == null) {
            BioLog.e(new IllegalStateException("null == mBioAppDescription mZbehaviorRemoteConfig"));
            getActivity().finish();
            return;
        }
        // With three modules this gives three pages, and capture starts at index 0 as page 1.
        mTotalPageNumber = mZbehaviorRemoteConfig.getModules().size();
        mCurrentPageNumberIndex = 0;
        mCurrentPageNumber = 1;
        mBisToken = mBioAppDescription.getBistoken();
        mTitleHeight = getArguments().getInt("title_height", 0);
    }

    @Override
    protected int getLayoutId() {
        return UIFacade.getLayoutId(getActivity(), mInputMode);
    }

    /**
     * Does nothing before onInitView has created the helper or while any dialog is showing, so
     * only one alert appears at a time. Its button responds with code 205 and no result.
     */
    @Override
    protected void alertSystemError() {
        if (mDialogHelper == null || mDialogHelper.isShowing()) {
            return;
        }
        mRecordManager.recordAlertAppear("systemException_error");
        mDialogHelper.alert(R2.string.system_error_title(), R2.string.system_error_msg(), R2.string.system_error_got_it(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mRecordManager.recordAlertChoose("systemException_error", Integer.toString(1));
                dialog.dismiss();
                responseWithCode(205, null);
            }
        }, null, null);
    }

    /**
     * Requires mCurrentPageNumberIndex to be below the module count. For example, index 0 loads
     * the first module's coll settings, pushes its page number to the record manager and sets the
     * trace view's display count.
     */
    protected void formatConfigs() {

        if (mZbehaviorRemoteConfig == null) {
            return;
        }
        mCollModule = mZbehaviorRemoteConfig.getModules().get(mCurrentPageNumberIndex).getColl();
        mCurrentPageNumber = mCollModule.getPageNo();
        mRecordManager.updatePageNumber(mCurrentPageNumber);
        if (null != mTraceView) {
            mTraceView.setDisplayNum(mCollModule.getDisplayNum());
        }

    }

    /**
     * Always consumes the back press and shows the exit confirmation instead.
     */
    @Override
    public boolean onBackPressed() {
        interrupt();
        return true;
    }

    /**
     * Clears the payload and key, releases the dialog helper, drops the upload references, stops
     * the worker and releases the beep player. Any error from the player release is logged rather
     * than thrown.
     */
    @Override
    public void onDestroy() {
        mCurrentPageNumberIndex = 0;
        mCurrentPageNumber = 1;

        mContent = null;
        mKey = null;
        if (mDialogHelper != null) {
            mDialogHelper.forceDismissDialog();
            mDialogHelper.release();
            mDialogHelper = null;
        }
        if (mUploadManager != null) {
            mUploadManager = null;
        }

        mBioUploadService = null;

        // shutdown does not cancel tasks that are already scheduled, which is why the delayed
        // accessibility task checks the activity before it acts.
        mWorker.shutdown();

        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Throwable t) {
            BioLog.e(t);
        }
        super.onDestroy();
    }

    /**
     * Registers the upload callback only when both the description and the config are present.
     */
    private void initUpload() {
        if (null != mBioAppDescription && null != mZbehaviorRemoteConfig) {
            mUploadManager = new UploadManager(getActivity(), mBioAppDescription, mZbehaviorRemoteConfig);
            mUploadManager.init();
            if (null == BioServiceManager.getCurrentInstance()) {
                BioLog.e(new IllegalStateException("null == BioServiceManager.getCurrentInstance()"));
                getActivity().finish();
                return;
            }

            mBioUploadService = BioServiceManager.getCurrentInstance().getBioService(BioUploadService.class);
            mBioUploadService.clearUp();
            mBioUploadService.addCallBack(new BioUploadCallBack() {
                @Override
                public boolean onResponse(final BioUploadResult bioUploadResult) {

                    // Clearing this lets touch and hover dispatch record gestures again, since
                    // both methods swallow events while it is true.
                    isInQuerying = false;
                    // Every branch first ends the upload UI state. Code 1001 records a success
                    // end, and codes 2001 and 2002 and unknown codes record a failed end.
                    switch (bioUploadResult.productRetCode) {
                        case 1001: {
                            mRecordManager.recordUploadEnd(1, 1, 1001);
                            updateUI(UIState.UPLOAD_END_SUCCESS);
                            // Waits for the module's arrow stack time when it is positive and
                            // otherwise posts with no delay; a value of 800 gives 800 ms, while -1
                            // gives 0. It then dismisses any dialog and responds with code 500 and
                            // the result.
                            mSafeHandler.postDelayed(new Runnable() {
                                public void run() {
                                    if (null != mDialogHelper) {
                                        mDialogHelper.dismissDialog();
                                    }
                                    responseWithCode(500, bioUploadResult);
                                }
                            }, mCollModule.getArrowStackTime() > 0 ? mCollModule.getArrowStackTime() : 0);

                        }
                        break;
                        // Both 3001 and 3002 lead to the network error dialog, which offers a
                        // retry.
                        case 3001:
                        case 3002: {
                            updateUI(UIState.UPLOAD_END_FAIL);
                            handleNetWorkError(bioUploadResult.subMsg);
                        }
                        break;
                        // 2002 sends capture back to the first page through handleFailRetry.
                        case 2002: {
                            updateUI(UIState.UPLOAD_END_FAIL);
                            handleFailRetry(bioUploadResult);
                        }
                        break;
                        // 2001 ends the flow through failQuit with code 209.
                        case 2001: {
                            mRecordManager.recordUploadEnd(1, 0, bioUploadResult.productRetCode);
                            updateUI(UIState.UPLOAD_END_FAIL);
                            failQuit(bioUploadResult);
                        }
                        break;
                        // Any other code records a failed end and shows the system error alert.
                        default: {
                            mRecordManager.recordUploadEnd(1, 0, bioUploadResult.productRetCode);
                            updateUI(UIState.UPLOAD_END_FAIL);
                            updateUI(UIState.ALERT);
                            alertSystemError();
                        }
                        break;
                    }
                    // The callback returns false for every code.
                    return false;
                }
            });
        }
    }

    /**
     * Set only when a gesture starts below mTitleHeight, and for hover input only when touch
     * exploration is on. It decides whether events are traced and whether endMotion runs.
     */
    boolean isInMotion = false;

    /**
     * While true, both dispatch methods consume events without recording them. Each upload
     * response clears it.
     */
    boolean isInQuerying = false;

    /**
     * Shows the message from extractFailRetryMessage in the text view and announces it through the
     * trace view for screen readers, then reloads the first module's config.
     */
    protected void handleFailRetry(BioUploadResult bioUploadResult) {
        mCurrentRetryTimes++;
        mRecordManager.recordUploadEnd(1, 0, 2002);
        updateUI(UIState.UPLOAD_END_FAIL);
        mRecordManager.retry();
        mRecordManager.recordAlertAppear("serverQuality_error");
        String show = extractFailRetryMessage();
        mTextViewShow.setText(show);
        mTraceView.setContentDescription(null);
        mTraceView.announceForAccessibility(show);
        // After a failure on page 3 of 3, this resets capture to index 0 and page 1 before
        // formatConfigs reloads module 0.
        mCurrentPageNumberIndex = 0;
        mCurrentPageNumber = 1;
        formatConfigs();
    }

    /**
     * Records code 999 and the alert before the dialog check, so both are logged even when another
     * dialog is already showing. Retry shows the progress dialog and uploads the same mContent
     * again, while exit responds with 207.
     */
    private void handleNetWorkError(String message) {
        mRecordManager.recordUploadEnd(0, 0, 999);
        updateUI(UIState.UPLOAD_END_FAIL);
        mRecordManager.recordAlertAppear("network_error");
        if (mDialogHelper == null || mDialogHelper.isShowing()) {
            return;
        }
        updateUI(UIState.ALERT);
        String msg = R2.string.network_error_msg();
        mDialogHelper.alert(R2.string.network_error_title(), msg, R2.string.network_error_retry(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mRecordManager.recordAlertChoose("network_error", Integer.toString(1));
                updateUI(UIState.UPLOADING);
                upLoadImage();
            }
        }, R2.string.network_error_exit(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mRecordManager.recordAlertChoose("network_error", Integer.toString(0));
                responseWithCode(207, null);
            }
        });
    }

    /**
     * Records the payload length before calling the upload manager. When mUploadManager is null,
     * only the start is recorded.
     */
    protected void upLoadImage() {
        if (mContent != null) {
            mRecordManager.recordUploadStart(mContent.length);
            if (mUploadManager != null) {
                mUploadManager.upload(mContent, mKey, mIsUTF8);
            }
        } else {
            alertSystemError();
        }
    }

    /**
     * Wraps the return code and an optional result for FalconTaskManager. The 205, 207 and 301
     * paths pass null as the result.
     */
    public void responseWithCode(int retCode, BioUploadResult bioUploadResult) {
        ZbehaviorResponse response = new ZbehaviorResponse();
        response.retCode = retCode;
        response.bioUploadResult = bioUploadResult;
        FalconTaskManager.getInstance().transResult(response);
    }

    /**
     * Records the alert appearing, the over-threshold event and choice 1 all at once without
     * showing a dialog, then responds with 209 and the result.
     */
    public void failQuit(BioUploadResult bioUploadResult) {
        mRecordManager.recordAlertAppear("overthreshold_error");
        mRecordManager.recordOverThreshold();
        mRecordManager.recordAlertChoose("overthreshold_error", Integer.toString(1));
        responseWithCode(209, bioUploadResult);
    }

    /**
     * Plays only when buildMediaPlayer created a player, which needs a non-zero stream volume.
     * Errors are logged and not rethrown.
     */
    public void playBeepSound() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        } catch (Throwable t) {
            //ignore exception in ringtone
            BioLog.e(t);
        }
    }

    /**
     * Exit confirmation. Stay records choice 1 and only dismisses the dialog, while quit records
     * choice 0 and responds with 301. It is skipped when the helper is missing or a dialog is
     * already showing.
     */
    private void interrupt() {
        if (mDialogHelper == null || mDialogHelper.isShowing()) {
            return;
        }
        mRecordManager.recordAlertAppear("active_exit");
        mDialogHelper.alert(com.drabelio.android.phone.zbehavior.R2.string.zbehavior_user_cancel_title(), null,
                com.drabelio.android.phone.zbehavior.R2.string.zbehavior_user_cancel_stay(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mRecordManager.recordAlertChoose("active_exit", Integer.toString(1));
            }
        }, com.drabelio.android.phone.zbehavior.R2.string.zbehavior_user_cancel_quit(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mRecordManager.recordAlertChoose("active_exit", Integer.toString(0));
                responseWithCode(301, null);
            }
        });
    }

    /**
     * UPLOADING shows the progress dialog and both upload end states dismiss it. ALERT and any
     * other state change nothing here.
     */
    protected void updateUI(UIState state) {
        switch (state) {
            case UPLOADING: {
                handleUploading();
            }
            break;
            case UPLOAD_END_FAIL:
            case UPLOAD_END_SUCCESS: {
                if (mDialogHelper != null) {
                    mDialogHelper.dismissDialog();
                }
            }
            default: {

            }
        }
    }

    protected void handleUploading() {
        if (mDialogHelper != null) {
            String message = "";
            mDialogHelper.showProgressDialog(message, false, null, true);
        }
    }

    /**
     * Creates the DialogHelper here, so the alert methods do nothing before this runs. The title
     * bar's back control opens the exit confirmation, and missing data raises the system error
     * alert.
     */
    @Override
    protected void onInitView() {
        mDialogHelper = new DialogHelper(getActivity());
        mTitleBar = (TitleBar) findViewById(ZR.id.layout_titlebar);
        mTitleBar.setBackContentDescription(com.drabelio.android.phone.zbehavior.R2.string.zbehavior_user_back());
        mTitleBar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupt();
            }
        });
        if (null == mBioAppDescription || null == mZbehaviorRemoteConfig) {
            alertSystemError();
        }
        hotReloadUI();
    }

    /**
     * Renders the title bar through TitleBarRender. It is protected so the title bar can be
     * re-rendered or overridden.
     */
    protected void hotReloadUI() {
        TitleBarRender titleBarRender = new TitleBarRender(mTitleBar);
        titleBarRender.render();
    }

    /**
     * 延迟600ms后向view发送无障碍事件
     **/
    protected void sendAccessibilityEvent(final View view, final int accessibilityEvent) {

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.sendAccessibilityEvent(accessibilityEvent);
                    }
                });
            }
        };


        // Waits on mWorker for 600 ms and is skipped if the activity is gone or finishing by
        // then; the event itself is sent on the view's UI thread.
        mWorker.schedule(task, 600, TimeUnit.MILLISECONDS);

    }

    /**
     * Returns an empty string here. handleFailRetry uses whatever this returns as both the visible
     * text and the spoken announcement.
     */
    protected String extractFailRetryMessage() {
        return "";
    }


    /**
     * 获取不同input下的motion信息
     */

    protected void startMotion() {
    }

    protected void endMotion() {
    }


    /**
     * Consumes every touch event. On DOWN it calls startMotion and sets the trace origin, but a
     * gesture only starts when the origin is below mTitleHeight. With mTitleHeight 200, a down at
     * y 150 starts nothing, while a down at y 300 vibrates and starts tracing.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (isInQuerying) {
            return true;
        }

        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startMotion();
            //从down event开始才记录坐标
            initTraceView(ev);
            if (mTraceView.ori_y > mTitleHeight) {
                mVibrator.vibrate(VIBRATE_TIME);
                isInMotion = true;
            }
            BioLog.i("dispatchTouchEvent " + action + ", ori_x " + mTraceView.ori_x + ", ori_y " + mTraceView.ori_y);
        }
        // Every action other than UP is traced while a gesture is active, including the DOWN that
        // just started it, so the first sample is the down itself.
        if (action == MotionEvent.ACTION_UP) {
            if (isInMotion) {
                endMotion();
                isInMotion = false;
            }
        } else {
            //移动、放下时的收集
            if (isInMotion) {
                traceEvent(ev);
            }
        }
        return true;
    }


    /**
     * Consumes generic motion events and treats hover enter, move and exit as the start, moves and
     * end of a gesture. A gesture only starts when accessibility touch exploration is on, and it
     * vibrates at both ends.
     */
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {

        if (isInQuerying) {
            return true;
        }

        int action = ev.getActionMasked();
        //不区分input device，强行设置
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            //事件开始touch event
            startMotion();
            initTraceView(ev);
            if (mTraceView.ori_y > mTitleHeight && isAccessibilityEnabled()) {
                mVibrator.vibrate(VIBRATE_TIME);
                isInMotion = true;
            }
        }

        // Hover enter is traced like DOWN, so it becomes the first sample, which fixMotionAction
        // can later rewrite.
        if (action == MotionEvent.ACTION_HOVER_EXIT) {
            if (isInMotion) {
                if (isAccessibilityEnabled()) {
                    mVibrator.vibrate(VIBRATE_TIME);
                }
                endMotion();
                isInMotion = false;
            }
        } else {
            //移动、放下时的收集
            if (isInMotion) {
                traceEvent(ev);
            }
        }
        return true;

    }

    /**
     * Resets the path only while the stored origin is still (0, 0). Otherwise each new gesture
     * adds a moveTo to the same path, so strokes build up. A touch at x 12.6 is stored as 13.
     */
    private void initTraceView(MotionEvent ev) {
        if (mTraceView.ori_x == 0 && mTraceView.ori_y == 0) {
            mTraceView.path.reset();//失败后重新计算
        }
        mTraceView.ori_x = Math.round(ev.getX(0));
        mTraceView.ori_y = Math.round(ev.getY(0));
        mTraceView.path.moveTo(mTraceView.ori_x, mTraceView.ori_y);
    }

    /**
     * Builds one MotionData per event. It stores the action, the event time, and the coordinates,
     * size and pressure of each pointer, with size and pressure passed through
     * DataUtils.formatFloat.
     */
    private void traceEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int pointCount = ev.getPointerCount();
        MotionData motionData = new MotionData();
        motionData.setEventTime(ev.getEventTime());
        motionData.setAction(action);
        //各个点的pressure的size
        for (int i = 0; i < pointCount; i++) {
            List<Float> item = new ArrayList<>();
            item.add(ev.getX(i));
            item.add(ev.getY(i));
            motionData.getCoordinate().add(item);
            motionData.getSize().add(DataUtils.formatFloat(ev.getSize(i)));
            motionData.getPressure().add(DataUtils.formatFloat(ev.getPressure(i)));


            List<List<Float>> historyCoordinates = new ArrayList<>();
            List<Float> historyPressure = new ArrayList<>();
            List<Float> historySize = new ArrayList<>();
            List<Long> historyTime = new ArrayList<>();
            for (int j = 0; j < ev.getHistorySize(); j++) {
                List<Float> timePoint = new ArrayList<>();
                timePoint.add(ev.getHistoricalX(i, j));
                timePoint.add(ev.getHistoricalY(i, j));
                historyCoordinates.add(timePoint);
                historyPressure.add(ev.getHistoricalPressure(i, j));
                historySize.add(ev.getHistoricalSize(i, j));
                historyTime.add(ev.getHistoricalEventTime(j));
            }
        }
        // Only the first pointer is drawn on the trace view, even when several pointers were
        // recorded.
        int x1 = Math.round(ev.getX(0));
        int y1 = Math.round(ev.getY(0));
        BioLog.i(String.format("Secret Signal: 开始进行触屏模式绘制，%s，%s", x1, y1));
        mTraceView.add(x1, y1);
        mTraceView.invalidate();

        // The sample is stored after the trace view is asked to redraw.
        mMotionData.add(motionData);
    }


    /**
     * True only when accessibility and touch exploration are both on. Any exception, such as one
     * from a detached fragment, gives false.
     */
    public boolean isAccessibilityEnabled() {
        boolean isEnable = false;
        try {
            AccessibilityManager manager = (AccessibilityManager) getActivity().getSystemService(
                    Context.ACCESSIBILITY_SERVICE);
            if (manager.isEnabled() && manager.isTouchExplorationEnabled()) {
                isEnable = true;
            }
        } catch (Throwable t) {
        }
        return isEnable;
    }

    /**
     * Changes each MotionData in place, so the caller's list holds the rewritten actions
     * afterwards.
     */
    protected void fixMotionAction(List<MotionData> motionDataList) {
        if (motionDataList != null) {
            for (MotionData motionData : motionDataList) {
                if (motionData == null) {
                    continue;
                }
                // Hover enter, move and exit are rewritten to DOWN, MOVE and UP so that samples
                // captured through hover look like touch samples. Other actions are left as they
                // are, null entries are skipped, and a null list does nothing.
                switch (motionData.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER: {
                        motionData.setAction(MotionEvent.ACTION_DOWN);
                    }
                    break;
                    case MotionEvent.ACTION_HOVER_MOVE:
                        motionData.setAction(MotionEvent.ACTION_MOVE);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        motionData.setAction(MotionEvent.ACTION_UP);
                    default:
                        break;
                }
            }
        }
    }


    protected void forceSpecificAnnounce() {
        try {
            TextUtils.isEmpty(Build.MODEL);
        } catch (Throwable t) {
            BioLog.e(t);
        }
    }

    /**
     * Reads the accessibility stream volume first, then the music stream, then the notification
     * stream, and moves on only when a read throws. If all three throw, the volume is taken as 0
     * and no player is built.
     */
    private void buildMediaPlayer() {
        //Android 获得 各种音量的方法

        int audioStreamType;
        int mediaVolume;
        try {
            mediaVolume = ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_ACCESSIBILITY);
            audioStreamType = AudioManager.STREAM_ACCESSIBILITY;
        } catch (Throwable t) {
            try {
                mediaVolume = ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
                audioStreamType = AudioManager.STREAM_MUSIC;
            } catch (Throwable t2) {
                try {
                mediaVolume = ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                audioStreamType = AudioManager.STREAM_NOTIFICATION;
                }catch (Throwable t3){
                    mediaVolume = 0;
                    audioStreamType = AudioManager.STREAM_ACCESSIBILITY;
                }
            }
        }
        // A muted accessibility stream returns 0 without throwing, so no player is created even
        // when the music volume is up.
        if (mediaVolume != 0) {
            try {
                if (null == mMediaPlayer) {
                    mMediaPlayer = MediaPlayer.create(getActivity(), ZR.raw.behavior_beep);
                }
                // The player is created only once and reused. It is rewound to the start and bound
                // to the stream whose volume was read.
                mMediaPlayer.seekTo(0);
                mMediaPlayer.setAudioStreamType(audioStreamType);
            } catch (Throwable t) {
                //in case of it's absulate, ignore it, but log error
                BioLog.e(t);
            }
        }
    }
}
