package com.drabelio.webcontainer.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class H5Utils {

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static int getInt(JSONObject object, String key, int defaultValue) {
        Integer value = object.getInteger(key);
        return value == null ? defaultValue : value;
    }

    /**
     * An empty or null text gives null.
     */
    public static JSONObject parseObject(String text) {
        return TextUtils.isEmpty(text) ? null : JSON.parseObject(text);
    }
}
