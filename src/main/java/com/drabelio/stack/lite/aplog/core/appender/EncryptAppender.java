/*
 * Writes log text to the subclass's file, optionally encrypting it record by record with the
 * injected client. Before the first encrypted write, it stores the client's key in the subclass's
 * key file, RSA-encrypted with the configured public key and Base64-encoded, so the key travels
 * alongside the data.
 */
package com.drabelio.stack.lite.aplog.core.appender;

import android.content.Context;
import android.text.TextUtils;

import com.drabelio.stack.lite.aplog.core.ConfigManager;
import com.drabelio.stack.lite.aplog.core.Constant;
import com.drabelio.stack.lite.aplog.core.encrypt.ILogEncryptClient;
import com.drabelio.stack.lite.aplog.core.logcat.TraceLogger;
import com.drabelio.stack.lite.aplog.core.utils.Base64;
import com.drabelio.stack.lite.aplog.core.utils.FileUtil;
import com.drabelio.stack.lite.aplog.core.utils.RSAEncrypt;

import java.io.File;

/**
 * Appender that can encrypt each log record before writing it.
 *
 */
public abstract class EncryptAppender extends Appender {

    private ILogEncryptClient mEncryptClient;

    public EncryptAppender(Context context, ILogEncryptClient encryptClient) {
        super(context);
        this.mEncryptClient = encryptClient;
    }

    protected abstract File getKeyFile();

    @Override
    protected boolean onAppend(String content, boolean encrypt) {
        boolean result = false;
        if (encrypt && mEncryptClient != null) {
            TraceLogger.v("encrypt log");
            File keyPath = getKeyFile();
            // The key file is written once and then reused; if writing it fails, the error is
            // logged and the records below are still encrypted.
            if (!keyPath.exists()) {
                try {
                    String configKey = ConfigManager.getInstance().getRsaPub();
                    FileUtil.writeFile(
                            keyPath,
                            Base64.encode(RSAEncrypt.encrypt(RSAEncrypt.loadPublicKeyByStr(TextUtils.isEmpty(configKey) ?
                                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3yKBOqP4TZNZfW762otyeiTRXzR8PO32Dfsr1rBSmtv2wibX8Xgp+InwcWN3hxE3XPrPxeadjmfrnoUId5tnHjU5BgAMC5oO5PLNK+IV+/6sxl1rm5LGYa15jdKwoCKgvGK+EVSvF8++UwHG47ROKHrVyW/Og8X0pd3TQIzeQFwIDAQAB" : configKey),
                                    mEncryptClient.getKey().getBytes())),
                            false);
                } catch (Exception e) {
                    TraceLogger.e(e);
                }
            }
            // The content may hold several records joined by $$; each non-empty record is
            // encrypted on its own, e.g. "a$$b$$" becomes "1_<enc a>$$1_<enc b>$$".
            String[] array = content.split(Constant.LOG_SEPARATOR_REGEX);
            StringBuffer buffer = new StringBuffer();
            for (String item : array) {
                if (!TextUtils.isEmpty(item)) {
                    String encryptValue = mEncryptClient.encrypt(item);
                    TraceLogger.v(item, encryptValue);
                    if (TextUtils.isEmpty(encryptValue)) {
                        TraceLogger.v("encrypt error.");
                        // A record the client returns empty for is kept as plain text without the
                        // marker, so readers can tell the two kinds apart by the prefix.
                        buffer.append(item).append(Constant.LOG_SEPARATOR);
                    } else {
                        buffer.append(Constant.ENCRYPT_SIGN).append(encryptValue).append(Constant.LOG_SEPARATOR);
                    }
                }
            }
            result = writeFile(buffer.toString());
        } else {
            TraceLogger.v(content);
            result = writeFile(content);
        }
        return result;
    }
}
