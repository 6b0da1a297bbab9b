package com.alipay.mobile.security.bio.workspace;

import android.content.Context;

public class Env {
    /**
     * The blob protocol version this framework speaks.
     */
    public static int getProtocolFormat(Context context) {
        // The same value for every context.
        return 2;
    }
}
