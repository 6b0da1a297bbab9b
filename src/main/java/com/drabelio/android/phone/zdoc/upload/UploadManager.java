/*
 * Reads the server public key from a string resource in init, and passes a scan's content and key
 * to the BioUploadService of the current BioServiceManager, tagged with the app description's
 * bistoken. Call init before getmPublicKey, which returns null until then.
 */
package com.drabelio.android.phone.zdoc.upload;

import android.content.Context;

import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadService;
import com.drabelio.builder.R;

/**
 * Holds the verification server's public key and hands a scan's blob to BioUploadService, whose
 * callbacks get the answer.
 */
public class UploadManager {
    private final Context mContext;
    private final BioAppDescription mBioAppDescription;
    private String mPublicKey;

    public UploadManager(Context context, BioAppDescription bioAppDescription) {
        mContext = context;
        mBioAppDescription = bioAppDescription;
    }

    public void init() {
        mPublicKey = mContext.getString(R.string.bio_upload_public_key);
    }

    public String getmPublicKey() {
        return mPublicKey;
    }

    /**
     * The service is looked up on every call, so each upload goes through whichever
     * BioServiceManager instance is current at that moment.
     */
    public void upload(byte[] content, byte[] key, boolean isUTF8) {
        BioServiceManager.getCurrentInstance().getBioService(BioUploadService.class)
                .upload(mBioAppDescription.getBistoken(), content, key, isUTF8);
    }
}
