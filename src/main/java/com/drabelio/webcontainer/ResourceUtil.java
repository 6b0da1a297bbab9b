/*
 * Reads a raw resource as UTF-8 text and returns it as one string, giving an empty string when the
 * context is null or reading fails.
 */
package com.drabelio.webcontainer;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceUtil {

    public static String loadAsset(Context context, int resId) {

        if (context == null) {
            return "";
        }

        Resources res = context.getResources();
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();

        try {
            // A missing id throws Resources.NotFoundException, which is not an IOException and so
            // is not caught here.
            inputStream = res.openRawResource(resId);
            String line = null;
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their line breaks, so a resource holding "a\nb" comes
                // back as "ab".
                buffer.append(line);
            }
            reader.close();

        } catch (IOException e) {
            // Any text read so far is dropped, so an IO failure looks the same to callers as a
            // null context.
            H5Log.e("H5Utils", e);
            return "";
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    reader.close();
                }
            } catch (Exception e2) {
                H5Log.e("H5Utils", e2);
            }
        }

        return buffer.toString();
    }
}
