/*
 * Draws the document-scan overlay: a dimmed cover with a four-sided cut-out, four frame edges that
 * can each be highlighted, and optional hint icons placed inside the capture rectangle. When
 * mScanAngle is nonzero, the rectangle's corners are tilted with a Camera about the X or Y axis
 * chosen through configMode. They are then rescaled so one projected edge keeps the rectangle's
 * width or height, and shifted back to the centre along the tilt axis. onDraw runs calc8Point
 * before building the cover path, drawing edges and placing icons, because all three read
 * rectMaskPoints. calc8Point also leaves lastFrameScale and deltaX/deltaY behind, and
 * calcCornerPoints reuses them to project the corner marks the same way.
 */
package com.drabelio.android.phone.zdoc.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zdoc.anim.AnimTween;
import com.drabelio.android.phone.zdoc.anim.AnimTweenCallback;
import com.drabelio.android.phone.zdoc.module.ScanIconInfo;
import com.drabelio.android.phone.zdoc.scan.R2;
import com.drabelio.android.phone.zdoc.scan.ZR;

import java.util.List;

public class ScanMaskView extends BaseLiteMaskView
{

    /**
     * Axis selectors for mRotateMode; with any other value calcRotationMatrix applies no rotation,
     * but calcTranslateMatrix still takes its Y-axis branch.
     */
    public static final int ROTATE_X = 100;

    public static final int ROTATE_Y = 101;
    /**
     * Passed to AnimTween as the duration of startRotationAnim.
     */
    private static final int ANIM_DURATION = 600;
    public static final int DOC_FACE_RIGHT = 151;
    public static final int DOC_FACE_LEFT = 152;

    /**
     * Degrees handed to Camera.rotateX or rotateY; it also sets the camera distance in
     * calcRotationMatrix.
     */
    protected int mScanAngle = 0;  //0代表无旋转
    /**
     * One flag per frame edge, where edge i runs from corner i to corner i+1 with wrap-around: 0
     * top, 1 right, 2 bottom, 3 left.
     */
    protected boolean[] isHighlight = new boolean[4];
    /**
     * Scale from the last tilted calc8Point; it keeps that value after the angle returns to 0 and
     * is reused by calcCornerPoints.
     */
    protected float lastFrameScale = 1;
    protected List<ScanIconInfo> scanIcons;
    protected int mFaceMode = DOC_FACE_RIGHT;
    /**
     * Angle last reported to angleCalcListener; it changes only when a report is actually sent, so
     * a change made during animation is reported on a later frame.
     */
    protected int lastFrameAngle = 0;
    /**
     * Four x,y pairs in the order top-left, top-right, bottom-right, bottom-left; null until the
     * first calc8Point, and the drawing helpers index it without a null check.
     */
    protected float[] rectMaskPoints;
    protected int mRotateMode;
    /**
     * Shift from calcTranslateMatrix; only the component for the current tilt axis is nonzero.
     */
    protected float deltaX = 0f;
    protected float deltaY = 0f;
    /**
     * While true, calc8Point still updates the points but sends no listener callback.
     */
    protected boolean isRotateAnimation = false;
    protected boolean isDrawIcons = true;

    public ScanMaskView(Context context)
    {
        super(context);
        initCorner();
    }

    public ScanMaskView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initCorner();
    }

    public ScanMaskView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initCorner();
    }

    public void setRotateAnimation(boolean rotate)
    {
        isRotateAnimation = rotate;
    }

    @Override
    protected void init(Context context, AttributeSet attrs)
    {
        super.init(context, attrs);
    }

    public void setScanAngle(int angle)
    {
        mScanAngle = angle;
    }

    @Override
    protected List<AbsMaskDrawer> getCoverDrawer(int width, int height)
    {
        // The path comes from rectMaskPoints, so calc8Point must already have run; width and
        // height are not used by createLinePath.
        return toList(new CoverMaskDrawer(createLinePath(width, height)));
    }

    @Override
    protected List<AbsMaskDrawer> getFrameDrawer(int width, int height)
    {
        return toList(new FrameMaskDrawer(createLinePath(width, height)));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Everything is drawn only while the inherited mIsDrawn flag is false.
        if (!mIsDrawn)
        {
            BioLog.i("onDraw width " + canvas.getWidth() + " height " + canvas.getHeight());
            // The capture rect is recomputed from the current view size on every pass before the
            // points are projected.
            mCaptureRect = calcCaptureRect(getWidth(), getHeight());
            calc8Point();
            List<AbsMaskDrawer> coverDrawers = getCoverDrawer(canvas.getWidth(), canvas.getHeight());
            if (coverDrawers != null)
            {
                for (AbsMaskDrawer drawer : coverDrawers)
                {
                    drawer.draw(canvas, mCoverPaint);
                }
            }
            drawFrameLines(canvas);
            if (scanIcons != null && isDrawIcons)
            {
                for (ScanIconInfo info : scanIcons)
                {
                    drawIconHint(canvas, info);
                }
            }
        }
    }

    private void drawFrameLines(Canvas canvas)
    {

        for (int i = 0; i < 4; i++)
        {
            if (isHighlight[i])
            {
                // The single shared paint is recoloured per edge, so after the loop it holds the
                // last edge's colour.
                mFramePaint.setColor(highLightColor);
            }
            else
            {
                mFramePaint.setColor(normalColor);
            }
            // The modulo closes the shape: for i = 3 the line runs from (pts[6], pts[7]) back to
            // (pts[0], pts[1]).
            canvas.drawLine(rectMaskPoints[i * 2], rectMaskPoints[i * 2 + 1], rectMaskPoints[(i * 2 + 2) % 8], rectMaskPoints[(i * 2 + 3) % 8], mFramePaint);
        }
    }

    private Matrix calcRotationMatrix(float pivotX, float pivotY)
    {
        Matrix matrix = new Matrix();
        // Without a capture rect the identity matrix is returned, so mapping leaves points
        // unchanged.
        if (mCaptureRect == null)
        {
            return matrix;
        }
        Camera camera = new Camera();
        camera.save();
        // The camera sits at z = -mScanAngle - 1, for example -31 at 30 degrees, so steeper tilts
        // are viewed from farther away.
        camera.setLocation(0, 0, -mScanAngle - 1);
        // Camera's y axis points up, so (-pivotX, +pivotY) moves the pivot to the origin in screen
        // terms; callers translate back afterwards.
        camera.translate(-pivotX, pivotY, 0);
        if (mRotateMode == ROTATE_X)
        {
            camera.rotateX(mScanAngle);
        }
        else if (mRotateMode == ROTATE_Y)
        {
            camera.rotateY(mScanAngle);
        }
        camera.getMatrix(matrix);
        camera.restore();
        return matrix;
    }

    /**
     * Computes the four corners of the capture rect (top-left, top-right,
     * bottom-right, bottom-left), projected for the current scan angle.
     */
    protected void calc8Point()
    {
        RectF rect = mCaptureRect;
        float[] pts = new float[]{
                rect.left, rect.top,
                rect.right, rect.top,
                rect.right, rect.bottom,
                rect.left, rect.bottom
        };

        // At angle 0 the plain rect corners are kept and lastFrameScale and deltaX/deltaY are left
        // untouched.
        if (mScanAngle != 0)
        {
            Matrix matrix = calcRotationMatrix(rect.centerX(), rect.centerY());
            matrix.mapPoints(pts);

            matrix = new Matrix();
            // The rotation matrix maps around the origin, so the points are moved back onto the
            // rect centre before scaling about it.
            matrix.postTranslate(rect.centerX(), rect.centerY());
            float scale = 1;
            if (mRotateMode == ROTATE_X)
            {
                // pts[4] and pts[6] are the bottom corners' x values; a rect 400 wide with a
                // projected bottom edge of 320 gives a scale of 1.25.
                scale = mCaptureRect.width() / Math.abs(pts[4] - pts[6]);
            }
            else if (mRotateMode == ROTATE_Y)
            {
                // pts[7] and pts[1] are the left edge's y values, so the projected left edge is
                // stretched back to the rect height.
                scale = mCaptureRect.height() / Math.abs(pts[7] - pts[1]);
            }
            matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
            matrix.mapPoints(pts);

            matrix = calcTranslateMatrix(rect, pts);
            matrix.mapPoints(pts);
            lastFrameScale = scale;
        }
        // The listener hears only of a new angle or of the very first set of points; firstCreate
        // tells it which case applies.
        if (lastFrameAngle != mScanAngle || rectMaskPoints == null)
        {
            boolean firstCreate = rectMaskPoints == null;
            rectMaskPoints = pts;
            if (angleCalcListener != null && !isRotateAnimation)
            {
                BioLog.i("zzc", "calc8Point  update point");
                lastFrameAngle = mScanAngle;
                angleCalcListener.onPointsChange(firstCreate, pts);
            }
        }

        // The new points are stored even when no report was sent.
        rectMaskPoints = pts;

    }

    /**
     * Shifts the projected shape along the tilt axis so its midpoint matches the rect centre. The
     * offset is also saved in deltaX or deltaY for calcCornerPoints, and the other one is cleared.
     */
    private Matrix calcTranslateMatrix(RectF rect, float[] pts)
    {
        Matrix translateMatrix = new Matrix();
        if (mRotateMode == ROTATE_X)
        {
            // For an X tilt the midpoint of the left edge's y span is moved to the rect's centre
            // y.
            float centerY = pts[1] + (pts[7] - pts[1]) / 2;
            float dy = rect.centerY() - centerY;
            deltaY = dy;
            deltaX = 0f;
            translateMatrix.postTranslate(0, dy);
        }
        else
        {
            // Every mode other than ROTATE_X uses the top edge's x midpoint.
            float centerX = pts[0] + (pts[2] - pts[0]) / 2;
            float dx = rect.centerX() - centerX;
            deltaX = dx;
            deltaY = 0f;
            translateMatrix.postTranslate(dx, 0);
        }
        return translateMatrix;
    }

    /**
     * Builds three points per corner, an L-shaped mark with arms of the given length, in the order
     * top-left, top-right, bottom-left, bottom-right, which differs from the order of
     * rectMaskPoints. When tilted, it applies the same rotation, recentring and lastFrameScale as
     * calc8Point and then the saved deltaX/deltaY. Those values come from the most recent
     * calc8Point, so they are stale if that has not yet run for the current angle.
     */
    @Override
    protected void calcCornerPoints(int length)
    {
        RectF rect = mCaptureRect;
        float[] corner = new float[]{
                rect.left, rect.top + length,
                rect.left, rect.top,
                rect.left + length, rect.top,

                rect.right - length, rect.top,
                rect.right, rect.top,
                rect.right, rect.top + length,

                rect.left, rect.bottom - length,
                rect.left, rect.bottom,
                rect.left + length, rect.bottom,

                rect.right - length, rect.bottom,
                rect.right, rect.bottom,
                rect.right, rect.bottom - length
        };
        rectCornerPoints = corner;
        if (mScanAngle != 0)
        {
            Matrix matrix = calcRotationMatrix(rect.centerX(), rect.centerY());
            matrix.postTranslate(mCaptureRect.centerX(), mCaptureRect.centerY());
            matrix.postScale(lastFrameScale, lastFrameScale, rect.centerX(), rect.centerY());
            matrix.mapPoints(rectCornerPoints);

            matrix = new Matrix();
            matrix.postTranslate(deltaX, deltaY);
            matrix.mapPoints(rectCornerPoints);
        }
    }

    /**
     * Draws one hint bitmap positioned by fractions of the capture rect. For example, with a rect
     * 400x250 at (40,100) and x=0.1, y=0.2, w=0.3, h=0.4, the icon is 120x100 at (80,150). The two
     * built-in types are replaced by their default layouts and drawn from bundled drawables; any
     * other data is decoded as a Base64 image. Any exception is logged instead of interrupting the
     * draw.
     */
    private void drawIconHint(Canvas canvas, ScanIconInfo message)
    {
        if (getContext() == null || mCaptureRect == null || message == null)
        {
            return;
        }
        // This match is case-sensitive, while the branch choice below ignores case.
        if (TextUtils.equals(message.data, ScanIconInfo.TYPE_people))
        {
            message = ScanIconInfo.contructDefaultFace(message);
        }
        else if (TextUtils.equals(message.data, ScanIconInfo.TYPE_chip))
        {
            message = ScanIconInfo.contructDefaultChip(message);
        }
        Bitmap src = null;
        try
        {
            if (message != null && message.data != null)
            {
                if (!message.data.equalsIgnoreCase(ScanIconInfo.TYPE_chip))
                {
                    if (!message.data.equalsIgnoreCase(ScanIconInfo.TYPE_people))
                    {
                        byte[] imgData = Base64.decode(message.data, Base64.NO_PADDING);
                        // decodeByteArray returns null for undecodable bytes, which ends the
                        // method at the null check below; invalid Base64 throws and is caught.
                        src = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    }
                    else
                    {
                        src = BitmapFactory.decodeResource(getResources(), ZR.drawable.ic_zdoc_face);
                    }
                }
                else
                {
                    src = BitmapFactory.decodeResource(getResources(), ZR.drawable.ic_zdoc_chip);
                }
            }
            if (src == null)
            {
                return;
            }
            int width = (int) (mCaptureRect.width() * message.w);
            int height = (int) (mCaptureRect.height() * message.h);
            float x = mCaptureRect.left + message.x * mCaptureRect.width();
            float y = mCaptureRect.top + message.y * mCaptureRect.height();
            if (mScanAngle != 0)
            {
                final int offset = 10;
                // 10 dp converted to pixels, for example 30 px at density 3.
                int px = (int) (offset * getContext().getResources().getDisplayMetrics().density);
                // When tilted, the icon's bottom sits that many pixels above the projected
                // bottom-right corner, whatever message.y says.
                y = rectMaskPoints[5] - px - height;
            }
            canvas.save();
            canvas.translate(x, y);
            Matrix matrix = new Matrix();
            RectF fromRect = new RectF(0, 0, src.getWidth(), src.getHeight());
            RectF toRect = new RectF(0, 0, width, height);
            if (mScanAngle != 0)
            {
                // The bitmap is stretched to the target size, tilted around its own centre, then
                // scaled by how much the projected frame shrank along the tilt axis.
                matrix.setRectToRect(fromRect, toRect, Matrix.ScaleToFit.FILL);
                matrix.postConcat(calcRotationMatrix(width / 2, height / 2));
                matrix.postTranslate(width / 2, height / 2);
                float scale;
                if (mRotateMode == ROTATE_X)
                {
                    // For an X tilt the scale is projected height over rect height, for example
                    // 200 / 250 = 0.8; postScale works about the icon's top-left because the
                    // canvas was translated there.
                    scale = Math.abs(rectMaskPoints[7] - rectMaskPoints[1]) / mCaptureRect.height();
                }
                else
                {
                    scale = Math.abs(rectMaskPoints[2] - rectMaskPoints[0]) / mCaptureRect.width();
                }
                BioLog.i("face scale " + scale);
                matrix.postScale(scale, scale);
            }
            else
            {
                matrix.setRectToRect(fromRect, toRect, Matrix.ScaleToFit.FILL);
            }
            canvas.drawBitmap(src, matrix, mCornerPaint);
            canvas.restore();
        }
        catch (Throwable e)
        {
            BioLog.e(e);
        }

    }

    /**
     * Closed quadrilateral through the four projected corners; rectMaskPoints must be non-null.
     */
    private Path createLinePath(int width, int height)
    {
        Path path = new Path();
        path.moveTo(rectMaskPoints[0], rectMaskPoints[1]);
        path.lineTo(rectMaskPoints[2], rectMaskPoints[3]);
        path.lineTo(rectMaskPoints[4], rectMaskPoints[5]);
        path.lineTo(rectMaskPoints[6], rectMaskPoints[7]);
        path.lineTo(rectMaskPoints[0], rectMaskPoints[1]);
        return path;
    }

    /**
     * Parameters map to the top, right, bottom and left edges, and invalidate triggers a redraw.
     */
    public void switchLineHighlight(boolean line1Highlight, boolean line2Highlight, boolean line3Highlight, boolean line4Highlight)
    {
        isHighlight[0] = line1Highlight;
        isHighlight[1] = line2Highlight;
        isHighlight[2] = line3Highlight;
        isHighlight[3] = line4Highlight;
        invalidate();
    }

    public void switchFaceHighLight(boolean highlight)
    {
        if (highlight)
        {
            // Only the colour field changes; no redraw is requested here.
            faceHintColor = highLightColor;
        }
        else
        {
            faceHintColor = normalColor;
        }
    }

    public float[] getDocFramePoints()
    {
        // The live array is returned, but calc8Point assigns a new array each pass, so a returned
        // array is not altered by later frames.
        return rectMaskPoints;
    }

    /**
     * Should be set before a nonzero angle is drawn; the default mode 0 gives no rotation.
     */
    public void configMode(int rotateMode, int faceMode)
    {
        this.mFaceMode = faceMode;
        this.mRotateMode = rotateMode;
    }

    @Override
    protected int getCornerWidth()
    {
        return 20;
    }

    @Override
    protected int getLineWidth()
    {
        return 7;
    }

    @Override
    protected int getStokeWidth()
    {
        return 4;
    }

    /**
     * Clears the tilt and the animation flag; highlights and icons stay as they were.
     */
    public void reset()
    {
        this.mScanAngle = 0;
        this.isRotateAnimation = false;
        invalidate();
    }

    public void setScanIcons(List<ScanIconInfo> scanIcons)
    {
        this.scanIcons = scanIcons;
    }

    public void updateUIConfirm()
    {
        // Hides the hint icons and switches to the confirmation mask colour.
        this.isDrawIcons = false;
        setMaskColor(R2.color.zdoc_scan_confirm_bg_color());
        invalidate();
    }

    public void updateUIScanning()
    {
        this.isDrawIcons = true;
        setMaskColor(com.drabelio.android.phone.zdoc.R2.color.zdoc_frame_bg_color());
        invalidate();
    }

    public int getScanAngle()
    {
        return mScanAngle;
    }

    @Override
    public int getInvisibleHeight()
    {
        // A fifth of the view height, for example 384 for 1920.
        return (int) (getHeight() * 0.2f);
    }

    public void startRotationAnim(int towardAngle, final AnimTweenCallback callback)
    {
        int currentAngle = mScanAngle;
        AnimTween tween = new AnimTween(ANIM_DURATION, callback);
        // For example, from 0 toward 45 the tween starts at 0 with a delta of 45; nothing starts
        // when the angle already matches.
        int dAngle = towardAngle - currentAngle;
        if (dAngle != 0)
        {
            tween.start(mScanAngle, dAngle);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    public int getTipsBottomMargin(int offset)
    {
        if (mCaptureRect != null)
        {
            // Distance from the capture rect's top to the view's bottom plus offset, for example
            // 1600 - 400 + 20 = 1220.
            return (int) (getHeight() - mCaptureRect.top + offset);
        }
        else
        {
            // Before a capture rect exists, mBottomMargin is used as a fraction of the view
            // height.
            return (int) (getHeight() * mBottomMargin);
        }
    }
}
