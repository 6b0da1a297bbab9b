package com.alipay.zoloz.toyger.blob.model;

/**
 * What is encrypted and uploaded: the blob and the session's meta data.
 */
public class Content {
    /**
     * Both fields go into one JSON text, which is then encrypted as a whole.
     */
    public Blob blob;
    public Meta meta;
}
