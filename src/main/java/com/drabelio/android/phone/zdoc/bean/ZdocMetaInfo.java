package com.drabelio.android.phone.zdoc.bean;

import com.alipay.biometrics.common.proguard.INotProguard;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioMetaInfo;
import com.alipay.mobile.security.bio.service.ZLZModule;
import com.drabelio.android.phone.zdoc.activities.DocActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares the document scan to the bio framework as one application of bio type 200, handled by
 * DocActivity.
 */
public class ZdocMetaInfo extends BioMetaInfo implements INotProguard {
    /** The bio type a description names to start a document scan. */
    public static final int BIO_TYPE_DOC = 200;

    /**
     * Registers DocActivity as the document scan, under both its app name and its interface name.
     */
    public ZdocMetaInfo() {
        BioAppDescription appDescription = new BioAppDescription();
        appDescription.setBioType(BIO_TYPE_DOC);
        appDescription.setBioAction(0);
        appDescription.setAppName(DocActivity.class.getName());
        appDescription.setAppInterfaceName(DocActivity.class.getName());
        addApplication(appDescription);
    }

    /** The scan has no modules of its own to report. */
    @Override
    public List<ZLZModule> getModules() {
        // Returns a new empty list on every call.
        return new ArrayList<>();
    }
}
