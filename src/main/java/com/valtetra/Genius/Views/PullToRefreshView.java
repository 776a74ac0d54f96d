/*
 * Wraps an AdapterView between a header bar above its top edge and a footer bar below its bottom
 * edge, and reveals either bar by scrolling this layout. onInterceptTouchEvent decides whether a
 * pull has begun: the drag must pass the touch slop while the list is at its top or its end.
 * onTouchEvent then follows the finger, and on release it either starts a refresh or snaps back.
 * While a refresh runs, all touches are absorbed until onHeaderRefreshComplete or
 * onFooterRefreshComplete resets the text and the scroll.
 */
package com.valtetra.Genius.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around an AdapterView. Pulling down at the top of the list shows the header
 * and starts a header refresh; pulling up at the end of the list shows the footer and starts a
 * footer refresh. The header sits above the top edge and the footer below the bottom edge; they
 * are shown by scrolling this layout.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView header;
	private TextView footer;
	private AdapterView<?> adapterView;
	private int barHeight;
	private int touchSlop;
	private float downY;
	/**
	 * PULL_NONE until a drag past the slop picks a direction; it is reset on each new touch and
	 * when a gesture ends.
	 */
	private int pullState = PULL_NONE;
	/**
	 * True from the start of a refresh until a matching Complete call; while it is set, nothing is
	 * intercepted and touches are swallowed.
	 */
	private boolean refreshing = false;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Both bars are 50 dp tall, e.g. 100 px at density 2, and this is also the pull distance
		// that starts a refresh.
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = createBar(context, "下拉刷新");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
		// The negative top margin keeps the header above the visible area; scrolling to -barHeight
		// brings it into view.
		params.topMargin = -barHeight;
		addView(header, 0, params);
	}

	private TextView createBar(Context context, String text) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(0xff888888);
		bar.setText(text);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added after inflation, so it follows the XML children; if several children
		// are AdapterViews, the last one becomes the watched list.
		footer = createBar(getContext(), "上拉加载更多");
		addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** Shows the header in its refreshing state and starts the header refresh. */
	public void headerRefreshing() {
		refreshing = true;
		header.setText("正在刷新...");
		scrollTo(0, -barHeight);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		refreshing = true;
		footer.setText("正在加载...");
		scrollTo(0, barHeight);
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		header.setText("下拉刷新");
		scrollTo(0, 0);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setText("上拉加载更多");
		scrollTo(0, 0);
	}

	private boolean isAtTop() {
		// An empty list counts as being both at the top and at the bottom, so either pull works on
		// it.
		if (adapterView.getChildCount() == 0) {
			return true;
		}
		return adapterView.getFirstVisiblePosition() == 0
				&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
	}

	private boolean isAtBottom() {
		int count = adapterView.getChildCount();
		if (count == 0) {
			return true;
		}
		return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& adapterView.getChildAt(count - 1).getBottom()
						<= adapterView.getHeight() - adapterView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || adapterView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Once set, the direction stays for the rest of the gesture; returning true hands the
			// following events to onTouchEvent.
			if (dy > touchSlop && isAtTop()) {
				pullState = PULL_DOWN;
			} else if (dy < -touchSlop && isAtBottom()) {
				pullState = PULL_UP;
			}
			return pullState != PULL_NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return true;
		}
		// The offset is half the finger travel, which makes the pull resist. A 240 px drag gives
		// offset 120; against a 100 px bar this shows the release text, and on ACTION_UP it starts
		// the refresh, where headerRefreshing sets the scroll to exactly -100.
		int offset = (int) ((event.getY() - downY) / 2);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullState == PULL_DOWN) {
				scrollTo(0, -Math.max(offset, 0));
				header.setText(offset >= barHeight ? "松开刷新" : "下拉刷新");
			} else if (pullState == PULL_UP) {
				scrollTo(0, Math.max(-offset, 0));
				footer.setText(-offset >= barHeight ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pullState == PULL_DOWN && offset >= barHeight) {
				headerRefreshing();
			} else if (pullState == PULL_UP && -offset >= barHeight) {
				footerRefreshing();
			} else {
				scrollTo(0, 0);
			}
			// Cleared after release, so the next gesture must be detected again by
			// onInterceptTouchEvent.
			pullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			pullState = PULL_NONE;
			return true;
		}
		return true;
	}
}
