package com.alipay.zoloz.toyger.blob.model;

import java.util.List;

/**
 * The packed capture: its elements and the blob format version.
 */
public class Blob {
    public List<BlobElem> blobElem;
    /**
     * Written as a string, for example "1.0" in the document scan blob.
     */
    public String blobVersion;
}
