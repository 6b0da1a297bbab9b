/*
 * Converts dp to pixels by display density, rounding: 10 dp at density 2.75 gives 28 px.
 */
package com.alipay.mobile.security.bio.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
