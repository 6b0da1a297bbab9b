package com.alipay.mobile.security.bio.service.local;

import android.content.Context;

/**
 * A service that BioServiceManager creates by its class and hands the application context.
 */
public abstract class LocalService {
    /**
     * Null until setContext. BioServiceManager sets it right after it creates the service.
     */
    protected Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }
}
