/*
 * Turns engine state into tip text, highlights and a corner animation on a ScanLiteMaskView and
 * ScanMessageViewLite, and switches the camera flash between tasks. updateState acts only when the
 * message code changes, tracked in mLastMessageCode, and it handles entering and leaving the
 * stack-time state as special transitions. When the document is lost during an animation, it
 * schedules a mask reset 200 ms later on the main-looper handler. A newly found document cancels
 * that reset, and destroy clears it. initView must come before the other calls.
 */
package com.drabelio.android.phone.zdoc.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;
import com.alipay.zoloz.toyger.doc.ToygerDocState;
import com.drabelio.android.phone.zdoc.fancy.R2;
import com.drabelio.android.phone.zdoc.module.ScanTaskConfig;
import com.drabelio.android.phone.zdoc.ui.ScanLiteMaskView;
import com.drabelio.android.phone.zdoc.ui.ScanMessageViewLite;
import com.drabelio.android.phone.zdoc.ui.UIFacade;

public class ScanLitePanelPresenter {

    public void initView(ScanMessageViewLite messageView, ScanLiteMaskView scanMaskView, AndroidImpl cameraInstance) {
        this.messageView = messageView;
        this.scanMaskView = scanMaskView;
        this.cameraInstance = cameraInstance;
    }

    /**
     * A message code equal to the last one returns at once and also skips the highlights and the
     * corner animation. Points passed with a repeated code are therefore not applied.
     */
    public void updateState(ToygerDocState state, String docType, int docSide, float[] points) {
        if(mLastMessageCode == state.messageCode) {
            return;
        }
        // Entering stack time: stack background, stack-time tip, and both corners and frame lit.
        if (state.messageCode == ToygerDocState.TG_MESSAGE_STACK_TIME) {
            messageView.updateStackBackground();
            messageView.updateTipText(R2.string.zdoc_msg_stack_time());
            scanMaskView.switchCornerHighlight(true);
            scanMaskView.switchFrameHighlight(true);
        } else if (mLastMessageCode == ToygerDocState.TG_MESSAGE_STACK_TIME) {
            messageView.updateNonStackBackground();
            updateTipText(state, docType, docSide);
            scanMaskView.switchFrameHighlight(false);
            // A lost document turns the corners off as well.
            if(state.messageCode == ToygerDocState.TG_MESSAGE_NO_CARD) {
                scanMaskView.switchCornerHighlight(false);
            }
        } else {
            messageView.updateNonStackBackground();
            scanMaskView.switchFrameHighlight(false);
            if (!state.hasDoc) {
                scanMaskView.switchCornerHighlight(false);
            } else {
                scanMaskView.switchCornerHighlight(true);
            }
        }

        // A found document cancels any pending reset before animating the mask to the new points.
        // A loss followed by a find within 200 ms therefore does not reset the mask.
        if (state.hasDoc) {
            handler.removeCallbacks(resetRunnbale);
            if(null != points && points.length > 1) {
                BioLog.i("ScanLiteMaskView", "UpdateState " + points[0] + " , " + points[1]);
            }
            scanMaskView.startTransformAnim(points);
        } else if(scanMaskView.isInTransAnim()){
            handler.postDelayed(resetRunnbale, 200);
        }

        // Recorded last, after every branch above has compared against the previous code.
        mLastMessageCode = state.messageCode;
    }

    /**
     * Maps an engine message code to its text. The no-card and wrong-card texts depend on document
     * type and side through UIFacade; the others are fixed. A code with no match yields an empty
     * string.
     */
    private String getLiteScanLabel(Context context, int messageCode, String type, int side) {
        String label = "";
        if (messageCode == ToygerDocState.TG_MESSAGE_BLUR) {
            label = R2.string.zdoc_msg_blur();
        } else if (messageCode == ToygerDocState.TG_MESSAGE_INTEGRITY) {
            label = R2.string.zdoc_msg_integrity();
        } else if (messageCode == ToygerDocState.TG_MESSAGE_NO_CARD) {
            label = UIFacade.getScanNoCardMessage(context, type, side);
        } else if (messageCode == ToygerDocState.TG_MESSAGE_WRONG_CARD) {
            label = UIFacade.getScanWrongCardMessage(context, type, side);
        } else if (messageCode == ToygerDocState.TG_MESSAGE_OCCLUSION) {
            label = R2.string.zdoc_msg_occlusion();
        } else if (messageCode == ToygerDocState.TG_MESSAGE_REFLECTION) {
            label = R2.string.zdoc_msg_reflection();
        } else if (messageCode == ToygerDocState.TG_MESSAGE_SHADOW) {
            label = R2.string.zdoc_msg_shadow();
        } else if (messageCode == ToygerDocState.TG_MESSAGE_STACK_TIME) {
            label = R2.string.zdoc_msg_stack_time();
        } else if (messageCode == ToygerDocState.TG_MESSAGE_TILTING) {
            label = R2.string.zdoc_msg_tilting();
        } else if (messageCode == ToygerDocState.TG_MESSAGE_TOO_CLOSE) {
            label = R2.string.zdoc_msg_too_close();
        } else if (messageCode == ToygerDocState.TG_MESSAGE_TOO_FAR) {
            label = R2.string.zdoc_msg_too_far();
        }
        return label;
    }

    /**
     * A single instance, so that removeCallbacks cancels the same runnable that postDelayed
     * queued.
     */
    private ResetRunnable resetRunnbale = new ResetRunnable();

    public void updateTipText(ToygerDocState state, String docType, int docSide) {
        messageView.updateTipText(getLiteScanLabel(messageView.getContext(), state.messageCode, docType, docSide));
    }

    /**
     * Turns the flash off only on success and only when the camera and its parameters exist. A
     * failure from setParameters is logged, not thrown.
     */
    public void updateTaskFinish(boolean success) {
        if(success) {
            if(null != cameraInstance && null != cameraInstance.getParams() && null != cameraInstance.getCamera()) {
                cameraInstance.getParams().setFlashMode("off");
                try {
                    cameraInstance.getCamera().setParameters(cameraInstance.getParams());
                } catch (Throwable t) {
                    BioLog.e(t);
                }
            }
        }
    }
    
    /**
     * Sets the flash to torch or off for each task by writing the mode into the parameters object
     * and applying it with setParameters. Any error there is logged and swallowed, so task setup
     * continues. A null config or a missing camera leaves the flash unchanged.
     */
    public void changeTaskUI(ScanTaskConfig taskConfig) {
        if(null==taskConfig) {
            return;
        }
        if(null != cameraInstance && null != cameraInstance.getParams() && null != cameraInstance.getCamera()) {
            if(taskConfig.useFlash) {
                cameraInstance.getParams().setFlashMode("torch");
            } else {
                cameraInstance.getParams().setFlashMode("off");
            }
            try {
                cameraInstance.getCamera().setParameters(cameraInstance.getParams());
            } catch (Throwable t) {
                BioLog.e(t);
            }
        }
    }

    /**
     * Drops every pending callback on the handler, including a queued mask reset.
     */
    public void destroy() {
        if(null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Resets the mask view; updateState posts it with a 200 ms delay.
     */
    private class ResetRunnable implements Runnable {
        @Override
        public void run() {
            ScanLitePanelPresenter.this.scanMaskView.reset();
        }
    }

    /**
     * Tied to the main looper, so queued resets run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ScanMessageViewLite messageView;
    private ScanLiteMaskView scanMaskView;
    private AndroidImpl cameraInstance;

    /**
     * Sentinel start value, so the first updateState is not taken as a repeat.
     */
    private int mLastMessageCode = Integer.MIN_VALUE;
}
