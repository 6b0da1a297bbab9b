/*
 * Handles popWindow by closing the calling page, found by its URL, and passing that page's
 * parameters back through WebContainerKit's shared data.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.drabelio.webcontainer.WConstants;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;

/**
 * 关闭当前页面并回传参数
 */
public class H5PopupPlugin extends BaseBridgePlugin {

    public static final String TAG = "H5PopupPlugin";
    public static final String POP_WINDOW = "popWindow";

    /**
     * The calling page is exited first. With params, they are then stored as JSON under
     * H5_SESSION_POP_PARAM in the shared data.
     */
    @Override
    public boolean handleBridgeEvent(BridgeData bridgeData, IBridgeCallback bridge) {
        if (bridgeData != null) {
            // 找到当前webview页面 exit 销毁
            String url = bridgeData.getTarget().getUrl();
            // The URL is the page key, so the close takes effect only if the page was entered
            // under that URL.
            WebContainerKit.getInstance().exitPage(url);
            if (bridgeData.getParam() != null) {
                // 结果回传
                String jsonString = bridgeData.getParam().toJSONString();
                // A later popWindow with params overwrites this value; one without params leaves
                // an earlier value in place.
                WebContainerKit.getInstance().getData().put(WConstants.H5_SESSION_POP_PARAM, jsonString);
            }
            // Returns true whether or not params were present.
            return true;
        }
        return false;
    }

    @Override
    public String getJSApiName() {
        return POP_WINDOW;
    }

    @Override
    public void onRelease() {

    }
}
