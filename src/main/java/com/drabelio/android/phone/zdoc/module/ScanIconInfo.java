/*
 * Holds a rectangle given by x, y, w and h plus a data string. Its two factories,
 * contructDefaultChip and contructDefaultFace, each build a fresh instance from a model and
 * replace any coordinate that is exactly zero with a fixed default, leaving the model untouched.
 */
package com.drabelio.android.phone.zdoc.module;

public class ScanIconInfo {
    public float x;
    public float y;
    public float w;
    public float h;
    public String data;
    public static String TYPE_chip = "chip";

    public ScanIconInfo() {
    }

    /**
     * Each coordinate is copied unless it is exactly 0, which selects the default; for example w =
     * 0 and x = 0.2 give w = 0.139 and x = 0.2. The model must not be null.
     */
    public static ScanIconInfo contructDefaultChip(ScanIconInfo model) {
        ScanIconInfo iconModel = new ScanIconInfo();
        iconModel.w = model.w == 0 ? 0.139f : model.w;
        iconModel.h = model.h == 0 ? 0.197f : model.h;
        iconModel.x = model.x == 0 ? 0.161f : model.x;
        iconModel.y = model.y == 0 ? 0.317f : model.y;
        iconModel.data = model.data;
        return iconModel;
    }

    public static String TYPE_people = "people";

    /**
     * Same zero-means-default rule with its own defaults, so a model with all four fields 0 yields
     * x 0.709, y 0.336, w 0.228, h 0.444.
     */
    public static ScanIconInfo contructDefaultFace(ScanIconInfo model) {
        ScanIconInfo iconModel = new ScanIconInfo();
        iconModel.w = model.w == 0 ? 0.228f : model.w;
        iconModel.h = model.h == 0 ? 0.444f : model.h;
        iconModel.x = model.x == 0 ? 0.709f : model.x;
        iconModel.y = model.y == 0 ? 0.336f : model.y;
        iconModel.data = model.data;
        return iconModel;
    }

}
