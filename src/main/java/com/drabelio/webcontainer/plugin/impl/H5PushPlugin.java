/*
 * Handles pushWindow by opening a new page in the same session as the calling page. It reads url
 * and an optional param object and copies param into a Bundle. It resolves a relative url against
 * the caller's URL and adds the caller's sessionId before calling openUrl.
 */
package com.drabelio.webcontainer.plugin.impl;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;

/**
 * 用于处理插件打开的url
 */
public class H5PushPlugin extends BaseBridgePlugin {

    public static final String TAG = "H5PushPlugin";
    public static final String PUSH_WINDOW = "pushWindow";

    @Override
    public boolean handleBridgeEvent(BridgeData bridgeData, IBridgeCallback bridge) {
        if (bridgeData != null) {
            if (bridgeData.getParam() != null) {
                String url = bridgeData.getParam().getString("url");
                JSONObject paramJson = bridgeData.getParam().getJSONObject("param");
                // Booleans keep their type, and every other value, numbers included, is stored as
                // its String.valueOf text, so 3 becomes "3".
                Bundle param = paramJson == null ? null : new Bundle();
                if (paramJson != null) {
                    for (String key : paramJson.keySet()) {
                        Object value = paramJson.get(key);
                        if (value instanceof Boolean) {
                            param.putBoolean(key, (Boolean) value);
                        } else {
                            param.putString(key, String.valueOf(value));
                        }
                    }
                }
                String preUrl = bridgeData.getTarget().getUrl();
                // Any url starting with "http", so https too, is used unchanged; anything else is
                // treated as relative to the caller's directory.
                if (url == null || !url.startsWith("http")) {
                    if (url != null && preUrl != null) {
                        String baseUrl = preUrl.substring(0, preUrl.lastIndexOf("/"));
                        url = baseUrl + "/" + url;
                    } else {
                        H5Log.e(TAG, "push window error url " + url);
                        // Returns true here too, so the event counts as handled although no page
                        // opens.
                        return true;
                    }
                }
                if (param == null) {
                    param = new Bundle();
                }
                // 同级页面在同一个session
                param.putString("sessionId", bridgeData.getTarget().getSessionId());
                WebContainerKit.getInstance().openUrl(url, param);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getJSApiName() {
        return PUSH_WINDOW;
    }

    @Override
    public void onRelease() {

    }
}
