/*
 * Restyles an inflated capture message view at run time. renderBg gives the option layout a
 * background color and gives the btn_press, btn_X and btn_ok buttons drawables built by
 * HotReloadCapDrawable. renderLabel fills the capture, confirm, submit, retry and branding texts
 * and their colors from R2 lookups. Both methods search only the view given to the constructor,
 * finding children by ZR ids. renderBg expects every view it touches to exist, while renderLabel
 * skips any label the layout lacks.
 */
package com.drabelio.android.phone.zdoc.render;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabelio.android.phone.zdoc.R2;
import com.drabelio.android.phone.zdoc.scan.ZR;
import com.drabelio.android.phone.zdoc.utils.HotReloadCapDrawable;

public class CapMessageViewRender extends MessageViewRender {
    public CapMessageViewRender(View view) {
        super(view);
    }

    @Override
    public void renderBg(){
        // This id must be in the layout because the lookup is used without a null check. It gets a
        // plain color int, not a drawable.
        view.findViewById(ZR.id.message_opt_layout).setBackgroundColor(R2.color.zdoc_message_view_bg_color());
        ImageView btnPress = (ImageView) view.findViewById(ZR.id.btn_press);
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
        // setBackgroundDrawable. Both branches pass the same kind of drawable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            btnPress.setBackground(HotReloadCapDrawable.zdoc_press_bg(view.getContext()));
        } else{
            btnPress.setBackgroundDrawable(HotReloadCapDrawable.zdoc_press_bg(view.getContext()));
        }


        // btn_X is read as a plain View because only its background changes. It is a different
        // view from the btn_X_label Button whose text renderLabel sets.
        View btnX = view.findViewById(ZR.id.btn_X);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            btnX.setBackground(HotReloadCapDrawable.zdoc_x_bg(view.getContext()));
        } else{
            btnX.setBackgroundDrawable(HotReloadCapDrawable.zdoc_x_bg(view.getContext()));
        }

        // Like btn_press and btn_X, btn_ok must be present because the result is used without a
        // check.
        View btnOK = view.findViewById(ZR.id.btn_ok);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            btnOK.setBackground(HotReloadCapDrawable.zdoc_confirm_bg(view.getContext()));
        } else{
            btnOK.setBackgroundDrawable(HotReloadCapDrawable.zdoc_confirm_bg(view.getContext()));
        }
    }

    @Override
    public void renderLabel(){
        // Each label changes only when its lookup finds it, so this method also works for layouts
        // that leave out some of these views.
        TextView captureLabel = (TextView) view.findViewById(ZR.id.zdoc_capture);
        if (captureLabel != null){
            captureLabel.setText(R2.string.zdoc_capture());
            captureLabel.setTextColor(R2.color.zdoc_message_tips_color());
        }

        TextView confirmLabel = (TextView) view.findViewById(ZR.id.tv_confirm_msg);
        if (confirmLabel != null){
            confirmLabel.setText(R2.string.zdoc_confirm());
            confirmLabel.setTextColor(R2.color.zdoc_message_tips_color());
        }

        // Both buttons are looked up first and then updated one by one. A missing submit button
        // does not stop the retry label from being set.
        Button btnSubmit = (Button) view.findViewById(ZR.id.zdoc_submit_text);
        Button btnX = (Button) view.findViewById(ZR.id.btn_X_label);
        if (btnSubmit != null){
            btnSubmit.setText(R2.string.zdoc_submit());
            btnSubmit.setTextColor(R2.color.zdoc_submit_text_color());
        }
        // This button shows the retry string but takes the retake text color.
        if (btnX != null){
            btnX.setText(R2.string.zdoc_retry());

            btnX.setTextColor(R2.color.zdoc_retake_text_color());
        }

        TextView tvbranding = (TextView) view.findViewById(ZR.id.tv_branding);
        if (tvbranding != null){
            tvbranding.setText(R2.string.drabelio_brand());
            // The text comes from the zdoc R2, but the color comes from the toolkit module's R2.
            tvbranding.setTextColor(drabelio.ap.com.toolkit.R2.color.brand_text_color());
        }
    }
}
