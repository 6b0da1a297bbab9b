/*
 * Handles the hideBackButton bridge call by hiding the back button of the page that sent it.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;
import com.drabelio.webcontainer.web.H5Page;

public class H5HideBackPlugin extends BaseBridgePlugin {

    /**
     * Log tag; not used inside this class.
     */
    public static final String TAG = "H5LoadingPlugin";
    public static final String H5_HIDE_BACK = "hideBackButton";

    @Override
    public boolean handleBridgeEvent(BridgeData bridgeData, IBridgeCallback bridge) {
        if (bridgeData != null) {
            H5Page h5Page = bridgeData.getTarget();
            h5Page.hideBack();
            // Returns true once the page has been told to hide its back button, and false only
            // when bridgeData is null.
            return true;
        }
        return false;
    }

    @Override
    public String getJSApiName() {
        return H5_HIDE_BACK;
    }

    @Override
    public void onRelease() {

    }
}
