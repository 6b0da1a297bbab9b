/*
 * Draws a passport-shaped capture frame whose size follows a 315:448 width-to-height ratio. The
 * frame is a rounded outline with a divider at half height and another at 388/448 of the height,
 * plus a cover over the same rounded rectangle. calcCaptureRect sizes the frame from the view size
 * and shrinks it when it would reach the invisible bottom band. calcCornerPoints derives bracket
 * points from that rectangle and builds it lazily if needed. The frame color is pinned to the
 * normal color, as setLineColor ignores changes.
 */
package com.drabelio.android.phone.zdoc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.drabelio.android.phone.zdoc.scan.ZR;

import java.util.List;

public class PassportMaskViewLite extends ScanLiteMaskView {


    public PassportMaskViewLite(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setColor(normalColor);
    }

    public PassportMaskViewLite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFramePaint.setColor(normalColor);
    }

    @Override
    public void setLineColor(int color) {
        //prevent line color change
    }


    @Override
    protected List<AbsMaskDrawer> getCoverDrawer(int width, int height) {
        Path framePath = createCoverPath();
        return toList(new CoverMaskDrawer(framePath));
    }

    @Override
    protected List<AbsMaskDrawer> getFrameDrawer(int width, int height) {
        Path framePath = createFramePath();
        return toList(new FrameMaskDrawer(framePath));
    }

    /**
     * Clips to its path and fills it with the z_white_50 color; save and restore remove the clip
     * afterwards.
     */
    private class MRZMarkDrawer extends AbsMaskDrawer {
        public MRZMarkDrawer(Path path) {
            super(path);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            canvas.save();
            canvas.clipPath(mPath, Region.Op.INTERSECT);
            canvas.drawColor(ContextCompat.getColor(getContext(), ZR.color.z_white_50));
            canvas.restore();
        }
    }


    @Override
    protected int calcAnimDelta() {
        return 0;
    }


    private Path createCoverPath() {
        Path cp = new Path();
        // Uses a uniform 7px radius, not scaled by density.
        cp.addRoundRect(mCaptureRect, 7f, 7f, Path.Direction.CCW);
        return cp;
    }


    private Path createFramePath() {
        Path fp = new Path();
        fp.addRoundRect(mCaptureRect, 7f, 7f, Path.Direction.CCW);

        // First divider at half height; a rect from y 100 to 548 (height 448) puts it at y 324.
        final float bardDiv = mCaptureRect.top + mCaptureRect.height() / 2f;
        fp.moveTo(mCaptureRect.left, bardDiv);
        fp.lineTo(mCaptureRect.right, bardDiv);

        // Second divider at 388/448 of the height, about 86.6%; for the same rect it lies at y
        // 488.
        final float lineDiv = mCaptureRect.top + mCaptureRect.height() * 388f / 448f;
        fp.moveTo(mCaptureRect.left, lineDiv);
        fp.lineTo(mCaptureRect.right, lineDiv);

        return fp;
    }


    @Override
    protected RectF calcCaptureRect(int width, int height) {
        // For a 1080x1920 view: left 108, right 972, top 576, and bottom 576 + 864 * 448 / 315 =
        // 1804.8, truncated to 1804.
        int left = (int) (0.1 * width);
        int right = (int) (0.9 * width);
        int top = (int) (0.3 * height);

        int bottom = (int) (top + width * 0.8 * 448 / 315);
        // If the invisible band is 300px, 1804 + 300 exceeds 1920. Bottom becomes 1920 - 300 - 96
        // = 1524, and the width becomes 948 * 315 / 448 = 666. The frame is then centered, with
        // left at 207 and right at 873.
        if (bottom + getInvisibleHeight() > getHeight()) {
            // shrink to fit the visible height while keeping the passport aspect ratio
            bottom = (int) (getHeight() - getInvisibleHeight() - 0.05 * height);
            final int imgW = (int) ((bottom - top) * 315 / 448f);
            left = (int) ((getWidth() - imgW) / 2f);
            right = left + imgW;
        }
        return new RectF(left, top, right, bottom);
    }

    @Override
    public int getTipsBottomMargin() {
        // Tips sit at 85% of the current view height, truncated to an int.
        return (int) (0.85 * getHeight());
    }


    @Override
    protected void calcCornerPoints(int cornerLen) {
        // Builds the capture rectangle lazily when none exists yet.
        if (mCaptureRect == null) {
            mCaptureRect = calcCaptureRect(getWidth(), getHeight());
        }

        // Same clockwise layout as the other masks: four corners from top-left, each as arm end,
        // vertex, arm end, with arms cornerLen pixels long.
        float[] corners = new float[24];// 转角坐标位置
        corners[0] = mCaptureRect.left;
        corners[1] = mCaptureRect.top + cornerLen;
        corners[2] = mCaptureRect.left;
        corners[3] = mCaptureRect.top;
        corners[4] = mCaptureRect.left + cornerLen;
        corners[5] = mCaptureRect.top;

        corners[6] = mCaptureRect.right - cornerLen;
        corners[7] = mCaptureRect.top;
        corners[8] = mCaptureRect.right;
        corners[9] = mCaptureRect.top;
        corners[10] = mCaptureRect.right;
        corners[11] = mCaptureRect.top + cornerLen;

        corners[12] = mCaptureRect.right;
        corners[13] = mCaptureRect.bottom - cornerLen;
        corners[14] = mCaptureRect.right;
        corners[15] = mCaptureRect.bottom;
        corners[16] = mCaptureRect.right - cornerLen;
        corners[17] = mCaptureRect.bottom;

        corners[18] = mCaptureRect.left + cornerLen;
        corners[19] = mCaptureRect.bottom;
        corners[20] = mCaptureRect.left;
        corners[21] = mCaptureRect.bottom;
        corners[22] = mCaptureRect.left;
        corners[23] = mCaptureRect.bottom - cornerLen;
        rectCornerPoints = corners;
    }

}
