/*
 * Hosts activity pages inside an ActivityGroup and can switch between them with a cube-like 3D
 * turn. Each page is the decor view of an activity started through the group's local activity
 * manager. Pages sit on a grid of viewport-sized cells, with the current page in the centre cell
 * at (width, height). A Scroller moves the viewport to the neighbour cell holding the new page,
 * computeScroll advances it each frame, and dispatchDraw rotates both pages with a Camera by the
 * fraction scrolled, discarding the old view and its activity when the scroll ends.
 */
package com.valtetra.Genius.viewgroup;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valtetra.Genius.control.PublicVariable;

public class MyViewGroup extends ViewGroup {
	/**
	 * Transition modes stored in direction; NULL draws children unrotated, the compass values
	 * scroll to a neighbouring cell, and the two BACK values turn pages in place over time.
	 */
	public static final int NULL = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int UP = 3;
	public static final int DOWN = 4;
	public static final int LEFT_BACK = 5;
	public static final int RIGHT_BACK = 6;
	public static final int up_new = 7;
	private Scroller scroller;
	private Camera camera;
	private Matrix matrix;
	/**
	 * Largest rotation in degrees; at 90 a page is edge-on and cannot be seen.
	 */
	private float angle = 90;
	/**
	 * Set while a scroll is running so the cleanup in computeScroll happens once, on the first
	 * call after the scroller finishes.
	 */
	private boolean recycleLock = false;
	/**
	 * Absolute scroll distance of the current transition, used to turn the remaining distance into
	 * a progress fraction.
	 */
	private int moveX;
	private int moveY;
	/**
	 * Scroll position the transition ends at, startX plus deltaX from move.
	 */
	private int endX;
	private int endY;
	private String oldTag;
	private String currentTag;
	/**
	 * No constructor sets this; it must be assigned before enter runs or a scroll ends, since both
	 * call getLocalActivityManager on it.
	 */
	public ActivityGroup context;
	public int direction;
	/**
	 * Start time and length in milliseconds of the running transition; the BACK modes read these
	 * instead of the scroll position.
	 */
	private long startTime;
	private int moveTime;

	public MyViewGroup(Context context) {
		super(context);
		scroller = new Scroller(context);
		camera = new Camera();
		matrix = new Matrix();
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		camera = new Camera();
		matrix = new Matrix();
	}

	@Override
	public void computeScroll() {
		// isOffset is true once the scroller has finished, so this branch runs on every animated
		// frame.
		if (!isOffset()) {
			recycleLock = true;
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		// After the last frame child 0 is the outgoing page, because the new page was added after
		// it at index 1.
		if (recycleLock && isOffset()) {
			recycleLock = false;
			direction = NULL;
			removeView(getChildAt(0));
			if (oldTag != null) {
				context.getLocalActivityManager().destroyActivity(oldTag, true);
                PublicVariable.isMove=false;;
			}
		}
	}

	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// With no transition each child is drawn as is; otherwise drawScreen applies its
			// rotation.
			if (direction == NULL) {
				View child = getChildAt(i);
				canvas.save();
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			} else {
				drawScreen(canvas, i, drawingTime);
			}
		}
	}

	private void drawScreen(Canvas canvas, int i, long drawingTime) {
		long nowTime;
		float angleX = 0;
		float angleY = 0;
		float transX = 0;
		float transY = 0;
		int width = getWidth();
		int height = getHeight();
		switch (direction) {
		case LEFT:
			// Progress is the distance covered over the total: with width 480 the scroll runs from
			// 480 to endX 960, so at scrollX 720 angleY is (480 - 240) / 480 * 90 = 45.
			angleY = ((moveX - Math.abs(getScrollX() - endX)) / (float) moveX)
					* angle;
			// The pivot is the right edge of the centre cell at mid height, the edge the two pages
			// share.
			transX = 2 * width;
			transY = (float) (1.5 * height);
			// At 45 degrees of progress the outgoing page is at -45 and the incoming page at 45,
			// so they meet at the shared edge.
			switch (i) {
			case 0:
				angleY *= -1;
				break;
			case 1:
				angleY = angle - angleY;
				break;
			}
			break;
		case RIGHT:
			angleY = ((moveX - Math.abs(getScrollX() - endX)) / (float) moveX)
					* angle;
			// Pivot at the left edge of the centre cell; the outgoing page turns from 0 to 90
			// while the incoming one turns from -90 to 0.
			transX = width;
			transY = (float) (1.5 * height);
			switch (i) {
			case 1:
				angleY -= angle;
				break;
			}
			break;
		case UP:
			// Same progress rule on the vertical axis, rotating about X; the pivot is the bottom
			// edge for UP and the top edge for DOWN.
			angleX = ((moveY - Math.abs(getScrollY() - endY)) / (float) moveY)
					* angle;
			transX = (float) (1.5 * width);
			transY = 2 * height;
			switch (i) {
			case 1:
				angleX -= angle;
				break;
			}
			break;
		case DOWN:
			angleX = ((moveY - Math.abs(getScrollY() - endY)) / (float) moveY)
					* angle;
			transX = (float) (1.5 * width);
			transY = height;
			switch (i) {
			case 0:
				angleX *= -1;
				break;
			case 1:
				angleX = angle - angleX;
				break;
			}
			break;
		case LEFT_BACK:
			// BACK modes scroll only one pixel, so progress comes from elapsed time; both pages
			// turn about the centre of the centre cell, one after the other.
			transX = (float) (1.5 * width);
			transY = (float) (1.5 * height);
			nowTime = System.currentTimeMillis();
			switch (i) {
			case 0:
				// First half: page 0 turns from 0 to -90, then stays edge-on; with moveTime 1500,
				// at 375 ms it is at -45.
				if (nowTime - startTime > moveTime / 2f) {
					angleY = 90f;
				} else {
					angleY = ((nowTime - startTime) / (moveTime / 2f)) * angle
							* -1f;
				}
				break;
			case 1:
                // Page 1 stays edge-on for the first half, then turns from 90 to 0; at 1125 ms it
                // is 90 - 375 / 750 * 90 = 45.
                if (nowTime - startTime < moveTime / 2f) {
                    angleY = 90f;
                } else {
                    angleY = angle
                            - ((nowTime - startTime - moveTime / 2f) / (moveTime / 2f))
                            * angle;
                }
                break;
			}
			break;
		case RIGHT_BACK:
			transX = (float) (1.5 * width);
			transY = (float) (1.5 * height);
			nowTime = System.currentTimeMillis();
			switch (i) {
			case 0:
				if (nowTime - startTime > moveTime / 2f) {
					angleY = 90f;
				} else {
					angleY = ((nowTime - startTime) / (moveTime / 2f)) * angle;
				}
				break;
			case 1:
				if (nowTime - startTime < moveTime / 2f) {
					angleY = 90f;
				} else {
					angleY = ((nowTime - startTime - moveTime / 2f) / (moveTime / 2f))
							* angle - angle;
				}
				break;
			}
			break;
		case up_new:
			switch (i) {
			case 0:
				break;
			}
			break;
		}

		// The camera rotates about the origin, so the matrix moves the pivot to the origin before
		// rotating and back afterwards.
		canvas.save();
		camera.save();
		camera.rotateX(angleX);
		camera.rotateY(angleY);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-1f * transX, -1f * transY);
		matrix.postTranslate(transX, transY);
		canvas.concat(matrix);
		drawChild(canvas, getChildAt(i), drawingTime);
		canvas.restore();
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int width = getWidth();
		int height = getHeight();
		View child;
		// Each cell is one view in size; the centre cell spans width to 2 * width and height to 2
		// * height, and move scrolls the viewport onto it.
		switch (count) {
		case 1:
			child = getChildAt(0);
			child.layout(width, height, width * 2, height * 2);
			break;
		case 2:
			child = getChildAt(1);
			// The new page goes in the cell the scroll will reach: right of centre for LEFT, left
			// for RIGHT, below for UP and up_new, above for DOWN, and the centre itself for the
			// BACK modes.
			switch (direction) {
			case LEFT:
				child.layout(2 * width, height, 3 * width, 2 * height);
				break;
			case RIGHT:
				child.layout(0, height, width, 2 * height);
				break;
			case LEFT_BACK:
			case RIGHT_BACK:
				child.layout(width, height, 2 * width, 2 * height);
				break;
			case UP:
				child.layout(width, 2 * height, 2 * width, 3 * height);
				break;
			case up_new:
				child.layout(width, 2 * height, 2 * width, 3 * height);
				break;
			case DOWN:
				child.layout(width, 0, 2 * width, height);
				break;
			}
			child = getChildAt(0);
			child.layout(width, height, width * 2, height * 2);
			break;
		default:
			move();
			return;
		}
		move();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the group's own measure specs, so every page is sized like the
			// group.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private void move() {
		// Does nothing while a scroll is running, so a relayout mid-transition does not restart
		// it.
		if (isOffset()) {
			int deltaX = 0;
			int deltaY = 0;
			int startX = 0;
			int startY = 0;
			int count = getChildCount();
			int width = getWidth();
			int height = getHeight();
			switch (count) {
			case 1:
				// A single page is shown by jumping straight to the centre cell, with no
				// animation.
				scrollTo(width, height);
				postInvalidate();
				return;
			case 2:
				switch (direction) {
				case LEFT:
					startX = width;
					startY = height;
					deltaX = width;
					deltaY = 0;
					break;
				case RIGHT:
					startX = width;
					startY = height;
					deltaX = width * -1;
					deltaY = 0;
					break;
				case UP:
					startX = width;
					startY = height;
					deltaX = 0;
					deltaY = height;
					break;
				case DOWN:
					startX = width;
					startY = height;
					deltaX = 0;
					deltaY = height * -1;
					break;
				case LEFT_BACK:
                    startX = width;
                    startY = height;
                    // A one-pixel scroll keeps the scroller, and with it computeScroll and the
                    // cleanup, running for moveTime while drawScreen animates by time.
                    deltaX = 1;
                    deltaY = 0;
                    break;
				case RIGHT_BACK:
                    startX = width;
                    startY = height;
                    deltaX = 1;
                    deltaY = 0;
                    break;
				case up_new:
					startX = width;
					startY = height;
					deltaX = 0;
					deltaY = height;
					break;
				}
				break;
			}
			// For LEFT with width 480: start 480 and delta 480 give moveX 480 and endX 960.
			moveX = Math.abs(deltaX);
			moveY = Math.abs(deltaY);
			endX = startX + deltaX;
			endY = startY + deltaY;
			moveTime = 1500;
			startTime = System.currentTimeMillis();
			scroller.startScroll(startX, startY, deltaX, deltaY, moveTime);
			invalidate();
		}
	}

	public boolean isOffset() {
		// computeScrollOffset returns false once the scroll is over, so true here means idle; the
		// call also advances the scroller's current position.
		return !scroller.computeScrollOffset();
	}

	public void enter(Class<?> cl, String tag, int direction) {
		System.out.println("TAG:" + tag);
		Intent intent;
		// Animated switching is disabled; the new view replaces the old one directly.
		boolean animated = false;
		if(animated)
		{
			// A new page is refused while a transition is running.
			if (!isOffset()) {
				return;
			}
			if (currentTag != null) {
				oldTag = currentTag;
			}
			currentTag = tag;
			this.direction = direction;
			intent = new Intent(context, cl);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			addView(context.getLocalActivityManager().startActivity(tag, intent)
					.getDecorView());
		}else{
			// oldTag always holds the page being replaced and currentTag the one being shown. The old view
			// is removed before its activity is destroyed.
			if (currentTag != null) {
				oldTag = currentTag;
			}
			currentTag = tag;
			this.direction = NULL;
			removeView(getChildAt(0));
			if (oldTag != null) {				
				context.getLocalActivityManager().destroyActivity(oldTag, true);
			}
			
			intent = new Intent(context, cl);
			// The decor view of the activity started under tag becomes the group's new child.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			addView(context.getLocalActivityManager().startActivity(tag, intent)
					.getDecorView());
		}
	}
}
