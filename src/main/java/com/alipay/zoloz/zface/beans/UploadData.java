/*
 * Holds one upload response both as the parsed BioUploadResult and as its JSON text, fixed at
 * construction; the presenter builds one per response for the screen's success or failure handler.
 */
package com.alipay.zoloz.zface.beans;

import com.alipay.mobile.security.bio.service.BioUploadResult;

/**
 * The verification server's answer to an upload, parsed and as JSON.
 */
public class UploadData {
    private final BioUploadResult mBioUploadResult;
    private final String mOriginalData;

    public UploadData(BioUploadResult bioUploadResult, String originalData) {
        mBioUploadResult = bioUploadResult;
        mOriginalData = originalData;
    }

    public BioUploadResult getBioUploadResult() {
        return mBioUploadResult;
    }

    public String getOriginalData() {
        return mOriginalData;
    }
}
