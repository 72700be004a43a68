/*
 * Custom view that draws four white corner brackets framing its area, inset by a margin. init
 * converts the margin, bracket length and stroke width from dp to pixels using the screen density.
 * onDraw builds the bracket path on the first draw from the view's size at that moment, then
 * strokes it on every draw.
 */
package com.qualevik.sdk.authenticator.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class QRViewRectangle extends View {

	/**
	 * Margins in dp on each axis; init multiplies them by density.
	 */
	public final double scaleX  = 3;
	public final double scaleY = 3;

	public Path  path;
	public Paint paint;

	public int innerWidth;
	public int innerHeight;

	public int   marginX;
	public int   marginY;
	public int   cornerLength;
	public float strokeWidth;
	public float density;

	public QRViewRectangle(Context context) {
		super(context);
		init(context);
	}

	public QRViewRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QRViewRectangle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		// Lets onDraw run for this plain View subclass.
		setWillNotDraw(false);

		paint = new Paint();

		density = context.getResources().getDisplayMetrics().density;

		// For example, density 2.0 gives 6 px margins, 40 px brackets and a 6 px stroke.
		marginX = (int)(density * scaleX);
		marginY = (int)(density * scaleY);

		cornerLength = (int)(density * 20);
		strokeWidth = density * 3.0f;

	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		paint.setAlpha(0xff);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.WHITE);

		// Half the stroke plus one, rounded; a 6 px stroke gives round(3.5) = 4. Each bracket is
		// pushed outward by this amount so the stroke sits outside the inner rectangle.
		int offset = Math.round((strokeWidth+1.0f)/2.0f);

		// Corner brackets are built once, on the first draw
		if (path == null) {

			// The path is not rebuilt later, so it reflects the view's size at the first draw.
			innerWidth  = getWidth()  - (marginX * 2);
			innerHeight = getHeight() - (marginY * 2);

			path = new Path();

			// Each corner is one moveTo and two lineTo calls (arm, corner, arm), in the order
			// top-left, top-right, bottom-right, bottom-left.
			path.moveTo(marginX-offset, marginY+cornerLength-offset);
			path.lineTo(marginX-offset, marginY-offset);
			path.lineTo(marginX+cornerLength-offset, marginY-offset);

			path.moveTo(marginX+innerWidth-cornerLength+offset, marginY-offset);
			path.lineTo(marginX+innerWidth+offset, marginY-offset);
			path.lineTo(marginX+innerWidth+offset, marginY+cornerLength-offset);

			path.moveTo(marginX+innerWidth+offset, marginY+innerHeight-cornerLength+offset);
			path.lineTo(marginX+innerWidth+offset, marginY+innerHeight+offset);
			path.lineTo(marginX+innerWidth-cornerLength+offset, marginY+innerHeight+offset);

			path.moveTo(marginX+cornerLength-offset, marginY+innerHeight+offset);
			path.lineTo(marginX-offset, marginY+innerHeight+offset);
			path.lineTo(marginX-offset, marginY+innerHeight-cornerLength+offset);
		}

		canvas.drawPath(path, paint);

	}

}
