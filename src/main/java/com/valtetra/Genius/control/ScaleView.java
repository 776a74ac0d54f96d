/*
 * Multiplies the pixel sizes that views got from their layout XML by global factors held in
 * PublicVariable.AppLayout. A view's width, height, AbsoluteLayout position and margins are
 * scaled, and optionally its text size; the changed params are written back so the view is laid
 * out again. Every call multiplies again, so scaling the same views twice compounds the factors.
 */
package com.valtetra.Genius.control;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Scales the design-px values a view got from XML. The int arguments pick a factor of
 * PublicVariable.AppLayout: 1 SCALE_ZOOM_X, 2 SCALE_ZOOM_Y, 3 SCALE_FLOAT_X, 4 SCALE_FLOAT_Y.
 */
public class ScaleView {

	/**
	 * widthFactor scales widths, x and left/right margins; heightFactor scales heights, y and
	 * top/bottom margins.
	 */
	public static void scale(ArrayList<View> views, int widthFactor, int heightFactor) {
		scale(views, widthFactor, heightFactor, 0);
	}

	/**
	 * As above, and textFactor scales the text size of the TextViews; 0 leaves text sizes alone.
	 */
	public static void scale(ArrayList<View> views, int widthFactor, int heightFactor, int textFactor) {
		float x = factor(widthFactor);
		float y = factor(heightFactor);
		// A view listed twice is scaled once.
		HashSet<View> done = new HashSet<View>();
		for (View view : views) {
			if (!done.add(view)) {
				continue;
			}
			if (textFactor > 0 && view instanceof TextView) {
				TextView text = (TextView) view;
				// Text size is multiplied in px: 30 px text with a factor of 1.5 becomes 45 px.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * factor(textFactor));
			}
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null) {
				continue;
			}
			// MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
			if (params.width > 0) {
				// The cast truncates: a width of 101 with a factor of 1.5 becomes 151, not 152.
				params.width = (int) (params.width * x);
			}
			if (params.height > 0) {
				params.height = (int) (params.height * y);
			}
			if (params instanceof AbsoluteLayout.LayoutParams) {
				AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) params;
				p.x = (int) (p.x * x);
				p.y = (int) (p.y * y);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
				p.setMargins((int) (p.leftMargin * x), (int) (p.topMargin * y),
						(int) (p.rightMargin * x), (int) (p.bottomMargin * y));
			}
			// Setting the params again requests a new layout, so the new sizes take effect.
			view.setLayoutParams(params);
		}
	}

	private static float factor(int index) {
		switch (index) {
		case 1:
			return PublicVariable.AppLayout.SCALE_ZOOM_X;
		case 2:
			return PublicVariable.AppLayout.SCALE_ZOOM_Y;
		case 3:
			return PublicVariable.AppLayout.SCALE_FLOAT_X;
		// Any index other than 1, 2 or 3 gives SCALE_FLOAT_Y.
		default:
			return PublicVariable.AppLayout.SCALE_FLOAT_Y;
		}
	}
}
