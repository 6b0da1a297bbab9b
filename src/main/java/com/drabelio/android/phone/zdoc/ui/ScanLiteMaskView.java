/*
 * Draws a document-capture mask whose rectangle pulses inward and outward while scanning, then
 * animates its four corners onto points passed to startTransformAnim. mCaptureRect is the pulsing
 * rectangle, and rectMaskPoints is the eight-float quad of top-left, top-right, bottom-right and
 * bottom-left corners. During scanning, each onDraw rebuilds the quad from the rectangle; once a
 * transform starts, the tween drives the quad instead. onLiteScanReady starts the pulse, reset
 * returns to scanning, and onLiteScanFinish stops both tweens.
 */
package com.drabelio.android.phone.zdoc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zdoc.anim.AnimTween;
import com.drabelio.android.phone.zdoc.anim.AnimTweenCallback;
import com.drabelio.android.phone.zdoc.anim.AnimTweenRect;
import com.drabelio.android.phone.zdoc.anim.AnimTweenRectCallback;

/**
 * Capture mask whose frame pulses while scanning and then morphs onto detected document corners.
 * animState is ANIM_SCANNING while scanning, ANIM_SCAN_GETTING while morphing and ANIM_SCAN_GOT
 * once the final points are shown.
 */
public class ScanLiteMaskView extends BaseLiteMaskView {
    public static final String TAG = "ScanLiteMaskView";
    /**
     * Pulse amplitude as a fraction of the capture rect height; calcAnimDelta turns a
     * 400-pixel-high rect into an inset of 20 per side.
     */
    private static final float ANIM_DELTA_FACTOR = 0.05f;
    private static final int ANIM_DURATION = 300;
    /**
     * Upper bound on the morph duration; startTransformAnim scales it down for short moves.
     */
    private static final int ANIM_DURATION_TR = 300;
    /**
     * animState values; onDraw rebuilds rectMaskPoints from mCaptureRect only while the state is
     * ANIM_SCANNING.
     */
    private static final int ANIM_SCANNING = 99;
    private static final int ANIM_SCAN_GETTING = 100;
    private static final int ANIM_SCAN_GOT = 101;
    /**
     * Quad as x,y pairs in clockwise order from top-left. The pulse, the morph tween and
     * getDocFramePoints all share it, and getDocFramePoints returns this live array rather than a
     * copy.
     */
    protected float[] rectMaskPoints;
    /**
     * True while the morph runs; calc8Point skips notifying the angle listener while it is set.
     */
    protected boolean isRotateAnimation = false;
    /**
     * Snapshot of mCaptureRect at the start of each pulse run, so insets are applied to a fixed
     * base instead of compounding.
     */
    private RectF originRect;
    private int animState = ANIM_SCANNING;
    private AnimTween animTween = new AnimTween(ANIM_DURATION);
    private AnimTweenRect transTween;

    public ScanLiteMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCorner();
    }

    public ScanLiteMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCorner();
    }

    public float[] getDocFramePoints() {
        return this.rectMaskPoints;
    }

    /**
     * Builds 24 floats, three points per corner forming an L of length cornerWidth, following the
     * quad rather than an axis-aligned rect. With a top-left corner at (100,200) and cornerWidth
     * 30, the first triple is (100,230),(100,200),(130,200). Requires rectMaskPoints to be set.
     */
    protected void calcCornerPoints(int cornerWidth) {
        float left = this.rectMaskPoints[0];
        float top = this.rectMaskPoints[1];
        float right = this.rectMaskPoints[2];
        float top2 = this.rectMaskPoints[3];
        float right2 = this.rectMaskPoints[4];
        float bottom = this.rectMaskPoints[5];
        float left2 = this.rectMaskPoints[6];
        float bottom2 = this.rectMaskPoints[7];
        this.rectCornerPoints = new float[]{left, top + cornerWidth, left, top, left + cornerWidth, top, right - cornerWidth, top2, right, top2, right, top2 + cornerWidth, right2, bottom - cornerWidth, right2, bottom, right2 - cornerWidth, bottom, left2 + cornerWidth, bottom2, left2, bottom2, left2, bottom2 - cornerWidth};
    }

    protected void onDraw(Canvas canvas) {
        // Skips drawing entirely once mIsDrawn is set.
        if (!this.mIsDrawn) {
            // Sizes the capture rect lazily if onSizeChanged has not yet run.
            if (this.mCaptureRect == null) {
                this.mCaptureRect = calcCaptureRect(getWidth(), getHeight());
                RectF rectF = this.mCaptureRect;
                this.rectMaskPoints = new float[]{rectF.left, rectF.top, rectF.right, rectF.top, rectF.right, rectF.bottom, rectF.left, rectF.bottom};
            }
            // Only the scanning state copies the pulsing rect into the quad; in the other states
            // the quad stays where the morph left it.
            if (this.animState == ANIM_SCANNING) {
                calc8Point();
            }
            super.onDraw(canvas);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize recomputes the rect and resets the quad to it, discarding any morphed corners.
        this.mCaptureRect = calcCaptureRect(getWidth(), getHeight());
        RectF rectF = this.mCaptureRect;
        this.rectMaskPoints = new float[]{rectF.left, rectF.top, rectF.right, rectF.top, rectF.right, rectF.bottom, rectF.left, rectF.bottom};
    }

    protected void calc8Point() {
        boolean isNull = false;
        // When the quad has not been built, the angle listener is called with isNull true and the
        // still-null array, unless a morph is running.
        if (this.rectMaskPoints == null) {
            isNull = true;
            if (this.angleCalcListener != null && !this.isRotateAnimation) {
                BioLog.i("zzc", "calc8Point  update point");
                this.angleCalcListener.onPointsChange(isNull, this.rectMaskPoints);
            }
        }
        RectF rectF = this.mCaptureRect;
        this.rectMaskPoints = new float[]{rectF.left, rectF.top, rectF.right, rectF.top, rectF.right, rectF.bottom, rectF.left, rectF.bottom};
    }

    public void onLiteScanReady() {
        startScaleAnim();
    }

    public void onLiteScanFinish() {
        stopScaleAnim();
        stopTranAnim();
    }

    private void stopTranAnim() {
        this.isRotateAnimation = false;
        if (this.transTween != null) {
            this.transTween.stop();
        }
    }

    private void stopScaleAnim() {
        this.animTween.stop();
    }

    /**
     * Zero before the rect exists, so a pulse run then starts and ends at 0.
     */
    protected int calcAnimDelta() {
        if (this.mCaptureRect == null) {
            return 0;
        }
        return (int) (this.mCaptureRect.height() * ANIM_DELTA_FACTOR);
    }

    private synchronized void startScaleAnim() {
        // The state is set before the null check, so a call with no rect still returns the view to
        // scanning without animating.
        this.animState = ANIM_SCANNING;
        if (this.mCaptureRect == null) {
            return;
        }
        this.originRect = new RectF(this.mCaptureRect);
        // The tween value is an inset that moves each side toward the centre; with a delta of 20,
        // a 300x400 rect ends at 260x360.
        final int animDelta = calcAnimDelta();
        AnimTweenCallback callback = new AnimTweenCallback() {
            public void onTweenStarted() {
            }

            public void onTweenValueChanged(float value) {
                float left = ScanLiteMaskView.this.originRect.left + value;
                float top = ScanLiteMaskView.this.originRect.top + value;
                float right = ScanLiteMaskView.this.originRect.right - value;
                float bottom = ScanLiteMaskView.this.originRect.bottom - value;
                ScanLiteMaskView.this.mCaptureRect.set(left, top, right, bottom);
                ScanLiteMaskView.this.invalidate();
            }

            public void onTweenFinished() {
                // Each finished run restarts toward the negated tween delta, using the current
                // rect as the new base, so shrinking and growing alternate; a zero start ends the
                // loop.
                int start = (int) (-ScanLiteMaskView.this.animTween.getDelta());
                ScanLiteMaskView.this.originRect = new RectF(ScanLiteMaskView.this.mCaptureRect);
                if (start != 0) {
                    ScanLiteMaskView.this.animTween.start(0, start);
                }
            }
        };
        // The same tween instance is reused, so this replaces any callback from a previous start.
        this.animTween.setCallback(callback);
        this.animTween.setType(AnimTween.TYPE_EASE);
        this.animTween.start(0, animDelta);
    }

    private void updateScanGotState(float[] finalPoint) {
        // Leaving ANIM_SCANNING keeps onDraw from overwriting these points with the rect.
        this.rectMaskPoints = finalPoint;
        this.isRotateAnimation = false;
        this.animState = ANIM_SCAN_GOT;
        invalidate();
    }

    public void startTransformAnim(float[] finalPoint) {
        // There is nothing to morph from before the quad exists.
        if (this.rectMaskPoints == null) {
            return;
        }
        this.animState = ANIM_SCAN_GETTING;
        // Stops the pulse so it no longer resizes mCaptureRect during the morph.
        this.animTween.stop();
        this.isRotateAnimation = true;
        float[] curPoint = this.rectMaskPoints;
        // Duration follows the top-left y distance: a move of 200 pixels down gives 300*0.5=150
        // ms, and 400 or more gives the full 300. A move under 34 pixels, or any upward move,
        // falls below 25 and snaps directly.
        int duration = (int) (ANIM_DURATION_TR * Math.min(1.0f, (finalPoint[1] - curPoint[1]) / 400.0f));
        if (duration < 25) {
            updateScanGotState(finalPoint);
            return;
        }
        // Only one morph tween runs at a time.
        if (this.transTween != null) {
            this.transTween.stop();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("===========startTransformAnim start \n");
        sb.append(this.mCaptureRect.left);
        sb.append(" , ");
        sb.append(this.mCaptureRect.top);
        sb.append(", \n");
        sb.append(this.mCaptureRect.right);
        sb.append(", ");
        sb.append(this.mCaptureRect.bottom);
        BioLog.i(TAG, sb.toString());

        AnimTweenRectCallback callback = new AnimTweenRectCallback() {
            public void onTweenStarted() {
                ScanLiteMaskView.this.isRotateAnimation = true;
            }

            public void onTweenValueChanged(float value) {
            }

            public void onTweenValueChanged(float[] tweenPoint) {
                // Each frame replaces the quad with the tween's array and redraws.
                ScanLiteMaskView.this.rectMaskPoints = tweenPoint;
                StringBuilder sb = new StringBuilder();
                sb.append("onTweenValueChanged \n");
                sb.append(ScanLiteMaskView.this.rectMaskPoints[0]);
                sb.append(" , ");
                sb.append(ScanLiteMaskView.this.rectMaskPoints[1]);
                sb.append(", \n");
                sb.append(ScanLiteMaskView.this.rectMaskPoints[2]);
                sb.append(", ");
                sb.append(ScanLiteMaskView.this.rectMaskPoints[3]);
                BioLog.i(TAG, sb.toString());
                ScanLiteMaskView.this.invalidate();
            }

            public void onTweenFinished() {
                StringBuilder sb = new StringBuilder();
                sb.append("========onTweenFinished \n (");
                sb.append(ScanLiteMaskView.this.mCaptureRect.left);
                sb.append(", ");
                sb.append(ScanLiteMaskView.this.mCaptureRect.top);
                sb.append(", \n");
                sb.append(ScanLiteMaskView.this.mCaptureRect.right);
                sb.append(", ");
                sb.append(ScanLiteMaskView.this.mCaptureRect.bottom);
                BioLog.i(TAG, sb.toString());
                // On completion the quad is set to finalPoint itself and the state becomes
                // ANIM_SCAN_GOT.
                ScanLiteMaskView.this.updateScanGotState(finalPoint);
            }
        };
        this.transTween = new AnimTweenRect(duration);
        this.transTween.setCallback(callback);
        this.transTween.setType(AnimTween.TYPE_EASE);
        this.transTween.start(curPoint, finalPoint);
    }

    public void reset() {
        // Runs unless the pulse is already active. Any non-scanning state, or scanning with a
        // stopped pulse tween, restarts from a freshly sized rect, and the next draw rebuilds the
        // quad from it.
        if (this.animState != ANIM_SCANNING || ((animTween != null && animTween.isStop()))) {
            stopTranAnim();
            this.mCaptureRect = calcCaptureRect(getWidth(), getHeight());
            switchCornerHighlight(false);
            startScaleAnim();
        }
    }

    public boolean isInTransAnim() {
        // True both during the morph and after it has finished.
        return this.animState != ANIM_SCANNING;
    }
}
