/*
 * Clips the ImageView's drawing to a rectangle with rounded corners, then lets ImageView draw the
 * picture inside that rectangle.
 */
package com.valtetra.Genius.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture with rounded corners.
 */
public class connerImageView extends ImageView {

	public connerImageView(Context context) {
		super(context);
	}

	public connerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public connerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is a tenth of the shorter side, so a 300×200 view gets 20 px corners.
		float radius = Math.min(getWidth(), getHeight()) / 10f;
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// The clip must be set before super.onDraw, otherwise the corners would not cut the
		// picture.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
