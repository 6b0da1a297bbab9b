/*
 * True for null or zero-length strings; a string of spaces gives false.
 */
package com.alipay.mobile.security.bio.utils;

public class StringUtil {

    public static boolean isNullorEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
