package com.drabelio.android.phone.zdoc.module;

import java.io.Serializable;

/**
 * The capture settings of a page: the document type, the algorithm type, the page number, and
 * the hint icons drawn on the frame (a JSON array of {@link ScanIconInfo}).
 */
public class CollModule implements Serializable {
    private String docType = "";
    private String algoType = "";
    /**
     * Pages count from 1. UIFacade reads 1 as the front and 2 as the back.
     */
    private int pageNo = 1;
    /**
     * An empty JSON array until set, so parsing it yields no icons rather than failing on null.
     */
    private String icons = "[]";

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getAlgoType() {
        return algoType;
    }

    public void setAlgoType(String algoType) {
        this.algoType = algoType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }
}
