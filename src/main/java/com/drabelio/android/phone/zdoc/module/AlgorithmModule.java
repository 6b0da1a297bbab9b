/*
 * A serialisable holder for a page's algorithm type string, which starts empty rather than null.
 */
package com.drabelio.android.phone.zdoc.module;

import java.io.Serializable;

/**
 * The algorithm settings of a page.
 */
public class AlgorithmModule implements Serializable {
    private String algoType = "";

    public String getAlgoType() {
        return algoType;
    }

    public void setAlgoType(String algoType) {
        this.algoType = algoType;
    }
}
