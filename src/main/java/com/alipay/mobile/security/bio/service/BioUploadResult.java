package com.alipay.mobile.security.bio.service;

/**
 * The verification server's answer. 1001 passes, 2001 and 2002 fail, 3001 means the server could
 * not be reached.
 */
public class BioUploadResult {
    /**
     * Stays 0 when the server's JSON has no productRetCode.
     */
    public int productRetCode;
    public String subCode;
    public String subMsg;
}
