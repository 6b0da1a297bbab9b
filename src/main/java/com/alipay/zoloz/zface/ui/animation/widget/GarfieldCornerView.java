/*
 * Draws four rounded corner brackets that outline a 337×237 frame, in the fill color, using the
 * scale from the base view's draw. Each bracket is a stroked path: a short straight edge, a cubic
 * curve around the corner, then a short edge along the other side. The right brackets mirror the
 * left ones at x = 337, and the bottom brackets mirror the top ones at y = 237. The paint and
 * paths come from a static cache shared by every instance, so each one is reset before it is
 * rebuilt.
 */
package com.alipay.zoloz.zface.ui.animation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class GarfieldCornerView extends GarfieldBaseView {

	public GarfieldCornerView(Context context) {
		super(context);
	}

	public GarfieldCornerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GarfieldCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected RectF getOriginalFrame(){
		return  new RectF(0.0f, 0.0f, 337.0f, 237.0f);
	}

	@Override
	protected void onRealDraw(Canvas canvas, float scale) {

	    // The shared paint keeps whatever the last draw set, so it is reset and fully configured
	    // again before each path.
	    Paint paint = CacheForCanvas.paint;
	    int fillColor = mPaintFillColor;
	    Path topLeftPath = CacheForCanvas.topLeftPath;
	    topLeftPath.reset();
	    // The top-left bracket runs from y = 30.43 up to 11.7, curves about 11.5 units to the top
	    // edge, then runs along it to x = 31.24. All points are multiplied by scale, and the
	    // canvas is already translated.
	    topLeftPath.moveTo(0.0f * scale, 30.43f * scale);
	    topLeftPath.lineTo(0.0f * scale, 11.7f * scale);
	    topLeftPath.cubicTo(0.0f * scale, 5.24f * scale, 5.13f * scale, 0.0f * scale, 11.46f * scale, 0.0f * scale);
	    topLeftPath.lineTo(31.24f * scale, 0.0f * scale);
	    paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// The stroke width is 10 times the fit scale, so the line thickness grows with the view.
		paint.setStrokeWidth(getScaleStrokeWidth());
		paint.setStrokeCap(Paint.Cap.ROUND);
	    canvas.save();
	    paint.setStyle(Paint.Style.STROKE);
	    // The fill color is used as the stroke color, since every path is stroked and not filled.
	    paint.setColor(fillColor);
	    canvas.drawPath(topLeftPath, paint);
	    canvas.restore();
	    Path bottomLeftPath = CacheForCanvas.bottomLeftPath;
	    bottomLeftPath.reset();
	    // This is the vertical mirror of the top-left path: 237 − 30.43 = 206.57, 237 − 11.7 =
	    // 225.3, and 237 − 5.24 = 231.76.
	    bottomLeftPath.moveTo(0.0f * scale, 206.57f * scale);
	    bottomLeftPath.lineTo(0.0f * scale, 225.3f * scale);
	    bottomLeftPath.cubicTo(0.0f * scale, 231.76f * scale, 5.13f * scale, 237.0f * scale, 11.46f * scale, 237.0f * scale);
	    bottomLeftPath.lineTo(31.24f * scale, 237.0f * scale);
	    paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(getScaleStrokeWidth());
		paint.setStrokeCap(Paint.Cap.ROUND);
	    canvas.save();
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(fillColor);
	    canvas.drawPath(bottomLeftPath, paint);
	    canvas.restore();
	    Path topRightPath = CacheForCanvas.topRightPath;
	    topRightPath.reset();
	    // This is the horizontal mirror of the top-left path: 337 − 31.24 = 305.76, 337 − 11.46 =
	    // 325.54, and 337 − 5.13 = 331.87.
	    topRightPath.moveTo(337.0f * scale, 30.43f * scale);
	    topRightPath.lineTo(337.0f * scale, 11.7f * scale);
	    topRightPath.cubicTo(337.0f * scale, 5.24f * scale, 331.87f * scale, 0.0f * scale, 325.54f * scale, 0.0f * scale);
	    topRightPath.lineTo(305.76f * scale, 0.0f * scale);
	    paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(getScaleStrokeWidth());
		paint.setStrokeCap(Paint.Cap.ROUND);
	    canvas.save();
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(fillColor);
	    canvas.drawPath(topRightPath, paint);
	    canvas.restore();
	    Path bottomRightPath = CacheForCanvas.bottomRightPath;
	    bottomRightPath.reset();
	    // These points combine both mirrors, so this bracket sits at the opposite corner of the
	    // frame from the top-left one.
	    bottomRightPath.moveTo(337.0f * scale, 206.57f * scale);
	    bottomRightPath.lineTo(337.0f * scale, 225.3f * scale);
	    bottomRightPath.cubicTo(337.0f * scale, 231.76f * scale, 331.87f * scale, 237.0f * scale, 325.54f * scale, 237.0f * scale);
	    bottomRightPath.lineTo(305.76f * scale, 237.0f * scale);
	    paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(getScaleStrokeWidth());
		paint.setStrokeCap(Paint.Cap.ROUND);
	    canvas.save();
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(fillColor);
	    canvas.drawPath(bottomRightPath, paint);
	    canvas.restore();
	}

		/**
		 * These static objects are created once per process and shared by every corner view, which
		 * is why each draw resets every path and the paint before use.
		 */
		private  static class CacheForCanvas
		{
			private static Paint paint = new Paint();
			private static Path topLeftPath = new Path();
			private static RectF bottomLeftRect = new RectF();
			private static Path bottomLeftPath = new Path();
			private static Path topRightPath = new Path();
			private static Path bottomRightPath = new Path();

		}

	}
