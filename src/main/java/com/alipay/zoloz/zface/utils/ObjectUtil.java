package com.alipay.zoloz.zface.utils;

import android.graphics.Color;

public class ObjectUtil {

    /**
     * "#RRGGBB" or "#AARRGGBB" as a colour; the default for null or anything else.
     */
    public static int getColor(String color, int defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        try {
            // A malformed value such as "#12345" throws IllegalArgumentException and yields the
            // default.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
