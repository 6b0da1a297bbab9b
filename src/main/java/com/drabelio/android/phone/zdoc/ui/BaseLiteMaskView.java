/*
 * Draws four L-shaped corner brackets around a capture rectangle on top of the base mask view, and
 * lets callers switch the corner and frame strokes between a highlight color and white. On each
 * qualifying draw, getCornerDrawer converts the corner length from dp to pixels and has the
 * subclass's calcCornerPoints fill rectCornerPoints. createCornersPath then turns those 24
 * coordinates into one path, which CornerMaskDrawer strokes with mCornerPaint. mCornerPaint is
 * only created in initCorner, so that must run before onDraw or switchCornerHighlight. Frame and
 * cover drawers are switched off here, and subclasses may supply their own.
 */
package com.drabelio.android.phone.zdoc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zdoc.R2;
import com.drabelio.android.phone.zdoc.utils.LocationTools;

import java.util.List;

public abstract class BaseLiteMaskView extends BaseMaskView {

    protected Paint mCornerPaint;
    protected int highLightColor;
    protected int normalColor;
    protected int faceHintColor;

    protected float[] rectCornerPoints;
    protected RectPointsChangeListener angleCalcListener;

    public void setAngleCalcListener(RectPointsChangeListener angleCalcListener) {
        this.angleCalcListener = angleCalcListener;
    }

    public BaseLiteMaskView(Context context) {
        super(context);
    }

    public BaseLiteMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLiteMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stroke width and corner rounding are given in dp and scaled by display density, then
     * truncated to whole pixels; at density 3 the stroke is 4 * 3 = 12px and the CornerPathEffect
     * radius is 7 * 3 = 21px, which rounds the bend at each bracket's vertex.
     */
    protected void initCorner() {
        highLightColor = R2.color.zdoc_line_color_light();
        normalColor = 0xFFFFFFFF;
        faceHintColor = normalColor;

        mCornerPaint = new Paint(Paint.DITHER_FLAG);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setColor(normalColor);
        mCornerPaint.setAntiAlias(true);
        int width = (int) (getLineWidth() * getContext().getResources().getDisplayMetrics().density);
        int stokeWidth = (int) (getCornerStokeWidth() * getContext().getResources().getDisplayMetrics().density);
        mCornerPaint.setStrokeWidth(width);
        mCornerPaint.setPathEffect(new CornerPathEffect(stokeWidth));
    }

    /**
     * Stroke width in dp, before density scaling in initCorner; subclasses may override it.
     */
    protected int getLineWidth() {
        return 4;
    }


    /**
     * Radius in dp for the CornerPathEffect applied to each bracket's bend.
     */
    protected int getCornerStokeWidth() {
        return 7;
    }

    /**
     * Length in dp of each bracket arm, scaled to pixels in getCornerDrawer.
     */
    protected int getCornerWidth() {
        return 10;
    }

    /**
     * Reads rectCornerPoints as four groups of three (x, y) points: arm end, corner vertex, arm
     * end. Each moveTo starts a new subpath, so the four brackets are not joined to each other.
     * The array must hold at least 24 values.
     */
    protected Path createCornersPath() {
        Path path = new Path();
        float[] corners = rectCornerPoints;
        path.moveTo(corners[0], corners[1]);
        path.lineTo(corners[2], corners[3]);
        path.lineTo(corners[4], corners[5]);

        path.moveTo(corners[6], corners[7]);
        path.lineTo(corners[8], corners[9]);
        path.lineTo(corners[10], corners[11]);

        path.moveTo(corners[12], corners[13]);
        path.lineTo(corners[14], corners[15]);
        path.lineTo(corners[16], corners[17]);

        path.moveTo(corners[18], corners[19]);
        path.lineTo(corners[20], corners[21]);
        path.lineTo(corners[22], corners[23]);

        return path;
    }

    protected abstract void calcCornerPoints(int cornerLen);

    /**
     * Only the paint color changes; invalidate schedules a redraw so the new color shows on the
     * next onDraw.
     */
    public void switchCornerHighlight(boolean highlight) {
        if (highlight) {
            mCornerPaint.setColor(highLightColor);
        } else {
            mCornerPaint.setColor(normalColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Corners are drawn on the first draw, or later only when the refresh check allows it.
        if (!mIsDrawn || isCanRefresh()) {
            List<AbsMaskDrawer> drawers = getCornerDrawer();
            if (drawers != null) {
                for (AbsMaskDrawer drawer : drawers) {
                    drawer.draw(canvas, mCornerPaint);
                }
            }
        }
    }

    /**
     * Returns null until mCaptureRect exists, which makes onDraw skip the corners. Otherwise the
     * bracket length is converted to pixels, for example 10dp at density 2 gives 20px, and the
     * corner points are recomputed on every call.
     */
    protected List<AbsMaskDrawer> getCornerDrawer() {
        if (mCaptureRect == null) {
            return null;
        }
        int cornerWidth = (int) (getCornerWidth() * getContext().getResources().getDisplayMetrics().density);
        calcCornerPoints(cornerWidth);
        Path cornerPath = createCornersPath();
        return toList(new CornerMaskDrawer(cornerPath));
    }

    protected class CornerMaskDrawer extends AbsMaskDrawer {
        public CornerMaskDrawer(Path path) {
            super(path);
        }

        /**
         * save and restore keep any canvas state change from leaking into later drawers.
         */
        @Override
        public void draw(Canvas canvas, Paint paint) {
            canvas.save();
            canvas.drawPath(mPath, paint);
            canvas.restore();
        }
    }

    /**
     * Same color switch as switchCornerHighlight, applied to the frame paint held by the base
     * view.
     */
    public void switchFrameHighlight(boolean hint) {
        if (hint) {
            mFramePaint.setColor(highLightColor);
        } else {
            mFramePaint.setColor(normalColor);
        }
        invalidate();
    }

    /**
     * Receives a set of corner points together with a flag saying whether they lie centered in the
     * view.
     */
    public interface RectPointsChangeListener {

        void onPointsChange(boolean centerInView, float[] newPoints);

    }

    @Override
    protected List<AbsMaskDrawer> getFrameDrawer(int width, int height) {
        return null;
    }

    @Override
    protected List<AbsMaskDrawer> getCoverDrawer(int width, int height) {
        return null;
    }

    /**
     * The rectangle is placed by LocationTools from the view size and mFrameLocation; the size is
     * logged first.
     */
    @Override
    protected RectF calcCaptureRect(int width, int height) {
        BioLog.i("calcCaptureRect " + width + " , " + height);
        RectF rectF = LocationTools.calcCaptureRect(width, height, mFrameLocation);
        return rectF;
    }

}
