package com.drabelio.android.phone.zdoc.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabelio.android.phone.zdoc.scan.ZR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mask over the camera preview: the area outside the capture frame is covered with the mask
 * colour (the cover drawers) and the frame is stroked (the frame drawers). Its attributes are the
 * DefaultMaskView styleable: the line and mask colours, the tips' bottom margin (a fraction of the
 * height) and the height of the band the message view hides at the bottom.
 */
public abstract class BaseMaskView extends View {
    protected RectF mCaptureRect;
    protected boolean mIsDrawn;
    protected Paint mFramePaint;
    protected Paint mCoverPaint;
    /** The capture frame as fractions of the view's width and height. */
    protected RectF mFrameLocation = new RectF(0.05f, 0.25f, 0.95f, 0.55f);
    protected float mBottomMargin;
    protected int mInvisibleHeight;

    public BaseMaskView(Context context) {
        this(context, null);
    }

    public BaseMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ZR.styleable.DefaultMaskView);
        // Defaults are opaque white lines and black at alpha 0x99, about 60% opaque, for the mask.
        int lineColor = array.getColor(ZR.styleable.DefaultMaskView_z_line_color, 0xFFFFFFFF);
        int maskColor = array.getColor(ZR.styleable.DefaultMaskView_z_mask_background, 0x99000000);
        // Used for the tips only until the capture rect exists; 0.3 puts them 30% of the height
        // above the bottom.
        mBottomMargin = array.getFloat(ZR.styleable.DefaultMaskView_z_mask_bottom_margin, 0.3f);
        mInvisibleHeight = array.getDimensionPixelSize(ZR.styleable.DefaultMaskView_z_mask_invisible_height, 0);
        // Every attribute is read before recycling, since the array must not be used after it.
        array.recycle();
        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // getStokeWidth is in dp: 2 dp at density 3 is 6 px. It runs from the constructor, so an
        // override must not rely on subclass fields, which are not yet set.
        mFramePaint.setStrokeWidth(getStokeWidth() * context.getResources().getDisplayMetrics().density);
        mFramePaint.setColor(lineColor);
        mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCoverPaint.setStyle(Paint.Style.FILL);
        mCoverPaint.setColor(maskColor);
    }

    /** Whether the mask is drawn again after its first drawing. */
    protected boolean isCanRefresh() {
        return true;
    }

    protected int getStokeWidth() {
        return 2;
    }

    protected abstract List<AbsMaskDrawer> getFrameDrawer(int width, int height);

    protected abstract List<AbsMaskDrawer> getCoverDrawer(int width, int height);

    /**
     * Fractions times the view's size; see mFrameLocation for a worked example.
     */
    protected RectF calcCaptureRect(int width, int height) {
        return new RectF(mFrameLocation.left * width, mFrameLocation.top * height,
                mFrameLocation.right * width, mFrameLocation.bottom * height);
    }

    protected List<AbsMaskDrawer> toList(AbsMaskDrawer... drawers) {
        // Copied into an ArrayList so callers can add or remove drawers, which a list from
        // Arrays.asList alone does not allow.
        return new ArrayList<>(Arrays.asList(drawers));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Computed once, from the size the view has at that moment. A later size change does not
        // move it.
        if (mCaptureRect == null) {
            mCaptureRect = calcCaptureRect(getWidth(), getHeight());
        }
        // The cover goes first, so the frame's stroke is drawn over the mask's edge rather than
        // under it. Drawer lists are asked for anew on every draw.
        draw(canvas, getCoverDrawer(getWidth(), getHeight()), mCoverPaint);
        draw(canvas, getFrameDrawer(getWidth(), getHeight()), mFramePaint);
    }

    private static void draw(Canvas canvas, List<AbsMaskDrawer> drawers, Paint paint) {
        // A null list draws nothing.
        if (drawers != null) {
            for (AbsMaskDrawer drawer : drawers) {
                drawer.draw(canvas, paint);
            }
        }
    }

    public void setLineColor(int color) {
        mFramePaint.setColor(color);
        invalidate();
    }

    public void setMaskColor(int color) {
        mCoverPaint.setColor(color);
        invalidate();
    }

    public int getInvisibleHeight() {
        return mInvisibleHeight;
    }

    /** How far above the view's bottom the tips sit: up to the frame's top. */
    public int getTipsBottomMargin() {
        // Before the rect exists this falls back to a fraction of the height: 0.3 of 2000 px is
        // 600. With the default frame it is 2000 − 500 = 1500.
        if (mCaptureRect != null) {
            return (int) (getHeight() - mCaptureRect.top);
        }
        return (int) (getHeight() * mBottomMargin);
    }

    /** The capture frame, rounded. */
    public Rect getDocFrame() {
        if (mCaptureRect == null) {
            mCaptureRect = calcCaptureRect(getWidth(), getHeight());
        }
        Rect rect = new Rect();
        // Each side is rounded to the nearest pixel.
        mCaptureRect.round(rect);
        return rect;
    }

    /**
     * Null until the first onDraw or getDocFrame call.
     */
    public RectF getCaptureRect() {
        return mCaptureRect;
    }

    /** Covers everything outside the path with the mask colour. */
    protected class CoverMaskDrawer extends AbsMaskDrawer {
        public CoverMaskDrawer(Path path) {
            super(path);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Save and restore keep the clip from reaching the drawers that follow. clipOutPath
            // needs API level 26 or later.
            canvas.save();
            canvas.clipOutPath(mPath);
            canvas.drawPaint(paint);
            canvas.restore();
        }
    }

    /** Strokes the path. */
    protected class FrameMaskDrawer extends AbsMaskDrawer {
        public FrameMaskDrawer(Path path) {
            super(path);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            canvas.drawPath(mPath, paint);
        }
    }
}
