/*
 * Lists saved search keys as rows, each with a key area and a delete area. Both areas share one
 * touch listener, which tells them apart by the tags "back" and "delete". Releasing on the key
 * sends SearchActivity's handler a message with what set to 1 and the key as its object. Releasing
 * on delete removes the key through DatabaseUtil, then from keys, and refreshes the list. getView
 * inflates a fresh row on every call and ignores convertView.
 */
package com.valtetra.Genius.bean;

import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.activities.SearchActivity;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.DatabaseUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;

public class SearchHostoryAdapter extends BaseAdapter{
	private SearchActivity context;
	private LayoutInflater inflater;
	private ArrayList<String> keys;
	/**
	 * A searchTag of 0 makes delete call DeleteInfoHostory; any other value makes it call
	 * DeleteEncyHostory.
	 */
	private int searchTag=0;
	public SearchHostoryAdapter(SearchActivity context,ArrayList<String> keys,int searchTag){
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.keys=keys;
		this.searchTag=searchTag;
		
	}
	@Override
	public int getCount() {
		return keys.size();
	}

	/**
	 * Returns the position itself, boxed, rather than the key.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Because each call builds a new row, a listener never sees a stale position left over
		// from a reused view.
		final View view = inflater.inflate(R.layout.search_history_item, null);
		final View back=view.findViewById(R.id.search_hostory_item_bg);
		// The shared listener compares these tags, so both views it is set on have a non-null tag.
		back.setTag("back");
		TextView search_content = (TextView) view.findViewById(R.id.search_content);
		final View delete_bg=view.findViewById(R.id.delete_bg);
		delete_bg.setTag("delete");
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		View line = view.findViewById(R.id.line);
			
		//back
		back.setLayoutParams(Layout.getLayoutParams(720, 100, 0, 0));
		//line
		line.setLayoutParams(Layout.getLayoutParams(720, 2, 0, 100));
		
		//search_content
		search_content.setLayoutParams(Layout.getLayoutParams(560, 100,30,0));
		search_content.setText(keys.get(position));
		Layout.setTextViewSize(search_content, 35);
		//delete_bg
		delete_bg.setLayoutParams(Layout.getLayoutParams(110, 100, 610, 0));
		//delete
		delete.setLayoutParams(Layout.getLayoutParams(30, 30, 650, 35));
		
		//夜间模式
		if(PublicVariable.isNight){
			delete.setImageBitmap(common.readBitMap(context, R.drawable.icon_delete_hostory_night, true));
			search_content.setTextColor(0xFFB4B4B4);
			line.setBackgroundColor(0xFFB4B4B4);
		}else{
			delete.setImageBitmap(common.readBitMap(context, R.drawable.icon_delete_hostory, true));
			search_content.setTextColor(0xFF000000);
			line.setBackgroundColor(0xFF000000);
		}
		View.OnTouchListener listener=new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// No movement is tracked, so a release counts as a tap wherever the finger ended.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if(v.getTag().equals("back")){
						back.setBackgroundColor(Color.parseColor("#14000000"));
					}
					if(v.getTag().equals("delete")){
						delete_bg.setBackgroundColor(Color.parseColor("#14000000"));
					}
					break;
				case MotionEvent.ACTION_UP:
					if(v.getTag().equals("back")){
						back.setBackgroundColor(Color.parseColor("#00000000"));
						
						Message msg=new Message();
						msg.what=1;
						msg.obj=keys.get(position);
						context.handler.sendMessage(msg);
					}
					if(v.getTag().equals("delete")){
						delete_bg.setBackgroundColor(Color.parseColor("#00000000"));
						// The lock is the interned "delete" literal, so these steps are serialized
						// with any other code synchronized on that same literal.
						synchronized("delete") {
							if(searchTag==0){
								DatabaseUtil.DeleteInfoHostory(context, keys.get(position));
							}else{
								DatabaseUtil.DeleteEncyHostory(context, keys.get(position));
							}
							// The rows are rebuilt after the removal so that each listener gets
							// its new position. For keys a, b, c, deleting at position 1 leaves a,
							// c, with c now at position 1.
							keys.remove(position);
							notifyDataSetChanged();
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if(v.getTag().equals("back")){
						back.setBackgroundColor(Color.parseColor("#00000000"));
					}
					if(v.getTag().equals("delete")){
						delete_bg.setBackgroundColor(Color.parseColor("#00000000"));
					}
					break;
				}
				return true;
			}
			
		};
		delete_bg.setOnTouchListener(listener);
		back.setOnTouchListener(listener);
		return view;
	}
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the view shows the new keys only
	 * after the caller makes that call.
	 */
	public void setKeys(ArrayList<String> array){
		this.keys=array;
	}

}
