package com.drabelio.webcontainer.util;

import android.content.Context;

import com.drabelio.webcontainer.H5Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the offline package into a folder. Returns false, and throws nothing, when it fails.
 */
public class ZipUtil {

    private static final String TAG = "ZipUtil";

    public static boolean unzip(Context context, int resId, String targetDir) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return extract(in, targetDir);
        } catch (Exception e) {
            H5Log.e(TAG, "unzip error " + resId, e);
            return false;
        }
    }

    public static boolean assetPathUnzip(Context context, String assetPath, String targetDir) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return extract(in, targetDir);
        } catch (Exception e) {
            H5Log.e(TAG, "unzip error " + assetPath, e);
            return false;
        }
    }

    private static boolean extract(InputStream in, String targetDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File file = new File(targetDir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return true;
    }
}
