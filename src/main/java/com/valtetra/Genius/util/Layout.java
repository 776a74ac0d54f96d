/*
 * Scales design sizes, measured on a 720 px wide canvas, to screen pixels by multiplying with the
 * shared factor PublicVariable.AppLayout.SCALE_FLOAT_X. Layout params, padding and text size all
 * go through the same factor, so views keep their proportions on any screen width.
 */
package com.valtetra.Genius.util;

import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.valtetra.Genius.control.PublicVariable;

/**
 * Turns design px (on the 720 wide canvas) into screen px with PublicVariable.AppLayout.SCALE_FLOAT_X.
 */
public class Layout {

	/**
	 * The cast truncates toward zero. With a factor of 1.5, a width of 3 becomes 4.5 and then 4,
	 * so a rounding error of up to one pixel is possible on each value.
	 */
	public static int getScale(int designPx) {
		return (int) (designPx * PublicVariable.AppLayout.SCALE_FLOAT_X);
	}

	public static AbsoluteLayout.LayoutParams getLayoutParams(int width, int height, int x, int y) {
		return new AbsoluteLayout.LayoutParams(getScale(width), getScale(height), getScale(x), getScale(y));
	}

	public static void setTextViewSize(TextView view, int size) {
		// Text size is passed as a float in raw pixels, so it is not truncated like getScale. With
		// a factor of 1.5, size 15 gives 22.5 px.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * PublicVariable.AppLayout.SCALE_FLOAT_X);
	}

	public static void setTextViewPadding(TextView view, int left, int top, int right, int bottom) {
		view.setPadding(getScale(left), getScale(top), getScale(right), getScale(bottom));
	}

	public static void setEditTextSize(EditText edit, int size) {
		// An EditText is a TextView, so both EditText helpers only delegate and use the same
		// scaling.
		setTextViewSize(edit, size);
	}

	public static void setEditTextPadding(EditText edit, int left, int top, int right, int bottom) {
		setTextViewPadding(edit, left, top, right, bottom);
	}
}
