/*
 * Contract for handing a JSON bridge result back to its caller.
 */
package com.drabelio.webcontainer.bridge;

import com.alibaba.fastjson.JSONObject;

/**
 * Description: 传递桥接结果
 */

public interface IBridgeCallback {
    boolean sendBridgeResult(JSONObject object);
}
