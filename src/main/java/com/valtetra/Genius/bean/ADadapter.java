/*
 * Adapts a list of AD objects to rows inflated from ad_item, each showing the ad's picture through
 * an ADLoader, which leaves the picture uncropped.
 */
package com.valtetra.Genius.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.util.ADLoader;

import java.util.ArrayList;

/**
 * The rows of the ad list: one picture per AD.
 */
public class ADadapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<AD> ads;
	private ADLoader adLoader;

	public ADadapter(Context context, ArrayList<AD> ads) {
		this.inflater = LayoutInflater.from(context);
		this.ads = ads;
		this.adLoader = new ADLoader(context);
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place in the list, not the AD
		// it shows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused as the list scrolls; the loader tracks the latest URL for each
		// ImageView, so a reused row shows the current ad and the earlier load is dropped.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ad_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		adLoader.DisplayImage(ads.get(position).picAddress, image, R.drawable.default_pic);
		return convertView;
	}
}
