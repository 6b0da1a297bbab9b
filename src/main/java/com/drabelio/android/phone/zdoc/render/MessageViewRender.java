package com.drabelio.android.phone.zdoc.render;

import android.view.View;
import android.widget.TextView;

import com.drabelio.android.phone.zbehavior.render.BaseRender;
import com.drabelio.android.phone.zdoc.R2;
import com.drabelio.android.phone.zdoc.scan.ZR;

/**
 * Base of the message view renderers: colours the tip and the main message from the zdoc R2.
 */
public abstract class MessageViewRender extends BaseRender {

    public MessageViewRender(View view) {
        super(view);
    }

    @Override
    protected void renderColor() {
        // Either view may be missing from the layout, so each is coloured only when found: the tip
        // with the frame tips colour, the main text with the message colour.
        TextView tips = (TextView) view.findViewById(ZR.id.remind_text);
        if (tips != null) {
            tips.setTextColor(R2.color.zdoc_frame_tips_color());
        }
        TextView main = (TextView) view.findViewById(ZR.id.tv_main_message);
        if (main != null) {
            main.setTextColor(R2.color.zdoc_message_tips_color());
        }
    }
}
