package com.valtetra.Genius.bean;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.valtetra.Genius.R;
import com.valtetra.Genius.activities.InformationContentActivity;
import com.valtetra.Genius.control.PublicVariable;

/**
 * Touch handler for background-image rows. The pressed drawable goes on R.id.back, the view that
 * setHolder_1 themes, and CANCEL and UP restore its day or night drawable. The item is read from
 * adapter.myData by index when the finger lifts.
 */
class BackItemTouchListener implements View.OnTouchListener {
	private float x, move_x;
	private float y, move_y;
	private final int position;
	boolean pressed;
	final InformationAdapter adapter;

	BackItemTouchListener(InformationAdapter adapter, int i) {
		this.position = i;
		this.adapter = adapter;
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
						// The 200 ms wait runs off the UI thread. The pressed drawable is then
						// posted with runOnUiThread and applied only if pressed is still set.
						Thread.sleep(200);
						((Activity) adapter.context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (pressed) {
									v.findViewById(R.id.back).setBackgroundDrawable(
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
				v.findViewById(R.id.back).setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.night_back));
			} else {
				v.findViewById(R.id.back).setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.back));
			}
		}
			break;

		case MotionEvent.ACTION_UP: {
			pressed = false;

			if (PublicVariable.isNight) {

				v.findViewById(R.id.back).setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.night_back));
			} else {
				v.findViewById(R.id.back).setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.back));
			}
			Intent in = new Intent(adapter.context, InformationContentActivity.class);
			in.putExtra("type", "info");
			in.putExtra("id", adapter.myData.get(position).id);
			in.putExtra("title", adapter.myData.get(position).title);
			in.putExtra("describe", adapter.myData.get(position).abstractContent);
			in.putExtra("link_url", adapter.myData.get(position).linkAddress);
			// Passes the whole picAddress string, unsplit. The two- and three-picture listeners
			// pass only its first entry.
			in.putExtra("pic_address", adapter.myData.get(position).picAddress);

			// The transition is set on the grandparent activity straight after the start, so
			// context must be nested two levels deep.
			adapter.context.startActivity(in);
			((Activity) adapter.context).getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;

		}
		return true;
	}
}
