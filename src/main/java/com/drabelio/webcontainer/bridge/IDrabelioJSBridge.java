/*
 * Two-way bridge contract: callNative carries a web request into native code, the callBack methods
 * and onResume push script calls into an H5Page, and release ends the bridge's use.
 */
package com.drabelio.webcontainer.bridge;

import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.bridge.impl.BridgeCallbackImpl;
import com.drabelio.webcontainer.event.BridgeEvent;
import com.drabelio.webcontainer.web.H5Page;

/**
 * Description: js桥定义
 */

public interface IDrabelioJSBridge {
    void callNative(BridgeEvent event);

    void callBackWeb(BridgeCallbackImpl callback, JSONObject object);

    void callBackGesture(H5Page h5Page);

    void callBackToFun(H5Page h5Page, String func);

    void onResume(H5Page h5Page, String pageInfo);

    void release();
}
