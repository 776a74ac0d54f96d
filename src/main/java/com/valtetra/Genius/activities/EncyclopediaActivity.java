/*
 * Builds the encyclopedia screen. The top holds a search bar and eight fixed category tiles. Below
 * them is a list, filled once the network answers, with recommended entries followed by one
 * section per category. init wires views, colours and touch listeners, then posts messages 1 and 3
 * to a static main-thread Handler, which starts two background downloads. Each download, on
 * success, stores its parsed list in a field, marks its state success and posts message 5; once
 * both are success the handler posts 2 and 4 to inflate the rows. Inflated rows are registered in
 * shared lists so changeAttribute can switch them between night and day colours, and taps open
 * EncyTypeActivity, EncyContentActivity or SearchActivity.
 */
package com.valtetra.Genius.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.EncyType;
import com.valtetra.Genius.bean.EncyTypeList;
import com.valtetra.Genius.bean.Information;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.DatabaseUtil;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.ImageLoader;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.NetUtil;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;
import java.util.HashMap;

public class EncyclopediaActivity extends Activity implements InterfaceValteTra{
	
	/**
	 * Fixed views from the ency layout, looked up in getAllViews and then added to scaleViews or
	 * scaleTextViews.
	 */
	private View top_bg,
				 view_isload,
				 search_bg;
	private ImageView search;
	private TextView  search_hint,
					  isload;
	private ProgressBar progress;
	
	/**
	 * Filled by setScaleViews and handed to ScaleView.scale in init, so getAllViews must run first
	 * or null entries are added.
	 */
	private ArrayList<View> scaleViews = new ArrayList<View>();
	private ArrayList<View> scaleTextViews = new ArrayList<View>();
	
	/**
	 * One LayoutParams instance shared by every section header; it stays null until the first
	 * setViewsAttrbutes call.
	 */
	private LayoutParams type_name_p;
	private LinearLayout linear;
	/**
	 * Every TextView whose colour changeAttribute switches: section headers, row titles and "more"
	 * labels.
	 */
	private ArrayList<TextView> texts = new ArrayList<TextView>();  
	/**
	 * Full-width row and bottom-bar backgrounds that changeAttribute paints with a solid colour.
	 */
	private ArrayList<View> back_grounds = new ArrayList<View>();
	/**
	 * Inner card views whose drawable changeAttribute swaps between back and night_back.
	 */
	private ArrayList<View> backs = new ArrayList<View>();
	/**
	 * Corner images of recommended and category rows, swapped between conner_left and
	 * conner_left_night by changeAttribute.
	 */
	private ArrayList<ImageView> left_conners = new ArrayList<ImageView>();
	
	
	
	//	控制
	private LayoutParams bottom_control_p,
	bottom_bg_p,
	bottom_image_p,
	bottom_text_p;
	
	/**
	 * Tile pictures in the same order as image_1..image_8 and typeNames[1..8], so entry k-1
	 * belongs to tile k.
	 */
	private int[] typeResids = new int[]{ 
			R.drawable.famous,
			R.drawable.ceramic,
			R.drawable.marable,
			R.drawable.furnish,
			R.drawable.light,
			R.drawable.floor,	
			R.drawable.bathroom,
			R.drawable.door
	};
	
	/**
	 * These row layouts are built once inside the isFirst block of setViewsAttrbutes and reused by
	 * every row that getEncyItem inflates.
	 */
	private LayoutParams back_p;
	//	名字
	private LayoutParams title_p;
	//	摘要
	private LayoutParams abstractCont_p;
	//	图片
	private LayoutParams image_p;
	//	背景、左上角
	private LayoutParams bg_p,
									conner_left_p;
	
	
	
	
	/**
	 * Index 0 is the header text of the recommended section; indices 1..8 are the category keys of
	 * map in tile order, so tile k uses typeNames[k] and bottom bar i uses typeNames[i+1].
	 */
	private String[] typeNames = new String[]{
			"推荐",
			"名人",
			"陶瓷",
			"大理石",
			"家具",
			"灯具",	
			"地板",
			"卫浴",
			"木门"
	};
	/**
	 * Loads each row's remote picture into its ImageView, with a bundled placeholder.
	 */
	private ImageLoader imageloader = new ImageLoader(this);
	/**
	 * Category name to EncyType, filled by initTypes; the tile and "more" handlers read
	 * category_id from it, so each name they look up must be a key here.
	 */
	private HashMap<String,EncyType> map = new HashMap<String, EncyType>();
	
	
	private LayoutInflater inflater;
	private ArrayList<View> names = new ArrayList<View>();
	private ArrayList<View> items = new ArrayList<View>();
	/**
	 * Lets setViewsAttrbutes decode the tile bitmaps and build the shared LayoutParams only on its
	 * first call; later calls only recolour.
	 */
	private boolean isFirst = true;
	
	/**
	 * Static and replaced on every initHandler call, so sendEncyMessage posts to the most recently
	 * created handler. It is built with the no-argument constructor on the UI thread, so it is
	 * bound to the main looper and background loaders can post to it.
	 */
	public static Handler handler;
	/**
	 * Per-category lists keyed by the same names as map, assigned by the category download before
	 * it reports success.
	 */
	private HashMap<String,EncyTypeList> typeList;
	/**
	 * Recommended entries, assigned by the recommend download before it reports success.
	 */
	private ArrayList<Information> informations;
	
	/**
	 * Load states for state_recommend and state_typelist. The background loaders write failed or
	 * success, and the handler writes isloading before starting a load. Volatile, so the handler
	 * that reads success also sees the list the loader assigned before it.
	 */
	private final int unload = 0;
	private final int isloading = 1;
	private final int failed = 2;
	private final int success = 3;
	
	private volatile int state_recommend = unload,
							state_typelist = unload;
	
	/**
	 * Set the first time both downloads are seen as successful, so messages 2 and 4 are posted at
	 * most once and rows are not added twice.
	 */
	private boolean isLoad;
	/**
	 * Night flag in force at the last setViewsAttrbutes call; message 7 compares it with
	 * PublicVariable.isNight to detect a mode change.
	 */
	private boolean ency_isNight;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before init, because every findViewById call in getAllViews
		// depends on it.
		setContentView(R.layout.ency);
		init();
	}
	
	/**
	 * The order matters. getAllViews must precede setScaleViews and setViewsAttrbutes, which read
	 * the found views. setViewsAttrbutes must precede any row inflation, because it creates the
	 * shared LayoutParams. initHandler must precede sendEncyMessage, which dereferences the static
	 * handler.
	 */
	public void init(){
		
		PublicVariable.ency = this;
		inflater = LayoutInflater.from(this);
		initTypes();
		getAllViews();
		setScaleViews();
		setViewsAttrbutes();
		initHandler();
		setListener();
		
		
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
		
		PublicVariable.ency = this;
		// Message 1 starts the recommend download and message 3 the category download; both run at
		// once on separate threads.
		sendEncyMessage(1);
		sendEncyMessage(3);
		
		
	}
	
	/**
	 * Caches every fixed view of the ency layout in a field; the casts assume the layout declares
	 * these ids with matching widget types.
	 */
	public void getAllViews() {
		top_bg = (View)findViewById(R.id.top_bg);
		view_isload = (View)findViewById(R.id.view_isload);
		search_bg = (View)findViewById(R.id.search_bg);

		search = (ImageView)findViewById(R.id.search);
		
		search_hint = (TextView)findViewById(R.id.search_hint);
		progress = (ProgressBar) findViewById(R.id.progress);
		isload = (TextView)findViewById(R.id.isload);
		linear = (LinearLayout)findViewById(R.id.linear);
		searchView = (AbsoluteLayout)findViewById(R.id.searchView);
		
		bg_1 = (View)findViewById(R.id.ency_type_bg_1);
		bg_2 = (View)findViewById(R.id.ency_type_bg_2);
		bg_3 = (View)findViewById(R.id.ency_type_bg_3);
		bg_4 = (View)findViewById(R.id.ency_type_bg_4);
		bg_5 = (View)findViewById(R.id.ency_type_bg_5);
		bg_6 = (View)findViewById(R.id.ency_type_bg_6);
		bg_7 = (View)findViewById(R.id.ency_type_bg_7);
		bg_8 = (View)findViewById(R.id.ency_type_bg_8);
		
		image_1 = (ImageView)findViewById(R.id.ency_type_image_1);
		image_2 = (ImageView)findViewById(R.id.ency_type_image_2);
		image_3 = (ImageView)findViewById(R.id.ency_type_image_3);
		image_4 = (ImageView)findViewById(R.id.ency_type_image_4);
		image_5 = (ImageView)findViewById(R.id.ency_type_image_5);
		image_6 = (ImageView)findViewById(R.id.ency_type_image_6);
		image_7 = (ImageView)findViewById(R.id.ency_type_image_7);
		image_8 = (ImageView)findViewById(R.id.ency_type_image_8);
		
		
		
		text_1 = (TextView)findViewById(R.id.ency_type_text_1);
		text_2 = (TextView)findViewById(R.id.ency_type_text_2);
		text_3 = (TextView)findViewById(R.id.ency_type_text_3);
		text_4 = (TextView)findViewById(R.id.ency_type_text_4);
		text_5 = (TextView)findViewById(R.id.ency_type_text_5);
		text_6 = (TextView)findViewById(R.id.ency_type_text_6);
		text_7 = (TextView)findViewById(R.id.ency_type_text_7);
		text_8 = (TextView)findViewById(R.id.ency_type_text_8);

		
	}
	
	protected void onStart() {
		super.onStart();
	}
		
	
	
	/**
	 * Registers the eight categories with their category ids under the same names used in
	 * typeNames, then hands the map to DatabaseUtil.saveEncyType with this activity as context.
	 */
	public void initTypes(){
		map.put("名人", getEncyType(new EncyType(), "名人", 39));
		map.put("陶瓷", getEncyType(new EncyType(), "陶瓷", 34));
		map.put("大理石", getEncyType(new EncyType(), "大理石", 45));
		map.put("家具", getEncyType(new EncyType(), "家具", 47));
		map.put("灯具", getEncyType(new EncyType(), "灯具", 46));
		map.put("地板", getEncyType(new EncyType(), "地板", 36));
		map.put("卫浴", getEncyType(new EncyType(), "卫浴", 35));
		map.put("木门", getEncyType(new EncyType(), "木门", 33));
		DatabaseUtil.saveEncyType(map,this);
		
	}
	
	/**
	 * Fills the given object in place and returns it, so initTypes can create and store each entry
	 * in one expression.
	 */
	private EncyType getEncyType(EncyType type,String name, long id){
		type.category_id = id;
		type.typeName = name;
		return type;
	}
	/**
	 * Groups views for the two ScaleView.scale calls in init: the tiles, pictures, bar and
	 * progress in one list, and the text views in the other.
	 */
	public void setScaleViews(){
		scaleViews.add(top_bg);
		scaleViews.add(search_bg);
		scaleViews.add(search);
		scaleViews.add(progress);
		scaleViews.add(view_isload);
		scaleViews.add(bg_1);
		scaleViews.add(bg_2);
		scaleViews.add(bg_3);
		scaleViews.add(bg_4);
		scaleViews.add(bg_5);
		scaleViews.add(bg_6);
		scaleViews.add(bg_7);
		scaleViews.add(bg_8);
		
		scaleViews.add(image_1);
		scaleViews.add(image_2);
		scaleViews.add(image_3);
		scaleViews.add(image_4);
		scaleViews.add(image_5);
		scaleViews.add(image_6);
		scaleViews.add(image_7);
		scaleViews.add(image_8);

		
		scaleTextViews.add(isload);
		scaleTextViews.add(search_hint);
		
		scaleTextViews.add(text_1);
		scaleTextViews.add(text_2);
		scaleTextViews.add(text_3);
		scaleTextViews.add(text_4);
		scaleTextViews.add(text_5);
		scaleTextViews.add(text_6);
		scaleTextViews.add(text_7);
		scaleTextViews.add(text_8);
		
		
		
	}
	/**
	 * Every message runs on the main thread. 1 and 3 start downloads, 2 and 4 inflate rows, 5
	 * reacts to a finished download, 6 recolours and hides the ency_load overlay, and 7 reacts to
	 * a night-mode switch.
	 */
	public void initHandler(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1://load recommend ency
					// A load starts only from unload or failed, so a repeated message 1 while
					// loading or after success does nothing.
					if(state_recommend == unload || state_recommend == failed){
						state_recommend = isloading;
						loadRecommendEncy();
					}
					break;
				case 2://add recommend ency
					// Relies on informations being set, which only happens before state_recommend
					// becomes success.
					addRecommendList();
					break;
				case 3://load ency category list
					if(state_typelist == unload || state_typelist == failed){
						state_typelist = isloading;
						loadEncyList();
					}
					break;
				case 4://add ency category list
					// The location passed is the name's index in typeNames minus one, matching
					// bottomImages. For example, addTypeList(2, "大理石", …) builds a bar with
					// bottomImages[2] and typeNames[3], which is that same name.
					addTypeList(0, "名人", typeList);
					
					addTypeList(1, "陶瓷", typeList);
					addTypeList(2, "大理石", typeList);
					addTypeList(3, "家具", typeList);
					addTypeList(4, "灯具", typeList);
					addTypeList(5, "地板", typeList);
					addTypeList(6, "卫浴", typeList);
					addTypeList(7, "木门", typeList);
					
					// After the last section, a blank spacer is appended and message 6 is queued
					// to recolour all registered rows for the current mode.
					addControl();
					sendEncyMessage(6);
					break;
				case 5://a list finished loading
					Log.e("SetActivity", "state_recommend = "+state_recommend+";state_typelist = "+state_typelist);
					// Example: if the recommend download finishes first, its message 5 sees
					// state_typelist still isloading and does nothing. When the category download
					// finishes, its message 5 sees both success and queues 2 then 4, so the
					// recommended section is always added above the categories.
					if(!isLoad && state_recommend == success && state_typelist == success){
						isLoad = true;
						sendEncyMessage(2);
						sendEncyMessage(4);
					}
					
					// Both downloads failed, so the loading overlay is hidden with no rows to
					// show.
					if(state_recommend == failed && state_typelist == failed){
						findViewById(R.id.ency_load).setVisibility(View.GONE);
					}
				case 6:
					changeAttribute();
					findViewById(R.id.ency_load).setVisibility(View.GONE);
				case 7:
					// A mode switch since the last setViewsAttrbutes call triggers a retry of any
					// failed download, a recolour of loaded rows and a recolour of the tiles.
					if(ency_isNight != PublicVariable.isNight){
						
						if(state_recommend == failed){
							state_recommend = isloading;
							loadRecommendEncy();
						}
						if(state_typelist == failed){
							state_typelist = isloading;
							loadEncyList();
						}
						
						// changeAttribute only runs once both lists loaded, when the registries
						// can hold rows.
						if(state_recommend == success && state_typelist == success){
							changeAttribute();
						}
						// Also stores the new mode in ency_isNight, so a later message 7 does
						// nothing until the mode flips again.
						setViewsAttrbutes();
					}
				}
			};
		};
	}
	/**
	 * One listener instance serves the search bar and all eight tiles, so its x, y and pressed
	 * fields are shared among them; this works because a single touch sequence is tracked at a
	 * time.
	 */
	public void setListener(){
		OnTouchListener listener = new OnTouchListener() {
			private float x;
			private float y;
			private float move_x;
			private float move_y;
			private boolean pressed;
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getRawX();
					y = event.getRawY();
					pressed = true;
					// The search bar changes its background at once; tiles wait for the delayed
					// highlight below.
					if(v.getId() == R.id.searchView){
						search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_bg_white_100));
					}else{
						// Each DOWN starts a thread that sleeps 300 ms and then checks pressed.
						new Thread(){
							public void run(){
								try {
									Thread.sleep(300);
									// pressed is cleared by UP, CANCEL or a move, so a tap shorter than
									// 300 ms never shows the pressed state.
									if(pressed){
										// The highlight is applied through runOnUiThread, because
										// views may only be changed on the UI thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												switch (v.getId()) {
												case R.id.ency_type_bg_1:
													// A translucent dark overlay and reduced image alpha
													// mark the tile as held; UP and CANCEL restore the
													// mode colour and full alpha.
													bg_1.setBackgroundColor(0x14000000);
													image_1.setAlpha(120);
													break;
												case R.id.ency_type_bg_2:
													bg_2.setBackgroundColor(0x14000000);
													image_2.setAlpha(120);
													break;
												case R.id.ency_type_bg_3:
													bg_3.setBackgroundColor(0x14000000);
													image_3.setAlpha(120);
													break;
												case R.id.ency_type_bg_4:
													bg_4.setBackgroundColor(0x14000000);
													image_4.setAlpha(120);
													break;
												case R.id.ency_type_bg_5:
													bg_5.setBackgroundColor(0x14000000);
													image_5.setAlpha(120);
													break;
												case R.id.ency_type_bg_6:
													bg_6.setBackgroundColor(0x14000000);
													image_6.setAlpha(120);
													break;
												case R.id.ency_type_bg_7:
													bg_7.setBackgroundColor(0x14000000);
													image_7.setAlpha(120);
													break;
												case R.id.ency_type_bg_8:
													bg_8.setBackgroundColor(0x14000000);
													image_8.setAlpha(120);
													break;
												default:
													break;
												}
											}
										});
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					move_x = event.getRawX() - x;
					move_y = event.getRawY() - y;
					// Cancels the delayed highlight once the finger has moved more than 5 raw
					// pixels in any direction from the press point.
					if(Math.abs(move_x) > 5 || Math.abs(move_y) > 5){
						pressed = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Clearing pressed stops a pending highlight thread from firing after release.
					// UP opens the category even after a drag, because the move check only
					// suppresses the highlight.
					pressed = false;
					switch (v.getId()) {
					case R.id.ency_type_bg_1:
						if(PublicVariable.isNight){
							bg_1.setBackgroundColor(0xff323232);
						}else{
							bg_1.setBackgroundColor(0xffffffff);
						}
						image_1.setAlpha(255);
						// Tile 1 uses typeNames[1]; map must contain that name, or reading
						// category_id throws.
						startEncyTypeActivity(typeNames[1], map.get(typeNames[1]).category_id);
						// getParent() is dereferenced here and in the other handlers, so this
						// activity must run embedded in a parent activity.
						getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case R.id.ency_type_bg_2:
						if(PublicVariable.isNight){
							bg_2.setBackgroundColor(0xff323232);
						}else{
							bg_2.setBackgroundColor(0xffffffff);
						}
						image_2.setAlpha(255);
						startEncyTypeActivity(typeNames[2], map.get(typeNames[2]).category_id);
						getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case R.id.ency_type_bg_3:
						if(PublicVariable.isNight){
							bg_3.setBackgroundColor(0xff323232);
						}else{
							bg_3.setBackgroundColor(0xffffffff);
						}
						image_3.setAlpha(255);
						startEncyTypeActivity(typeNames[3], map.get(typeNames[3]).category_id);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case R.id.ency_type_bg_4:
						if(PublicVariable.isNight){
							bg_4.setBackgroundColor(0xff323232);
						}else{
							bg_4.setBackgroundColor(0xffffffff);
						}
						image_4.setAlpha(255);
						startEncyTypeActivity(typeNames[4], map.get(typeNames[4]).category_id);
						getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case R.id.ency_type_bg_5:
						if(PublicVariable.isNight){
							bg_5.setBackgroundColor(0xff323232);
						}else{
							bg_5.setBackgroundColor(0xffffffff);
						}
						image_5.setAlpha(255);
						startEncyTypeActivity(typeNames[5], map.get(typeNames[5]).category_id);
						getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case R.id.ency_type_bg_6:
						if(PublicVariable.isNight){
							bg_6.setBackgroundColor(0xff323232);
						}else{
							bg_6.setBackgroundColor(0xffffffff);
						}
						image_6.setAlpha(255);
						startEncyTypeActivity(typeNames[6], map.get(typeNames[6]).category_id);
						getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case R.id.ency_type_bg_7:
						if(PublicVariable.isNight){
							bg_7.setBackgroundColor(0xff323232);
						}else{
							bg_7.setBackgroundColor(0xffffffff);
						}
						image_7.setAlpha(255);
						startEncyTypeActivity(typeNames[7], map.get(typeNames[7]).category_id);
						getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case R.id.ency_type_bg_8:
						if(PublicVariable.isNight){
							bg_8.setBackgroundColor(0xff323232);
						}else{
							bg_8.setBackgroundColor(0xffffffff);
						}
						image_8.setAlpha(255);
						startEncyTypeActivity(typeNames[8], map.get(typeNames[8]).category_id);
						getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					// Opens SearchActivity with a searchTag extra of 1, after restoring the search
					// bar's idle background.
					case R.id.searchView:
						search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_bg_black));
						Intent in = new Intent();
						in.setClass(EncyclopediaActivity.this, SearchActivity.class);
						in.putExtra("searchTag", 1);
						startActivity(in);
						getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					default:
						break;
					}
					
					break;
				// CANCEL restores the same idle colours as UP but opens nothing.
				case MotionEvent.ACTION_CANCEL:
					pressed = false;
					switch (v.getId()) {
					case R.id.ency_type_bg_1:
						if(PublicVariable.isNight){
							bg_1.setBackgroundColor(0xff323232);
						}else{
							bg_1.setBackgroundColor(0xffffffff);
						}
						image_1.setAlpha(255);
						break;
					case R.id.ency_type_bg_2:
						if(PublicVariable.isNight){
							bg_2.setBackgroundColor(0xff323232);
						}else{
							bg_2.setBackgroundColor(0xffffffff);
						}
						image_2.setAlpha(255);
						break;
					case R.id.ency_type_bg_3:
						if(PublicVariable.isNight){
							bg_3.setBackgroundColor(0xff323232);
						}else{
							bg_3.setBackgroundColor(0xffffffff);
						}
						image_3.setAlpha(255);
						break;
					case R.id.ency_type_bg_4:
						if(PublicVariable.isNight){
							bg_4.setBackgroundColor(0xff323232);
						}else{
							bg_4.setBackgroundColor(0xffffffff);
						}
						image_4.setAlpha(255);
						break;
					case R.id.ency_type_bg_5:
						if(PublicVariable.isNight){
							bg_5.setBackgroundColor(0xff323232);
						}else{
							bg_5.setBackgroundColor(0xffffffff);
						}
						image_5.setAlpha(255);
						break;
					case R.id.ency_type_bg_6:
						if(PublicVariable.isNight){
							bg_6.setBackgroundColor(0xff323232);
						}else{
							bg_6.setBackgroundColor(0xffffffff);
						}
						image_6.setAlpha(255);
						break;
					case R.id.ency_type_bg_7:
						if(PublicVariable.isNight){
							bg_7.setBackgroundColor(0xff323232);
						}else{
							bg_7.setBackgroundColor(0xffffffff);
						}
						image_7.setAlpha(255);
						break;
					case R.id.ency_type_bg_8:
						if(PublicVariable.isNight){
							bg_8.setBackgroundColor(0xff323232);
						}else{
							bg_8.setBackgroundColor(0xffffffff);
						}
						image_8.setAlpha(255);
						break;
					case R.id.searchView:
						search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_bg_black));
						break;
					default:
						break;
					}
					break;
				}
				// Returning true consumes DOWN, which is what makes the later MOVE, UP and CANCEL
				// events reach this listener.
				return true;
			}
		};
		searchView.setOnTouchListener(listener);
		bg_1.setOnTouchListener(listener);
		bg_2.setOnTouchListener(listener);
		bg_3.setOnTouchListener(listener);
		bg_4.setOnTouchListener(listener);
		bg_5.setOnTouchListener(listener);
		bg_6.setOnTouchListener(listener);
		bg_7.setOnTouchListener(listener);
		bg_8.setOnTouchListener(listener);

		
	}
	/**
	 * A touch handler for either an entry row (isAll false) or a "view all" text (isAll true). It
	 * highlights on DOWN, restores on UP or CANCEL, and on UP opens EncyContentActivity with the
	 * entry id and title, or EncyTypeActivity with the category id and name.
	 */
	class MyOnTouchListener implements OnTouchListener{
		private String typeName,title;
		private long type,id;
		private boolean isAll;
		public MyOnTouchListener(String typeName,String title,long type,long id,boolean isAll){
			this.typeName = typeName;
			this.title = title;
			this.type = type;
			this.id = id;
			this.isAll = isAll;
		}
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// With isAll true the view is cast to TextView, so it must be one.
				if(!isAll)
					v.setBackgroundColor(0xff00ffff);
				else{
					((TextView)v).setTextColor(Color.parseColor("#f1f1f1"));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// An entry row opens EncyContentActivity with type "ency" plus its id and title.
				if(!isAll){
					v.setBackgroundColor(Color.parseColor("#F2F2F2"));
					Intent in = new Intent(EncyclopediaActivity.this,EncyContentActivity.class);
					in.putExtra("type", "ency");
					in.putExtra("id", id);
					in.putExtra("title", title);
					startActivity(in);
					getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					((TextView)v).setTextColor(Color.parseColor("#0000cc"));
					// The "view all" branch passes the stored type as category_id and typeName as
					// the type extra, as startEncyTypeActivity does.
					Intent in = new Intent(EncyclopediaActivity.this,EncyTypeActivity.class);
					in.putExtra("category_id", type);
					in.putExtra("type", typeName);
					startActivity(in);
					getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			// CANCEL restores the idle look without opening anything.
			case MotionEvent.ACTION_CANCEL:
				if(!isAll)
					v.setBackgroundColor(Color.parseColor("#F2F2F2"));
				else
					((TextView)v).setTextColor(Color.parseColor("#0000cc"));
				break;
			}
			return true;
		}
		
	}
	/**
	 * Applies the current mode's colours to the fixed tiles and records the mode in ency_isNight.
	 * Night uses a dark grey background with light grey text; day uses white with black text.
	 */
	@Override
	public void setViewsAttrbutes() {
		// Tints the ency_load overlay that covers the list until message 5 or 6 hides it.
		findViewById(R.id.ency_load).setBackgroundColor(0x50B1F3D6);
		
		ency_isNight = PublicVariable.isNight;
		
		int color;	//背景颜色
		int textColor;	//文字颜色
		
		if(PublicVariable.isNight){
			color = 0xff323232;
			textColor = 0xffb4b4b4;
		}else{
			color = 0xffffffff;
			textColor = 0xff000000;
		}
		
		bg_1.setBackgroundColor(color);
		bg_2.setBackgroundColor(color);
		bg_3.setBackgroundColor(color);
		bg_4.setBackgroundColor(color);
		bg_5.setBackgroundColor(color);
		bg_6.setBackgroundColor(color);
		bg_7.setBackgroundColor(color);
		bg_8.setBackgroundColor(color);
		
		text_1.setTextColor(textColor);
		text_2.setTextColor(textColor);
		text_3.setTextColor(textColor);
		text_4.setTextColor(textColor);
		text_5.setTextColor(textColor);
		text_6.setTextColor(textColor);
		text_7.setTextColor(textColor);
		text_8.setTextColor(textColor);
		
		
		
		// The first call loads the eight tile bitmaps in typeResids order and builds all
		// LayoutParams shared by headers, rows and bottom bars. Rows are only inflated after this
		// runs, through messages 2 and 4 posted after init.
		if(isFirst){
			isFirst = false;
			
			//	分类图片
			image_1.setImageBitmap(common.readBitMap(this, typeResids[0], false));
			image_2.setImageBitmap(common.readBitMap(this, typeResids[1], false));
			image_3.setImageBitmap(common.readBitMap(this, typeResids[2], false));
			image_4.setImageBitmap(common.readBitMap(this, typeResids[3], false));
			image_5.setImageBitmap(common.readBitMap(this, typeResids[4], false));
			image_6.setImageBitmap(common.readBitMap(this, typeResids[5], false));
			image_7.setImageBitmap(common.readBitMap(this, typeResids[6], false));
			image_8.setImageBitmap(common.readBitMap(this, typeResids[7], false));
			
			
			
			
			//	分类名
			type_name_p = Layout.getLayoutParams(400, 80, 30, 10);
			
			//	背景
			bg_p = new LayoutParams(LayoutParams.MATCH_PARENT, Layout.getScale(170), 0, 0);
			// Card, title, abstract, image and corner layouts for each row built by getEncyItem.
			back_p = Layout.getLayoutParams(680, 150, 20, 10);
			//	名字
			title_p = Layout.getLayoutParams(420, 60, 240, 10);
			//	摘要
			abstractCont_p = Layout.getLayoutParams(440, 90, 240, 70);
			//	图片
			image_p = Layout.getLayoutParams(200, 150, 20, 10);
			//	左上角
			conner_left_p = new LayoutParams(LayoutParams.WRAP_CONTENT, Layout.getScale(150),
					Layout.getScale(20), Layout.getScale(10));
			
			
			
			// Layouts for the bar, its card, icon and label in every getEncyTypeBottom view.
			bottom_control_p = Layout.getLayoutParams(720, 120, 0, 0);
			bottom_bg_p = Layout.getLayoutParams(680, 80, 20, 20);
			bottom_image_p = Layout.getLayoutParams(40, 40, 280, 40);
			bottom_text_p = Layout.getLayoutParams(350, 80, 340, 20);
			
		}
	}
	/**
	 * Adds the header text at typeNames[0], then one row per recommended entry; an empty list
	 * gives only the header.
	 */
	private void addRecommendList(){
		linear.addView(getEncytypeName("推荐"));
		for(int i = 0;i < informations.size();i++){
			linear.addView(getEncyItem(informations.get(i)));
		}
	}
	/**
	 * list.get(name) must return an entry, so the parsed category map needs a key for each of the
	 * eight names.
	 */
	private void addTypeList(int location,String name,HashMap<String,EncyTypeList> list){
		linear.addView(getEncytypeName(name));
		for(int i = 0;i < list.get(name).informations.size();i++){
			linear.addView(getEncyItem(list.get(name).informations.get(i)));
		}
		linear.addView(getEncyTypeBottom(location));
	}
	/**
	 * Inflates a section header, sizes its text and registers it in texts so mode changes recolour
	 * it.
	 */
	private View getEncytypeName(String name){
		View contentView = inflater.inflate(R.layout.ency_type_name, null);
		TextView text = (TextView)contentView.findViewById(R.id.ency_type_name);
		text.setText(name);
		text.setLayoutParams(type_name_p);
		Layout.setTextViewSize(text, 45);
		texts.add(text);
		return contentView;
	}
	/**
	 * Inflates one entry row, fills its title, abstract and picture, and registers its parts in
	 * the shared lists for changeAttribute. Only the title is added to texts, so the abstract
	 * keeps the colour from its layout.
	 */
	private View getEncyItem(final Information ency){
		Log.e("encyItem", "encyItem");
		View contentView = inflater.inflate(R.layout.ency_item, null);
		//	总布局区域背景
		View bg = (View)contentView.findViewById(R.id.view_bg);
		back_grounds.add(bg);
		View back = (View)contentView.findViewById(R.id.back);
		//	标题
		TextView title = (TextView)contentView.findViewById(R.id.title);
		//	摘要
		TextView abstractContent = (TextView)contentView.findViewById(R.id.abstract_content);
		//	图片
		ImageView image = (ImageView)contentView.findViewById(R.id.image);
		//	左上角
		ImageView conner_left = (ImageView)contentView.findViewById(R.id.conner_left);
		left_conners.add(conner_left);
		
		bg.setLayoutParams(bg_p);
		back.setLayoutParams(back_p);
		title.setLayoutParams(title_p);
		Layout.setTextViewSize(title, 35);
		title.setText(ency.title);
		abstractContent.setLayoutParams(abstractCont_p);
		Layout.setTextViewSize(abstractContent, 30);
		// The converted abstract is written back to the Information object, so the describe extra
		// sent on tap carries the converted text.
		ency.abstractContent = JsonUtil.ToTxt(ency.abstractContent);
		abstractContent.setText(ency.abstractContent);
		image.setLayoutParams(image_p);
		// Shows the default picture until the remote image is loaded into the row's picture view;
		// the last argument is a 4:3 ratio.
		imageloader.DisplayImage(ency.picAddress, image, R.drawable.default_pic,4.f/3.f);
		backs.add(back);
		texts.add(title);
		
		conner_left.setLayoutParams(conner_left_p);
		
		
		// Uses the same delayed-highlight scheme as the tiles: 300 ms hold, cancelled by UP,
		// CANCEL or a move of more than 5 pixels.
		back.setOnTouchListener(new OnTouchListener() {
			private boolean pressed;
			private float x;
			private float y;
			private float move_x;
			private float move_y;

			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getRawX();
					y = event.getRawY();
					pressed = true;
					new Thread(){
						public void run(){
							try {
								Thread.sleep(300);
								if(pressed){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											v.setBackgroundResource(R.drawable.back_pressed);
											// Dims the row picture to half opacity while it is
											// held; UP and CANCEL set it back to 1.0.
											image.setAlpha(0.5f);
										}
									});
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();
					break;
				case MotionEvent.ACTION_MOVE:
					move_x = event.getRawX() - x;
					move_y = event.getRawY() - y;
					if(Math.abs(move_x) > 5 || Math.abs(move_y) > 5){
						pressed = false;
					}
					break;
				// Restores the card drawable for the current mode, then opens EncyContentActivity
				// with the entry's id, title, converted abstract, link and picture address.
				case MotionEvent.ACTION_UP:
					pressed = false;
					if(PublicVariable.isNight){
						v.setBackgroundResource(R.drawable.night_back);
					}else{
						v.setBackgroundResource(R.drawable.back);
					}
					image.setAlpha(1.0f);
					Intent in = new Intent();
					
					in.setClass(EncyclopediaActivity.this, EncyContentActivity.class);
					in.putExtra("id", ency.id);
					in.putExtra("title", ency.title);
					in.putExtra("describe", ency.abstractContent);
					in.putExtra("link_url", ency.linkAddress);
					in.putExtra("pic_address", ency.picAddress);
					Log.e("EncyclopediaActivity", "info.id= "+ency.id+";info.title= "+
							ency.title+";info.picAddress="+ency.picAddress+";info.abstractContent="+
							ency.abstractContent);
					startActivity(in);
					getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case MotionEvent.ACTION_CANCEL:
					pressed = false;
					if(PublicVariable.isNight){
						v.setBackgroundResource(R.drawable.night_back);
					}else{
						v.setBackgroundResource(R.drawable.back);
					}
					image.setAlpha(1.0f);
					break;
				}
				return true;
			}
		});
		
		return contentView;
	}
	
	private ImageView image_1,image_2,image_3,image_4,image_5,image_6,image_7,image_8;
	private TextView text_1,text_2,text_3,text_4,text_5,text_6,text_7,text_8;
	private View bg_1,bg_2,bg_3,bg_4,bg_5,bg_6,bg_7,bg_8;
	private AbsoluteLayout searchView;
	/**
	 * Small category icons for the bottom bars, in the same order as typeResids and
	 * typeNames[1..8].
	 */
	private int[] bottomImages = new int[]{
			R.drawable.famous_mini,
			R.drawable.ceramic_mini,
			R.drawable.marable_mini,
			R.drawable.furnish_mini,
			R.drawable.light_mini,
			R.drawable.floor_mini,
			R.drawable.bathroom_mini,
			R.drawable.door_mini
	};
	/**
	 * Builds the "more" bar closing section i (0..7). It registers its parts for recolouring,
	 * takes its icon from bottomImages[i] and its category from typeNames[i+1].
	 */
	private View getEncyTypeBottom(final int i){
		View v = inflater.inflate(R.layout.ency_type_bottom, null);
		View control = (View)v.findViewById(R.id.view_control);
		back_grounds.add(control);
		View back = (View)v.findViewById(R.id.back);
		backs.add(back);
		ImageView image = (ImageView)v.findViewById(R.id.image_icon);
		TextView more = (TextView)v.findViewById(R.id.more);
		texts.add(more);
		
		control.setLayoutParams(bottom_control_p);
		back.setLayoutParams(bottom_bg_p);
		image.setLayoutParams(bottom_image_p);
		more.setLayoutParams(bottom_text_p);
		Layout.setTextViewSize(more, 35);
		
		// The bar is coloured for the current mode when built, using the same values that
		// changeAttribute applies.
		if(PublicVariable.isNight){
			control.setBackgroundColor(0xff282828);
			more.setTextColor(0xffb4b4b4);
		}else{
			control.setBackgroundColor(0xffe3e2e7);
			more.setTextColor(0xff000000);
		}
		
		image.setImageBitmap(common.readBitMap(this, bottomImages[i], true));
		
		// Example: for i = 0 the label is 更多 followed by typeNames[1], and a tap opens that
		// category.
		more.setText("更多"+typeNames[i+1]);
		back.setOnTouchListener(new OnTouchListener() {
			private float x;
			private float y;
			private float move_x;
			private float move_y;
			private boolean pressed;
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getRawX();
					y = event.getRawY();
					pressed = true;
					new Thread(){
						public void run(){
							try {
								Thread.sleep(300);
								if(pressed){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											v.setBackgroundResource(R.drawable.back_pressed);
										}
									});
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();
					break;
				case MotionEvent.ACTION_MOVE:
					move_x = event.getRawX() - x;
					move_y = event.getRawY() - y;
					if(Math.abs(move_x) > 5 || Math.abs(move_y) > 5){
						pressed = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					pressed = false;
					if(PublicVariable.isNight){
						v.setBackgroundResource(R.drawable.night_back);
					}else{
						v.setBackgroundResource(R.drawable.back);
					}
					// Like the tiles, a release opens the category even after a drag; only the
					// highlight depends on pressed.
					startEncyTypeActivity(typeNames[i+1], map.get(typeNames[i+1]).category_id);
					break;
				case MotionEvent.ACTION_CANCEL:
					pressed = false;
					if(PublicVariable.isNight){
						v.setBackgroundResource(R.drawable.night_back);
					}else{
						v.setBackgroundResource(R.drawable.back);
					}
					break;
				}
				return true;
			}
		});
		return v;
	}
	
	/**
	 * Appends an empty full-width view after the last category section, making it the final child
	 * of the list.
	 */
	private void addControl(){
		View v = new View(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Layout.getScale(150));
		v.setLayoutParams(p);
		linear.addView(v);
	}
	
	/**
	 * Opens EncyTypeActivity with the category id and name as extras, with a push-left transition
	 * applied on the parent activity.
	 */
	public void startEncyTypeActivity(String name,long id){
		Intent in = new Intent();
		in.setClass(this, EncyTypeActivity.class);	
		in.putExtra("category_id", id);
		in.putExtra("type", name);
		startActivity(in);
		getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 	加载百科分类列表
	 * */
	private void loadEncyList(){
		// The download and JSON parsing run off the main thread; the result reaches the UI only
		// through state_typelist, typeList and message 5.
		new Thread(){
			public void run(){
				// Locking on a string literal uses one shared interned object, so two category
				// loads never run at the same time, even across instances.
				synchronized ("load_encylist") {
					// On any failure, including no network, the state becomes failed and no
					// message is sent; message 3 or 7 can retry later.
					if(NetUtil.isNetwork(EncyclopediaActivity.this)){
						String content = HttpUtils.getJsonContent2("http://brand-api.example/app/brand.aspx?act=getBrandClassList");
						if(content == null){
							state_typelist = failed;
						}else if(!content.equals("")){
							Result re = JsonUtil.getResult(content);
							// A result code of 0 is the only case treated as success; any other
							// code marks the load failed.
							if(re.result == 0){
								// typeList is assigned before the state says success, because the
								// other download's message 5 may read both at any moment.
								typeList = JsonUtil.getEncyList(content);
								state_typelist = success;
								sendEncyMessage(5);
							}else{
								state_typelist = failed;
							}
						}else{
							state_typelist = failed;
						}
					}else{
						state_typelist = failed;
					}
				}
			}
		}.start();
	}
	/**
	 * 	获取百科推荐
	 * */
	private void loadRecommendEncy(){
		// Mirrors loadEncyList, but uses HttpUtils.getJsonContent, parses with getEncyRecommend
		// into informations, and locks on its own literal, so it can run alongside the category
		// load.
		new Thread(){
			public void run(){
				synchronized ("load_recommend") {
					if(NetUtil.isNetwork(EncyclopediaActivity.this)){
						String content = HttpUtils.getJsonContent("http://brand-api.example/app/brand.aspx?act=getIsRed");
						if(content == null){
							state_recommend = failed;
						}else{
							if(content != null && !content.equals("")){
								Result re = JsonUtil.getResult(content);
								if(re.result == 0){
									// informations is assigned before the state becomes success,
									// so the handler that reads success finds the list in place.
									informations = JsonUtil.getEncyRecommend(content);
									state_recommend = success;
									sendEncyMessage(5);
								}else{
									state_recommend = failed;
								}
							}else{
								state_recommend = failed;
							}
						}
					}else{
						state_recommend = failed;
					}
				}
			}
		}.start();
	}
	/**
	 * Safe to call from any thread, because the message is queued on the handler's main-thread
	 * looper; the handler must exist first.
	 */
	public void sendEncyMessage(int what){
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	/**
	 * Repaints every row registered so far: night uses dark backgrounds, light grey text,
	 * night_back cards and night corners; day uses the light counterparts. Views inflated after
	 * this call only get the mode colour applied when they are built.
	 */
	private void changeAttribute(){
		if(PublicVariable.isNight){
			for(int i = 0;i < back_grounds.size();i++){
				back_grounds.get(i).setBackgroundColor(0xff282828);
			}
			for(int i = 0;i < texts.size();i++){
				texts.get(i).setTextColor(0xffb4b4b4);
			}
			for(int i = 0;i < backs.size();i++){
				backs.get(i).setBackgroundResource(R.drawable.night_back);
			}
			for(int i = 0;i < left_conners.size();i++){
				left_conners.get(i).setImageDrawable(getResources().getDrawable(R.drawable.conner_left_night));;
			}
		}else{
			for(int i = 0;i < back_grounds.size();i++){
				back_grounds.get(i).setBackgroundColor(0xffe3e2e7);
			}
			for(int i = 0;i < texts.size();i++){
				texts.get(i).setTextColor(0xff000000);
			}
			for(int i = 0;i < backs.size();i++){
				backs.get(i).setBackgroundResource(R.drawable.back);
			}
			for(int i = 0;i < left_conners.size();i++){
				left_conners.get(i).setImageDrawable(getResources().getDrawable(R.drawable.conner_left));;
			}
		}
	}

	
}
