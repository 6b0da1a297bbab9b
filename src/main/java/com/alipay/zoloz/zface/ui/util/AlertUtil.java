/*
 * Builds the face screen's two-button alerts. Each public alert fills a Builder with texts and
 * listeners, show turns it into a non-cancelable dialog through getConfirmDialog, and the
 * listeners call back into the AlertClickEvents given at construction. The retry constants tell
 * the screen which alert led to a new capture.
 */
package com.alipay.zoloz.zface.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alipay.zoloz.toyger.R2;

/**
 * The face screens' alerts. Each button tells the screen through its AlertClickEvents; a subclass
 * can give the dialog its own look in getConfirmDialog.
 */
public class AlertUtil {
    /** retry(int) after a timeout. */
    public static final int RETRY_TIMEOUT = 1;
    /** retry(int) after a failed verification. */
    public static final int RETRY_UPLOAD_FAIL = 2;

    /**
     * Implemented by the screen; the dialog's click listeners call into it.
     */
    public interface AlertClickEvents {
        /**
         * Capture again.
         */
        void retry(int retryAction);

        /**
         * Send the same capture again.
         */
        void retryUpload();

        /**
         * Leave the screen without a result.
         */
        void exit();
    }

    /**
     * Used both as the dialog's context and to check whether the screen is finishing.
     */
    protected final Activity mActivity;
    protected final AlertClickEvents mAlertClickEvents;

    public AlertUtil(Activity context, AlertClickEvents alertClickEvents, int confirmBtnWeight) {
        mActivity = context;
        mAlertClickEvents = alertClickEvents;
    }

    /**
     * Retry asks for a new capture with RETRY_TIMEOUT (1); Exit leaves without a result.
     */
    public void alertTimeOut() {
        show(new Builder(mActivity, R2.string.zface_timeout_title(), R2.string.zface_timeout_msg(),
                drabelio.ap.com.toolkit.R2.string.network_error_retry(),
                (dialog, which) -> mAlertClickEvents.retry(RETRY_TIMEOUT),
                drabelio.ap.com.toolkit.R2.string.network_error_exit(),
                (dialog, which) -> mAlertClickEvents.exit()));
    }

    /**
     * When the server could not be reached, Retry sends the capture again; otherwise it captures
     * again.
     */
    public void alertUploadFail(boolean network) {
        // network picks both the title and the message: true gives the network error texts and
        // false the system error texts. The button labels are the same either way.
        show(new Builder(mActivity,
                network ? drabelio.ap.com.toolkit.R2.string.network_error_title() : drabelio.ap.com.toolkit.R2.string.system_error_title(),
                network ? drabelio.ap.com.toolkit.R2.string.network_error_msg() : drabelio.ap.com.toolkit.R2.string.system_error_msg(),
                drabelio.ap.com.toolkit.R2.string.network_error_retry(),
                (dialog, which) -> {
                    // The lambda captures the flag, so the Retry behaviour is fixed when the alert
                    // is built.
                    if (network) {
                        mAlertClickEvents.retryUpload();
                    } else {
                        mAlertClickEvents.retry(RETRY_UPLOAD_FAIL);
                    }
                },
                drabelio.ap.com.toolkit.R2.string.network_error_exit(),
                (dialog, which) -> mAlertClickEvents.exit()));
    }

    /**
     * Every alert passes through here, so all of them are non-cancelable and none is shown for a
     * finishing screen.
     */
    private void show(Builder builder) {
        // A finishing activity gets no dialog, so its listeners never fire.
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog dialog = getConfirmDialog(builder);
        // Back presses and outside touches can't dismiss it, so the user has to pick one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The point to override for the dialog's look. The confirm text and listener go to the
     * positive button, and the cancel ones to the negative button.
     */
    protected AlertDialog getConfirmDialog(Builder builder) {
        return new AlertDialog.Builder(builder.getContext())
                .setTitle(builder.getTitle())
                .setMessage(builder.getSubTitle())
                .setPositiveButton(builder.getConfirmButtonText(), builder.getPositiveListener())
                .setNegativeButton(builder.getCacelButtonText(), builder.getNegativeListener())
                .create();
    }

    /**
     * What a dialog shows: title, subtitle and the two buttons with their listeners.
     */
    public static class Builder {
        /**
         * Set once in the constructor; the Builder only carries them to getConfirmDialog.
         */
        private final Context context;
        private final String title;
        private final String subTitle;
        private final String confirmButtonText;
        private final DialogInterface.OnClickListener positiveListener;
        private final String cacelButtonText;
        private final DialogInterface.OnClickListener negativeListener;

        /**
         * Arguments come in dialog order: the texts first, then each button's label followed by
         * its listener.
         */
        public Builder(Context context, String title, String subTitle, String confirmButtonText,
                       DialogInterface.OnClickListener positiveListener, String cacelButtonText,
                       DialogInterface.OnClickListener negativeListener) {
            this.context = context;
            this.title = title;
            this.subTitle = subTitle;
            this.confirmButtonText = confirmButtonText;
            this.positiveListener = positiveListener;
            this.cacelButtonText = cacelButtonText;
            this.negativeListener = negativeListener;
        }

        public Context getContext() {
            return context;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getConfirmButtonText() {
            return confirmButtonText;
        }

        public DialogInterface.OnClickListener getPositiveListener() {
            return positiveListener;
        }

        public String getCacelButtonText() {
            return cacelButtonText;
        }

        public DialogInterface.OnClickListener getNegativeListener() {
            return negativeListener;
        }
    }
}
