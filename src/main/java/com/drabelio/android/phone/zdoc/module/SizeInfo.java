/*
 * A plain width and height pair, in pixels, whose public fields can also be read through the two
 * getters.
 */
package com.drabelio.android.phone.zdoc.module;

/**
 * A width and a height, in pixels.
 */
public class SizeInfo {
    public int width;
    public int height;

    public SizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
