package com.drabelio.stack.lite.aplog.core.encrypt;

/**
 * log encrypt interface
 */
public interface ILogEncryptClient {

    /**
     * get the key for log encryption
     * @return key
     */
    public String getKey();
    
    /**
     * log encrypt
     * @param log the plain log
     * @return the encrypted log, or null if encryption is unavailable
     */
    public String encrypt(String log);

    /**
     * The AES implementation returns null when initialization failed or decryption yields no
     * bytes.
     */
    public String decrypt(String content);
}
