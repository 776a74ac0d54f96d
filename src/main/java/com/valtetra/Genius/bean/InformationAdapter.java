/*
 * Binds a list of Information items to five row layouts, chosen by each item's typeId: ad,
 * text-only, background image, two pictures and three pictures. getView hands each row to one
 * setHolder_ method. When there is no view to reuse, that method inflates and sizes the views and
 * stores a holder in the view tag; setHolder_1 inflates every time. It then fills in text, label
 * icons, images through imageLoader, and day or night colours from PublicVariable.isNight. Every
 * setHolder_ method ends by attaching a touch listener from the listeners map, creating one for
 * the position on its first bind; those listeners highlight the row after a 200 ms press and open
 * InformationContentActivity on release, reading myData by index.
 */
package com.valtetra.Genius.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.activities.InformationContentActivity;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.ImageLoader;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InformationAdapter extends BaseAdapter {

	/**
	 * Must be an Activity: the touch listeners cast it to Activity to call runOnUiThread and
	 * getParent. The same context also inflates rows, loads bitmaps and starts
	 * InformationContentActivity.
	 */
	public Context context = null;
	private LayoutInflater mInflater;

	/**
	 * Only setHolder_ad reads these two fields; the other setHolder_ methods name
	 * R.drawable.night_back and R.drawable.back directly.
	 */
	private final int night_item_back = R.drawable.night_back;
	private final int white_item_back = R.drawable.back;

	/**
	 * These values are matched against Information.typeId in getView and are also what
	 * getItemViewType returns, so typeId 0 selects the ad layout and 4 the three-picture layout.
	 */
	private final int type_ad = 0;// 广告ITEM类型
	private final int type_0 = 1; // 无图资讯ITEM类型
	private final int type_1 = 2;// 带背景图资讯ITEM类型
	private final int type_2 = 3;// 两图资讯ITEM类型
	private final int type_3 = 4;// 三图资讯ITEM类型

	/**
	 * Read by index on every bind and again by the touch listeners when a finger lifts. It is the
	 * list passed to the constructor, assigned as is.
	 */
	public List<Information> myData;
	ArrayList<BitmapInformation> informations = new ArrayList<BitmapInformation>();
	/**
	 * Holds one touch listener per list position. The listener is built on the first bind of that
	 * position and reattached on later binds, so its x, y and pressed fields persist across
	 * touches. Every listener except the ad one keeps the position it was built with and reads
	 * myData at that index.
	 */
	public HashMap<Integer, View.OnTouchListener> listeners = new HashMap<Integer, View.OnTouchListener>();

	public ImageLoader imageLoader;

	/**
	 * myData must not be null, because getCount calls size on it directly.
	 */
	public InformationAdapter(Context context, ArrayList<Information> myData) {
		mInflater = LayoutInflater.from(context);
		this.myData = myData;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return myData.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId return constants; rows reach their data through myData by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A typeId matching none of the five cases leaves convertView as passed, which is null
		// when the list has no view to recycle.
		int type = myData.get(position).typeId;

		switch (type) {
		case type_0:
			convertView = setHolder_0(position, convertView);
			break;

		case type_1:
			convertView = setHolder_1(position, convertView);
			break;
		case type_2:
			convertView = setHolder_2(position, convertView);
			break;
		case type_3:
			convertView = setHolder_3(position, convertView);
			break;
		case type_ad:
			convertView = setHolder_ad(position, convertView);
			break;

		}
		return convertView;
	}

	/**
	 * Builds an ad row: a full-width image above the title, then a fixed source text, the two
	 * counters and the publish time. Sizes and icons are set only when a view is first inflated; a
	 * recycled view already carries them and only gets its data and colours rebound.
	 */
	public View setHolder_ad(int position, View convertView) {
		InformationsViewHolder_ad hol_ad;
		if (convertView == null) {
			hol_ad = new InformationsViewHolder_ad();

			convertView = mInflater.inflate(R.layout.information_item_ad, null);
			hol_ad.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			hol_ad.image = (ImageView) convertView.findViewById(R.id.image);
			hol_ad.title = (TextView) convertView.findViewById(R.id.title);

			hol_ad.source = (TextView) convertView.findViewById(R.id.source);
			hol_ad.read_num_icon = (ImageView) convertView.findViewById(R.id.icon_readnum);
			hol_ad.read_num = (TextView) convertView.findViewById(R.id.readnum);

			hol_ad.commend_num_icon = (ImageView) convertView.findViewById(R.id.icon_commendnum);
			hol_ad.commend_num = (TextView) convertView.findViewById(R.id.commendnum);
			hol_ad.publish_time = (TextView) convertView.findViewById(R.id.time);

			LinearLayout.LayoutParams linear_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear_p.leftMargin = linear_p.rightMargin = Layout.getScale(20);
			linear_p.topMargin = linear_p.bottomMargin = Layout.getScale(10);
			hol_ad.linear.setLayoutParams(linear_p);

			Layout.setTextViewSize(hol_ad.title, 35);
			Layout.setTextViewPadding(hol_ad.title, 20, 20, 20, 10);

			hol_ad.image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Layout
					.getScale(400)));

			hol_ad.source.setLayoutParams(Layout.getLayoutParams(150, 50, 20, 0));
			Layout.setTextViewSize(hol_ad.source, 20);

			hol_ad.read_num_icon.setImageBitmap(common.readBitMap(context, R.drawable.icon_readnum, true));
			hol_ad.read_num_icon.setLayoutParams(Layout.getLayoutParams(24, 17, 170, 16));
			hol_ad.read_num.setLayoutParams(Layout.getLayoutParams(110, 50, 210, 0));
			Layout.setTextViewSize(hol_ad.read_num, 20);

			hol_ad.commend_num_icon.setImageBitmap(common.readBitMap(context, R.drawable.icon_commendnum, true));
			hol_ad.commend_num_icon.setLayoutParams(Layout.getLayoutParams(23, 21, 330, 15));
			Layout.setTextViewSize(hol_ad.commend_num, 20);
			hol_ad.commend_num.setLayoutParams(Layout.getLayoutParams(110, 50, 360, 0));

			hol_ad.publish_time.setLayoutParams(Layout.getLayoutParams(200, 50, 460, 0));
			Layout.setTextViewSize(hol_ad.publish_time, 20);

			// The holder goes in the tag so a recycled view skips the lookups. The else branch
			// casts it back, which relies on getItemViewType returning typeId so that only ad
			// views are recycled into this method.
			convertView.setTag(hol_ad);
		} else {
			hol_ad = (InformationsViewHolder_ad) convertView.getTag();
		}

		hol_ad.title.setText(myData.get(position).title);

		// The f suffix makes 20 / 18f a float division, about 1.11; written as 20 / 18 it would be
		// the int 1.
		imageLoader.DisplayImage(myData.get(position).picAddress, hol_ad.image, R.drawable.default_pic, 20 / 18f);
		hol_ad.source.setText("推广");
		// Concatenating with "" turns the count into a String. If readNum is an int, setText(int)
		// would look it up as a string resource id instead.
		hol_ad.read_num.setText("" + myData.get(position).readNum);
		hol_ad.commend_num.setText("" + myData.get(position).commendNum);
		hol_ad.publish_time.setText(myData.get(position).publishTime);

		// Colours are set on every bind, because a recycled view may still show the other mode.
		if (PublicVariable.isNight == true) {
			hol_ad.title.setTextColor(0xffb4b4b4);
			hol_ad.linear.setBackgroundResource(night_item_back);
		} else {
			hol_ad.title.setTextColor(0xFF000000);
			hol_ad.linear.setBackgroundResource(white_item_back);
		}

		// The cached ad listener reads the item through the holder of the view it is set on when
		// the finger lifts, so it follows the position that view is bound to now.
		hol_ad.position = position;
		if (listeners.get(position) != null)
			convertView.setOnTouchListener(listeners.get(position));
		else {
			// The inline listener's x, y and pressed fields belong to this one listener, so a
			// gesture on one ad row does not touch another row's highlight state.
			listeners.put(position, new View.OnTouchListener() {

				private float x, move_x;
				private float y, move_y;
				private boolean pressed;

				@Override
				public boolean onTouch(final View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						x = event.getRawX();
						y = event.getRawY();
						pressed = true;
						// show the pressed background only if the finger is still down after a short delay
						new Thread() {

							public void run() {
								try {
									// The sleep runs on its own thread so the UI thread is not
									// blocked. The highlight is posted back with runOnUiThread
									// because views may only be changed there. A tap lifted within
									// 200 ms has already cleared pressed, so no pressed background
									// flashes.
									Thread.sleep(200);
									((Activity) context).runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (pressed) {
												v.findViewById(R.id.linear).setBackgroundDrawable(
														context.getResources().getDrawable(R.drawable.back_pressed));
											}
										}
									});

								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							};
						}.start();
					}
						;
						break;
					case MotionEvent.ACTION_MOVE: {
						// Deltas are signed raw-pixel offsets from the DOWN point. A move of more
						// than 5 pixels in any direction clears pressed.
						move_x = event.getRawX() - x;
						move_y = event.getRawY() - y;
						if (Math.abs(move_x) > 5 || Math.abs(move_y) > 5)
							pressed = false;
					}
						break;

					// CANCEL arrives when a parent takes over the gesture, for example when the
					// list starts scrolling. The card returns to its themed background and nothing
					// is opened.
					case MotionEvent.ACTION_CANCEL: {
						pressed = false;
						if (PublicVariable.isNight) {
							v.findViewById(R.id.linear).setBackgroundResource(R.drawable.night_back);
						} else {
							v.findViewById(R.id.linear).setBackgroundResource(R.drawable.back);
						}
					}
						break;

					// UP opens the detail screen whether or not a move has cleared pressed;
					// pressed only gates the delayed highlight. Clearing it here also makes a
					// highlight still pending from DOWN skip when the lift comes within 200 ms.
					case MotionEvent.ACTION_UP: {
						pressed = false;

						if (PublicVariable.isNight) {

							v.findViewById(R.id.linear).setBackgroundResource(R.drawable.night_back);
						} else {
							v.findViewById(R.id.linear).setBackgroundResource(R.drawable.back);
						}
						InformationsViewHolder_ad holder_ad = (InformationsViewHolder_ad) v.getTag();
						// Like the text-only rows, the ad intent carries no pic_address extra.
						Intent in = new Intent(context, InformationContentActivity.class);
						in.putExtra("type", "info");
						in.putExtra("id", myData.get(holder_ad.position).id);
						in.putExtra("title", myData.get(holder_ad.position).title);
						in.putExtra("describe", myData.get(holder_ad.position).abstractContent);
						in.putExtra("link_url", myData.get(holder_ad.position).linkAddress);

						// The transition is set on the activity two getParent levels up, so the
						// context must be an Activity embedded two levels deep. For a top-level
						// activity getParent returns null and the call throws.
						context.startActivity(in);
						((Activity) context).getParent().getParent()
								.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
						break;

					}
					// Returning true consumes every event, so this view keeps receiving the MOVE,
					// UP and CANCEL that follow DOWN, and the view's own click handling is not
					// reached.
					return true;
				}
			});
			convertView.setOnTouchListener(listeners.get(position));
		}

		return convertView;
	}

	/**
	 * Builds a text-only row. Labels 2 and 3 put an icon span before the title; every other label
	 * shows the plain title.
	 */
	public View setHolder_0(int position, View convertView) {
		InformationsViewHolder_0 holder_0;
		if (convertView == null) {
			holder_0 = new InformationsViewHolder_0();
			convertView = mInflater.inflate(R.layout.information_item_0, null);
			holder_0.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			holder_0.title = (TextView) convertView.findViewById(R.id.title);
			holder_0.source = (TextView) convertView.findViewById(R.id.source);
			holder_0.read_num_icon = (ImageView) convertView.findViewById(R.id.icon_readnum);
			holder_0.read_num = (TextView) convertView.findViewById(R.id.readnum);
			holder_0.commend_num_icon = (ImageView) convertView.findViewById(R.id.icon_commendnum);
			holder_0.commend_num = (TextView) convertView.findViewById(R.id.commendnum);
			holder_0.publish_time = (TextView) convertView.findViewById(R.id.time);

			LinearLayout.LayoutParams linear_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear_p.leftMargin = linear_p.rightMargin = Layout.getScale(20);
			linear_p.topMargin = linear_p.bottomMargin = Layout.getScale(10);
			holder_0.linear.setLayoutParams(linear_p);

			Layout.setTextViewSize(holder_0.title, 35);
			Layout.setTextViewPadding(holder_0.title, 20, 20, 20, 0);

			Layout.setTextViewSize(holder_0.source, 20);
			holder_0.source.setLayoutParams(Layout.getLayoutParams(150, 50, 20, 0));
			holder_0.read_num_icon.setLayoutParams(Layout.getLayoutParams(24, 17, 180, 16));

			holder_0.read_num_icon.setImageBitmap(common.readBitMap(context, R.drawable.icon_readnum, true));

			Layout.setTextViewSize(holder_0.read_num, 20);
			holder_0.read_num.setLayoutParams(Layout.getLayoutParams(110, 50, 210, 0));

			holder_0.commend_num_icon.setLayoutParams(Layout.getLayoutParams(23, 21, 330, 15));
			holder_0.commend_num_icon.setImageBitmap(common.readBitMap(context, R.drawable.icon_commendnum, true));
			Layout.setTextViewSize(holder_0.commend_num, 20);
			holder_0.commend_num.setLayoutParams(Layout.getLayoutParams(110, 50, 360, 0));
			holder_0.publish_time.setLayoutParams(Layout.getLayoutParams(200, 50, 460, 0));
			Layout.setTextViewSize(holder_0.publish_time, 20);

			convertView.setTag(holder_0);
			// The listener lookup at the end of this method runs on every call and replaces this
			// MyListener_0, so the listener from listeners is the one that handles touches.
			convertView.setOnTouchListener(new MyListener_0(position));
		} else {
			holder_0 = (InformationsViewHolder_0) convertView.getTag();
		}
		Bitmap bit = null;
		String mean = "";
		SpannableStringBuilder sp = null;

		// Only labels 2 and 3 build a span. Any other value, including values not listed, leaves
		// sp null, and the plain title is shown.
		switch (myData.get(position).label) {
		case 0:
			break;
		case 1:
			// 推广
			break;

		case 2:
			// hot
			bit = drawableToBitmap(R.drawable.hot, 35, 35);
			// Example: a title "News" becomes "hot  News". The span covers indices 0 to 3, so the
			// icon replaces the word "hot", and the two spaces separate it from the title.
			mean = "hot  " + myData.get(position).title;
			sp = new SpannableStringBuilder(mean);
			sp.setSpan(new ImageSpan(context, bit), 0, "hot".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			break;

		case 3:
			// 原创
			Bitmap b = drawableToBitmap(R.drawable.original, 60, 36);
			// Here the span covers indices 0 to 8, the length of "original", and the icon is
			// requested at 60 by 36 before scaling.
			mean = "original  " + myData.get(position).title;
			sp = new SpannableStringBuilder(mean);
			sp.setSpan(new ImageSpan(context, b), 0, "original".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		}

		// The night branch also darkens the row outside the card; both branches set the card
		// drawable, so a recycled view loses the other mode's look.
		if (PublicVariable.isNight == true) {
			convertView.setBackgroundColor(0xFF282828);
			holder_0.linear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.night_back));
			holder_0.title.setTextColor(0xffb4b4b4);
		} else {
			convertView.setBackgroundColor(0xffe3e2e7);
			holder_0.title.setTextColor(0xFF000000);
			holder_0.linear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back));
		}
		if (sp == null) {
			holder_0.title.setText(myData.get(position).title);

		} else {
			holder_0.title.setText(sp);
		}

		holder_0.source.setText(myData.get(position).source);
		holder_0.read_num.setText("" + myData.get(position).readNum);
		holder_0.commend_num.setText("" + myData.get(position).commendNum);
		holder_0.publish_time.setText(myData.get(position).publishTime);

		// TextItemTouchListener is built with this position and reads myData at that index when
		// the finger lifts.
		if (listeners.get(position) != null)
			convertView.setOnTouchListener(listeners.get(position));
		else {
			listeners.put(position, new TextItemTouchListener(this, position));
			convertView.setOnTouchListener(listeners.get(position));
		}
		return convertView;
	}

	/**
	 * Builds a background-image row: the title and counters on the left, an image inside a
	 * RelativeLayout on the right, a corner image, and the themed drawable on R.id.back, which
	 * BackItemTouchListener highlights.
	 */
	public View setHolder_1(int position, View convertView) {
		InformationsViewHolder_1 holder_1 = null;

		// always inflates a fresh view, convertView is not reused here
		if (holder_1 == null) {
			holder_1 = new InformationsViewHolder_1();
			convertView = mInflater.inflate(R.layout.information_item_1, null);
			holder_1.viewControl = convertView.findViewById(R.id.control);
			holder_1.back = convertView.findViewById(R.id.back);
			holder_1.title = (TextView) convertView.findViewById(R.id.title);
			holder_1.source = (TextView) convertView.findViewById(R.id.source);
			holder_1.read_num_icon = (ImageView) convertView.findViewById(R.id.icon_readnum);
			holder_1.read_num = (TextView) convertView.findViewById(R.id.readnum);
			holder_1.commend_num_icon = (ImageView) convertView.findViewById(R.id.icon_commendnum);
			holder_1.commend_num = (TextView) convertView.findViewById(R.id.commendnum);
			holder_1.publish_time = (TextView) convertView.findViewById(R.id.time);
			holder_1.re = (RelativeLayout) convertView.findViewById(R.id.relative);
			holder_1.image = (ImageView) convertView.findViewById(R.id.image);
			holder_1.conner_right = (ImageView) convertView.findViewById(R.id.conner_right);

			holder_1.title.setLayoutParams(Layout.getLayoutParams(440, 100, 40, 30));

			Layout.setTextViewSize(holder_1.source, 20);
			holder_1.source.setLayoutParams(Layout.getLayoutParams(110, 30, 40, 140));
			holder_1.read_num_icon.setLayoutParams(Layout.getLayoutParams(24, 17, 150, 146));

			holder_1.read_num_icon.setImageBitmap(common.readBitMap(context, R.drawable.icon_readnum, false));
			Layout.setTextViewSize(holder_1.read_num, 20);
			holder_1.read_num.setLayoutParams(Layout.getLayoutParams(75, 30, 180, 140));

			holder_1.commend_num_icon.setLayoutParams(Layout.getLayoutParams(23, 21, 260, 145));
			holder_1.commend_num_icon.setImageBitmap(common.readBitMap(context, R.drawable.icon_commendnum, false));

			Layout.setTextViewSize(holder_1.commend_num, 20);
			holder_1.commend_num.setLayoutParams(Layout.getLayoutParams(80, 30, 290, 140));

			holder_1.publish_time.setLayoutParams(Layout.getLayoutParams(110, 30, 360, 140));
			Layout.setTextViewSize(holder_1.publish_time, 20);
			holder_1.re.setLayoutParams(Layout.getLayoutParams(200, 180, 500, 10));

			convertView.setTag(holder_1);
		} else
			holder_1 = (InformationsViewHolder_1) convertView.getTag();

		convertView.setTag(holder_1);

		convertView.setBackgroundColor(0xffe3e2e7);

		String mean = "";
		SpannableStringBuilder sp = null;

		switch (myData.get(position).label) {
		case 0:
			break;
		case 1:
			// 推广
			break;

		case 2:
			Bitmap bit = drawableToBitmap(R.drawable.hot, 35, 35);
			// hot
			mean = "hot  " + myData.get(position).title;
			sp = new SpannableStringBuilder(mean);
			sp.setSpan(new ImageSpan(context, bit), 0, "hot".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			break;

		case 3:
			// 原创
			Bitmap b = drawableToBitmap(R.drawable.original, 60, 36);
			mean = "original  " + myData.get(position).title;
			sp = new SpannableStringBuilder(mean);
			sp.setSpan(new ImageSpan(context, b), 0, "original".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		}

		holder_1.viewControl.setLayoutParams(Layout.getLayoutParams(10, 200, 0, 0));
		holder_1.back.setLayoutParams(Layout.getLayoutParams(680, 180, 20, 10));
		holder_1.back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back));

		// After this block, back holds night_back or back to match isNight, and the row colour
		// matches as well.
		if (PublicVariable.isNight == true) {
			convertView.setBackgroundColor(0xFF282828);
			holder_1.back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.night_back));
			holder_1.title.setTextColor(0xffb4b4b4);
		} else {
			convertView.setBackgroundColor(0xffe3e2e7);

			holder_1.title.setTextColor(0xFF000000);
			holder_1.back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back));

		}

		Layout.setTextViewSize(holder_1.title, 35);

		if (sp != null) {
			holder_1.title.setText(sp);
		} else {
			holder_1.title.setText(myData.get(position).title);

		}

		// Label 1 replaces the item's source with a fixed string and adds no title icon.
		if (myData.get(position).label == 1)
			holder_1.source.setText("推广");
		else
			holder_1.source.setText(myData.get(position).source);
		imageLoader.DisplayImage(myData.get(position).picAddress, holder_1.image, R.drawable.default_pic, 20 / 18f);
		holder_1.read_num.setText("" + myData.get(position).readNum);
		holder_1.commend_num.setText("" + myData.get(position).commendNum);
		holder_1.publish_time.setText(myData.get(position).publishTime);
		// The corner image is swapped with the mode on every bind, like the card drawable.
		if (PublicVariable.isNight)
			holder_1.conner_right.setImageDrawable(context.getResources().getDrawable(R.drawable.conner_right_night));
		else
			holder_1.conner_right.setImageDrawable(context.getResources().getDrawable(R.drawable.conner_right));

		if (listeners.get(position) != null)
			convertView.setOnTouchListener(listeners.get(position));
		else {
			listeners.put(position, new BackItemTouchListener(this, position));
			convertView.setOnTouchListener(listeners.get(position));
		}

		return convertView;
	}

	/**
	 * Builds a two-picture row: the title above two images side by side, then source, counters and
	 * time.
	 */
	public View setHolder_2(int position, View convertView) {

		InformationsViewHolder_2 holder_2 = null;

		if (convertView == null) {
			holder_2 = new InformationsViewHolder_2();
			convertView = mInflater.inflate(R.layout.information_item_2, null);
			holder_2.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			holder_2.title = (TextView) convertView.findViewById(R.id.title);
			holder_2.image1 = (ImageView) convertView.findViewById(R.id.image_1);
			holder_2.image2 = (ImageView) convertView.findViewById(R.id.image_2);
			holder_2.source = (TextView) convertView.findViewById(R.id.source);
			holder_2.read_num_icon = (ImageView) convertView.findViewById(R.id.icon_readnum);
			holder_2.read_num = (TextView) convertView.findViewById(R.id.readnum);
			holder_2.commend_num_icon = (ImageView) convertView.findViewById(R.id.icon_commendnum);
			holder_2.commend_num = (TextView) convertView.findViewById(R.id.commendnum);
			holder_2.publish_time = (TextView) convertView.findViewById(R.id.time);

			Layout.setTextViewSize(holder_2.publish_time, 20);
			LinearLayout.LayoutParams linear_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear_p.leftMargin = linear_p.rightMargin = Layout.getScale(20);
			linear_p.topMargin = linear_p.bottomMargin = Layout.getScale(10);
			holder_2.linear.setLayoutParams(linear_p);

			Layout.setTextViewSize(holder_2.title, 35);
			Layout.setTextViewPadding(holder_2.title, 20, 20, 20, 10);

			holder_2.image1.setLayoutParams(Layout.getLayoutParams(220, 150, 20, 0));
			holder_2.image2.setLayoutParams(Layout.getLayoutParams(220, 150, 250, 0));

			// The source size is set in raw pixels as 20 times SCALE_FLOAT_X, for example 30 px at
			// a factor of 1.5, instead of through Layout.setTextViewSize.
			holder_2.source.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * PublicVariable.AppLayout.SCALE_FLOAT_X);
			holder_2.source.setLayoutParams(Layout.getLayoutParams(150, 50, 20, 0));

			holder_2.read_num_icon.setLayoutParams(Layout.getLayoutParams(24, 17, 180, 16));
			holder_2.read_num_icon.setImageBitmap(common.readBitMap(context, R.drawable.icon_readnum, true));
			Layout.setTextViewSize(holder_2.read_num, 20);
			holder_2.read_num.setLayoutParams(Layout.getLayoutParams(110, 50, 210, 0));
			holder_2.commend_num_icon.setLayoutParams(Layout.getLayoutParams(23, 21, 330, 15));
			holder_2.commend_num_icon.setImageBitmap(common.readBitMap(context, R.drawable.icon_commendnum, true));
			Layout.setTextViewSize(holder_2.commend_num, 20);
			holder_2.commend_num.setLayoutParams(Layout.getLayoutParams(110, 50, 360, 0));
			holder_2.publish_time.setLayoutParams(Layout.getLayoutParams(200, 50, 460, 0));

			convertView.setTag(holder_2);
		} else {
			holder_2 = (InformationsViewHolder_2) convertView.getTag();
		}

		String mean = "";
		SpannableStringBuilder sp = null;

		switch (myData.get(position).label) {
		case 0:
			break;
		case 1:
			// 推广
			break;

		case 2:
			Bitmap bit = drawableToBitmap(R.drawable.hot, 35, 35);
			// hot
			mean = "hot  " + myData.get(position).title;
			sp = new SpannableStringBuilder(mean);
			sp.setSpan(new ImageSpan(context, bit), 0, "hot".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			break;

		case 3:
			// 原创
			Bitmap b = drawableToBitmap(R.drawable.original, 60, 36);
			mean = "original  " + myData.get(position).title;
			sp = new SpannableStringBuilder(mean);
			sp.setSpan(new ImageSpan(context, b), 0, "original".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		}

		if (PublicVariable.isNight == true) {
			convertView.setBackgroundColor(0xFF282828);
			holder_2.linear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.night_back));
			holder_2.title.setTextColor(0xffb4b4b4);
		} else {
			convertView.setBackgroundColor(0xffe3e2e7);
			holder_2.title.setTextColor(0xFF000000);
			holder_2.linear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back));
		}

		if (sp != null) {
			holder_2.title.setText(sp);
		} else
			holder_2.title.setText(myData.get(position).title);

		// picAddress must hold at least two comma-separated addresses; with fewer, pic[1] throws
		// ArrayIndexOutOfBoundsException. split drops trailing empty strings, so "a.jpg," yields
		// only one entry. Example: "a.jpg,b.jpg" sends a.jpg to image1 and b.jpg to image2.
		final String[] pic = myData.get(position).picAddress.split(",");
		imageLoader.DisplayImage(pic[0], holder_2.image1, R.drawable.default_pic, 22 / 15f);
		imageLoader.DisplayImage(pic[1], holder_2.image2, R.drawable.default_pic, 22 / 15f);

		holder_2.source.setText(myData.get(position).source);
		holder_2.read_num.setText("" + myData.get(position).readNum);
		holder_2.commend_num.setText("" + myData.get(position).commendNum);
		holder_2.publish_time.setText(myData.get(position).publishTime);

		if (listeners.get(position) != null)
			convertView.setOnTouchListener(listeners.get(position));
		else {

			// TwoPicItemTouchListener passes only the first address on as pic_address.
			listeners.put(position, new TwoPicItemTouchListener(this, position));
			convertView.setOnTouchListener(listeners.get(position));
		}
		return convertView;
	}

	/**
	 * Builds a three-picture row: the title above three images in a line, then source, counters
	 * and time.
	 */
	public View setHolder_3(int position, View convertView) {
		InformationsViewHolder_3 holder_3;
		if (convertView == null) {
			holder_3 = new InformationsViewHolder_3();
			convertView = mInflater.inflate(R.layout.information_item_3, null);
			holder_3.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			holder_3.title = (TextView) convertView.findViewById(R.id.title);
			holder_3.image1 = (ImageView) convertView.findViewById(R.id.image_1);
			holder_3.image2 = (ImageView) convertView.findViewById(R.id.image_2);
			holder_3.image3 = (ImageView) convertView.findViewById(R.id.image_3);
			holder_3.source = (TextView) convertView.findViewById(R.id.source);
			holder_3.read_num_icon = (ImageView) convertView.findViewById(R.id.icon_readnum);
			holder_3.read_num = (TextView) convertView.findViewById(R.id.readnum);
			holder_3.commend_num_icon = (ImageView) convertView.findViewById(R.id.icon_commendnum);
			holder_3.commend_num = (TextView) convertView.findViewById(R.id.commendnum);
			holder_3.publish_time = (TextView) convertView.findViewById(R.id.time);

			LinearLayout.LayoutParams linear_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear_p.leftMargin = linear_p.rightMargin = Layout.getScale(20);
			linear_p.topMargin = linear_p.bottomMargin = Layout.getScale(10);
			holder_3.linear.setLayoutParams(linear_p);

			Layout.setTextViewSize(holder_3.title, 35);
			Layout.setTextViewPadding(holder_3.title, 20, 20, 20, 10);

			holder_3.image1.setLayoutParams(Layout.getLayoutParams(220, 150, 0, 0));
			holder_3.image2.setLayoutParams(Layout.getLayoutParams(220, 150, 230, 0));
			holder_3.image3.setLayoutParams(Layout.getLayoutParams(220, 150, 460, 0));

			holder_3.source.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * PublicVariable.AppLayout.SCALE_FLOAT_X);
			holder_3.source.setLayoutParams(Layout.getLayoutParams(150, 50, 20, 0));

			holder_3.read_num_icon.setLayoutParams(Layout.getLayoutParams(24, 17, 180, 16));
			holder_3.read_num_icon.setImageBitmap(common.readBitMap(context, R.drawable.icon_readnum, true));
			Layout.setTextViewSize(holder_3.read_num, 20);
			holder_3.read_num.setLayoutParams(Layout.getLayoutParams(110, 50, 210, 0));
			holder_3.commend_num_icon.setLayoutParams(Layout.getLayoutParams(23, 21, 330, 15));
			holder_3.commend_num_icon.setImageBitmap(common.readBitMap(context, R.drawable.icon_commendnum, true));
			Layout.setTextViewSize(holder_3.commend_num, 20);
			holder_3.commend_num.setLayoutParams(Layout.getLayoutParams(110, 50, 360, 0));
			holder_3.publish_time.setLayoutParams(Layout.getLayoutParams(200, 50, 460, 0));
			Layout.setTextViewSize(holder_3.publish_time, 20);

			convertView.setTag(holder_3);
		} else {
			holder_3 = (InformationsViewHolder_3) convertView.getTag();
		}
		String mean = "";
		SpannableStringBuilder sp = null;

		switch (myData.get(position).label) {
		case 0:
			break;
		case 1:
			// 推广
			break;

		case 2:

			// hot
			Bitmap bit = drawableToBitmap(R.drawable.hot, 35, 35);
			mean = "hot  " + myData.get(position).title;
			sp = new SpannableStringBuilder(mean);
			sp.setSpan(new ImageSpan(context, bit), 0, "hot".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			break;

		case 3:
			// 原创
			Bitmap b = drawableToBitmap(R.drawable.original, 60, 36);
			mean = "original  " + myData.get(position).title;
			sp = new SpannableStringBuilder(mean);
			sp.setSpan(new ImageSpan(context, b), 0, "original".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		}

		if (PublicVariable.isNight == true) {
			convertView.setBackgroundColor(0xFF282828);
			holder_3.linear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.night_back));
			holder_3.title.setTextColor(0xffb4b4b4);
		} else {
			convertView.setBackgroundColor(0xffe3e2e7);
			holder_3.title.setTextColor(0xFF000000);
			holder_3.linear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back));
		}

		if (sp != null) {
			holder_3.title.setText(sp);
		} else
			holder_3.title.setText(myData.get(position).title);

		// Three comma-separated addresses are needed here, because pic[2] is read; "a,b" throws at
		// that index.
		final String[] pic = myData.get(position).picAddress.split(",");

		imageLoader.DisplayImage(pic[0], holder_3.image1, R.drawable.default_pic, 22 / 15f);
		imageLoader.DisplayImage(pic[1], holder_3.image2, R.drawable.default_pic, 22 / 15f);
		imageLoader.DisplayImage(pic[2], holder_3.image3, R.drawable.default_pic, 22 / 15f);

		holder_3.source.setText(myData.get(position).source);
		holder_3.read_num.setText("" + myData.get(position).readNum);
		holder_3.commend_num.setText("" + myData.get(position).commendNum);
		holder_3.publish_time.setText(myData.get(position).publishTime);

		if (listeners.get(position) != null)
			convertView.setOnTouchListener(listeners.get(position));
		else {

			// ThreePicItemTouchListener likewise sends only the first address as pic_address.
			listeners.put(position, new ThreePicItemTouchListener(this, position));
			convertView.setOnTouchListener(listeners.get(position));
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Because typeId is the view type, the list hands getView only recycled rows of the same
		// typeId. The value must lie between 0 and getViewTypeCount() - 1.
		return myData.get(position).typeId;
	}

	@Override
	public int getViewTypeCount() {
		// The count must exceed every typeId in myData; the type constants run from 0 to 4.
		return 6;
	}

	/**
	 * Wraps the whole string in one image span, so the bitmap replaces every character of
	 * meanString. The setHolder_ methods build their spans inline instead.
	 */
	public SpannableString setSpan(Bitmap b, String meanString) {
		ImageSpan span = new ImageSpan(context, b);
		SpannableString SS = new SpannableString(meanString);
		SS.setSpan(span, 0, meanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return SS;

	}

	/**
	 * Loads the resource and scales both sides by SCALE_FLOAT_X, rounding up. Example: 35 by 35 at
	 * a factor of 1.5 gives 52.5, rounded to 53 by 53. Both sides use the X factor, so the
	 * requested aspect ratio is kept.
	 */
	public Bitmap drawableToBitmap(int res, int width, int height) {

		Bitmap bitmap = common.readBitMap(context, res, false);
		Bitmap bitmap_last = Bitmap.createScaledBitmap(bitmap,
				(int) Math.ceil(width * PublicVariable.AppLayout.SCALE_FLOAT_X),
				(int) Math.ceil(height * PublicVariable.AppLayout.SCALE_FLOAT_X), true);
		return bitmap_last;

	}

	/**
	 * Position-bound listener for cards with R.id.linear. It starts the activity through
	 * v.getContext() rather than the adapter context, and checks pressed on the UI thread before
	 * highlighting.
	 */
	class MyListener implements View.OnTouchListener {
		private float x, move_x;
		private float y, move_y;
		private int position;
		private boolean pressed;

		public MyListener(int postion) {
			this.position = postion;
		}

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				x = event.getRawX();
				y = event.getRawY();
				pressed = true;
				new Thread() {

					public void run() {
						try {
							Thread.sleep(200);
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (pressed) {
										v.findViewById(R.id.linear).setBackgroundDrawable(
												context.getResources().getDrawable(R.drawable.back_pressed));
									}
								}
							});

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					};
				}.start();
			}
				;
				break;
			case MotionEvent.ACTION_MOVE: {
				move_x = event.getRawX() - x;
				move_y = event.getRawY() - y;
				if (Math.abs(move_x) > 5 || Math.abs(move_y) > 5)
					pressed = false;
			}
				break;

			case MotionEvent.ACTION_CANCEL: {
				pressed = false;
				if (PublicVariable.isNight) {
					v.findViewById(R.id.linear).setBackgroundResource(R.drawable.night_back);
				} else {
					v.findViewById(R.id.linear).setBackgroundResource(R.drawable.back);
				}
			}
				break;

			case MotionEvent.ACTION_UP: {
				pressed = false;

				if (PublicVariable.isNight) {

					v.findViewById(R.id.linear).setBackgroundResource(R.drawable.night_back);
				} else {
					v.findViewById(R.id.linear).setBackgroundResource(R.drawable.back);
				}

				// The cast works because rows are inflated from the adapter's context, so
				// v.getContext() is that same Activity.
				Intent in = new Intent(v.getContext(), InformationContentActivity.class);
				in.putExtra("type", "info");
				in.putExtra("id", myData.get(position).id);
				in.putExtra("title", myData.get(position).title);
				in.putExtra("describe", myData.get(position).abstractContent);
				in.putExtra("link_url", myData.get(position).linkAddress);

				((Activity) v.getContext()).startActivity(in);
				((Activity) v.getContext()).getParent().getParent()
						.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
				break;

			}
			return true;
		}
	}

	/**
	 * The listener setHolder_0 attaches on first inflation. It reads pressed on the worker thread
	 * after the sleep and posts only if it is still set, so the posted runnable applies
	 * back_pressed without checking again.
	 */
	class MyListener_0 implements View.OnTouchListener {

		private float x, move_x;
		private float y, move_y;
		private int position;
		private boolean pressed;

		public MyListener_0(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				x = event.getRawX();
				y = event.getRawY();
				pressed = true;
				new Thread() {

					public void run() {
						try {
							Thread.sleep(200);
							if (pressed)
								((Activity) context).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										v.findViewById(R.id.linear).setBackgroundDrawable(
												context.getResources().getDrawable(R.drawable.back_pressed));
									}
								});

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					};
				}.start();
			}
				;
				break;
			case MotionEvent.ACTION_MOVE: {
				move_x = event.getRawX() - x;
				move_y = event.getRawY() - y;
				if (Math.abs(move_x) > 5 || Math.abs(move_y) > 5)
					pressed = false;
			}
				break;

			case MotionEvent.ACTION_CANCEL: {
				pressed = false;
				if (PublicVariable.isNight) {
					v.findViewById(R.id.linear).setBackgroundDrawable(
							context.getResources().getDrawable(R.drawable.night_back));
				} else {
					v.findViewById(R.id.linear).setBackgroundDrawable(
							context.getResources().getDrawable(R.drawable.back));
				}
			}
				break;

			case MotionEvent.ACTION_UP: {
				pressed = false;

				if (PublicVariable.isNight) {

					v.findViewById(R.id.linear).setBackgroundDrawable(
							context.getResources().getDrawable(R.drawable.night_back));
				} else {
					v.findViewById(R.id.linear).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back));
				}
				Intent in = new Intent(context, InformationContentActivity.class);
				in.putExtra("type", "info");
				in.putExtra("id", myData.get(position).id);
				in.putExtra("title", myData.get(position).title);
				in.putExtra("describe", myData.get(position).abstractContent);
				in.putExtra("link_url", myData.get(position).linkAddress);

				context.startActivity(in);
				((Activity) context).getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
				break;

			}
			return true;
		}
	}

	/**
	 * Background-image variant: it highlights and restores R.id.back instead of R.id.linear, and
	 * adds the item's whole picAddress as pic_address, the same steps BackItemTouchListener takes.
	 */
	class MyListener_1 implements View.OnTouchListener {
		private float x, move_x;
		private float y, move_y;
		private int position;
		private boolean pressed;

		public MyListener_1(int postion) {
			this.position = postion;
		}

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				x = event.getRawX();
				y = event.getRawY();
				pressed = true;
				new Thread() {

					public void run() {
						try {
							Thread.sleep(200);
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (pressed) {
										v.findViewById(R.id.linear).setBackgroundDrawable(
												context.getResources().getDrawable(R.drawable.back_pressed));
									}
								}
							});

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					};
				}.start();
			}
				;
				break;
			case MotionEvent.ACTION_MOVE: {
				move_x = event.getRawX() - x;
				move_y = event.getRawY() - y;
				if (Math.abs(move_x) > 5 || Math.abs(move_y) > 5)
					pressed = false;
			}
				break;

			case MotionEvent.ACTION_CANCEL: {
				pressed = false;
				if (PublicVariable.isNight) {
					v.findViewById(R.id.back).setBackgroundDrawable(
							context.getResources().getDrawable(R.drawable.night_back));
				} else {
					v.findViewById(R.id.back).setBackgroundDrawable(
							context.getResources().getDrawable(R.drawable.back));
				}
			}
				break;

			case MotionEvent.ACTION_UP: {
				pressed = false;

				if (PublicVariable.isNight) {

					v.findViewById(R.id.back).setBackgroundDrawable(
							context.getResources().getDrawable(R.drawable.night_back));
				} else {
					v.findViewById(R.id.back).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back));
				}
				Intent in = new Intent(context, InformationContentActivity.class);
				in.putExtra("type", "info");
				in.putExtra("id", myData.get(position).id);
				in.putExtra("title", myData.get(position).title);
				in.putExtra("describe", myData.get(position).abstractContent);
				in.putExtra("link_url", myData.get(position).linkAddress);
				in.putExtra("pic_address", myData.get(position).picAddress);

				context.startActivity(in);
				((Activity) context).getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
				break;

			}
			return true;
		}
	}
}
