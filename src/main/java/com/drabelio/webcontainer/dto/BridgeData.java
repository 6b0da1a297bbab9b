package com.drabelio.webcontainer.dto;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.drabelio.webcontainer.web.H5Page;

/**
 * One call from a page: the plugin's API name, its param, the page's callback id and whether the
 * callback is kept; target is the calling page.
 */
public class BridgeData {
    private String action;
    private JSONObject param;
    private String clientId;
    @JSONField(name = "keepCallback")
    private boolean keep;
    @JSONField(deserialize = false)
    private H5Page target;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isKeep() {
        return keep;
    }

    public void setKeep(boolean keep) {
        this.keep = keep;
    }

    public H5Page getTarget() {
        return target;
    }

    public void setTarget(H5Page target) {
        this.target = target;
    }
}
