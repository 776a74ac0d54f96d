package com.valtetra.Genius.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class MyTextView extends TextView {

	private int location;
	private final long MOVE_TIME = 500;

	public MyTextView(Context context) {
		super(context);
		location = 0;
		start();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		location = 0;

		start();

	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		location = 0;
		start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		SpannableString s = new SpannableString(getText().toString());
		s.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, s.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置textview的文字颜色
		setText(s);

		s.setSpan(new ForegroundColorSpan(Color.parseColor("#3333ff")), location, location + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置textview的文字颜色

		setText(s);
	}

	private Thread thread;

	private void start() {
		thread = new Thread() {
			public void run() {
				while (true) {

					if (location < getText().toString().length() - 1) {
						location++;
					} else {
						location = 0;
					}
					Log.e("Loction = ", location + "");
					try {
						Thread.sleep(MOVE_TIME);
						postInvalidate();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

		};
		thread.start();
	}

	@SuppressWarnings("deprecation")
	private void stop() {
		thread.stop();
	}
}
