package com.drabelio.android.phone.zbehavior.ui;

import android.content.Context;

import com.drabelio.android.phone.zbehavior.ZR;
import com.drabelio.android.phone.zbehavior.module.ZbehaviorRemoteConfig;

public class UIFacade {
    /**
     * The captcha layout for input mode 1, the screen-trace frame otherwise.
     */
    public static int getLayoutId(Context context, int inputMode) {
        // Any mode other than INPUT_MODE_CAPTCHA, unknown ones included, gets the screen-trace
        // frame.
        return inputMode == ZbehaviorRemoteConfig.INPUT_MODE_CAPTCHA ? ZR.layout.layout_behavior_1 : ZR.layout.layout_behavior_stand_frame;
    }
}
