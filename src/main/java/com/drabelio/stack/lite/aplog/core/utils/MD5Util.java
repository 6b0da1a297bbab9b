package com.drabelio.stack.lite.aplog.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest.
 */
public class MD5Util {

    /**
     * @param text encoded as UTF-8
     * @return the digest as 32 lower-case hex digits
     */
    public static String encrypt(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The & 0xf masks undo sign extension, and each byte always gives two digits. For
            // example, 0x0a gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
