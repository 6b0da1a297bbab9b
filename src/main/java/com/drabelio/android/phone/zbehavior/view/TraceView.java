/*
 * Keeps the trail both as a Path and as the list of points behind it. add extends both, and once
 * the list passes the display limit, the oldest points go and the path is rebuilt from the ones
 * left. add does not invalidate, so the view redraws only when something else asks for it.
 */
package com.drabelio.android.phone.zbehavior.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.drabelio.android.phone.zbehavior.R2;

import java.util.LinkedList;

/**
 * Draws the finger's trail: the path from the stroke's origin through its last displayNum points.
 */
public class TraceView extends View {
    public int ori_x;
    public int ori_y;
    public Path path = new Path();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinkedList<int[]> mPoints = new LinkedList<>();
    /**
     * Must stay at least 1: with 0 the trimming loop empties the list and getFirst throws.
     */
    private int mDisplayNum = 500;

    public TraceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(R2.color.zbehavior_tip());
    }

    public void setDisplayNum(int displayNum) {
        mDisplayNum = displayNum;
    }

    /**
     * Adds a point; past displayNum points the oldest are dropped from the trail.
     */
    public void add(int x, int y) {
        mPoints.add(new int[]{x, y});
        path.lineTo(x, y);
        // For example, with displayNum 3 and points A, B, C, adding D drops A and the path becomes
        // B to C to D.
        if (mPoints.size() > mDisplayNum) {
            while (mPoints.size() > mDisplayNum) {
                mPoints.removeFirst();
            }
            // A Path cannot drop its first segments, so it is cleared and redrawn from the first
            // point kept.
            path.reset();
            path.moveTo(mPoints.getFirst()[0], mPoints.getFirst()[1]);
            for (int[] point : mPoints) {
                path.lineTo(point[0], point[1]);
            }
        }
    }

    public void reset() {
        // Clears the origin, the path and the points together, then invalidates so the empty trail
        // shows at once.
        ori_x = 0;
        ori_y = 0;
        path.reset();
        mPoints.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, mPaint);
    }
}
