package prod.apptest.com.utils

import android.util.Base64

import java.nio.charset.StandardCharsets

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.jvm.JvmStatic

object EncryptUtils {
    /**
     * encrypy string by DES algorithm
     * @param encryptString String need to be encrypt
     * @param encryptKey key used to encrypt
     * @return encrypted String
     *
     * @throws Exception
     */
    @Throws(Exception::class)
    @JvmStatic fun encryptDES(encryptString: String, encryptKey: String): String {
        val rawKey: ByteArray = encryptKey.toByteArray(charset = StandardCharsets.UTF_8)

        val dks = DESKeySpec(rawKey)
        val keyFactory: SecretKeyFactory = SecretKeyFactory.getInstance("DES")
        val secretKey: SecretKey = keyFactory.generateSecret(dks)
        // The key string is also the IV, and CBC needs an 8-byte IV, so the key must be exactly 8
        // UTF-8 bytes or init throws.
        val iv = IvParameterSpec(encryptKey.toByteArray(charset = Charsets.UTF_8))

        val cipher: Cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")

        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)
        val data: ByteArray = encryptString.toByteArray(charset = StandardCharsets.UTF_8)
        val encryptedData: ByteArray = cipher.doFinal(data)
        // DEFAULT inserts line breaks; decryptDES decodes with the same flag.
        return String(Base64.encode(encryptedData,Base64.DEFAULT),Charsets.UTF_8)
    }

    /**
    * decrypt by DES algorithm
    * @param decodeString String need to be decrypt
    * @param decodeKey key used to decrypt
    * @return decrypted String
    *
    * @throws Exception
    */
    @Throws(Exception::class)
    @JvmStatic fun decryptDES(decodeString: String,decodeKey: String) : String{
        val iv = IvParameterSpec(decodeKey.toByteArray(Charsets.UTF_8))
        // Same bytes encryptDES gives DESKeySpec, so both sides derive the same key.
        val key = SecretKeySpec(decodeKey.toByteArray(Charsets.UTF_8), "DES")
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // A wrong key or altered text throws here; callers must catch it.
        val decryptedData :ByteArray = cipher.doFinal(Base64.decode(decodeString,Base64.DEFAULT))
        return String(decryptedData,Charsets.UTF_8)
    }
}
