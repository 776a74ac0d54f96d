/*
 * Feeds a list view with one row per SystemMessage, yet every row shows the same fixed sender
 * name, default photo, time and text. The list only sets how many rows there are. A new row is
 * inflated and laid out once, with a ViewHolder stored in its tag for reuse. The colors for
 * PublicVariable.isNight are applied again on every bind.
 */
package com.valtetra.Genius.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.Views.CircleImage;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	public ArrayList<SystemMessage> messages;
	public MessageAdapter(Context context,ArrayList<SystemMessage> messages){
		this.context=context;
		 inflater = LayoutInflater.from(context);
		this.messages=messages;
		
	}
	@Override
	public int getCount() {
		return messages.size();
	}
	/**
	 * getItem returns null and getItemId returns 0, so the rows carry no item data for callers.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.mymessage_item, null);
			holder.image=(CircleImage) convertView.findViewById(R.id.image);
			holder.username=(TextView) convertView.findViewById(R.id.username);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.tranangle=(ImageView) convertView.findViewById(R.id.tranangle);
			holder.content=(TextView) convertView.findViewById(R.id.text);
			

			// username
			holder.username.setLayoutParams(Layout.getLayoutParams(400, 55, 140, 40));
			Layout.setTextViewSize(holder.username, 40);
			//time
			holder.time.setLayoutParams(Layout.getLayoutParams(400, 35, 140, 95));
			Layout.setTextViewSize(holder.time, 25);
			convertView.setTag(holder);
			//tranangle
			holder.tranangle.setLayoutParams(Layout.getLayoutParams(32, 18, 54, 140));
			//image
			holder.image.setLayoutParams(Layout.getLayoutParams(100, 100, 20, 25));
			//content
			holder.content.setLayoutParams(new AbsoluteLayout.LayoutParams(Layout.getScale(680), AbsoluteLayout.LayoutParams.WRAP_CONTENT,Layout.getScale(20), 0));
			// The content params just set scale the width 680 and x 20 while the height wraps, so
			// a long text makes the row taller.
			Layout.setTextViewSize(holder.content, 30);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The colors are applied on each bind, so a recycled row takes the current mode rather
		// than the one it was built in.
		if(PublicVariable.isNight){
    		holder.username.setTextColor(0xFFB4B4B4);
			holder.tranangle.setImageBitmap(common.readBitMap(context, R.drawable.commend_tranangle_night,false));
			holder.content.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.night_back));
			holder.content.setTextColor(0xFFB4B4B4);
    	}else{
  
    		holder.username.setTextColor(0xFF000000);
    		holder.tranangle.setImageBitmap(common.readBitMap(context, R.drawable.commend_tranangle,false));
    		holder.content.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back));
    		holder.content.setTextColor(0xFF000000);
    	}
		holder.username.setText("系统消息");
		holder.image.setImageBitmap(common.readBitMap(context, R.drawable.default_photo,false));
		holder.time.setText("2015-01-27 17:00");
		holder.content.setText("这是你看到的系统消息，祝你愉快！！！");
		// The padding is set after the background, because setting a background drawable that has
		// its own padding replaces the view's padding.
		Layout.setTextViewPadding(holder.content, 18, 18, 18, 18);
		return convertView;
	}
	/**
	 * Holds the views found once, when a row is inflated.
	 */
	class ViewHolder {
		public TextView username;
		public 	ImageView tranangle;
		public CircleImage image;
		public TextView content;
		public TextView time;
		public RelativeLayout re;
	}

}
