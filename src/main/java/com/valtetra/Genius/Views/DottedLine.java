/*
 * Draws one dashed horizontal stroke through the vertical middle of the view, sized by screen
 * density and coloured for night or day mode.
 */
package com.valtetra.Genius.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.valtetra.Genius.control.PublicVariable;

/**
 * A horizontal dashed line across the view's width, vertically centred.
 */
public class DottedLine extends View {

	public DottedLine(Context context) {
		super(context);
	}

	public DottedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DottedLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Density turns dp into px: at density 2 the stroke is 2 px wide, with 8 px dashes and 6
		// px gaps.
		float density = getResources().getDisplayMetrics().density;
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		// The night flag is read on every draw, so a change of mode shows the next time the view
		// redraws.
		paint.setColor(PublicVariable.isNight ? 0xFFB4B4B4 : 0x80000000);
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
		Path path = new Path();
		path.moveTo(0, getHeight() / 2f);
		path.lineTo(getWidth(), getHeight() / 2f);
		canvas.drawPath(path, paint);
	}
}
