/*
 * Carries web requests into native plugins and writes replies and events back into an H5Page's
 * WebView as script. callNative stores each request under its callback, then runs the plugin on
 * the main thread. When that callback later reports a result, callBackWeb finds the request, wraps
 * the result with its clientId and keep flag, and posts the script to the main thread.
 * callBackGesture, callBackToFun and onResume send call-type messages with no request behind them,
 * and after release callBackWeb and onResume only log.
 */
package com.drabelio.webcontainer.bridge.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.WConstants;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.bridge.IDrabelioJSBridge;
import com.drabelio.webcontainer.event.BridgeEvent;
import com.drabelio.webcontainer.mgr.H5PluginManager;
import com.drabelio.webcontainer.util.H5Utils;
import com.drabelio.webcontainer.web.H5Page;

import java.util.HashMap;

/**
 * Description: 调用native和调用web实现
 */

public class DrabelioJSBridgeImpl implements IDrabelioJSBridge {

    private static final String TAG = "DrabelioJSBridgeImpl";
    /**
     * Format for every script sent; %s receives a JSON string literal, so the page gets the whole
     * message as one quoted string argument.
     */
    private final static String INVOKE_JS = "AlipayJSBridge._invokeJS(%s)";
    private boolean isRelease;
    /**
     * Pending requests keyed by their callback instance; callBackWeb can only reply to events
     * stored here.
     */
    private HashMap<IBridgeCallback, BridgeEvent> bridgeEvents = new HashMap<>();

    @Override
    public void callNative(BridgeEvent h5Event) {
        // Requests without a callback still run but are never stored, so their results cannot
        // reach the web.
        if (h5Event.bridge != null) {
            bridgeEvents.put(h5Event.bridge, h5Event);
        }
        H5Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                H5PluginManager.getInstance().runPlugin(h5Event);
            }
        });
    }

    @Override
    public void callBackWeb(BridgeCallbackImpl ic, JSONObject result) {
        if (!isRelease && result != null) {
            // Lookup is by the callback object itself, so the result must come through the same
            // instance that was passed in with the request.
            BridgeEvent h5Event = bridgeEvents.get(ic);
            if (h5Event == null) {
                return; // 没有对应的调用事件，不返回给web
            }
            String clientId = h5Event.data.getClientId();
            boolean keep = h5Event.data.isKeep();
            // 组装返回web页面的结果格式
            JSONObject callback = new JSONObject();
            callback.put("clientId", clientId);
            callback.put("param", result);
            callback.put("msgType", "callback");
            callback.put("keepCallback", keep);
            // Serialising twice yields a quoted, escaped literal: {"clientId":"c1"} becomes
            // _invokeJS("{\"clientId\":\"c1\"}").
            final String javascript = String.format(INVOKE_JS, JSON.toJSONString(callback.toJSONString()));
            try {
                H5Log.d(TAG, "executeJavascript " + javascript);
                // WebView calls are posted to the main looper; the try only covers building and
                // posting, so an exception thrown later inside the Runnable is not caught here.
                if (h5Event.data.getTarget() != null) {
                    // 主线程调用
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            h5Event.data.getTarget().getWebView().loadUrl("javascript:" + javascript);
                        }
                    });
                } else {
                    H5Log.e(TAG, "error webView is gone");
                }
            } catch (Exception e) {
                H5Log.e(TAG, "executeJavascript exception", e);
            }
        } else {
            H5Log.d(TAG, "call Web error info isRelease " + isRelease + " event " + result);
        }
    }

    @Override
    public void callBackGesture(H5Page h5Page) {
        JSONObject data = new JSONObject();
        data.put("msgType", "call");
        data.put("func", "back");
        // Message carries only the "back" function name, with no clientId or param, so it is not
        // tied to any pending request.
        final String javascript = String.format(INVOKE_JS, JSON.toJSONString(data.toJSONString()));
        try {
            H5Log.d(TAG, "executeJavascript " + javascript);
            if (h5Page != null) {
                // Unlike callBackWeb, this loads on the calling thread and does not check
                // isRelease.
                h5Page.getWebView().loadUrl("javascript:" + javascript);
            } else {
                H5Log.e(TAG, "error webView is gone");
            }
        } catch (Exception e) {
            H5Log.e(TAG, "executeJavascript exception", e);
        }
    }

    @Override
    public void callBackToFun(H5Page h5Page, String func) {
        JSONObject data = new JSONObject();
        data.put("msgType", "call");
        // Same shape as callBackGesture with the caller's function name in place of back; also
        // runs on the calling thread.
        data.put("func", func);
        final String javascript = String.format(INVOKE_JS, JSON.toJSONString(data.toJSONString()));
        try {
            H5Log.d(TAG, "executeJavascript " + javascript);
            if (h5Page != null) {
                h5Page.getWebView().loadUrl("javascript:" + javascript);
            } else {
                H5Log.e(TAG, "error webView is gone");
            }
        } catch (Exception e) {
            H5Log.e(TAG, "executeJavascript exception", e);
        }
    }

    @Override
    public void release() {
        // One-way flag: nothing resets it, so replies and resume calls stay blocked for this
        // instance.
        isRelease = true;
    }

    @Override
    public void onResume(H5Page h5Page, String pageInfo) {
        // pageInfo only gates the call; its text is never sent to the page.
        if (!isRelease && pageInfo != null) {
            JSONObject result = new JSONObject();
            result.put("msgType", "call");
            result.put("func", "resume");
            String param = (String) WebContainerKit.getInstance().getData().get(WConstants.H5_SESSION_POP_PARAM);
            // Each shared value is cleared right after reading, so one stored parameter is
            // delivered with only the next resume.
            WebContainerKit.getInstance().getData().put(WConstants.H5_SESSION_POP_PARAM, null);
            String resumeParam = (String) WebContainerKit.getInstance().getData().get("h5_session_resume_param");
            WebContainerKit.getInstance().getData().put("h5_session_resume_param", null);
            JSONObject data = new JSONObject();
            // Empty or missing strings leave their key out; with neither set, the page receives
            // param as an empty object.
            if (!TextUtils.isEmpty(param)) {
                data.put("data", H5Utils.parseObject(param));
            }
            if (!TextUtils.isEmpty(resumeParam)) {
                data.put("resumeParams", H5Utils.parseObject(resumeParam));
            }
            result.put("param", data);
            final String javascript = String.format(INVOKE_JS, JSON.toJSONString(result.toJSONString()));
            try {
                H5Log.d(TAG, "executeJavascript " + javascript);
                if (h5Page != null) {
                    h5Page.getWebView().loadUrl("javascript:" + javascript);
                } else {
                    H5Log.e(TAG, "error webView is gone");
                }
            } catch (Exception e) {
                H5Log.e(TAG, "executeJavascript exception", e);
            }
        } else {
            H5Log.d(TAG, "call Web error info isRelease " + isRelease + " onResume " + pageInfo);
        }
    }
}
