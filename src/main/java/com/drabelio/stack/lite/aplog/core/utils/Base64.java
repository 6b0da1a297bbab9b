package com.drabelio.stack.lite.aplog.core.utils;

/**
 * Base64 over android.util.Base64; encoded text has no line breaks, so a record stays on one line.
 */
public class Base64 {

    /**
     * @param data bytes, may be null
     * @return the Base64 text, or null for null data
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        // DEFAULT decoding accepts line breaks, so both NO_WRAP and wrapped text decode. Invalid
        // Base64 throws IllegalArgumentException.
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
