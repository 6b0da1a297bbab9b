/*
 * Alert helper that builds its confirm dialogs as GarfieldDialog instances linked to the shared
 * GarfieldAnimationUtils. getConfirmDialog copies the title, subtitle, button texts and listeners
 * from the builder. setUtils has to be called before a dialog is built, or the dialog is given a
 * null utils.
 */
package com.alipay.zoloz.zface.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.alipay.zoloz.zface.ui.GarfieldDialog;
import com.alipay.zoloz.zface.ui.util.AlertUtil;

public class GarfieldAlertUtils extends AlertUtil {

    private GarfieldAnimationUtils mUtils;

    public void setUtils(GarfieldAnimationUtils utils) {
        mUtils = utils;
    }

    public GarfieldAlertUtils(Activity context, AlertClickEvents alertClickEvents,
                              int confirmBtnWeight) {
        super(context, alertClickEvents, confirmBtnWeight);
    }

    @Override
    protected AlertDialog getConfirmDialog(Builder builder) {
        GarfieldDialog dialog = new GarfieldDialog(builder.getContext(), builder.getTitle(),
            builder.getSubTitle(),
            builder.getConfirmButtonText(),
            builder.getPositiveListener(),
            builder.getCacelButtonText(),
            builder.getNegativeListener());
        // The value of mUtils is read when the dialog is built, so a later setUtils call does not
        // affect dialogs that already exist.
        dialog.setAnimationUtils(mUtils);
        return dialog;
    }
}
