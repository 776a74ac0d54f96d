/*
 * Shows a list of city entries with a section index keyed on each entry's sort letters. Releasing
 * a row's text posts a fixed series of messages: the city's name and id go to the
 * local-information screen's handler and the name goes to the main screen's handler. The hosting
 * Activity then finishes. updateListView swaps in a new list and redraws. The context must be an
 * Activity, and PublicVariable.local and PublicVariable.main must be set before a row is tapped.
 */
package com.valtetra.Genius.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.Layout;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list = null;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        // The holder, sizes, day or night colors and touch listener are set up only when a row is
        // first inflated. Recycled rows keep them and only get new text, and the text view's tag
        // gets the row's position, which the touch listener reads.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.city_item, null);
            viewHolder.back=view.findViewById(R.id.city_back);
            viewHolder.text = (TextView) view.findViewById(R.id.city_text);
            viewHolder.sward = (ImageView) view.findViewById(R.id.city_sward);
            viewHolder.back.setLayoutParams(Layout.getLayoutParams(720, 100,0,0));
            viewHolder.text.setLayoutParams(Layout.getLayoutParams(680,80,20,10));
            Layout.setTextViewSize(viewHolder.text, 35);
            if (PublicVariable.isNight)
    		{
    			viewHolder.text.setBackgroundResource(R.drawable.night_back);
    			viewHolder.text.setTextColor(PublicVariable.night_text);
    		}
    		else
    		{
    			viewHolder.text.setBackgroundResource(R.drawable.back);
    			viewHolder.text.setTextColor(PublicVariable.white_text);
    		}
            Layout.setTextViewPadding(viewHolder.text, 20, 0, 0, 0);
            viewHolder.sward.setLayoutParams(Layout.getLayoutParams(17,33,663,38));
            view.setTag(viewHolder);
            
            // One listener is shared by the back view and the text view, but every branch matches
            // only the city_text id. Touches on the back view are therefore consumed with no
            // visible effect.
            View.OnTouchListener listener = new View.OnTouchListener()
            {

    			public boolean onTouch(View v, MotionEvent event)
    			{

    				switch (event.getAction())
    				{
    					case MotionEvent.ACTION_DOWN:
    					{
    						switch(v.getId())
    						{
    							case R.id.city_text:
    								v.setBackgroundResource(R.drawable.back_pressed);
    								// setBackgroundResource can replace the view's padding with
    								// the drawable's own, so the scaled left padding is applied
    								// again after every background change.
    								v.setPadding(Layout.getScale(20), 0, 0, 0);
    								break;
    						}
    						break;
    					}
    					case MotionEvent.ACTION_UP:
    					{
    						switch (v.getId())
    						{
    							case R.id.city_text:
    							{
    								// The tag holds the position last bound to this recycled text
    								// view in the bind step below, so it names the row currently
    								// on screen.
    								int position = (Integer) v.getTag();
    								if (PublicVariable.isNight)
    								{
    									v.setBackgroundResource(R.drawable.night_back);
    								}
    								else
    								{
    									v.setBackgroundResource(R.drawable.back);
    								}
    								v.setPadding(Layout.getScale(20), 0, 0, 0);
    								// Four messages are queued in this order. Code 4 goes with no
    								// payload, code 7 carries the city name, and code 6 carries an
    								// InfoType with the city id and channel 11, all to the local
    								// screen's handler. Code 9 carries the name to the main
    								// screen's handler.
    								Message refreshMsg=new Message();
    								refreshMsg.what=4;
    	                            PublicVariable.local.handler.sendMessage(refreshMsg);
    	            	            Message cityNameMsg = new Message();
    	            	            cityNameMsg.what = 7;
    	            	            cityNameMsg.obj=list.get(position).getName();
    	            	            PublicVariable.local.handler.sendMessage(cityNameMsg);
    	            	            Message selectMsg=new Message();
    	            	            InfoType info=new InfoType();
    	            	            info.typeId=list.get(position).getId();
    	            	            info.channelId=11;
    	            	            selectMsg.obj=info;
    	            	            selectMsg.what=6;
    	            	            PublicVariable.local.handler.sendMessage(selectMsg);
    	            	            Message citymes=new Message();
    	            	            citymes.what=9;
    	            			    citymes.obj=list.get(position).getName();
    	            			    PublicVariable.main.handler.sendMessage(citymes);
    	            			    ((Activity)mContext).finish();
    	                            ((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    								break;
    							}
    						}
    						break;
    					}
    					case MotionEvent.ACTION_CANCEL:
						// Cancel restores the normal background and padding without posting
						// anything.
						switch (v.getId())
						{
							case R.id.city_text:
							{
								if (PublicVariable.isNight)
								{
									v.setBackgroundResource(R.drawable.night_back);
								}
								else
								{
									v.setBackgroundResource(R.drawable.back);
								}
								v.setPadding(Layout.getScale(20), 0, 0, 0);
								break;
							}
						}
						break;
    				}

    				// Returning true for every action keeps the later events of the gesture coming
    				// to this listener.
    				return true;
    			}
            };
    		viewHolder.back.setOnTouchListener(listener);
    		viewHolder.text.setOnTouchListener(listener);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // Runs for new and recycled rows alike. Colors chosen at inflation stay with the row, so a
        // night-mode change shows only on rows inflated afterwards.
        viewHolder.text.setText(this.list.get(position).getName());
        viewHolder.text.setTag(position);
        

        return view;

    }


    /**
     * Stored in the row's tag so recycled rows skip the view lookups.
     */
    class ViewHolder {
    	View back;
        TextView text;
        ImageView sward;
    }

    /**
     * Takes a list position and returns the char code of that entry's first sort letter as stored.
     * The sort letters must be non-empty, or charAt throws.
     */
    public int getSectionForPosition(int section) {
        return list.get(section).getSortLetters().charAt(0);
    }

    /**
     * Linear scan for the first entry whose upper-cased first sort letter equals the section char
     * code. For sort letters "b" and "c" and section 'C' (67) it returns 1; it returns -1 when no
     * entry matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

	@Override
	public Object[] getSections()
	{
		return null;
	}
	/**
	 * Trims the string, takes its first char and upper-cases it: " zoo" gives "Z", and "3d" gives
	 * "#". A string that is blank after trimming makes substring throw.
	 */
	private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }
}
