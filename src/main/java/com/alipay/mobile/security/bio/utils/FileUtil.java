/*
 * Reads a whole file or asset as UTF-8 text through one shared loop; an I/O failure is logged and
 * gives null.
 */
package com.alipay.mobile.security.bio.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the text of a file or of an asset; either gives null when it can't be read.
 */
public class FileUtil {

    public static String getJsonFromFile(Context context, String absPath) {
        File file = new File(absPath);
        // A missing path or a directory gives null without logging; only read failures are logged.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            BioLog.e(e);
            return null;
        }
    }

    public static String assetsToString(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return read(in);
        } catch (IOException e) {
            BioLog.e(e);
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4 KB chunks until read returns -1 and decodes once at the end, so a multi-byte
        // UTF-8 character split across chunks still decodes correctly.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
