/*
 * Scan mask variant that draws from the axis-aligned capture rectangle instead of the morphing
 * quad. Its corner marks, a cover path rounded by 7 pixels and a frame of four edge lines are all
 * built from mCaptureRect. calcAnimDelta returns 0, so the inherited pulse keeps the rectangle at
 * its original size. The corner points and the frame path size the rect on demand if it has not
 * been computed yet.
 */
package com.drabelio.android.phone.zdoc.ui;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.List;

public class ScanLuxuryMaskView extends ScanLiteMaskView {
    public ScanLuxuryMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mFramePaint.setColor(normalColor);
    }

    public ScanLuxuryMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mFramePaint.setColor(normalColor);
    }

    protected int getLineWidth() {
        return 5;
    }

    protected int getStokeWidth() {
        return 3;
    }

    protected List<AbsMaskDrawer> getCoverDrawer(int width, int height) {
        return toList(new CoverMaskDrawer(createCoverPath()));
    }

    /**
     * Rounded rect over the capture rect, with 7-pixel radii on both axes.
     */
    private Path createCoverPath() {
        Path path = new Path();
        path.addRoundRect(this.mCaptureRect, 7.0f, 7.0f, Path.Direction.CCW);
        return path;
    }

    protected List<AbsMaskDrawer> getFrameDrawer(int width, int height) {
        return toList(new FrameMaskDrawer(createLinePath()));
    }

    /**
     * Uses the rect's corners rather than rectMaskPoints, so the marks ignore the transform morph;
     * the 24-float L layout is the same as the parent's.
     */
    protected void calcCornerPoints(int cornerWidth) {
        if (this.mCaptureRect == null) {
            this.mCaptureRect = calcCaptureRect(getWidth(), getHeight());
        }
        this.rectCornerPoints = new float[]{this.mCaptureRect.left, this.mCaptureRect.top + cornerWidth, this.mCaptureRect.left, this.mCaptureRect.top, this.mCaptureRect.left + cornerWidth, this.mCaptureRect.top, this.mCaptureRect.right - cornerWidth, this.mCaptureRect.top, this.mCaptureRect.right, this.mCaptureRect.top, this.mCaptureRect.right, this.mCaptureRect.top + cornerWidth, this.mCaptureRect.right, this.mCaptureRect.bottom - cornerWidth, this.mCaptureRect.right, this.mCaptureRect.bottom, this.mCaptureRect.right - cornerWidth, this.mCaptureRect.bottom, this.mCaptureRect.left + cornerWidth, this.mCaptureRect.bottom, this.mCaptureRect.left, this.mCaptureRect.bottom, this.mCaptureRect.left, this.mCaptureRect.bottom - cornerWidth};
    }

    private Path createLinePath() {
        if (this.mCaptureRect == null) {
            this.mCaptureRect = calcCaptureRect(getWidth(), getHeight());
        }
        Path result = new Path();
        // Inset at each end of every edge, truncated to whole pixels: a corner stroke of 4 at
        // density 2.75 gives 11.
        float roundRadius = (int) (getCornerStokeWidth() * getContext().getResources().getDisplayMetrics().density);
        // Four separate segments, each stopping roundRadius short of both corners, which leaves
        // the corners open.
        result.moveTo(this.mCaptureRect.left + roundRadius, this.mCaptureRect.top);
        result.lineTo(this.mCaptureRect.right - roundRadius, this.mCaptureRect.top);
        result.moveTo(this.mCaptureRect.right, this.mCaptureRect.top + roundRadius);
        result.lineTo(this.mCaptureRect.right, this.mCaptureRect.bottom - roundRadius);
        result.moveTo(this.mCaptureRect.right - roundRadius, this.mCaptureRect.bottom);
        result.lineTo(this.mCaptureRect.left + roundRadius, this.mCaptureRect.bottom);
        result.moveTo(this.mCaptureRect.left, this.mCaptureRect.bottom - roundRadius);
        result.lineTo(this.mCaptureRect.left, this.mCaptureRect.top + roundRadius);
        return result;
    }

    public void setLineColor(int color) {
    }

    /**
     * A zero inset makes every pulse run leave the rect unchanged.
     */
    protected int calcAnimDelta() {
        return 0;
    }
}
