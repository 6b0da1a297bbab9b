/*
 * Tracks a page number and a retry count for one session and turns each recorded dialog or upload
 * step into a map of string params, which write tags with both counters before passing it to
 * ZbehaviorRecordService. The counters change only through updatePageNumber and retry, so each
 * event carries whatever values were set before it.
 */
package com.drabelio.android.phone.zbehavior.utils;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.drabelio.android.phone.zbehavior.service.ZbehaviorRecordService;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a session's dialogs and uploads through ZbehaviorRecordService, each event with the
 * current page number and retry count.
 */
public class ZbehaviorRecordManager {
    /**
     * Pages count from 1; retries start at 0 and only ever grow.
     */
    private int mPageNumber = 1;
    private int mRetryTimes = 0;

    public void updatePageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public void retry() {
        mRetryTimes++;
    }

    public void recordAlertAppear(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("alertName", name);
        write("alertAppear", params);
    }

    /**
     * The choice is "1" for the dialog's positive button, "0" for its negative one.
     */
    public void recordAlertChoose(String name, String choice) {
        Map<String, String> params = new HashMap<>();
        params.put("alertName", name);
        params.put("choice", choice);
        write("alertChoose", params);
    }

    public void recordUploadStart(int length) {
        Map<String, String> params = new HashMap<>();
        params.put("length", Integer.toString(length));
        write("uploadStart", params);
    }

    /**
     * For example, recordUploadEnd(1, 0, 500) logs reached "1", success "0" and code "500", each
     * as a decimal string.
     */
    public void recordUploadEnd(int reached, int success, int code) {
        Map<String, String> params = new HashMap<>();
        params.put("reached", Integer.toString(reached));
        params.put("success", Integer.toString(success));
        params.put("code", Integer.toString(code));
        write("uploadEnd", params);
    }

    public void recordOverThreshold() {
        write("overThreshold", new HashMap<String, String>());
    }

    /**
     * The caller's map is changed in place: pageNo and retry are put into it, overwriting any keys
     * of those names, so each record method passes a fresh map.
     */
    protected void write(String event, Map<String, String> params) {
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        // With no current manager or no registered record service, the event is dropped without
        // any error; DocActivity registers the service when a scan starts.
        ZbehaviorRecordService service = manager == null ? null : manager.getBioService(ZbehaviorRecordService.class);
        if (service != null) {
            params.put("pageNo", Integer.toString(mPageNumber));
            params.put("retry", Integer.toString(mRetryTimes));
            service.write(event, params);
        }
    }
}
