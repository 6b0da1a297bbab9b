package com.drabelio.android.phone.zdoc.module;

/**
 * What a page's upload is labelled with: the document type, the page number and the image ratio.
 */
public class UploadModule {
    /**
     * Nothing is defaulted here: docType is null and pageNo and ratio are 0 until set.
     */
    private String docType;
    private int pageNo;
    private float ratio;

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
