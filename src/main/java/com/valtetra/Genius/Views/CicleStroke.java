/*
 * A plain View with a helper that outlines a white circle. It does not override onDraw, so nothing
 * is drawn unless a caller passes a Canvas to drawcicle.
 */
package com.valtetra.Genius.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.valtetra.Genius.util.Layout;

public class CicleStroke extends View {

	public CicleStroke(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public CicleStroke(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CicleStroke(Context context) {
		super(context);
	}

	public void drawcicle(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true); // 去除锯齿

		paint.setColor(Color.WHITE); // 颜色
		paint.setStyle(Style.STROKE); // 设置空心
		paint.setStrokeWidth(Layout.getScale(5)); // 设置空心框的大小
		// Centre and radius all come from getWidth()/2, so the circle fits the view's width and
		// assumes a square view. Half of the scaled 5-unit stroke lies outside the radius.
		canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, paint);

	}

}
