/*
 * Pairs parsed bridge request data with the callback object associated with it.
 */
package com.drabelio.webcontainer.event;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;

/**
 * Description: 解析后web执行调用
 */

public class BridgeCallWebEvent {
    public IBridgeCallback bridge;
    public BridgeData data;
}
