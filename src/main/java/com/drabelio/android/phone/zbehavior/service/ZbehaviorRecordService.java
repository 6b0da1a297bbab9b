package com.drabelio.android.phone.zbehavior.service;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.security.bio.service.local.LocalService;
import com.drabelio.stack.lite.aplog.BehaviorLog;
import com.drabelio.stack.lite.aplog.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a behaviour session's events to the behaviour log: each event becomes one record whose
 * seedId is the event, with the session's ext properties and the event's params.
 */
public class ZbehaviorRecordService extends LocalService {
    private final Map<String, String> mExtProperties = new HashMap<>();

    /**
     * Starts the behaviour log for the context the manager hands over.
     */
    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // Every setContext initialises the behaviour log again with the new context.
        LoggerFactory.instance().init(context);
    }

    /**
     * Properties added to every later event. The productId is the log's bizType, and the apdidToken
     * its deviceId when there is one.
     */
    public void addExtProperties(Map<String, String> properties) {
        // A later value replaces an earlier one for the same key. Properties stay for the life of
        // this service.
        mExtProperties.putAll(properties);
        LoggerFactory factory = LoggerFactory.instance();
        // Set on every call, so the bizType follows the latest productId, and is passed null while
        // none has been given.
        factory.setBizType(mExtProperties.get("productId"));
        // An absent or empty apdidToken leaves the deviceId as it was.
        if (!TextUtils.isEmpty(mExtProperties.get("apdidToken"))) {
            factory.setDeviceId(mExtProperties.get("apdidToken"));
        }
    }

    public void write(String event, Map<String, String> params) {
        // A fresh copy per event: params override ext properties of the same name, but only for
        // this event.
        Map<String, String> ext = new HashMap<>(mExtProperties);
        if (params != null) {
            ext.putAll(params);
        }
        LoggerFactory.instance().log(new BehaviorLog(event, ext));
    }
}
