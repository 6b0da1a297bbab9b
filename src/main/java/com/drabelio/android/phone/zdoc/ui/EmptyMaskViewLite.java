/*
 * Mask variant that draws no cover, frame or corner brackets. It only defines a capture area
 * spanning the full width, from 48dp below the top down to the start of the invisible band at the
 * bottom, and it places tips at 85% of the view height.
 */
package com.drabelio.android.phone.zdoc.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alipay.mobile.security.bio.utils.DisplayUtil;

import java.util.List;

public class EmptyMaskViewLite extends ScanLiteMaskView {
    public EmptyMaskViewLite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyMaskViewLite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected List<AbsMaskDrawer> getCoverDrawer(int width, int height) {
        return null;
    }

    @Override
    protected List<AbsMaskDrawer> getFrameDrawer(int width, int height) {
        return null;
    }

    @Override
    protected RectF calcCaptureRect(int width, int height) {
        // With density 3, height 2000 and an invisible height of 300, this gives top 144 and
        // bottom 1700.
        int top = DisplayUtil.dip2px(getContext(), 48);
        int bottom = height - getInvisibleHeight();
        return new RectF(0, top, width, bottom);
    }

    @Override
    protected List<AbsMaskDrawer> getCornerDrawer() {
        return null;
    }

    /**
     * Truncated to an int, so a 1999px view gives 1699.
     */
    @Override
    public int getTipsBottomMargin() {
        return (int) (getHeight() * 0.85f);
    }

}
