package com.drabelio.android.phone.zbehavior.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds the values that go into an upload, to keep it small.
 */
public class DataUtils {

    public static float formatFloat(float value) {
        return formatFloat(value, 4);
    }

    public static float formatFloat(float value, int digits) {
        // The decimal string is rounded, not the binary value. For example, 0.12345f becomes
        // "0.12345" and rounds HALF_UP to 0.1235. NaN and the infinities throw
        // NumberFormatException.
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).floatValue();
    }
}
