package com.drabelio.stack.lite.aplog.core.utils;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA public-key encryption, used to wrap the log key.
 */
public class RSAEncrypt {

    /**
     * @param publicKey Base64 of an X.509 encoded RSA public key
     * @return the key
     */
    public static RSAPublicKey loadPublicKeyByStr(String publicKey) throws Exception {
        // The key text is decoded with DEFAULT, so line breaks inside it are accepted; PEM header
        // lines are not.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey));
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    /**
     * The padding is named: a bare "RSA" means no padding on Android but PKCS#1 on the JDK.
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // With PKCS#1 padding the plain bytes must fit in the modulus size minus 11. For example,
        // a 2048-bit key takes at most 245 bytes.
        return cipher.doFinal(plain);
    }
}
