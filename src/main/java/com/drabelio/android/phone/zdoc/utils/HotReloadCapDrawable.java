/*
 * Builds GradientDrawable backgrounds for the capture screen's buttons from colour resources: an
 * oval shutter that changes fill when pressed, and rounded rectangles for retake and confirm.
 * rounded is package-visible so that HotReloadLiteDrawable can reuse the same shape with its own
 * colours.
 */
package com.drabelio.android.phone.zdoc.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.drabelio.android.phone.zdoc.R2;
import com.drabelio.android.phone.zdoc.scan.ZR;

/**
 * The capture buttons' backgrounds, built from the packaged colours.
 */
public class HotReloadCapDrawable {

    /** The round shutter button: darker while pressed. */
    public static Drawable zdoc_press_bg(Context context) {
        int border = context.getResources().getDimensionPixelSize(ZR.dimen.take_photo_border_size);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, and the empty state set matches
        // every state. The pressed entry must therefore be added first, or it would never be
        // shown.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                oval(context.getColor(ZR.color.zdoc_confirm_btn_press_color), border));
        drawable.addState(new int[]{}, oval(context.getColor(ZR.color.zdoc_confirm_btn_normal_color), border));
        return drawable;
    }

    public static Drawable zdoc_x_bg(Context context) {
        return rounded(context, context.getColor(ZR.color.zdoc_retake_bg), context.getColor(ZR.color.zdoc_retake_border_color));
    }

    public static Drawable zdoc_confirm_bg(Context context) {
        return rounded(context, context.getColor(ZR.color.zdoc_submit_bg), context.getColor(ZR.color.zdoc_submit_border_color));
    }

    private static Drawable oval(int color, int border) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // The ring colour comes from R2 rather than the context, so it is the same in both states;
        // only the fill colour changes on press.
        drawable.setStroke(border, R2.color.zdoc_message_tips_color());
        return drawable;
    }

    static Drawable rounded(Context context, int color, int borderColor) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        // Sizes scale with display density, so the corner is 4dp and the stroke about 1dp. At a
        // density of 2.75, the radius is 11px and the stroke is truncated to 2px.
        drawable.setCornerRadius(4 * density);
        drawable.setColor(color);
        drawable.setStroke((int) density, borderColor);
        return drawable;
    }
}
