/*
 * Turns a list of Information items into list rows that show a title, an abstract and an image.
 * The rows are placed at fixed positions through Layout and colored by PublicVariable.isNight.
 * Rows are reused through an EncyHolder kept in the view's tag, so inflating, sizing and theming
 * run only when a row is first built. Each bind installs a touch listener that shows a pressed
 * look after a 300 ms hold and, on release, opens EncyContentActivity with the item's fields as
 * extras. The context must be an Activity, because the listener casts it to post to the UI thread
 * and to set the transition.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.activities.EncyContentActivity;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.ImageLoader;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;

import java.util.ArrayList;

public class EncyAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageloader;
	/**
	 * This list is public and shared with the caller. getView reads it by position and writes the
	 * converted abstract back into its items.
	 */
	public ArrayList<Information> items;
	public EncyAdapter(Context context,ArrayList<Information> items){
		this.context=context;
		inflater = LayoutInflater.from(context);
		imageloader=new ImageLoader(context);
		this.items=items;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	/**
	 * getItem returns null for every position and getItemId returns 0, so a row's data can be
	 * reached only through items.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EncyHolder holder;
		// A null convertView means a new row. Its views are found once, then sized and themed, and
		// the holder is stored in the tag for reuse.
		if(convertView==null){
			holder = new EncyHolder();
			convertView=inflater.inflate(R.layout.ency_item, null);
			holder.ab=(AbsoluteLayout) convertView.findViewById(R.id.ency_item);
			holder.view_bg=convertView.findViewById(R.id.view_bg);
			holder.back=convertView.findViewById(R.id.back);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.describe=(TextView) convertView.findViewById(R.id.abstract_content);
			holder.image=(ImageView) convertView.findViewById(R.id.image);
			holder.conner_left=(ImageView)convertView.findViewById(R.id.conner_left);
			
			//view_bg
			holder.view_bg.setLayoutParams(Layout.getLayoutParams(680,170,0,0));
			//back
			holder.back.setLayoutParams(Layout.getLayoutParams(680,150,20,10));
			//title
			holder.title.setLayoutParams(Layout.getLayoutParams(420,60,240,10));
			// The params set here run width, height, x, y, as the corner's explicit AbsoluteLayout
			// params show. The text starts at x 240, to the right of the image that spans 20 to
			// 220. The corner takes the image's height and origin with a wrapped width, so it sits
			// over the image's left edge.
			Layout.setTextViewSize(holder.title, 35);
			//describe
			holder.describe.setLayoutParams(Layout.getLayoutParams(440,90,240,70));
			Layout.setTextViewSize(holder.describe, 30);
			//image
			holder.image.setLayoutParams(Layout.getLayoutParams(200,150,20,10));
			//conner
			holder.conner_left.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,Layout.getScale(150),Layout.getScale(20),Layout.getScale(10)));
			
			// The theme is applied only while a row is being built, so a recycled row keeps the
			// colors it was built with.
			if(PublicVariable.isNight){
				holder.ab.setBackgroundColor(0xFF282828);
				holder.back.setBackgroundResource(R.drawable.night_back);
				holder.title.setTextColor(0xFFB4B4B4);	
				holder.conner_left.setImageResource(R.drawable.conner_left_night);
			}else{
				holder.ab.setBackgroundColor(0xFFE3E2E7);
				holder.back.setBackgroundResource(R.drawable.back);
				holder.title.setTextColor(0xFF000000);
				holder.conner_left.setImageResource(R.drawable.conner_left);
			}
			convertView.setTag(holder);
		}else{
			holder = (EncyHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position).title);
		imageloader.DisplayImage(items.get(position).picAddress, holder.image, R.drawable.default_pic,1.3333334f);
		// The converted abstract overwrites the stored one, so the extra sent on release carries
		// the converted text.
		items.get(position).abstractContent=JsonUtil.ToTxt(items.get(position).abstractContent);
		holder.describe.setText(items.get(position).abstractContent);
		
		// A new listener is set on every bind and replaces the previous one, so it always closes
		// over the current position and holder.
		convertView.setOnTouchListener(new View.OnTouchListener(){
			// Raw screen coordinates of the last ACTION_DOWN, used as the origin for the move
			// check.
			private float x;
			private float y;
			private float move_x;
			private float move_y;
			private boolean pressed;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getAction is compared unmasked, so the pointer actions of extra fingers match no
				// case and are ignored.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					x=event.getRawX();
					y=event.getRawY();
					pressed=true;
					// The pressed look appears only if pressed is still set after 300 ms, meaning the
					// finger has neither lifted nor moved away. The views are changed through
					// runOnUiThread because this thread may not touch them, and pressed is read again
					// there, so a release handled before the change still wins.
					new Thread(){
						public void run() {
							try {
								Thread.sleep(300);
								if(pressed){
									((Activity)context).runOnUiThread(new Runnable(){
										@Override
										public void run() {
											if(pressed){
												holder.back.setBackgroundResource(R.drawable.back_pressed);
												holder.image.setAlpha(120);
											}
										}
										
									});
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
					break;
				// The item opens whether or not a move cleared pressed; pressed governs only the
				// delayed highlight.
				case MotionEvent.ACTION_UP:
					pressed=false;
					if(PublicVariable.isNight){
						holder.back.setBackgroundResource(R.drawable.night_back);
					}else{
						holder.back.setBackgroundResource(R.drawable.back);
					}
					holder.image.setAlpha(255);
					Intent in=new Intent();
					in.setClass(context, EncyContentActivity.class);
					in.putExtra("id", items.get(position).id);
					in.putExtra("title", items.get(position).title);
					in.putExtra("link_url", items.get(position).linkAddress);
					in.putExtra("describe", items.get(position).abstractContent);
					in.putExtra("pic_address", items.get(position).picAddress);
					context.startActivity(in);
					((Activity)context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break;
				// Cancel restores the normal look as a release does, but opens nothing.
				case MotionEvent.ACTION_CANCEL:
					pressed=false;
					if(PublicVariable.isNight){
						holder.back.setBackgroundResource(R.drawable.night_back);
					}else{
						holder.back.setBackgroundResource(R.drawable.back);
					}
					holder.image.setAlpha(255);
					break;
				case MotionEvent.ACTION_MOVE:
					// A move of more than 5 px in any direction clears pressed.
					move_x=event.getRawX()-x;
					move_y=event.getRawY()-y;
					if(Math.abs(move_x)>5||Math.abs(move_y)>5){
						pressed=false;
					}
					break;
				}
				// Returning true consumes every event, so the row's own click handling never runs
				// and this listener alone opens the content.
				return true;
			}
		});
			
		return convertView;
	}
	
	/**
	 * Caches a row's views so that a recycled row needs no findViewById calls.
	 */
	class EncyHolder {
	    private AbsoluteLayout ab;
		private View view_bg;
	    private View back;
		private TextView title;
	    private TextView describe;
	    private ImageView image;
	    private ImageView conner_left;
	}


}
