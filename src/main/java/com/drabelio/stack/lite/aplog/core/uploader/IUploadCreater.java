package com.drabelio.stack.lite.aplog.core.uploader;

import android.content.Context;

import com.drabelio.stack.lite.aplog.core.encrypt.ILogEncryptClient;

/**
 * Makes the uploader. An app may name its own implementation (public no-arg constructor) in the
 * manifest meta-data ZLOG_CREATER.
 */
public interface IUploadCreater {

    /**
     * @param context       app context
     * @param encryptClient the client the records were encrypted with, null when none
     * @return the uploader
     */
    public Uploader create(Context context, ILogEncryptClient encryptClient);
}
