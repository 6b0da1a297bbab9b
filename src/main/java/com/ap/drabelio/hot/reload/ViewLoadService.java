package com.ap.drabelio.hot.reload;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.service.local.LocalService;
import com.alipay.mobile.security.bio.utils.BioLog;

import java.io.File;
import java.nio.file.Files;

/**
 * Texts and colours that a hot update can replace: the key's entry in the override file
 * (files/hot/view_load.json, a JSON object, colours as "#AARRGGBB"), else the packaged resource.
 * Resources are read through the context set last, so that an activity's locale is followed.
 */
public class ViewLoadService extends LocalService {

    /**
     * Read afresh on every lookup, so a new file takes effect at once. A missing or unreadable
     * file means no overrides.
     */
    private JSONObject overrides() {
        File file = new File(mContext.getFilesDir(), "hot/view_load.json");
        try {
            if (file.exists()) {
                return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            }
        } catch (Exception e) {
            BioLog.e(e);
        }
        return new JSONObject();
    }

    public String getString(String key, int resId) {
        String value = overrides().getString(key);
        // An override wins even when it is the empty string; only an absent key falls back to the
        // resource.
        return value != null ? value : mContext.getString(resId);
    }

    public int getColor(String key, int resId) {
        String value = overrides().getString(key);
        // An override that parseColor can't read throws IllegalArgumentException to the caller.
        return value != null ? Color.parseColor(value) : mContext.getColor(resId);
    }

    public boolean getBoolean(String key, int resId) {
        // A key absent from the file gives null and falls back to the resource.
        Boolean value = overrides().getBoolean(key);
        return value != null ? value : mContext.getResources().getBoolean(resId);
    }

    public Drawable getDrawable(String key, int resId) {
        return mContext.getDrawable(resId);
    }
}
