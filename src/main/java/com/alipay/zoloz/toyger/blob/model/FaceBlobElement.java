package com.alipay.zoloz.toyger.blob.model;

/**
 * A blob element of face evidence (the video, its meta, a kept frame).
 */
public class FaceBlobElement extends BlobElem {
}
