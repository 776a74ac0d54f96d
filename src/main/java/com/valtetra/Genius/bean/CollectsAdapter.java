/*
 * Backs a list of saved entries. Each row shows a title, time and type, can be tapped to open the
 * matching content screen, and can be swiped left to expose a delete button. Rows are inflated
 * once and reused through a ViewHolder tag, with text and colors re-applied on every bind. The
 * shared flag control lets only one row track a touch at a time, and currentView remembers the
 * last swiped row so it can be snapped shut when another row starts moving. Deleting removes the
 * item locally at once and sends the cancel request on a background thread.
 */
package com.valtetra.Genius.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetra.Genius.R;
import com.valtetra.Genius.activities.EncyContentActivity;
import com.valtetra.Genius.activities.InformationContentActivity;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.NetUtil;

import java.util.ArrayList;

public class CollectsAdapter extends BaseAdapter{
	public Context context;
	private ArrayList<CollectsItem> collects;
	private LayoutInflater inflater;
	/**
	 * True when no row is tracking a gesture; cleared on ACTION_DOWN and restored by the reset
	 * branch.
	 */
	private boolean control = true;
	/**
	 * Last row that started a swipe, closed again when a different row begins to move.
	 */
	private View currentView;
	public CollectsAdapter (Context context,ArrayList<CollectsItem> collects) {
		this.context = context;
		this.collects = collects;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return this.collects.size();
	}
	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; getView reads collects directly by position
		// instead.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			// Only a new row is inflated and sized; a recycled row keeps its layout and just gets
			// fresh content below.
			convertView = this.inflater.inflate(R.layout.collect_item, null);
			holder.ab = (AbsoluteLayout)convertView.findViewById(R.id.absolute);
			holder.collect_title = (TextView)convertView.findViewById(R.id.info_title);
			holder.collect_time = (TextView)convertView.findViewById(R.id.info_time);
			holder.collect_type = (TextView)convertView.findViewById(R.id.info_type);
			holder.collect_delete = (TextView)convertView.findViewById(R.id.info_delete);
			holder.collect_title.setText(this.collects.get(position).title);
			holder.collect_title.setLayoutParams(
					Layout.getLayoutParams(660, 60, 30, 20));
			Layout.setTextViewSize(holder.collect_title, 40);
			holder.collect_time.setLayoutParams(
					Layout.getLayoutParams(400, 60, 30, 80));
			Layout.setTextViewSize(holder.collect_time, 30);
			holder.collect_time.setText(this.collects.get(position).time);
			holder.collect_type.setLayoutParams(
					Layout.getLayoutParams(200, 60, 500, 80));
			Layout.setTextViewSize(holder.collect_type, 30);
			holder.collect_type.setText(this.collects.get(position).type);
			holder.collect_delete.setLayoutParams(
					Layout.getLayoutParams(200, 140, 720, 0));
			holder.line = convertView.findViewById(R.id.line);
			// The divider is one pixel high and full width, placed at scaled y 141.
			holder.line.setLayoutParams(
					new AbsoluteLayout.LayoutParams 
					(AbsoluteLayout.LayoutParams.FILL_PARENT, 1, 0, Layout.getScale(141)));
			Layout.setTextViewSize(holder.collect_delete, 50);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.ab.setLayoutParams(Layout.getLayoutParams(920, 142, 0, 0));
		// Text and colors are set on every call, because a recycled row still shows its previous
		// item.
		holder.collect_title.setText(this.collects.get(position).title);
		if(PublicVariable.isNight) {
			holder.collect_title.setTextColor(0xffb4b4b4);
			holder.line.setBackgroundColor(0xffb4b4b4);
		} else {
			holder.collect_title.setTextColor(0xff000000);
			holder.line.setBackgroundColor(0xff000000);
		}
		holder.collect_time.setText(this.collects.get(position).time);
		holder.collect_type.setText(this.collects.get(position).type);
		// A new listener is attached on each bind, so its fields track one gesture on this row.
		// The captured position is refreshed whenever notifyDataSetChanged rebinds the rows.
		holder.ab.setOnTouchListener(new View.OnTouchListener() {
			private AbsoluteLayout.LayoutParams absolute_p;
			private float currentx,initx,movex;
			private boolean isOne = true, isMove = false, isShow = false;
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isShow = true;
					// While another row holds control, this row declines the gesture by returning
					// false.
					if(control) {
						control = false;
						initx = event.getRawX();
						currentx = initx;
					} else {
						return false;
					}
					// highlight the item only if the press lasts without moving
					new Thread()
			        {
			        	public void run() {
			        		try {
								Thread.sleep(200);
								((Activity)context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(isShow)
											v.setBackgroundColor(0x14000000);
									}
							    });
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
			        	};
			        }.start();
					break;
				case MotionEvent.ACTION_UP:
					if(!isMove) {
						Intent in = new Intent();
						in.putExtra("id", collects.get(position).id);
						// The type label selects InformationContentActivity for one fixed value
						// and EncyContentActivity for every other value; the id extra is the
						// item's id.
						if(collects.get(position).type.equals("资讯")) {
							in.setClass(context, InformationContentActivity.class);
						} else {
							in.setClass(context, EncyContentActivity.class);
						}
						context.startActivity(in);
						((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				// Any action not listed, such as CANCEL, resets the gesture state and releases
				// control for other rows.
				default:
					isOne = true;
					isMove = false;
					isShow = false;
					control = true;
					v.setBackgroundColor(0x00000000);
					// absolute_p is still null when no move happened on this listener, so it is
					// read from the view before snapping.
					if(absolute_p == null) {
						absolute_p = (AbsoluteLayout.LayoutParams)v.getLayoutParams();
					}
					// snap the item either back or fully open to reveal the delete button
					if(absolute_p.x > -Layout.getScale(100)){
						absolute_p.x = 0;
						v.setLayoutParams(absolute_p);
					} else {
						// Past the threshold, for example at x = -150, the row opens to -200; at x
						// = -60 the branch above returns it to 0.
						absolute_p.x = -Layout.getScale(200);
						v.setLayoutParams(absolute_p);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(!isMove){
						if(isOne) {
							// A swipe starts only after the finger moves more than 10 px from the
							// press point. For example, a press at 500 and a move to 488 give
							// movex -12, shifting the row to -12 and setting currentx to 488.
							movex = event.getRawX() - initx;
							if(Math.abs(movex) > 10) {
								if(currentView != null){
									if(currentView != v) {
										absolute_p = (AbsoluteLayout.LayoutParams)currentView.getLayoutParams();
										absolute_p.x = 0;
										currentView.setLayoutParams(absolute_p);
									}
								}
								currentView = v;
								absolute_p = (AbsoluteLayout.LayoutParams)v.getLayoutParams();
								currentx += movex;
								isMove = true;
								// Clearing isShow stops the delayed press shade from appearing on
								// a row that is being dragged.
								isShow = false;
								absolute_p.x += movex;
								v.setLayoutParams(absolute_p);
							}
						}
					} else {
						if(isOne){
							// Once moving, each event shifts the row by the change since the last
							// event, so going from 488 to 470 moves it another -18.
							movex = event.getRawX() - currentx;
							currentx += movex;
							absolute_p.x += movex;
							v.setLayoutParams(absolute_p);
						}
					}
					break;
				// While a second pointer is down, isOne is false and move events are ignored.
				case MotionEvent.ACTION_POINTER_2_UP:
					isOne = true;
					break;
				case MotionEvent.ACTION_POINTER_2_DOWN:
					isOne = false;
					break;
				}
				return true;
			}
		});
		holder.collect_delete.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Pressing dims the delete view to translucent red, and release or cancel
					// restores opaque red.
					v.setBackgroundColor(0x50ff0000);
					break;
				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundColor(0xffff0000);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(0xffff0000);
					// Without a network the item is kept and a toast is shown.
					if(!NetUtil.isNetwork(context)) {
						Toast.makeText(context, "请检查你的网络", Toast.LENGTH_LONG).show();
						return true;
					}
					// The item is removed at once without waiting for the server reply.
					// notifyDataSetChanged rebinds the rows so their captured positions match the
					// shortened list.
					CancelCollects(collects.get(position));
					collects.remove(position);
					notifyDataSetChanged();
					break;
				}
				return true;
			}
		});
		return convertView;
	}
	public void CancelCollects(final CollectsItem collect) {
	new Thread(){
		public void run(){ 
			// Locking on a string literal, which Java interns, serializes these requests with any
			// other code that synchronizes on the same literal.
			synchronized("setCollects") {
    			// type=s is fixed; the item id and the current PublicVariable.USER_ID select which
    			// saved entry changes state.
    			String url = "http://app-server.example/app/" +
    					"center.aspx?act=changeCollectState&type=s&id=" + collect.id +
    					"&userID=" + PublicVariable.USER_ID;
    			String content = HttpUtils.getJsonContent2(url);
    			if(content != null && !content.equals("")){
    				Result re = JsonUtil.getResult(content);
    				// the result of the request is not used any further
    				if(re.result==0)
    				{
    				}
    			}
			}
		 }
	}.start();
	} 
}
