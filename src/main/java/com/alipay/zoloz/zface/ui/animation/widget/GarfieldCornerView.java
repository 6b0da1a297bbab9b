package com.alipay.zoloz.zface.ui.animation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Draws four rounded corner brackets around a 337x237 frame in the fill color.
 */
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

	    // The Paint and Paths are shared statics, reset before each use, so all instances must
	    // draw on a single thread.
	    Paint paint = CacheForCanvas1.paint;
	    int fillColor = mPaintFillColor;
	    Path path1 = CacheForCanvas1.stroke1CopyPath;
	    path1.reset();
	    // Top-left bracket: the vertical leg runs from y 30.43 up to y 11.7, a curve turns the
	    // corner, then the leg runs right to x 31.24.
	    path1.moveTo(0.0f * scale, 30.43f * scale);
	    path1.lineTo(0.0f * scale, 11.7f * scale);
	    path1.cubicTo(0.0f * scale, 5.24f * scale, 5.13f * scale, 0.0f * scale, 11.46f * scale, 0.0f * scale);
	    path1.lineTo(31.24f * scale, 0.0f * scale);
	    paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(getScaleStrokeWidth());
		paint.setStrokeCap(Paint.Cap.ROUND);
	    canvas.save();
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(fillColor);
	    canvas.drawPath(path1, paint);
	    canvas.restore();
	    Path path2 = CacheForCanvas1.stroke3CopyPath;
	    path2.reset();
	    // Bottom-left bracket, mirrored about the frame's vertical centre: 237 - 30.43 = 206.57.
	    path2.moveTo(0.0f * scale, 206.57f * scale);
	    path2.lineTo(0.0f * scale, 225.3f * scale);
	    path2.cubicTo(0.0f * scale, 231.76f * scale, 5.13f * scale, 237.0f * scale, 11.46f * scale, 237.0f * scale);
	    path2.lineTo(31.24f * scale, 237.0f * scale);
	    paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(getScaleStrokeWidth());
		paint.setStrokeCap(Paint.Cap.ROUND);
	    canvas.save();
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(fillColor);
	    canvas.drawPath(path2, paint);
	    canvas.restore();
	    Path path3 = CacheForCanvas1.stroke5CopyPath;
	    path3.reset();
	    // Top-right bracket, mirrored about the horizontal centre: 337 - 31.24 = 305.76.
	    path3.moveTo(337.0f * scale, 30.43f * scale);
	    path3.lineTo(337.0f * scale, 11.7f * scale);
	    path3.cubicTo(337.0f * scale, 5.24f * scale, 331.87f * scale, 0.0f * scale, 325.54f * scale, 0.0f * scale);
	    path3.lineTo(305.76f * scale, 0.0f * scale);
	    paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(getScaleStrokeWidth());
		paint.setStrokeCap(Paint.Cap.ROUND);
	    canvas.save();
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(fillColor);
	    canvas.drawPath(path3, paint);
	    canvas.restore();
	    Path path4 = CacheForCanvas1.stroke7CopyPath;
	    path4.reset();
	    // Bottom-right bracket, mirrored on both axes.
	    path4.moveTo(337.0f * scale, 206.57f * scale);
	    path4.lineTo(337.0f * scale, 225.3f * scale);
	    path4.cubicTo(337.0f * scale, 231.76f * scale, 331.87f * scale, 237.0f * scale, 325.54f * scale, 237.0f * scale);
	    path4.lineTo(305.76f * scale, 237.0f * scale);
	    paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(getScaleStrokeWidth());
		paint.setStrokeCap(Paint.Cap.ROUND);
	    canvas.save();
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(fillColor);
	    canvas.drawPath(path4, paint);
	    canvas.restore();
	}

		private  static class CacheForCanvas1
		{
			private static Paint paint = new Paint();
			private static Path stroke1CopyPath = new Path();
			private static Path stroke3CopyPath = new Path();
			private static Path stroke5CopyPath = new Path();
			private static Path stroke7CopyPath = new Path();

		}

	}
