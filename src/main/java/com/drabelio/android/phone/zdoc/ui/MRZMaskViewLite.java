/*
 * Draws a rounded capture frame with a horizontal divider at three quarters of its height. It also
 * draws a cover over the whole frame and a translucent white fill over the bottom quarter band.
 * The capture rectangle comes from the inherited calcCaptureRect, and the corner bracket points
 * are built from it the same way as in the passport view. Constructors pin the frame paint to the
 * normal color and setLineColor ignores changes, so only switchFrameHighlight changes the frame
 * color.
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

public class MRZMaskViewLite extends ScanLiteMaskView {

    public static final float ROUND_CORNER = 7f;

    public MRZMaskViewLite(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the superclass constructor, so it replaces whatever frame color was set
        // there.
        mFramePaint.setColor(normalColor);
    }

    public MRZMaskViewLite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFramePaint.setColor(normalColor);
    }


    /**
     * CoverMaskDrawer gets the whole rounded rectangle, and MRZMarkDrawer gets only the
     * bottom-quarter band.
     */
    @Override
    protected List<AbsMaskDrawer> getCoverDrawer(int width, int height) {
        Path framePath = createWhiteCoverPath();
        return toList(new CoverMaskDrawer(createPath()), new MRZMarkDrawer(framePath));
    }

    @Override
    protected List<AbsMaskDrawer> getFrameDrawer(int width, int height) {
        Path framePath = createFramePath();
        return toList(new FrameMaskDrawer(framePath));
    }

    /**
     * Ignoring the call keeps the frame at the color set by the constructors or by
     * switchFrameHighlight.
     */
    @Override
    public void setLineColor(int color) {
        //prevent line color change
    }

    /**
     * Clips the canvas to the band path and fills it with the z_white_50 color, ignoring the
     * passed paint; restore removes the clip again.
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

    //采用默认的calcCaptureRect

    @Override
    protected void calcCornerPoints(int cornerLen) {
        // Builds the capture rectangle lazily if layout has not produced one yet.
        if (mCaptureRect == null) {
            mCaptureRect = calcCaptureRect(getWidth(), getHeight());
        }

        // Corners go clockwise from top-left, each as arm end, vertex, arm end. With left 100, top
        // 200 and cornerLen 30, the top-left bracket is (100,230), (100,200), (130,200).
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

    /**
     * Eight values give x and y radii for the four corners in order, so all four corners get 7px
     * radii, not scaled by density.
     */
    public static final float BOTTOM_RADII[] = {
            ROUND_CORNER, ROUND_CORNER,
            ROUND_CORNER, ROUND_CORNER,
            ROUND_CORNER, ROUND_CORNER,
            ROUND_CORNER, ROUND_CORNER,
    };

    /**
     * Copies the capture rect and moves its top down to three quarters of the height; with top 200
     * and height 400, the band runs from y 500 to the rect's bottom at 600.
     */
    private Path createWhiteCoverPath() {
        RectF coverRect = new RectF(mCaptureRect);

        coverRect.top = mCaptureRect.top + mCaptureRect.height() * 0.75f;
        Path cp = new Path();
        cp.addRoundRect(coverRect, BOTTOM_RADII, Path.Direction.CCW);
        return cp;
    }

    /**
     * The divider line and the rounded outline share one path; addRoundRect starts its own closed
     * contour, so the two are not connected.
     */
    private Path createFramePath() {
        Path fp = new Path();

        final float bardDiv = mCaptureRect.top + mCaptureRect.height() * 0.75f;
        fp.moveTo(mCaptureRect.left, bardDiv);
        fp.lineTo(mCaptureRect.right, bardDiv);

        fp.addRoundRect(mCaptureRect, BOTTOM_RADII, Path.Direction.CCW);
        return fp;
    }

    private Path createPath() {
        Path path = new Path();

        path.addRoundRect(mCaptureRect, BOTTOM_RADII, Path.Direction.CCW);

        return path;
    }

    /**
     * Overrides the base stroke width value with 3.
     */
    @Override
    protected int getStokeWidth() {
        return 3;
    }

    /**
     * Thicker corner stroke than the default: 5dp instead of 4dp.
     */
    @Override
    protected int getLineWidth() {
        return 5;
    }

    /**
     * Returning 0 leaves no animation offset.
     */
    @Override
    protected int calcAnimDelta() {
        return 0;
    }

}
