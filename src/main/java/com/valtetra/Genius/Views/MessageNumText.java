/*
 * A TextView whose onDraw fills a rounded rectangle of color #ff0054 over its whole bounds before
 * the text is drawn.
 */
package com.valtetra.Genius.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class MessageNumText extends TextView {

	public MessageNumText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MessageNumText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageNumText(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shape is painted before super.onDraw so the text lands on top of it; swapping the
		// order would cover the text.
		drawroundRect(canvas);
		super.onDraw(canvas);
	}

	public void drawroundRect(Canvas canvas) {
		Paint paint = new Paint();

		paint.setAntiAlias(true); // 去除锯齿

		paint.setColor(Color.parseColor("#ff0054")); // 颜色
		paint.setStyle(Style.FILL); // 设置实心
		RectF r = new RectF(0, 0, getWidth(), getHeight());
		// Corner radii of half the height round both ends fully. A 40-pixel-tall view gets
		// 20-pixel radii, which makes a circle when width equals height.
		canvas.drawRoundRect(r, getHeight() / 2, getHeight() / 2, paint);

	}

}
