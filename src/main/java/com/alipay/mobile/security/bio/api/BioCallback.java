package com.alipay.mobile.security.bio.api;

/**
 * The caller's end of a product session: gets the screen's response once.
 */
public interface BioCallback {
    /**
     * Called at most once per startBioActivity, because BioServiceManager drops the callback
     * before calling it.
     */
    void onResult(BioResponse response);
}
