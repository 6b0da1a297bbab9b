package com.drabelio.android.phone.zdoc.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.drabelio.android.phone.zdoc.fancy.ZR;

/**
 * The lite and fancy scans' messages: a tip over the frame that lights up while the document is
 * held still.
 */
public class ScanMessageViewLite extends MessageView {

    public ScanMessageViewLite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // The layout and drawables come from the fancy package's ZR, not the scan ZR the base
        // class uses for its ids.
        return ZR.layout.layout_scan_message_lite;
    }

    public void updateStackBackground() {
        // No null check here, unlike the base class: the layout must contain remind_text.
        mTipsTextView.setBackgroundResource(ZR.drawable.zdoc_hightlight_bg_remind_title);
    }

    public void updateNonStackBackground() {
        mTipsTextView.setBackgroundResource(ZR.drawable.zdoc_bg_remind_title);
    }

    /** Shows the tip; an empty text clears it. */
    public void updateTipText(String text) {
        mTipsTextView.setText(text);
    }
}
