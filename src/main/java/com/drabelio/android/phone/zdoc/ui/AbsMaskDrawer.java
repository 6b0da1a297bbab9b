package com.drabelio.android.phone.zdoc.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws one part of a mask view along a path.
 */
public abstract class AbsMaskDrawer {
    /**
     * The drawer keeps this path object and draws whatever it holds at draw time.
     */
    protected Path mPath;

    public AbsMaskDrawer(Path path) {
        mPath = path;
    }

    public abstract void draw(Canvas canvas, Paint paint);
}
