/*
 * Clips the ImageView's drawing to a circle centred in the view, whose radius is half the view's
 * shorter side.
 */
package com.valtetra.Genius.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture clipped to the largest circle that fits the view.
 */
public class CircleImage extends ImageView {

	public CircleImage(Context context) {
		super(context);
	}

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// The clip is set before super.onDraw, so the picture is drawn only inside the circle; a
		// 200×100 view gets radius 50 centred at (100, 50).
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
