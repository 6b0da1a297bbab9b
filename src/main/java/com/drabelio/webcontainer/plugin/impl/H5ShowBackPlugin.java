/*
 * Handles the hideShowButton bridge call by showing the back button of the calling page.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;
import com.drabelio.webcontainer.web.H5Page;

public class H5ShowBackPlugin extends BaseBridgePlugin {

    public static final String TAG = "H5LoadingPlugin";
    public static final String H5_SHOW_BACK = "hideShowButton";
    /**
     * The last page this plugin acted on, held until onRelease clears it.
     */
    private H5Page h5Page;

    @Override
    public void onRelease() {
        h5Page = null;
    }

    @Override
    public boolean handleBridgeEvent(BridgeData bridgeData, IBridgeCallback bridge) {
        if (bridgeData != null) {
            // Each call replaces the held page with the new caller before showing its back button.
            h5Page = bridgeData.getTarget();
            h5Page.showBack();
            return true;
        }
        return false;
    }

    @Override
    public String getJSApiName() {
        return H5_SHOW_BACK;
    }
}
