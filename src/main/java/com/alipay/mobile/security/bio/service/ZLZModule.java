package com.alipay.mobile.security.bio.service;

/**
 * One module of a product, with its index and version.
 */
public class ZLZModule {
    private String name;
    /**
     * Set through BioMetaInfo.newModule, together with the name and the version.
     */
    private int index;
    private int version;

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
