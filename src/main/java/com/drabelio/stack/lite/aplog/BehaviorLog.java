package com.drabelio.stack.lite.aplog;

import com.drabelio.stack.lite.aplog.core.AbsLog;
import com.drabelio.stack.lite.aplog.core.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * One behaviour event: its seed id and its params, written as one D-VM record.
 */
public class BehaviorLog extends AbsLog {

    private String mSeedId;
    private Map<String, String> mExtParams;

    /**
     * The params are copied, as the record is laid out later on the worker thread.
     *
     * @param seedId    the event
     * @param extParams the event's params, may be null
     */
    public BehaviorLog(String seedId, Map<String, String> extParams) {
        super(Constant.BEHAVIOR_LOG_CATEGORY);
        mSeedId = seedId;
        // Null stays null rather than becoming an empty map, so readers of getExtParams must allow
        // for null.
        mExtParams = extParams == null ? null : new HashMap<String, String>(extParams);
    }

    public String getSeedId() {
        return mSeedId;
    }

    public Map<String, String> getExtParams() {
        return mExtParams;
    }
}
