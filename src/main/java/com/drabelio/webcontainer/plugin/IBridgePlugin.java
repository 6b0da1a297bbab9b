/*
 * Contract for every bridge plugin: a JS API name used for registration, an event handler, and a
 * release hook.
 */
package com.drabelio.webcontainer.plugin;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;

/**
 * 规定JS和Android的双向通信接口，便于后续扩展插件
 */
public interface IBridgePlugin {

    /**
     * 负责处理bridge的数据
     */
    boolean handleBridgeEvent(BridgeData bridgeData, IBridgeCallback bridge);

    /**
     * JS调用api接口
     */
    String getJSApiName();

    /**
     * Called by H5PluginManager.release on each registered plugin.
     */
    void onRelease();
}
