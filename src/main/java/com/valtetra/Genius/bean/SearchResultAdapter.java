/*
 * Binds a list of search hits to rows, colors the first case-sensitive occurrence of the search
 * text in each title with a highlight color, and opens a detail screen when a row is released. The
 * caller passes the inflater, the items and a tag that picks the target screen. The search text
 * must be set before rows are drawn. setSearchItems only swaps the list reference and does not ask
 * the list to redraw. Colors follow the global night flag at the moment each row is bound.
 */
package com.valtetra.Genius.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.activities.EncyContentActivity;
import com.valtetra.Genius.activities.InformationContentActivity;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.Layout;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter
{

	/**
	 * Must be an Activity, because the release handler casts it to start the slide transition.
	 */
	private Context context;

	private LayoutInflater inflater;
	private ArrayList<SearchItem> searchItems;
	/**
	 * Chooses the screen opened on release: 0 opens the information detail, and any other value
	 * opens the encyclopedia detail.
	 */
	private int searchTag=0;
	public void setSearch_content(String search_content)
	{
		this.search_content = search_content;
	}

	public void setSearchItems(ArrayList<SearchItem> searchItems)
	{
		this.searchItems = searchItems;
	}

	private String search_content;

	public SearchResultAdapter(Context context,
			LayoutInflater inflater, ArrayList<SearchItem> items,int searchTag)
	{
		this.context = context;
		this.inflater = inflater;
		this.searchItems = items;
		this.searchTag=searchTag;
	}
	

	public int getCount()
	{

		return searchItems.size();
	}

	public Object getItem(int position)
	{

		return searchItems.get(position);
	}

	public long getItemId(int position)
	{

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a new row and ignores convertView, so sizing, colors, spans and the
		// listener are applied on every call. The final position captured by the listener
		// therefore always belongs to this row.
		View v = inflater.inflate(R.layout.search_item, null);
		TextView item = (TextView) v.findViewById(R.id.item);
		Layout.setTextViewSize(item, 40);
		Layout.setTextViewPadding(item, 30, 15, 30, 15);
		item.setText(searchItems.get(position).getTitle());
		if (PublicVariable.isNight)
		{
			item.setTextColor(PublicVariable.night_text);
		}
		else
		{
			item.setTextColor(PublicVariable.white_text);
		}
		
		
		// The whole title first gets the theme text color as a span, and the highlight span below
		// is laid over only the matched range.
		String str = searchItems.get(position).getTitle();
		SpannableString sp = new SpannableString(str);
		if(PublicVariable.isNight)
		{
			sp.setSpan(new ForegroundColorSpan(PublicVariable.night_text), 0,
					sp.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			item.setBackgroundColor(PublicVariable.night_bg);
		}
		else
		{
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,
					sp.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			item.setBackgroundColor(PublicVariable.white_bg);
		}
		// setSearch_content must be called before the first row is drawn. Only titles at least as
		// long as the search text can hold it, so shorter ones are left black.
		if(str.length()>=search_content.length())
		{
			// Slides a window the length of the search text across the title. For title "abcab"
			// and search "ab", the window matches at start 0 and only [0,2) is colored, because
			// the loop breaks on the first hit.
			for(int start=0;start<=str.length()-search_content.length();start++)
			{
				if(search_content.equals(str.substring(start, start+search_content.length())))
				{
					sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), start,
							start+search_content.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					break;
				}
			}
		}
		item.setText(sp);
		// The listener returns true for every event, so it handles taps on its own. Moves are not
		// tracked, so lifting the finger anywhere after a press still opens the item.
		item.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// This fixed pressed color stays until the finger lifts or the gesture is
						// cancelled, and both of those restore the theme background.
						v.setBackgroundColor(0x14000000);
						break;
					case MotionEvent.ACTION_UP:
						if(PublicVariable.isNight)
						{
							v.setBackgroundColor(PublicVariable.night_bg);
						}
						else
						{
							v.setBackgroundColor(PublicVariable.white_bg);
						}
						Intent in=new Intent();
						if(searchTag==0)
						{
							in.setClass(context, InformationContentActivity.class);
						}
						else
						{
							in.setClass(context, EncyContentActivity.class);
						}
						in.putExtra("id", searchItems.get(position).getId());
						in.putExtra("title", searchItems.get(position).getTitle());
						context.startActivity(in);
						((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					// Cancel restores the theme background and opens nothing.
					case MotionEvent.ACTION_CANCEL:
						if(PublicVariable.isNight)
						{
							v.setBackgroundColor(PublicVariable.night_bg);
						}
						else
						{
							v.setBackgroundColor(PublicVariable.white_bg);
						}
						break;
				}
				return true;
			}
			
		});
		return v;
		
	

	}
}
