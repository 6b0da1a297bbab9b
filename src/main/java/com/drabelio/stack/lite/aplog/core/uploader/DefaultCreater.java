package com.drabelio.stack.lite.aplog.core.uploader;

import android.content.Context;

import com.drabelio.stack.lite.aplog.core.encrypt.ILogEncryptClient;

/**
 * Makes the {@link Uploader} that posts to the server named by ZLOG_SERVER.
 */
public class DefaultCreater implements IUploadCreater {

    @Override
    public Uploader create(Context context, ILogEncryptClient encryptClient) {
        // The Uploader takes only the context; it reads ZLOG_SERVER from the manifest itself.
        return new Uploader(context);
    }
}
