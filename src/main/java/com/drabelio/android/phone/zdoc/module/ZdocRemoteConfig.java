package com.drabelio.android.phone.zdoc.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A document scan's settings, from the description's cfg: its pages, the image ratio, the capture
 * mode (2 = lite scan, 3 = fancy scan with a layout per document type, anything else = the
 * multi-task scan) and the UI type.
 */
public class ZdocRemoteConfig implements Serializable {
    public static final int CAPTURE_MODE_LITE = 2;
    public static final int CAPTURE_MODE_FANCY = 3;

    /**
     * Starts empty, not null, so it can be iterated at once unless setModules gave null.
     */
    private ArrayList<ScanDocModule> modules = new ArrayList<>();
    /**
     * 1.0 when the config gives no ratio.
     */
    private float ratio = 1.0f;
    /**
     * 0 until set. Like any value other than 2 and 3, that means the multi-task scan.
     */
    private int captureMode;
    private int uiType;

    public ArrayList<ScanDocModule> getModules() {
        return modules;
    }

    public void setModules(ArrayList<ScanDocModule> modules) {
        this.modules = modules;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }
}
