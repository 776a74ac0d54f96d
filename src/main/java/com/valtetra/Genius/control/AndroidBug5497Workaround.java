/*
 * Listens to every global layout of the content view's first child and sets that child's height to
 * the height of the window's visible frame. The layout therefore shrinks above an open keyboard
 * and grows back when the keyboard closes.
 */
package com.valtetra.Genius.control;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In a fullscreen window adjustResize does not shrink the content when the soft keyboard opens.
 * This keeps the content view's height equal to the visible part of the window.
 */
public class AndroidBug5497Workaround {
	private View childOfContent;
	private int usableHeightPrevious;

	/**
	 * Call after setContentView, because the constructor reads the first child of the content
	 * frame.
	 */
	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChildOfContent();
			}
		});
	}

	private void resizeChildOfContent() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		// Resizing only when the height changes stops a loop: requestLayout causes another global
		// layout, and that pass finds the same height and does nothing.
		if (usableHeightNow != usableHeightPrevious) {
			childOfContent.getLayoutParams().height = usableHeightNow;
			childOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
