package com.alipay.zoloz.toyger.blob.model;

/**
 * One element of a blob. {@code content} is the element's payload; it is written as Base64 in the
 * JSON form.
 */
public class BlobElem {
    public byte[] content;
    /**
     * type groups the elements, for example "doc"; subType tells them apart within a type.
     */
    public String type;
    public String subType;
    public String version;
}
