/*
 * Extends DocModule with an ordered list of ScanTaskConfig entries, stored as scanAlgorithm and
 * read or replaced through plain accessors.
 */
package com.drabelio.android.phone.zdoc.module;

import java.util.List;

public class ScanDocModule extends DocModule {
    private List<ScanTaskConfig> scanAlgorithm;

    public List<ScanTaskConfig> getScanAlgorithm() {
        return scanAlgorithm;
    }

    public void setScanAlgorithm(List<ScanTaskConfig> scanAlgorithm) {
        this.scanAlgorithm = scanAlgorithm;
    }
}
