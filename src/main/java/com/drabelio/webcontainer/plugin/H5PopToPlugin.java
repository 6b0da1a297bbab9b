/*
 * Handles the popTo bridge call by closing pages from the top of the calling page's session.
 */
package com.drabelio.webcontainer.plugin;

import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.util.H5Utils;

/**
 * 模拟回退功能
 */
public class H5PopToPlugin extends BaseBridgePlugin {
    @Override
    public boolean handleBridgeEvent(BridgeData bridgeData, IBridgeCallback bridge) {
        if (bridgeData != null) {
            JSONObject param = bridgeData.getParam();
            if (param != null) {
                // fastjson's getIntValue gives 0 for an absent key, and containsKey is then false,
                // so a missing index pops nothing.
                int defaultIndexVal = bridgeData.getParam().getIntValue("index");
                // param 如果是空的不处理
                int index = param != null && param.containsKey("index") ? H5Utils.getInt(param, "index", defaultIndexVal) : defaultIndexVal;
                String sessionId = bridgeData.getTarget().getSessionId();
                // For example, {"index": 2} or {"index": -2} exits the two most recently
                // registered pages of the caller's session.
                WebContainerKit.getInstance().getSessionManager().pop(sessionId, index);
            }
            // Returns true whenever bridgeData exists, even when param is null and nothing was
            // popped.
            return true;
        }
        return false;
    }

    @Override
    public String getJSApiName() {
        return "popTo";
    }

    @Override
    public void onRelease() {

    }
}
