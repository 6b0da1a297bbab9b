package com.alipay.zoloz.toyger.blob;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts blobs with AES/ECB/PKCS5Padding under a random 16-byte key made once per instance, and
 * gives that key wrapped with RSA/ECB/PKCS1Padding under the server's public key.
 */
public class CryptoManager {

    private final String publicKey;
    private final SecretKeySpec aesKey;

    /**
     * @param publicKey the server's RSA public key, X.509 encoded, Base64
     */
    public CryptoManager(String publicKey) {
        this.publicKey = publicKey;
        // 16 bytes gives AES-128. The key is new for each instance, so encrypt and getAESCypher
        // must be called on the same one.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        aesKey = new SecretKeySpec(key, "AES");
    }

    public byte[] encrypt(byte[] data) throws Exception {
        // With PKCS5 padding, the output is the input rounded up to the next multiple of 16: 100
        // bytes become 112, and 32 become 48.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey);
        return cipher.doFinal(data);
    }

    /**
     * The AES key wrapped with the public key.
     *
     * @throws IllegalStateException when the public key can't be read or used
     */
    public byte[] getAESCypher() {
        try {
            // The key is decoded on every call, so a malformed public key fails here, not in the
            // constructor.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The output is as long as the RSA modulus, for example 256 bytes for a 2048-bit key.
            return cipher.doFinal(aesKey.getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException("cannot wrap the AES key", e);
        }
    }
}
