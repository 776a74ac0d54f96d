/*
 * Handles touches on two-picture rows; setHolder_2 builds one per position and caches it in
 * adapter.listeners. DOWN starts a thread that highlights R.id.linear with back_pressed after 200
 * ms unless movement beyond 5 raw pixels has cleared pressed. CANCEL and UP restore the day or
 * night drawable. UP also opens InformationContentActivity with the item at the stored position in
 * adapter.myData, passing only its first picture address.
 */
package com.valtetra.Genius.bean;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.valtetra.Genius.R;
import com.valtetra.Genius.activities.InformationContentActivity;
import com.valtetra.Genius.control.PublicVariable;

class TwoPicItemTouchListener implements View.OnTouchListener {
	private float x, move_x;
	private float y, move_y;
	private final int position;
	boolean pressed;
	/**
	 * The adapter's context must be an Activity for the runOnUiThread and getParent casts.
	 */
	final InformationAdapter adapter;

	TwoPicItemTouchListener(InformationAdapter adapter, int i) {
		this.adapter = adapter;
		this.position = i;
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getRawX();
			y = event.getRawY();
			pressed = true;
			new Thread() {

				public void run() {
					try {
						// The 200 ms wait runs off the UI thread. The highlight is then posted
						// with runOnUiThread and applied only if pressed is still set.
						Thread.sleep(200);
						((Activity) adapter.context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (pressed) {
									v.findViewById(R.id.linear).setBackgroundDrawable(
											adapter.context.getResources().getDrawable(R.drawable.back_pressed));
								}
							}
						});

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				};
			}.start();
			break;
		case MotionEvent.ACTION_MOVE:
			move_x = event.getRawX() - x;
			move_y = event.getRawY() - y;
			// A move of more than 5 raw pixels in any direction clears pressed.
			if (Math.abs(move_x) > 5 || Math.abs(move_y) > 5)
				pressed = false;
			break;

		case MotionEvent.ACTION_CANCEL: {
			pressed = false;
			if (PublicVariable.isNight) {
				v.findViewById(R.id.linear).setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.night_back));
			} else {
				v.findViewById(R.id.linear).setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.back));
			}
		}
			break;

		// UP opens the detail screen even after a move has cleared pressed; clearing it here stops
		// a highlight still pending from DOWN.
		case MotionEvent.ACTION_UP: {
			pressed = false;

			if (PublicVariable.isNight) {

				v.findViewById(R.id.linear).setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.night_back));
			} else {
				v.findViewById(R.id.linear).setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.back));
			}
			// The id goes into the intent as a long.
			long infoId = adapter.myData.get(position).id;
			String title = adapter.myData.get(position).title;
			String source = adapter.myData.get(position).source;
			Intent in = new Intent(adapter.context, InformationContentActivity.class);
			in.putExtra("type", "info");
			// A long value selects putExtra(String, long), so the receiving activity reads it with
			// getLongExtra.
			in.putExtra("id", infoId);
			in.putExtra("title", title);
			in.putExtra("describe", adapter.myData.get(position).abstractContent);
			in.putExtra("link_url", adapter.myData.get(position).linkAddress);
			// Example: "a.jpg,b.jpg" splits into two entries and pic_address gets a.jpg; a string
			// with no comma is passed whole.
			String[] pic = adapter.myData.get(position).picAddress.split(",");
			in.putExtra("pic_address", pic[0]);
			adapter.context.startActivity(in);
			((Activity) adapter.context).getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;

		}
		// Returning true consumes the whole gesture, so the row's own click handling is not
		// reached.
		return true;
	}
}
