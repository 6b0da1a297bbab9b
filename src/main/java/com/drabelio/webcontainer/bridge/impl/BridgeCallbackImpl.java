/*
 * Callback handed out with a bridge request. Sending a result routes it through the owning bridge,
 * which matches this instance to its pending event and forwards the result to the web.
 */
package com.drabelio.webcontainer.bridge.impl;

import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.bridge.IDrabelioJSBridge;

/**
 * Description: 桥接结果
 */

public class BridgeCallbackImpl implements IBridgeCallback {
    private static final String TAG = "BridgeCallbackImpl";
    private final IDrabelioJSBridge mBridge;
    private BridgeCallbackImpl action;

    public BridgeCallbackImpl(IDrabelioJSBridge bridge) {
        this.mBridge = bridge;
    }

    @Override
    public boolean sendBridgeResult(JSONObject object) {
        H5Log.d(TAG, "sendBridgeResult " + object.toJSONString());
        if (mBridge != null) {
            // Passes itself so the bridge can find the event stored under this instance; with a
            // null bridge the result is only logged.
            mBridge.callBackWeb(this, object);
        }
        // Returns false whether or not the bridge forwarded the result.
        return false;
    }

    public BridgeCallbackImpl getAction() {
        return action;
    }

    public void setAction(BridgeCallbackImpl action) {
        this.action = action;
    }
}
