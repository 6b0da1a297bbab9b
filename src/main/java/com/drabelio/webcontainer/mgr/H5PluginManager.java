/*
 * Process-wide registry that routes bridge events from JavaScript to plugins by action name.
 * Plugins are stored under their JS API name or under an explicit name. runPlugin looks up
 * event.data.getAction() and hands the data and bridge to the matching plugin. release lets each
 * plugin free its own state.
 */
package com.drabelio.webcontainer.mgr;

import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.event.BridgeEvent;
import com.drabelio.webcontainer.plugin.IBridgePlugin;

import java.util.HashMap;
import java.util.Map;

public class H5PluginManager {
    private static final String TAG = "H5PluginManager";
    private static H5PluginManager sInstance;
    private HashMap<String, IBridgePlugin> pluginMap = new HashMap<>();

    private H5PluginManager() {
    }

    public synchronized static H5PluginManager getInstance() {
        if (sInstance == null) {
            sInstance = new H5PluginManager();
        }
        return sInstance;
    }

    /**
     * Registering under an existing name replaces the earlier plugin.
     */
    public void registerPlugin(IBridgePlugin bridgePlugin) {
        pluginMap.put(bridgePlugin.getJSApiName(), bridgePlugin);
    }

    public void registerPlugin(String name, IBridgePlugin bridgePlugin) {
        pluginMap.put(name, bridgePlugin);
    }

    /**
     * Events with null data are dropped silently, unknown actions are only logged, and the
     * plugin's boolean result is not used.
     */
    public void runPlugin(BridgeEvent event) {
        if (event.data != null) {
            IBridgePlugin iBridgePlugin = pluginMap.get(event.data.getAction());
            if (iBridgePlugin != null) {
                iBridgePlugin.handleBridgeEvent(event.data, event.bridge);
            } else {
                H5Log.e(TAG, "runPlugin error " + event.data.getAction());
            }
        }
    }

    /**
     * Plugins remain registered after release, so later events still reach them.
     */
    public void release() {
        for (Map.Entry<String, IBridgePlugin> pluginEntry : pluginMap.entrySet()) {
            pluginEntry.getValue().onRelease();
        }
    }
}
