/*
 * Draws a vector shape, designed on a fixed frame, scaled to fit and centred in the view.
 * onMeasure sets the height from the width to keep the frame's aspect ratio. draw() computes the
 * fit scale, moves the canvas to the centred rectangle, and hands that scale to the subclass's
 * onRealDraw. setScaleSize applies an extra multiplier on top of the fit.
 */
package com.alipay.zoloz.zface.ui.animation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alipay.zoloz.toyger.ZR;

public abstract class GarfieldBaseView extends View {
	private float mScaleSize = 1.0f;
	private float mDefaultScale = 1.0f;
	/**
	 * This default is replaced in init by the fill_color XML attribute when one is set.
	 */
	protected int mPaintFillColor = getDefaultFillColor();

	public GarfieldBaseView(Context context) {
		super(context);
		init(context, null);
	}

	public GarfieldBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GarfieldBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ZR.styleable.GarfieldBaseView);

		mPaintFillColor = typedArray.getColor(ZR.styleable.GarfieldBaseView_fill_color, getDefaultFillColor());

		// The hook runs before recycle, so subclasses must read their own attributes inside onInit
		// and not later.
		onInit(typedArray);

		typedArray.recycle();

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);

		RectF originalFrame = getOriginalFrame();
		// Example: with a 337×237 frame and a width of 674, the height is 674 × 237 / 337 = 474.
		int viewHeight = (int) (viewWidth * originalFrame.height() / originalFrame.width());
		setMeasuredDimension(viewWidth, viewHeight);
	}


	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		RectF drawFrame = new RectF();

		RectF originalFrame = getOriginalFrame();
		RectF framePos = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());

		float scale = resizingApply(originalFrame, framePos, drawFrame);

		canvas.save();
		// The subclass then draws in frame units times scale, with its origin at the top-left of
		// the centred rectangle.
		canvas.translate(drawFrame.left, drawFrame.top);

		onRealDraw(canvas, scale);

		canvas.restore();
	}

	protected float resizingApply(RectF source, RectF target, RectF output) {
		// Example: a 124×124 frame, stroke 10, and a 268×268 view give ratio 268 / 134 = 2. The
		// drawn box is 248 wide at offset 10, and the 20 px stroke's half-width fills that 10 px
		// margin.
		float ratioW = target.width() / (float) (source.width() + getStrokeWidth());
		float ratioH = target.height() / (float) (source.height() + getStrokeWidth());

		float ratio = Math.min(Math.abs(ratioW), Math.abs(ratioH));
		// Only the fit ratio is stored, before the setScaleSize multiplier, so getScaleStrokeWidth
		// does not follow setScaleSize. It is 1.0 until the first draw.
		mDefaultScale = ratio;
		ratio = mScaleSize != 1.0f ? ratio * mScaleSize : ratio;

		float width = Math.abs(source.width() * ratio);
		float height = Math.abs(source.height() * ratio);

        output.set(target.centerX() - width / 2,
                target.centerY() - height / 2,
                target.centerX() + width / 2,
                target.centerY() + height / 2);
        return ratio;
	}

	public void setScaleSize(float size){
		this.mScaleSize = size;
		postInvalidate();
	}

	public float getScaleSize() {
		return mScaleSize;
	}

	protected RectF getOriginalFrame(){
		return new RectF(0f, 0f, 124f, 124f);
	}

	protected void onInit(TypedArray typedArray){

	}

	protected float getStrokeWidth(){return 10f;}

	protected float getScaleStrokeWidth(){return getStrokeWidth() * mDefaultScale;}

	public void setPaintFillColor(int color){
		this.mPaintFillColor = color;
		postInvalidate();
	}

	protected int getDefaultFillColor(){
		return Color.WHITE;
	}

	protected abstract void onRealDraw(Canvas canvas, float scale);
}
