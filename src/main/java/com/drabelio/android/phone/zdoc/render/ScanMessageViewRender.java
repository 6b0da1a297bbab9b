/*
 * Restyles the scan message view. renderBg gives the btn_X and btn_ok buttons drawables from
 * HotReloadLiteDrawable. renderLabel fills the capture, confirm, submit, retry and branding texts.
 * renderColor sets new colors on the remind and main message texts. All three work on the view
 * given to the constructor and find children by ZR ids. Texts come from the zdoc R2, while the
 * submit and retry text colors come from the scan package's R2, whose getters return fixed color
 * ints when no ViewLoadService is found.
 */
package com.drabelio.android.phone.zdoc.render;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabelio.android.phone.zbehavior.render.BaseRender;
import com.drabelio.android.phone.zdoc.R2;
import com.drabelio.android.phone.zdoc.scan.ZR;
import com.drabelio.android.phone.zdoc.utils.HotReloadLiteDrawable;

public class ScanMessageViewRender extends BaseRender {

    public ScanMessageViewRender(View view){
        super(view);
    }

    @Override
    public void renderBg(){

        // Unlike the capture renderer, this one sets no container background and no press button.
        // Both buttons here must exist because their lookups are used without a null check.
        View btnX = view.findViewById(ZR.id.btn_X);
        // setBackground needs API 16 (JELLY_BEAN). Older devices take setBackgroundDrawable with
        // the same drawable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnX.setBackground(HotReloadLiteDrawable.zdoc_scan_x_bg(view.getContext()));
        } else {
            btnX.setBackgroundDrawable(HotReloadLiteDrawable.zdoc_scan_x_bg(view.getContext()));
        }

        View btnOK = view.findViewById(ZR.id.btn_ok);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            btnOK.setBackground(HotReloadLiteDrawable.zdoc_scan_confirm_bg(view.getContext()));
        } else{
            btnOK.setBackgroundDrawable(HotReloadLiteDrawable.zdoc_scan_confirm_bg(view.getContext()));
        }
    }

    @Override
    public void renderLabel(){
        // Labels are changed only when found, so a layout without one of these views is still
        // handled.
        TextView captureLabel = (TextView) view.findViewById(ZR.id.zdoc_capture);
        if (captureLabel != null) {
            captureLabel.setText(R2.string.zdoc_capture());
            captureLabel.setTextColor(R2.color.zdoc_message_tips_color());
        }

        TextView confirmLabel = (TextView) view.findViewById(ZR.id.tv_confirm_msg);
        if (confirmLabel != null) {
            confirmLabel.setText(R2.string.zdoc_confirm());
            confirmLabel.setTextColor(R2.color.zdoc_message_tips_color());
        }

        Button btnSubmit = (Button) view.findViewById(ZR.id.zdoc_submit_text);
        Button btnX = (Button) view.findViewById(ZR.id.btn_X_label);
        if (btnSubmit != null) {
            btnSubmit.setText(R2.string.zdoc_submit());
            // The full name reaches scan.R2, because the plain name R2 here means the imported
            // zdoc R2.
            btnSubmit.setTextColor(com.drabelio.android.phone.zdoc.scan.R2.color.zdoc_scan_submit_text_color());
        }
        if (btnX != null) {
            btnX.setText(R2.string.zdoc_retry());
            // With no ViewLoadService, this color falls back to the same int as scan.R2's submit
            // and border colors.
            btnX.setTextColor(com.drabelio.android.phone.zdoc.scan.R2.color.zdoc_scan_retake_text_color());
        }

        TextView tvbranding = (TextView) view.findViewById(ZR.id.tv_branding);
        if (tvbranding != null) {
            tvbranding.setText(R2.string.drabelio_brand());
            tvbranding.setTextColor(drabelio.ap.com.toolkit.R2.color.brand_text_color());
        }
    }

    /**
     * Both text views are cast and used without a null check, so the layout must contain
     * remind_text and tv_main_message. Only their colors change; their texts stay as they are.
     */
    @Override
    public void renderColor(){
        ((TextView) view.findViewById(ZR.id.remind_text))
                .setTextColor(R2.color.zdoc_frame_tips_color());
        ((TextView) view.findViewById(ZR.id.tv_main_message))
                .setTextColor(R2.color.zdoc_message_tips_color());
    }
}
