/*
 * Pages through a list of image URLs, one ImageDetailFragment each, opening at the given index and
 * showing a 1-based "position/count" label that follows the swipes.
 */
package com.valtetra.Genius.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.Views.ImageDetailFragment;

import java.util.ArrayList;

/**
 * Shows the pictures of an article one per page, starting at the tapped one.
 * Extras: "image_index" (int) and "image_urls" (ArrayList of String).
 */
public class ImagePagerActivity extends FragmentActivity {
	private ViewPager pager;
	private TextView indicator;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);

		int index = getIntent().getIntExtra("image_index", 0);
		urls = getIntent().getStringArrayListExtra("image_urls");

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});
		// onPageSelected may not fire for the starting page, for example index 0, which is already
		// current, so the label is also set directly.
		pager.setCurrentItem(index);
		setIndicator(index);
	}

	private void setIndicator(int position) {
		// Position 2 of ten URLs reads "3/10".
		indicator.setText((position + 1) + "/" + urls.size());
	}

	/**
	 * FragmentStatePagerAdapter keeps only the fragments of nearby pages alive and rebuilds the
	 * others from getItem with their saved state, so a long list does not hold every image at
	 * once.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(urls.get(position));
		}
	}
}
