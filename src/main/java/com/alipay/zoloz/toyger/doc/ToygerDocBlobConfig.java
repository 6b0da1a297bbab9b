package com.alipay.zoloz.toyger.doc;

/**
 * How the kept frames of a scan are packed: the server's public key, the document type, the page
 * number and the image ratio.
 */
public class ToygerDocBlobConfig {
    /**
     * Handed to CryptoManager, so it must be a Base64 X.509 RSA public key.
     */
    public String pubkey;
    public String docType;
    public int pageNo;
    public float ratio;
}
