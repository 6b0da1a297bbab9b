package com.drabelio.android.phone.zdoc.utils;

import android.graphics.Rect;
import android.graphics.RectF;

import com.drabelio.android.phone.zdoc.module.SizeInfo;

/**
 * Maps points between the screen (the mask view, centred on the camera surface), the normalised
 * image (0..1 on each axis of the upright preview) and preview pixels.
 */
public class LocationTools {

    /**
     * The capture frame in a view of that size: the frame location's fractions of the width and
     * height.
     */
    public static RectF calcCaptureRect(int width, int height, RectF frameLocation) {
        // Each side is a fraction of the view size. For example, left 0.1 in a view 1080 wide
        // gives x = 108.
        return new RectF(frameLocation.left * width, frameLocation.top * height,
                frameLocation.right * width, frameLocation.bottom * height);
    }

    /**
     * Mask points (x,y pairs) to the normalised image, the mask being centred on a surface of the
     * given size that shows the whole image.
     */
    public static float[] screenToNormalizationImg(float[] screenPts, SizeInfo maskSize, SizeInfo surfaceSize) {
        if (screenPts == null) {
            return null;
        }
        // The mask sits centred on the surface, so each axis is shifted by half the surface's
        // excess. For example, a surface 1080 wide and a mask 1000 wide give offsetX 40, and mask
        // x 0 maps to 40/1080.
        float offsetX = (surfaceSize.getWidth() - maskSize.getWidth()) / 2f;
        float offsetY = (surfaceSize.getHeight() - maskSize.getHeight()) / 2f;
        float[] result = new float[screenPts.length];
        // An odd trailing value has no partner; it is skipped and stays 0 in the result.
        for (int i = 0; i + 1 < screenPts.length; i += 2) {
            result[i] = (screenPts[i] + offsetX) / surfaceSize.getWidth();
            result[i + 1] = (screenPts[i + 1] + offsetY) / surfaceSize.getHeight();
        }
        return result;
    }

    /**
     * Normalised points to pixels of an upright preview of the given size; null without points.
     */
    public static float[] normalizationImgToImg(float[] normPts, SizeInfo previewSize) {
        if (normPts == null) {
            return null;
        }
        float[] result = new float[normPts.length];
        for (int i = 0; i + 1 < normPts.length; i += 2) {
            result[i] = normPts[i] * previewSize.getWidth();
            result[i + 1] = normPts[i + 1] * previewSize.getHeight();
        }
        return result;
    }

    /**
     * The rect around the points; null without at least one point.
     */
    public static Rect calcImgSurroundRect(float[] pts) {
        // Left and top are truncated and right and bottom are rounded up, so for non-negative
        // points the rect covers every point. For example, x from 10.4 to 20.2 gives 10..21.
        if (pts == null || pts.length < 2) {
            return null;
        }
        float left = pts[0], top = pts[1], right = pts[0], bottom = pts[1];
        for (int i = 2; i + 1 < pts.length; i += 2) {
            left = Math.min(left, pts[i]);
            right = Math.max(right, pts[i]);
            top = Math.min(top, pts[i + 1]);
            bottom = Math.max(bottom, pts[i + 1]);
        }
        return new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    /**
     * Normalised points to mask points, the mask being centred on the surface.
     */
    public static float[] normalizationImgToScreen(float[] normPts, SizeInfo surfaceSize, SizeInfo maskSize) {
        if (normPts == null) {
            return null;
        }
        // This is the inverse of screenToNormalizationImg for the same sizes. Note the arguments
        // come in the other order: surface first, then mask.
        float offsetX = (surfaceSize.getWidth() - maskSize.getWidth()) / 2f;
        float offsetY = (surfaceSize.getHeight() - maskSize.getHeight()) / 2f;
        float[] result = new float[normPts.length];
        for (int i = 0; i + 1 < normPts.length; i += 2) {
            result[i] = normPts[i] * surfaceSize.getWidth() - offsetX;
            result[i + 1] = normPts[i + 1] * surfaceSize.getHeight() - offsetY;
        }
        return result;
    }
}
