package com.drabelio.stack.lite.aplog.core.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-byte key (AES-128).
 */
public class AESEncrypt {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * @param plain text, encoded as UTF-8
     * @param key   16 characters
     * @return the cipher bytes, or null on failure
     */
    public static byte[] encrypt(String plain, String key) {
        try {
            // The key is used as its UTF-8 bytes, so 16 ASCII characters give 16 bytes, while
            // non-ASCII characters take more. A key that is not 16, 24 or 32 bytes makes init
            // throw, and null is returned.
            return crypt(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8),
                    key.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Every exception maps to null, including a null plain text or key.
            return null;
        }
    }

    /**
     * @param cipher bytes made by encrypt
     * @param key    16 bytes
     * @return the plain bytes, or null on failure
     */
    public static byte[] decrypt(byte[] cipher, byte[] key) {
        try {
            return crypt(Cipher.DECRYPT_MODE, cipher, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
