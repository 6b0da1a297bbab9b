/*
 * Each record method packs its fields into a map and hands it to record. record turns every value
 * into a string and passes the result to the inherited write. recordScanPageConfirm and
 * recordScanState take maps supplied by the caller.
 */
package com.drabelio.android.phone.zdoc.utils;

import com.alipay.zoloz.toyger.doc.ToygerDocState;
import com.drabelio.android.phone.zbehavior.utils.ZbehaviorRecordManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a document scan's events (tasks, states, buttons, dialogs) in the behaviour log through
 * the record service, each with the current page number and retry count.
 */
public class ZdocRecordManager extends ZbehaviorRecordManager {

    public void record(String event, Map<String, ?> params) {
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text "null" instead of dropping the
                // key. A null params map records the event with no fields.
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        write(event, values);
    }

    public void recordStartScan() {
        record("startScan", null);
    }

    public void recordEndScan(boolean success) {
        Map<String, String> params = new HashMap<>();
        params.put("result", success ? "1" : "0");
        record("endScan", params);
    }

    public void recordScanTaskStart(int index, String taskConfig) {
        Map<String, String> params = new HashMap<>();
        params.put("taskIndex", Integer.toString(index));
        // A null taskConfig here, or a null subType in recordScanTaskEnd, is written as the text
        // "null", because record converts every value again.
        params.put("taskConfig", String.valueOf(taskConfig));
        record("scanTaskStart", params);
    }

    public void recordScanTaskEnd(int index, String subType) {
        Map<String, String> params = new HashMap<>();
        params.put("taskIndex", Integer.toString(index));
        params.put("subType", subType);
        record("scanTaskEnd", params);
    }

    public void recordScanPageConfirm(String event, Map<String, Object> params) {
        record(event, params);
    }

    public void recordClickButton(String page, String button) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("button", button);
        record("clickButton", params);
    }

    public void recordOneFrameAlgoState(ToygerDocState state) {
        Map<String, String> params = new HashMap<>();
        params.put("messageCode", Integer.toString(state.messageCode));
        params.put("hasDoc", Boolean.toString(state.hasDoc));
        record("frameAlgoState", params);
    }

    public void recordScanState(int code, Map<String, Object> params) {
        // The map is copied so that adding eventCode never writes into the caller's map. The code
        // stays a boxed int until record converts it to text.
        Map<String, Object> values = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        values.put("eventCode", code);
        record("scanState", values);
    }
}
