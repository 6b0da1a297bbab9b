package com.drabelio.android.phone.zdoc.ui;

import android.app.Activity;
import android.content.Context;

import com.drabelio.android.phone.zdoc.scan.ZR;

/**
 * Texts and layouts of the scan screens by UI type, document type and page (1 = front,
 * 2 = back).
 */
public class UIFacade {
    public static final int UI_TYPE_HALF_FRAME = 1;
    public static final int UI_TYPE_NO_FRAME = 2;

    public static String getScanNoCardMessage(Context context, String docType, int side) {
        // docType is not used. Side 1 gives the front text, 2 the back text, and anything else,
        // e.g. 0, the general one.
        return context.getString(bySide(side, ZR.string.main_big_frame_msg_default_front,
                ZR.string.main_big_frame_msg_default_back, ZR.string.main_big_frame_msg_default));
    }

    public static String getScanWrongCardMessage(Context context, String docType, int side) {
        // The same text whatever the type or side.
        return context.getString(ZR.string.zdoc_wrong_document_msg);
    }

    public static String getScanMainMessage(Context context, int uiType, String docType, int page) {
        return context.getString(bySide(page, ZR.string.main_message_default_front,
                ZR.string.main_message_default_back, ZR.string.main_message_default));
    }

    /**
     * The capture layout's name: a passport gets the passport frame (or its half frame with
     * {@link #UI_TYPE_HALF_FRAME}), {@link #UI_TYPE_NO_FRAME} gets no frame, anything else the
     * standing card frame.
     */
    public static String getOriginLayoutName(Activity activity, int uiType, String docType, int page) {
        // Checked first, so no-frame wins even for a passport.
        if (uiType == UI_TYPE_NO_FRAME) {
            return "layout_manual_0";
        }
        // Case is ignored, so any type containing "passport" matches. A null type gets the
        // standing card frame.
        if (docType != null && docType.toLowerCase().contains("passport")) {
            return uiType == UI_TYPE_HALF_FRAME ? "passport_half_frame" : "layout_manual_passport";
        }
        return "layout_manual_stand_frame";
    }

    private static int bySide(int side, int front, int back, int other) {
        // bySide(2, a, b, c) is b; bySide(0, a, b, c) is c.
        return side == 1 ? front : side == 2 ? back : other;
    }
}
