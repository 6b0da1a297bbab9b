/*
 * Gives the scan confirm page's retake and confirm buttons the same rounded shape as the capture
 * buttons through HotReloadCapDrawable.rounded, with fill and border colours read from R2 instead
 * of the context.
 */
package com.drabelio.android.phone.zdoc.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.drabelio.android.phone.zdoc.scan.R2;

/**
 * The scan confirm page's button backgrounds, built from hot-reloadable colours.
 */
public class HotReloadLiteDrawable {

    public static Drawable zdoc_scan_x_bg(Context context) {
        return HotReloadCapDrawable.rounded(context, R2.color.zdoc_scan_retake_bg(), R2.color.zdoc_scan_retake_border_color());
    }

    public static Drawable zdoc_scan_confirm_bg(Context context) {
        return HotReloadCapDrawable.rounded(context, R2.color.zdoc_scan_submit_bg(), R2.color.zdoc_scan_submit_border_color());
    }
}
