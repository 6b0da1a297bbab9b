/*
 * Gets each BioUploadService answer on the main thread; the service discards the returned boolean.
 */
package com.alipay.mobile.security.bio.service;

public interface BioUploadCallBack {
    boolean onResponse(BioUploadResult result);
}
