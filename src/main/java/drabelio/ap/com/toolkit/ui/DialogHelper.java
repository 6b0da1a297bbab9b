package drabelio.ap.com.toolkit.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * Shows one dialog at a time over an activity: an alert with one or two buttons, or a modal
 * progress dialog. A new dialog replaces the one showing.
 */
public class DialogHelper {
    private Activity mActivity;
    private Dialog mDialog;

    public DialogHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * The message and the negative button are left out when null. The alert can't be cancelled:
     * only a button closes it.
     */
    public void alert(String title, String msg, String positive, DialogInterface.OnClickListener positiveListener,
                      String negative, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(positive, positiveListener);
        if (msg != null) {
            builder.setMessage(msg);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        show(builder.create());
    }

    public void showProgressDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                                   boolean showSpinner) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener);
        if (showSpinner) {
            builder.setView(new ProgressBar(mActivity));
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        show(dialog);
    }

    private void show(Dialog dialog) {
        forceDismissDialog();
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog = dialog;
            dialog.show();
        }
    }

    /**
     * Dismisses the dialog showing while its activity is still on screen.
     */
    public void dismissDialog() {
        if (isShowing() && mActivity != null && !mActivity.isFinishing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog whatever the state of its activity.
     */
    public void forceDismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        mDialog = null;
    }

    public void release() {
        mActivity = null;
    }
}
