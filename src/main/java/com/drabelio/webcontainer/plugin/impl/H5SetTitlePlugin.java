/*
 * Handles the setTitle bridge call by passing param.title to the calling page.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;
import com.drabelio.webcontainer.web.H5Page;

/**
 * 设置标题插件
 */
public class H5SetTitlePlugin extends BaseBridgePlugin {

    /**
     * Log tag; not used inside this class.
     */
    public static final String TAG = "H5LoadingPlugin";
    public static final String H5_SET_TITLE = "setTitle";

    @Override
    public boolean handleBridgeEvent(BridgeData bridgeData, IBridgeCallback bridge) {
        if (bridgeData != null) {
            H5Page h5Page = bridgeData.getTarget();
            if (bridgeData.getParam() != null) {
                // getString returns null when "title" is absent, and that null is passed to
                // setTitle unchanged.
                String title = bridgeData.getParam().getString("title");
                h5Page.setTitle(title);
            }
            // Returns true whenever bridgeData exists, whether or not a title was supplied.
            return true;
        }
        return false;
    }

    @Override
    public String getJSApiName() {
        return H5_SET_TITLE;
    }

    @Override
    public void onRelease() {

    }
}
