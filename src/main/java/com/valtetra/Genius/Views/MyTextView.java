/*
 * A TextView that highlights one character at a time and moves the highlight along the text from a
 * background thread. The worker advances location every 500 ms and calls postInvalidate. onDraw
 * then rebuilds the text with every character black and the one at location blue. A worker keeps
 * running only while the thread field points at it: detaching clears the field, and attaching
 * starts a new worker if none is set.
 */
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
	/**
	 * Milliseconds between highlight steps, passed to Thread.sleep.
	 */
	private final long MOVE_TIME = 500;

	/**
	 * Every constructor starts a worker, so onAttachedToWindow starts another only after a detach
	 * has cleared thread.
	 */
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
		s.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置textview的文字颜色
		setText(s);

		int at = location;
		// Skips the highlight when location is past the end, for example after the text got
		// shorter before the worker wrapped.
		if (at < s.length())
			s.setSpan(new ForegroundColorSpan(Color.parseColor("#3333ff")), at, at + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置textview的文字颜色

		setText(s);
	}

	private volatile Thread thread;

	private void start() {
		thread = new Thread() {
			public void run() {
				// The loop ends once thread stops referring to this instance. That is how stop and
				// a later start retire older workers without interrupting them.
				while (thread == this) {

					// location wraps to 0 after the last index, so with the text abc it runs 1, 2,
					// 0, 1 and so on.
					if (location < getText().toString().length() - 1) {
						location++;
					} else {
						location = 0;
					}
					Log.e("Loction = ", location + "");
					try {
						Thread.sleep(MOVE_TIME);
						// postInvalidate is used here because this code runs off the UI thread,
						// where invalidate may not be called.
						postInvalidate();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

		};
		thread.start();
	}

	private void stop() {
		thread = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (thread == null)
			start();
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
}
