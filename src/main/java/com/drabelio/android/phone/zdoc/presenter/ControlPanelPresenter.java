/*
 * Drives the document scan overlay one task at a time. It pushes engine state into a ScanMaskView,
 * and on each new task it switches the flash, sets the tip text and starts a rotation animation on
 * the mask. As that animation's AnimTweenCallback, it passes each tween value to the mask as the
 * scan angle and snaps to the task's rotationAngle when the tween ends. initView must run first,
 * because the other methods dereference the views it stores. currScanTaskConfig, set in
 * changeTaskUI, is the shared state read by the tip label and the finish callback.
 */
package com.drabelio.android.phone.zdoc.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;
import com.alipay.zoloz.toyger.doc.ToygerDocState;
import com.drabelio.android.phone.zdoc.anim.AnimTweenCallback;
import com.drabelio.android.phone.zdoc.module.ScanTaskConfig;
import com.drabelio.android.phone.zdoc.scan.ZR;
import com.drabelio.android.phone.zdoc.ui.ScanMaskView;
import com.drabelio.android.phone.zdoc.ui.ScanMessageView2;

public class ControlPanelPresenter implements AnimTweenCallback {

    /**
     * Must be called before any other method; the arguments are stored as given.
     */
    public void initView(ScanMessageView2  messageView, ScanMaskView scanMaskView, AndroidImpl cameraInstance) {
        this.messageView = messageView;
        this.scanMaskView = scanMaskView;
        this.cameraInstance = cameraInstance;
    }

    /**
     * Corner and face highlights move together: both are on when the engine sees a document or a
     * face, and both are off otherwise. The four side values go to switchLineHighlight unchanged,
     * in left, top, right, bottom order.
     */
    public void updateState(ToygerDocState state) {
        if(state.hasDoc || state.hasFace) {
            BioLog.i("updateState have doc");
            scanMaskView.switchCornerHighlight(true);
            scanMaskView.switchFaceHighLight(true);
        } else {
            scanMaskView.switchCornerHighlight(false);
            scanMaskView.switchFaceHighLight(false);
        }
        BioLog.i("updateState rect side [" + state.left + " " + state.top + " " + state.right + " " + state.bottom);
        scanMaskView.switchLineHighlight(state.left, state.top, state.right, state.bottom);
    }

    private ScanMessageView2 messageView;
    private ScanMaskView scanMaskView;
    private AndroidImpl cameraInstance;
    private ScanTaskConfig currScanTaskConfig;
    private int rotateMode;

    private int guideStayTime;
    private int alertTime;

    private Dialog dialog;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Picks a string resource for the current task: angleimage with UD gives the rotate-up text
     * and angleimage with LR the rotate-left text. docimage, angleimage with any other
     * rotationMode and every other subType get the vertical-take text.
     */
    private String getOriStateLabel() {
        int ori = 0;
        if(null!=currScanTaskConfig) {
            if (TextUtils.equals(currScanTaskConfig.subType, "angleimage") && TextUtils.equals(currScanTaskConfig.rotationMode, ROTATION_UD)) {
                ori = ZR.string.zdoc_scan_rotation_up;
            } else if (TextUtils.equals(currScanTaskConfig.subType, "docimage")) {
                ori = ZR.string.zdoc_scan_vertical_take;
            } else if (TextUtils.equals(currScanTaskConfig.subType, "angleimage") && TextUtils.equals(currScanTaskConfig.rotationMode, ROTATION_LR)) {
                ori = ZR.string.zdoc_scan_rotation_left;
            }else {
                ori = ZR.string.zdoc_scan_vertical_take;
            }
        }
        // ori stays 0 only when no task config has been set; a fixed string is then returned
        // without a resource lookup.
        if(ori == 0) {
            return "000000";
        } else {
            return scanMaskView.getContext().getString(ori);
        }
    }

    /**
     * A null config is ignored and the previous task UI stays. Otherwise the config becomes
     * current first, because getOriStateLabel and onTweenFinished read it.
     */
    public void changeTaskUI(ScanTaskConfig taskConfig) {
        if(null==taskConfig) {
            return;
        }
        this.currScanTaskConfig = taskConfig;
        // The flash is changed only when cameraInstance, its parameters and its camera are all
        // non-null.
        if(null!=cameraInstance && null!=cameraInstance.getParams() && null!=cameraInstance.getCamera()) {
            cameraInstance.setFlash(taskConfig.useFlash);
        }
        if(null != scanMaskView.getContext() && scanMaskView.getContext() instanceof Activity) {
            String type = taskConfig.plateType;
        }
        // Shows the message view and aligns it to the mask's capture rectangle, then sets the tip
        // from the new config.
        messageView.toogleScanView(true);
        messageView.setFrameRect(scanMaskView.getCaptureRect());
        messageView.updateTipText(getOriStateLabel());
        // UD maps to ROTATION_TB; any other rotationMode, including null, keeps ROTATION_LS.
        int modeLs = ROTATION_LS;
        int reverseMode = 0;
        if(TextUtils.equals(taskConfig.rotationMode, ROTATION_UD)) {
            modeLs = ROTATION_TB;
        }
        BioLog.i("points", "angle " + taskConfig.rotationAngle);
        if(null != taskConfig.faceROI && taskConfig.faceROI.left >= 0.5) {
            reverseMode = 1;
        }
        if(null != taskConfig.faceROI && taskConfig.faceROI.left < 0.5) {
            reverseMode = -1;
        }
        // the mask is always configured without reversal
        scanMaskView.configMode(modeLs, 0);
        scanMaskView.invalidate();
        // The mask is reconfigured and redrawn before the tween starts; this presenter receives
        // the tween callbacks below.
        scanMaskView.startRotationAnim(taskConfig.rotationAngle, this);
        this.rotateMode = modeLs;
        this.guideStayTime = taskConfig.guideStayTime;
        this.alertTime = taskConfig.alertTime;
    }

    /**
     * Does nothing while dialog is null.
     */
    public void hideScanHintView() {
        if(null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Clears the tip text in every case; the flash is turned off only after a successful task.
     */
    public void updateTaskFinish(boolean success) {
        hideScanHintView();
        messageView.updateTipText("");
        if(success) {
            cameraInstance.setFlash(false);
        }
    }

    /**
     * Called for each tween step. The float is truncated toward zero, so 44.9 becomes an angle of
     * 44. The call is ignored until initView has supplied a mask.
     */
    @Override
    public void onTweenValueChanged(float value) {
        if(null!=scanMaskView) {
            BioLog.i("zzc", "onTweenValueChanged " + value);
            scanMaskView.setScanAngle((int) value);
            scanMaskView.invalidate();
        }
    }

    /**
     * Compared by content through TextUtils.equals against the config's rotationMode strings.
     */
    private static final CharSequence ROTATION_UD = "UD";

    private static final CharSequence ROTATION_LR = "LR";

    private boolean needDisplayDialogAgain = true;

    /**
     * Mode codes passed to ScanMaskView.configMode: TB for UD tasks, LS for all others.
     */
    private static final int ROTATION_TB = 100;
    private static final int ROTATION_LS = 101;

    /**
     * Marks the mask as rotating for the tween's duration; onTweenFinished clears the mark.
     */
    @Override
    public void onTweenStarted() {
        BioLog.i("zzc", "onTweenStarted");
        scanMaskView.setRotateAnimation(true);
    }

    /**
     * Sets the config's exact angle, which the truncated tween values may not have reached, then
     * clears the rotating mark. Relies on changeTaskUI having set currScanTaskConfig before it
     * started the tween.
     */
    @Override
    public void onTweenFinished() {
        BioLog.i("zzc", "onTweenFinished" + currScanTaskConfig.rotationAngle);
        scanMaskView.setScanAngle(currScanTaskConfig.rotationAngle);
        scanMaskView.setRotateAnimation(false);
        scanMaskView.invalidate();
    }
}
