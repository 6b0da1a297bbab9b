/*
 * Derives a per-app 16-character AES key from the application UID and a built-in seed, then uses
 * it to turn log text into Base64 ciphertext and back. All key setup happens once in the
 * constructor, which records success in mInitSuccess. encrypt and decrypt check that flag and
 * return null when the key could not be derived, so callers must treat null as "encryption
 * unavailable".
 */
package com.drabelio.stack.lite.aplog.core.encrypt;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drabelio.stack.lite.aplog.core.utils.AESEncrypt;
import com.drabelio.stack.lite.aplog.core.utils.Base64;
import com.drabelio.stack.lite.aplog.core.utils.MD5Util;

/**
 * Aes实现加解密
 */
public class AesLogEncryptClient implements ILogEncryptClient { //AesLogEncryptClient加解密实现

    private String mKey = ""; //秘钥
    private boolean mInitSuccess = false; //是否初始化成功

    public AesLogEncryptClient(Context context) {
        final String encrypterSeed = "a2xqMTQzOThhamhyMXVVWSUyOCpRSjRPSE9VUFklMjglMjElMjYlMjQ4cmlxd2V1cmFoZGZxbzEz";
        try {
            String seed = new String(Base64.decode(encrypterSeed)); //解码[seed]
            //通过应用UID和seed运算得出密钥
            int uid = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).uid;
            // Only characters 3 to 14 of the decoded seed are used, after the UID's decimal text;
            // a seed shorter than 15 characters throws and leaves initialisation failed.
            String md5Key = MD5Util.encrypt(uid + seed.substring(3, 15));
            // Takes indexes 2 to 17 of the digest string, so a different UID gives a different
            // key.
            mKey = md5Key.substring(2, 2 + 16); //最后得出长度为16的key
            mInitSuccess = true; //初始化成功
        } catch (Throwable e) {
            e.printStackTrace();
            // mKey stays empty here, and encrypt and decrypt then return null.
            mInitSuccess = false; //初始化失败
        }
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String encrypt(String log) {
        if (mInitSuccess) {
            //先加密，再BASE64
            byte[] logBuff = AESEncrypt.encrypt(log, mKey);
            return Base64.encode(logBuff);
        }
        return null;
    }

    @Override
    public String decrypt(String content) {
        if (mInitSuccess) {
            byte[] transLog = Base64.decode(content);
            byte[] logBuff = AESEncrypt.decrypt(transLog, mKey.getBytes());
            return logBuff != null ? new String(logBuff) : null;
        }
        return null;
    }
}
