/*
 * Base class for bridge plugins. Its one-argument handleBridgeEvent is separate from the
 * interface's two-argument method and only logs the data and returns false.
 */
package com.drabelio.webcontainer.plugin;

import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.dto.BridgeData;

public abstract class BaseBridgePlugin implements IBridgePlugin {

    public boolean handleBridgeEvent(BridgeData bridgeData) {
        H5Log.d(getJSApiName(), "bridge data " + bridgeData.toString());
        return false;
    }

}
