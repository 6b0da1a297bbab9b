package com.drabelio.webcontainer.event;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;

/**
 * Description: js桥交互数据
 */

public class BridgeEvent {
    public BridgeData data;
    /**
     * The key used by DrabelioJSBridgeImpl to send the result back. If it is null, no reply reaches
     * the web.
     */
    public IBridgeCallback bridge;
}
