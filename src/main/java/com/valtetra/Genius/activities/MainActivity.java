/*
 * Runs the app's main tabbed screen. It shows a splash image, then on the first resume builds the
 * views, a slide-out category menu, a custom bottom bar for three tabs, a night-mode switch and
 * GPS city detection. onCreate calls startFirt, which loads preferences, starts auto-login,
 * creates the shared caches and the Handler, and shows the splash. onResume posts message 3, which
 * runs init and then start, and start either shows a first-run guide or adds the tabs. State is
 * shared with other screens through static PublicVariable fields and by posting numbered messages
 * to their handlers.
 */
package com.valtetra.Genius.activities;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.City;
import com.valtetra.Genius.bean.HintMessage;
import com.valtetra.Genius.bean.InfoType;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.bean.UserInformation;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.DatabaseUtil;
import com.valtetra.Genius.util.FileCache;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.util.GeniusDialog;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.NetUtil;
import com.valtetra.Genius.util.common;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the InterfaceValteTra setup hooks. init calls getAllViews before setScaleViews, and
 * setScaleViews before setViewsAttrbutes. The order matters because setViewsAttrbutes reads
 * drawable ids from ress, which setScaleViews fills.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements InterfaceValteTra{
	
	private AbsoluteLayout info_title;
	private View top_back;
	private ImageView type;
	private View type_back;
	private View search_back;
	private TextView title;
	private ImageView search;
	private ImageView info,ency,set;
	private ImageView info_icon,ency_icon,set_icon;
	
	/**
	 * Created in initHandler during onCreate on the main thread, so posted messages run on the UI
	 * thread. Background threads and location callbacks post here. It must exist before onResume
	 * posts message 3.
	 */
	public Handler handler;
	private View shade;
	private RelativeLayout relative;
	private LinearLayout types;
	
	//分类
	private View type_top;
	private View type_view_all,type_view_local,type_view_ceramic,type_view_wood,type_view_bathroom,
				 type_view_woods,type_view_furniture,type_view_furnish,type_view_else,type_view_bottom;
	private View type_line_all,type_line_local,type_line_ceramic,type_line_wood,type_line_bathroom,
				 type_line_woods,type_line_furniture,type_line_furnish,type_line_else;
	private ImageView type_image_all,type_image_local,type_image_ceramic,type_image_wood,
					  type_image_bathroom,type_image_woods,type_image_furniture,
					  type_image_furnish,type_image_else,type_image_night,type_image_switch;
	private TextView type_text_all,type_text_local,type_text_city,type_text_ceramic,type_text_wood,
			         type_text_bathroom,type_text_woods,type_text_furniture,type_text_furnish,
			         type_text_else,type_text_night;
	
	/**
	 * True while the category menu is open. Only the animation-end callbacks in hideItems and
	 * showItems set it. Category rows and the night switch ignore touches while it is false.
	 */
	private boolean isShow;
	/**
	 * Guards setTypeView against re-entry while it is restyling the rows.
	 */
	private boolean ischangeType;
	
	private LocationManager locationManager = null;
	private LocationListener locationListener = null;
	
	/**
	 * views, images and texts are parallel lists indexed by category position 0 to 8, in the order
	 * setScaleViews adds them.
	 */
	private ArrayList<View> views;
	private ArrayList<ImageView> images;
	private ArrayList<TextView> texts;
	/**
	 * Holds 18 drawable ids. Index i is the selected icon for category i, and index i + 9 is its
	 * unselected icon.
	 */
	private ArrayList<Integer> ress;
	
	private LayoutInflater inflater;
	private TabHost host = null;
	private TabWidget tabWidget = null;
	
	/**
	 * Keyed by the typeName strings built in initTypes. The touch handler looks up the same
	 * literals, so a key that does not match hands null to hideItems, which then only closes the
	 * menu.
	 */
	private HashMap<String,InfoType> map;
	private ArrayList<InfoType> infotypes;
	
	//TypeHint
	private Dialog hint;
	private View hint_v;
	
	/**
	 * Position of the selected category, 0 to 8. It starts at 0, which matches the first row
	 * highlighted in setViewsAttrbutes.
	 */
	private int now;
	
	public ArrayList<View> scaleViews;
	public ArrayList<View> scaleTextViews;
	
	private ViewFlipper viewFliper;
	private ImageView image;
	private RelativeLayout re;
	
	/**
	 * Time of the last first back press, in milliseconds. It starts at 0, so the first press
	 * always shows the exit prompt instead of finishing.
	 */
	private long time;
	
	/**
	 * Reloaded from the database on every location fix in updateWithNewLocation.
	 */
	private ArrayList<City> citys;
	
	/**
	 * The collections are created here so they exist before onCreate and the setup hooks start
	 * adding to them.
	 */
	public MainActivity() {
		views = new ArrayList<View>();
		images = new ArrayList<ImageView>();
		texts = new ArrayList<TextView>();
		ress = new ArrayList<Integer>();
		
		map = new HashMap<String,InfoType>();
		infotypes = new ArrayList<InfoType>();
		
		now = 0;
		
		scaleViews = new ArrayList<View>();
		scaleTextViews = new ArrayList<View>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        // Only the light setup runs here. The view-heavy init waits for message 3 from onResume,
        // so the splash can show first.
        startFirt();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Makes init run only on the first resume. Later resumes after returning from another screen
	 * skip it.
	 */
	private boolean isOnStart;
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(!isOnStart){
			isOnStart = true;
			
			// The message chain runs with delays: message 3 after 500 ms calls init, which posts
			// message 5 after another 500 ms, which calls start.
			handler.sendEmptyMessageDelayed(3,500);
		}
	}
	
	@Override
	public void init(){
		// Runs first, so map is filled before setListener makes category rows clickable. It also
		// starts the background city fetch.
		initTypes();
		initTencent();
		getAllViews();
		setScaleViews();
		setViewsAttrbutes();
		
		// Publishes this activity through a static field so other screens can reach it.
		PublicVariable.main = this;
		
		setListener();
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4,3);
		
		// Starts GPS updates last, after the views and handler that location results feed into are
		// ready.
		initGps();
	}

	/**
	 * Auto-login runs only when the saved auto flag is set and the network is available. It runs
	 * on its own thread, so this method does not wait for it.
	 */
	private void startFirt() {
		if(common.getIsAuto(this)){
			String name = common.getUserName(this);
			String password = common.getUserPassword(this);
			
			if(NetUtil.isNetwork(this))
				login(name, password);
		}
		
		// The night flag must be read before the host background colour below is chosen.
		PublicVariable.isNight = common.getIsNight(this);
		// Sets up the screen scaling. Layout.getScale is used further down in this method and
		// elsewhere, so this call has to come first.
		PublicVariable.AppLayout.setLayoutNum(this);
		
		inflater = this.getLayoutInflater();
        
		host = this.getTabHost();
        tabWidget = host.getTabWidget();
        
        if(PublicVariable.isNight)
        	host.setBackgroundColor(0xFF282828);
        else
        	host.setBackgroundColor(0xFFE3E2E7);
        
        // Creates the file cache, the thread pool and the image loader, which later code and
        // onDestroy rely on.
        initData();
        initHandler();
        
        re = (RelativeLayout)findViewById(R.id.start);
        
        image = (ImageView)findViewById(R.id.image);
        // Sizes the splash image to 300 scaled units on each side, using the scaling set up above.
        image.setLayoutParams(new RelativeLayout.LayoutParams(Layout.getScale(300), Layout.getScale(300)));
        image.setImageBitmap(common.readBitMap(this, R.drawable.start, false));
	}

	/**
	 * Looks up every view by id. It must run after setContentView has inflated the main layout.
	 */
	@Override
	public void getAllViews() {
		//title
		info_title = (AbsoluteLayout)findViewById(R.id.info_title);
		top_back = (View)findViewById(R.id.top_bg);
		type = (ImageView)findViewById(R.id.type);
		type_back = (View)findViewById(R.id.type_back);
		search_back = (View)findViewById(R.id.search_back);
		title = (TextView)findViewById(R.id.title);
		search = (ImageView)findViewById(R.id.search);
		info = (ImageView)findViewById(R.id.info_back);
		ency = (ImageView)findViewById(R.id.ency_back);
		set = (ImageView)findViewById(R.id.set_back);
		info_icon = (ImageView)findViewById(R.id.info);
		ency_icon = (ImageView)findViewById(R.id.ency);
		set_icon = (ImageView)findViewById(R.id.set);
		
		//图层
		relative = (RelativeLayout)findViewById(R.id.relative);
		shade = (View)findViewById(R.id.shade);
		types = (LinearLayout)findViewById(R.id.types);
		
		//分类
		type_top = (View)findViewById(R.id.type_top);
		type_view_all = (View)findViewById(R.id.type_view_all);
		type_line_all = (View)findViewById(R.id.type_line_all);
		type_view_local = (View)findViewById(R.id.type_view_local);
		type_line_local = (View)findViewById(R.id.type_line_local);
		type_view_ceramic = (View)findViewById(R.id.type_view_ceramic);
		type_line_ceramic = (View)findViewById(R.id.type_line_ceramic);
		type_view_wood = (View)findViewById(R.id.type_view_wood);
		type_line_wood = (View)findViewById(R.id.type_line_wood);
		type_view_bathroom = (View)findViewById(R.id.type_view_bathroom);
		type_line_bathroom = (View)findViewById(R.id.type_line_bathroom);
		type_view_woods = (View)findViewById(R.id.type_view_woods);
		type_line_woods = (View)findViewById(R.id.type_line_woods);
		type_view_furniture = (View)findViewById(R.id.type_view_furniture);
		type_line_furniture = (View)findViewById(R.id.type_line_furniture);
		type_view_furnish = (View)findViewById(R.id.type_view_furnish);
		type_line_furnish = (View)findViewById(R.id.type_line_furnish);
		type_view_else = (View)findViewById(R.id.type_view_else);
		type_line_else = (View)findViewById(R.id.type_line_else);
		type_view_bottom = (View)findViewById(R.id.type_view_bottom);
		
		type_image_all = (ImageView)findViewById(R.id.type_image_all);
		type_image_local = (ImageView)findViewById(R.id.type_image_local);
		type_image_ceramic = (ImageView)findViewById(R.id.type_image_ceramic);
		type_image_wood = (ImageView)findViewById(R.id.type_image_wood);
		type_image_bathroom = (ImageView)findViewById(R.id.type_image_bathroom);
		type_image_woods = (ImageView)findViewById(R.id.type_image_woods);
		type_image_furniture = (ImageView)findViewById(R.id.type_image_furniture);
		type_image_furnish = (ImageView)findViewById(R.id.type_image_furnish);
		type_image_else = (ImageView)findViewById(R.id.type_image_else);
		type_image_night = (ImageView)findViewById(R.id.type_image_night);
		type_image_switch = (ImageView)findViewById(R.id.type_image_switch);
		
		type_text_all = (TextView)findViewById(R.id.type_text_all);
		type_text_local = (TextView)findViewById(R.id.type_text_local);
		type_text_city = (TextView)findViewById(R.id.city);
		type_text_ceramic = (TextView)findViewById(R.id.type_text_ceramic);
		type_text_wood = (TextView)findViewById(R.id.type_text_wood);
		type_text_bathroom = (TextView)findViewById(R.id.type_text_bathroom);
		type_text_woods = (TextView)findViewById(R.id.type_text_woods);
		type_text_furniture = (TextView)findViewById(R.id.type_text_furniture);
		type_text_furnish = (TextView)findViewById(R.id.type_text_furnish);
		type_text_else = (TextView)findViewById(R.id.type_text_else);
		type_text_night = (TextView)findViewById(R.id.type_text_night);
	}

	/**
	 * Positions the menu layers with absolute coordinates.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setViewsAttrbutes() {
		//图层
		shade.setLayoutParams(new AbsoluteLayout.LayoutParams(Layout.getScale(20), PublicVariable.AppLayout.SCREEN_THIS_H,
				(int)(PublicVariable.AppLayout.SCREEN_THIS_W * 0.8f - Layout.getScale(20)),0));
		// The menu is as wide as the screen and starts at x = −0.2 × width, for example −200 for a
		// width of 1000. showItems later slides it to 0.
		types.setLayoutParams(new AbsoluteLayout.LayoutParams(PublicVariable.AppLayout.SCREEN_THIS_W,
				PublicVariable.AppLayout.SCREEN_THIS_H, (int)(-PublicVariable.AppLayout.SCREEN_THIS_W * 0.2),0));
		
		//分类
		type_top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int)Math.ceil(100 * PublicVariable.AppLayout.SCALE_FLOAT_X)));
		
		// Only the first row starts highlighted, matching now = 0. The same highlight value is
		// used in setTypeView.
		type_view_all.setBackgroundColor(0x14000000);
		type_view_local.setBackgroundColor(0x00000000);
		type_view_ceramic.setBackgroundColor(0x00000000);
		type_view_wood.setBackgroundColor(0x00000000);
		type_view_bathroom.setBackgroundColor(0x00000000);
		type_view_woods.setBackgroundColor(0x00000000);
		type_view_furniture.setBackgroundColor(0x00000000);
		type_view_furnish.setBackgroundColor(0x00000000);
		type_view_else.setBackgroundColor(0x00000000);
		
		// Index 0 is the selected icon for the first category. Indexes 10 to 17 are the unselected
		// icons for categories 1 to 8.
		type_image_all.setImageBitmap(common.readBitMap(this, ress.get(0), true));
		type_image_local.setImageBitmap(common.readBitMap(this, ress.get(10), true));
		type_image_ceramic.setImageBitmap(common.readBitMap(this, ress.get(11), true));
		type_image_wood.setImageBitmap(common.readBitMap(this, ress.get(12), true));
		type_image_bathroom.setImageBitmap(common.readBitMap(this, ress.get(13), true));
		type_image_woods.setImageBitmap(common.readBitMap(this, ress.get(14), true));
		type_image_furniture.setImageBitmap(common.readBitMap(this, ress.get(15), true));
		type_image_furnish.setImageBitmap(common.readBitMap(this, ress.get(16), true));
		type_image_else.setImageBitmap(common.readBitMap(this, ress.get(17), true));
		
		type_image_night.setImageBitmap(common.readBitMap(this, R.drawable.type_night, true));
		// The switch icon shows the current night flag. The touch handler flips both the icon and
		// the flag.
		if(PublicVariable.isNight)
			type_image_switch.setImageBitmap(common.readBitMap(this, R.drawable.switch_opened, false));
		else
			type_image_switch.setImageBitmap(common.readBitMap(this, R.drawable.switch_closed, false));
	}

	/**
	 * Besides filling the scale lists, this builds the parallel category lists. The order of each
	 * add defines the index that setTypeView and now use.
	 */
	@Override
	public void setScaleViews() {
		scaleViews.add(top_back);
		scaleViews.add(type);
		scaleViews.add(type_back);
		scaleViews.add(search);
		scaleViews.add(search_back);
		scaleViews.add(info);
		scaleViews.add(info_icon);
		scaleViews.add(ency);
		scaleViews.add(ency_icon);
		scaleViews.add(set);
		scaleViews.add(set_icon);
		
		// Text views go into a separate list, because init scales them with an extra argument.
		scaleTextViews.add(title);
		
		scaleViews.add(type_view_all);
		scaleViews.add(type_line_all);
		scaleViews.add(type_view_local);
		scaleViews.add(type_line_local);
		scaleViews.add(type_view_ceramic);
		scaleViews.add(type_line_ceramic);
		scaleViews.add(type_view_wood);
		scaleViews.add(type_line_wood);
		scaleViews.add(type_view_bathroom);
		scaleViews.add(type_line_bathroom);
		scaleViews.add(type_view_woods);
		scaleViews.add(type_line_woods);
		scaleViews.add(type_view_furniture);
		scaleViews.add(type_line_furniture);
		scaleViews.add(type_view_furnish);
		scaleViews.add(type_line_furnish);
		scaleViews.add(type_view_else);
		scaleViews.add(type_line_else);
		scaleViews.add(type_image_switch);
		scaleViews.add(type_view_bottom);
		
		scaleViews.add(type_image_all);
		scaleViews.add(type_image_local);
		scaleViews.add(type_image_ceramic);
		scaleViews.add(type_image_wood);
		scaleViews.add(type_image_bathroom);
		scaleViews.add(type_image_woods);
		scaleViews.add(type_image_furniture);
		scaleViews.add(type_image_furnish);
		scaleViews.add(type_image_else);
		
		scaleViews.add(type_image_night);
		scaleViews.add(type_image_night);
		
		scaleTextViews.add(type_text_all);
		scaleTextViews.add(type_text_local);
		scaleTextViews.add(type_text_city);
		scaleTextViews.add(type_text_ceramic);
		scaleTextViews.add(type_text_wood);
		scaleTextViews.add(type_text_bathroom);
		scaleTextViews.add(type_text_woods);
		scaleTextViews.add(type_text_furniture);
		scaleTextViews.add(type_text_furnish);
		scaleTextViews.add(type_text_else);
		scaleTextViews.add(type_text_night);
		
		views.add(type_view_all);
		views.add(type_view_local);
		views.add(type_view_ceramic);
		views.add(type_view_wood);
		views.add(type_view_bathroom);
		views.add(type_view_woods);
		views.add(type_view_furniture);
		views.add(type_view_furnish);
		views.add(type_view_else);
		
		images.add(type_image_all);
		images.add(type_image_local);
		images.add(type_image_ceramic);
		images.add(type_image_wood);
		images.add(type_image_bathroom);
		images.add(type_image_woods);
		images.add(type_image_furniture);
		images.add(type_image_furnish);
		images.add(type_image_else);
		
		// type_text_city is left out of texts, so texts stays index-aligned with views and images.
		texts.add(type_text_all);
		texts.add(type_text_local);
		texts.add(type_text_ceramic);
		texts.add(type_text_wood);
		texts.add(type_text_bathroom);
		texts.add(type_text_woods);
		texts.add(type_text_furniture);
		texts.add(type_text_furnish);
		texts.add(type_text_else);
		
		// The first nine entries are the selected icons, in the same order as views.
		ress.add(R.drawable.type_all_selected);
		ress.add(R.drawable.type_local_selected);
		ress.add(R.drawable.type_ceramic_selected);
		ress.add(R.drawable.type_wood_selected);
		ress.add(R.drawable.type_bathroom_selected);
		ress.add(R.drawable.type_woods_selected);
		ress.add(R.drawable.type_furniture_selected);
		ress.add(R.drawable.type_furnish_selected);
		ress.add(R.drawable.type_else_selected);
		
		// The next nine are the unselected icons, at offset 9 from their selected counterparts.
		ress.add(R.drawable.type_all_unselected);
		ress.add(R.drawable.type_local_unselected);
		ress.add(R.drawable.type_ceramic_unselected);
		ress.add(R.drawable.type_wood_unselected);
		ress.add(R.drawable.type_bathroom_unselected);
		ress.add(R.drawable.type_woods_unselected);
		ress.add(R.drawable.type_furniture_unselected);
		ress.add(R.drawable.type_furnish_unselected);
		ress.add(R.drawable.type_else_unselected);
	}
	
	/**
	 * Message codes: 1 closes the menu with an InfoType, 2 hides the splash, 3 runs init, 4 adds
	 * the tabs, 5 runs start, 7 hides the hint, 8 shows a hint and 9 sets the city label.
	 */
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch(msg.what){
				case 1:
					InfoType infoselected = (InfoType)msg.obj;
					hideItems(infoselected);
				break;
				case 2:
					re.setVisibility(View.GONE);
				break;
				case 3:
					init();
					// Queues start 500 ms after init, continuing the startup chain begun in
					// onResume.
					handler.sendEmptyMessageDelayed(5,500);
				break;
				case 4:
					initTabSet();
				break;
				case 5:
					start();
				break;
				case 7:
					GeniusDialog.hideHint(hint,hint_v);
				break;
				case 8:
					HintMessage me = (HintMessage)msg.obj;
					
					// The hint dialog is built once and then reused by every later message 8.
					if(hint == null){
						hint_v = LayoutInflater.from(MainActivity.this).inflate(R.layout.hint, null);
						
						LinearLayout linear = (LinearLayout)hint_v.findViewById(R.id.linear);
						linear.setPadding(Layout.getScale(55), Layout.getScale(35), Layout.getScale(55), Layout.getScale(35));
						
						ImageView image = (ImageView)hint_v.findViewById(R.id.image);
						LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(Layout.getScale(50), Layout.getScale(50));
						p_image.gravity = Gravity.CENTER_VERTICAL;
						image.setLayoutParams(p_image);
						
						TextView text = ((TextView)hint_v.findViewById(R.id.text));
						// Limits the text width to a scaled 70 % of the screen width.
						text.setMaxWidth(Layout.getScale((int)(PublicVariable.AppLayout.SCREEN_THIS_W * 0.7)));
						Layout.setTextViewSize(text, 45);
						Layout.setTextViewPadding(text, 15, 0, 0, 0);
						
						hint = new Dialog(MainActivity.this,R.style.MyDialog);
			    		hint.setContentView(hint_v);
					}
					
					GeniusDialog.startHint(MainActivity.this, hint,hint_v,me.hintString,me.isSuccess);
					// Hides the hint automatically 2.5 seconds after it is shown, through message
					// 7.
					this.sendEmptyMessageDelayed(7,2500);
				break;
				case 9:
					// Fed by updateWithNewLocation, which runs off the UI thread's direct path, so
					// the label is only changed here.
					type_text_city.setText((String)msg.obj);
				break;
				}
			}
		};
	}
	
	/**
	 * Resets all nine rows to unselected, then highlights the one at now. For example, with now =
	 * 3, every row gets ress(i + 9), then row 3 gets ress(3) and the highlight colour.
	 */
	private void setTypeView(){
		if(!ischangeType){
			ischangeType = true;
			for(int i=0;i<views.size();i++){
				views.get(i).setBackgroundColor(0x00000000);
				images.get(i).setImageBitmap(common.readBitMap(this, ress.get(i+9), false));
				texts.get(i).setTextColor(0xffffffff);
			}
			
			views.get(now).setBackgroundColor(0x14000000);
			images.get(now).setImageBitmap(common.readBitMap(this, ress.get(now), true));
			texts.get(now).setTextColor(0xFF00DEFF);
			
			ischangeType = false;
		}
		
	}
	
	/**
	 * True from the moment the type button is released until a menu animation ends. While true, it
	 * blocks a second toggle and switching to the ency or set tabs.
	 */
	private boolean isMove;
	
	@SuppressWarnings("deprecation")
	@Override
	public void setListener() {
		// One listener serves every button and tells them apart by view id. Returning true on
		// ACTION_DOWN keeps the gesture, so ACTION_UP arrives too. Returning false, as the menu
		// rows do while the menu is closed, drops the rest of the gesture.
		OnTouchListener listener = new OnTouchListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction()){
				case MotionEvent.ACTION_DOWN:
					switch(arg0.getId()){
					case R.id.info_back:
					case R.id.info:
						// The information tab shows the title bar and the menu layer, and it
						// switches even while a menu animation is running.
						info_title.setVisibility(View.VISIBLE);
						types.setVisibility(View.VISIBLE);
						changeBottom(0);
						host.setCurrentTab(0);
					break;
					case R.id.ency_back:
					case R.id.ency:
						if(!isMove){
							info_title.setVisibility(View.GONE);
							types.setVisibility(View.GONE);
							changeBottom(1);
							host.setCurrentTab(1);
							
							// Tells the encyclopedia screen with message 7, but only once it has
							// registered itself and its handler.
							if(PublicVariable.ency != null && EncyclopediaActivity.handler != null)
								EncyclopediaActivity.handler.sendEmptyMessage(7);
						}
					break;
					case R.id.set_back:
					case R.id.set:
						if(!isMove){
							info_title.setVisibility(View.GONE);
							types.setVisibility(View.GONE);
							changeBottom(2);
							host.setCurrentTab(2);
							
							if(PublicVariable.set != null && PublicVariable.set.handler != null)
								PublicVariable.set.handler.sendEmptyMessage(5);
						}
					break;
					case R.id.search_back:
					case R.id.search:
						// Press feedback is set on DOWN and cleared on UP or CANCEL.
						search_back.setBackgroundColor(0x14000000);
					break;
					case R.id.type_back:
					case R.id.type:
						type_back.setBackgroundColor(0x14000000);
					break;
					case R.id.type_image_switch:
						// The night switch works only while the menu is open. It flips the shared
						// flag, saves it and recolours the host.
						if(isShow){
							if(PublicVariable.isNight){
								PublicVariable.isNight = false;
								type_image_switch.setImageBitmap(common.readBitMap(MainActivity.this, R.drawable.switch_closed, false));
								host.setBackgroundColor(0xFFE3E2E7);
								common.saveIsNight(MainActivity.this, false);
							}else{
								PublicVariable.isNight = true;
								type_image_switch.setImageBitmap(common.readBitMap(MainActivity.this, R.drawable.switch_opened, false));
								host.setBackgroundColor(0xFF282828);
								common.saveIsNight(MainActivity.this, true);
							}
							
							// Tells the information screen and, if it exists, the local screen to
							// re-theme after the change.
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = 0;
							PublicVariable.info.handler.sendMessage(msg);
							
							if(PublicVariable.local != null && PublicVariable.local.handler != null)
								PublicVariable.local.handler.sendEmptyMessage(3);
						}else
							return false;
					break;
					case R.id.type_view_all:
						if(isShow){
							now = 0;
							setTypeView();
							
							title.setText("全部资讯");
							// The first two categories are built inline rather than taken from
							// map. Their channelId, 1 or 11, picks the branch hideItems takes once
							// the menu has closed.
							InfoType info = new InfoType();
							info.typeId = 0;
							info.channelId = 1;
							info.typeName = "全部资讯";
							hideItems(info);
						}else
							return false;
					break;
					case R.id.type_view_local:
						if(isShow){
							now = 1;
							title.setText("周边资讯");
							InfoType local = new InfoType();
							local.typeId = 43;
							local.channelId = 11;
							local.typeName = "周边资讯";
							hideItems(local);
							setTypeView();
						}else
							return false;
					break;
					case R.id.type_view_ceramic:
						if(isShow){
							now = 2;
							setTypeView();
							
							title.setText("陶瓷/石材");
							// The title text and the map key use the same literal, so renaming one
							// without the other breaks the lookup.
							hideItems(map.get("陶瓷/石材"));
						}else
							return false;
					break;
					case R.id.type_view_wood:
						if(isShow){
							now = 3;
							setTypeView();
							
							title.setText("地板");
							hideItems(map.get("地板"));
						}else
							return false;
					break;
					case R.id.type_view_bathroom:
						if(isShow){
							now = 4;
							setTypeView();
							
							title.setText("卫浴");
							hideItems(map.get("卫浴"));
						}else
							return false;
					break;
					case R.id.type_view_woods:
						if(isShow){
							now = 5;
							setTypeView();
							
							title.setText("整木");
							hideItems(map.get("整木"));
						}else
							return false;
					break;
					case R.id.type_view_furniture:
						if(isShow){
							now = 6;
							setTypeView();
							
							title.setText("家具");
							hideItems(map.get("家具"));
						}else
							return false;
					break;
					case R.id.type_view_furnish:
						if(isShow){
							now = 7;
							setTypeView();
							
							title.setText("家居");
							hideItems(map.get("家居"));
						}else
							return false;
					break;
					case R.id.type_view_else:
						if(isShow){
							now = 8;
							setTypeView();
							
							title.setText("其它");
							hideItems(map.get("其它"));
						}else
							return false;
					break;
					}
				break;
				case MotionEvent.ACTION_UP:
					switch(arg0.getId()){
					// The menu opens or closes on release, not on press. isMove is set here and
					// cleared in the animation-end callbacks.
					case R.id.type_back:
					case R.id.type:
						type_back.setBackgroundColor(Color.parseColor("#00000000"));
						
						if(!isMove) {
							isMove = true;
							if(isShow)
								hideItems(null);
							else
								showItems();
						}
					break;
					case R.id.search_back:
					case R.id.search:
						search_back.setBackgroundColor(Color.parseColor("#00000000"));
						
						// Opens the search screen with searchTag 0 and a slide-left transition.
						Intent in = new Intent();
						in.setClass(MainActivity.this, SearchActivity.class);
						in.putExtra("searchTag", 0);
						startActivity(in);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
					}
				break;
				case MotionEvent.ACTION_CANCEL:
					switch(arg0.getId()){
					case R.id.type_back:
					case R.id.type:
						type_back.setBackgroundColor(Color.parseColor("#00000000"));
					break;
					case R.id.search_back:
					case R.id.search:
						search_back.setBackgroundColor(Color.parseColor("#00000000"));
					break;
					}
				break;
				}
				
				return true;
			}
		};
		type.setOnTouchListener(listener);
		type_back.setOnTouchListener(listener);
		search.setOnTouchListener(listener);
		search_back.setOnTouchListener(listener);
		
		info.setOnTouchListener(listener);
		info_icon.setOnTouchListener(listener);
		ency.setOnTouchListener(listener);
		ency_icon.setOnTouchListener(listener);
		set.setOnTouchListener(listener);
		set_icon.setOnTouchListener(listener);
		
		type_view_all.setOnTouchListener(listener);
		type_view_local.setOnTouchListener(listener);
		type_view_ceramic.setOnTouchListener(listener);
		type_view_wood.setOnTouchListener(listener);
		type_view_bathroom.setOnTouchListener(listener);
		type_view_woods.setOnTouchListener(listener);
		type_view_furniture.setOnTouchListener(listener);
		type_view_furnish.setOnTouchListener(listener);
		type_view_else.setOnTouchListener(listener);
		
		type_image_switch.setOnTouchListener(listener);
	}
	
	private final String appid = "YOUR_QQ_APP_ID";
	
	/**
	 * Creates the shared Tencent instance only once and keeps it in a static field.
	 */
	public void initTencent(){
		if(PublicVariable.mTencent == null)
			PublicVariable.mTencent = Tencent.createInstance(appid, this);
	}
	
	/**
	 * The tabs are added in the order 0 information, 1 encyclopedia, 2 set. These are the indexes
	 * that setCurrentTab and changeBottom use. The indicators are blank because the custom bottom
	 * bar stands in for them.
	 */
	public void initTabSet(){//资讯
		TabSpec info = host.newTabSpec("information");
		info.setIndicator("");
		info.setContent(new Intent(this, InformationTab.class));
		
		//百科
		TabSpec ency = host.newTabSpec("encyclopedia");
		ency.setIndicator("");
		ency.setContent(new Intent(this, EncyclopediaActivity.class));
		
		//设置
		TabSpec set = host.newTabSpec("set");
		set.setIndicator("");
		set.setContent(new Intent(this, SetActivity.class));
		
		host.addTab(info);
		host.addTab(ency);
		host.addTab(set);
		
		if(PublicVariable.isNight)
            host.setBackgroundColor(0xFF282828);
        else
            host.setBackgroundColor(0xFFE3E2E7);
	}
	
	/**
	 * Slides the content panel back to x = 0 and the menu back to its partly hidden spot. With a
	 * null info it only closes the menu. Otherwise, after the animation it tells the tab screens
	 * which category to show.
	 */
	public void hideItems(final InfoType info){
		Log.e("隐藏", "隐藏行业分类选项");
		
		Animation hide = AnimationUtils.loadAnimation(this, R.anim.to_left);
		// fillAfter keeps the end frame until the real layout parameters are set in
		// onAnimationEnd. That makes the touch areas match what is drawn.
		hide.setFillAfter(true);
		hide.setAnimationListener(new AnimationListener() {
			private int i = 0;
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				relative.clearAnimation();
				relative.setLayoutParams(new AbsoluteLayout.LayoutParams(relative.getWidth(), relative.getHeight(), 0, 0));
				
				isShow = false;
				isMove = false;
				
				// i makes the category messages go out only once per animation, even if the end
				// callback fires again.
				if(i != 2){
					i = 2;
					
					if(info != null){
						// Channel 1 asks info_tab to show its type area if it is not already
						// showing (message 1). It then sends the InfoType to the information
						// screen (message 5).
						if(info.channelId == 1){
							if(!PublicVariable.isShowType){
								Message msg = new Message();
								msg.what = 1;
								PublicVariable.info_tab.handler.sendMessage(msg);
							}
							
							Message msg = new Message();
							msg.what = 5;
							msg.obj = info;
							PublicVariable.info.handler.sendMessage(msg);
						}
						
						// Channel 11 asks info_tab to hide its type area (message 2) and asks the
						// local screen, if created, to refresh (message 4).
						if(info.channelId == 11){
							if(PublicVariable.isShowType){
								Message msg = new Message();
								msg.what = 2;
								PublicVariable.info_tab.handler.sendMessage(msg);
							}
							
							if(PublicVariable.local != null){
								Message refresh = new Message();
								refresh.what = 4;
								PublicVariable.local.handler.sendMessage(refresh);
							}
						}
					}
				}
			}
		});
		relative.startAnimation(hide);
		
		Animation typehide = AnimationUtils.loadAnimation(this, R.anim.type_left);
		typehide.setFillAfter(true);
		typehide.setAnimationListener(new AnimationListener() {
			private int i = 0;
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				types.clearAnimation();
				// Puts the menu back at −20 % of its own width, for example −200 for a width of
				// 1000, which is where setViewsAttrbutes first placed it.
				types.setLayoutParams(new AbsoluteLayout.LayoutParams(types.getWidth(), types.getHeight(), (int)(-types.getWidth() * 0.2), 0));
			}
		});
		types.startAnimation(typehide);
	}
	
	/**
	 * Opens the menu by sliding the content panel right and the menu to x = 0. isShow becomes true
	 * only when the panel animation ends.
	 */
	public void showItems(){
		Log.e("显示", "显示行业分类选项");
		
		Animation show = AnimationUtils.loadAnimation(this, R.anim.to_right);
		show.setFillAfter(true);
		show.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				relative.clearAnimation();
				// The panel is moved to 8/10 of its own width. For example, a width of 1000 puts
				// it at x = 800, leaving a 200 px strip visible.
				relative.setLayoutParams(new AbsoluteLayout.LayoutParams(relative.getWidth(), relative.getHeight(), relative.getWidth() * 8/10, 0));
				
				isShow = true;
				isMove = false;
			}
		});
		relative.startAnimation(show);
		
		Animation type_show = AnimationUtils.loadAnimation(this, R.anim.type_right);
		type_show.setFillAfter(true);
		type_show.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				types.clearAnimation();
				types.setLayoutParams(new AbsoluteLayout.LayoutParams(types.getWidth(), types.getHeight(), 0, 0));
			}
		});
		types.startAnimation(type_show);
	}
	
	/**
	 * Sets every tab button to unselected, then marks tab i. A value outside 0 to 2 leaves all of
	 * them unselected.
	 */
	private void changeBottom(int i){
		info.setImageBitmap(common.readBitMap(this, R.drawable.main_bttom_un, true));
		ency.setImageBitmap(common.readBitMap(this, R.drawable.main_bttom_un, true));
		set.setImageBitmap(common.readBitMap(this, R.drawable.main_bttom_un, true));
		
		info_icon.setImageBitmap(common.readBitMap(this, R.drawable.icon_information_unselected, true));
		ency_icon.setImageBitmap(common.readBitMap(this, R.drawable.icon_ency_unselected, true));
		set_icon.setImageBitmap(common.readBitMap(this, R.drawable.icon_set_unselected, true));
		
		switch(i){
		case 0:
			info_icon.setImageBitmap(common.readBitMap(this, R.drawable.icon_informaon_selected, true));
			info.setImageBitmap(common.readBitMap(this, R.drawable.main_bottom_selected, true));
		break;
		case 1:
			ency_icon.setImageBitmap(common.readBitMap(this, R.drawable.icon_ency_selected, true));
			ency.setImageBitmap(common.readBitMap(this, R.drawable.main_bottom_selected, true));
		break;
		case 2:
			set_icon.setImageBitmap(common.readBitMap(this, R.drawable.icon_set_selected, true));
			set.setImageBitmap(common.readBitMap(this, R.drawable.main_bottom_selected, true));
		break;
		}
	}
	
	/**
	 * The back key is always consumed. Only a second press soon after the first finishes the
	 * activity, and other keys are passed to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.e("back pressed","pressed");
		
		boolean dispatchKeyEvent = false;
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_DOWN &&  event.getRepeatCount() == 0){
				// The integer division rounds the elapsed time down to whole seconds, so any gap
				// under 3000 ms counts. For example, 2900 ms gives 2, which is below 2.5, so the
				// activity finishes. 3000 ms gives 3, which shows the prompt again and resets
				// time.
				if((System.currentTimeMillis() - time)/1000 < 2.5){
					this.finish();
				}else{
					time = System.currentTimeMillis();
					Toast.makeText(this, "再按一次退出", 2000).show();
				}
			}
			
			dispatchKeyEvent = true;
		} else
			dispatchKeyEvent = super.dispatchKeyEvent(event);
		
		return dispatchKeyEvent;
	}
	
	/**
	 * Builds the seven map-backed categories, all on channel 1. It stores them in map for lookup
	 * and in infotypes, which is saved to the database.
	 */
	public void initTypes(){
		getCitys();
		
		InfoType type1 = getInfoType(7, 1, "陶瓷/石材");
		InfoType type2 = getInfoType(8, 1, "地板");
		InfoType type3 = getInfoType(6, 1, "卫浴");
		InfoType type4 = getInfoType(9, 1, "整木");
		InfoType type5 = getInfoType(10, 1, "家具");
		InfoType type6 = getInfoType(49, 1, "家居");
		InfoType type7 = getInfoType(5, 1, "其它");
		
		map.put(type1.typeName, type1);
		map.put(type2.typeName, type2);
		map.put(type3.typeName, type3);
		map.put(type4.typeName, type4);
		map.put(type5.typeName, type5);
		map.put(type6.typeName, type6);
		map.put(type7.typeName, type7);
		
		infotypes.add(type1);
		infotypes.add(type2);
		infotypes.add(type3);
		infotypes.add(type4);
		infotypes.add(type5);
		infotypes.add(type6);
		infotypes.add(type7);
		
		DatabaseUtil.saveInformationType(infotypes, this);
	}
	
	private InfoType getInfoType(long id,int channelId,String name){
		InfoType info = new InfoType();
		info.typeId = id;
		info.typeName = name;
		info.channelId = channelId;
		
		return info;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears all WebView cookies, shuts down the pool, empties the memory cache and then kills
		// the app process. This means the static PublicVariable state does not outlive this
		// screen.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		
		PublicVariable.executorService.shutdown();
		PublicVariable.memoryCache.clear();
		System.gc();
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * onDestroy shuts down this five-thread pool, so it must be created before that can run.
	 */
	public void initData(){
		PublicVariable.fileCache = new FileCache(this);
		PublicVariable.executorService = Executors.newFixedThreadPool(5);
		initImagLoader();
	}
	
	/**
	 * Images are cached on disk only, not in memory, and are decoded as RGB_565, which takes 2
	 * bytes per pixel instead of 4 for ARGB_8888.
	 */
	public void initImagLoader(){
	    String cacheDir = FileUtil.createFilePath("/image/cache");
	    
	    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	    	.showImageForEmptyUri(R.drawable.default_pic)
	    	.showImageOnFail(R.drawable.default_pic)
	    	.cacheInMemory(false)
	    	.cacheOnDisk(true)
	    	.bitmapConfig(Bitmap.Config.RGB_565)
	    	.build();
	    
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
			.Builder(getApplicationContext())
			.defaultDisplayImageOptions(defaultOptions)
			.discCacheSize(50 * 1024 * 1024)
			.discCacheFileCount(100)
			.writeDebugLogs()
			.discCache(new UnlimitedDiscCache(new File(cacheDir)))
			.memoryCacheExtraOptions(300, 400)
			.build();
		
		ImageLoader.getInstance().init(config);
	}
	
	public void start(){
		// The first-run state is kept in this activity's own preferences. After the check, "is
		// first" is written as false, so the guide shows only once.
		SharedPreferences share = getPreferences(0);
		if (common.isFirst(share)) {
			SharedPreferences.Editor editor = share.edit();
			editor.putBoolean("is first", false);
			editor.commit();
			
			// On first run, the tabs are added only once the user swipes past the last guide page,
			// in initViewFlipper. The other branch adds them right away.
			initViewFlipper();
			handler.sendEmptyMessage(2);
		}else{
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * Fills the flipper with three full-screen guide pages, given child ids 0 to 2.
	 */
	private void initViewFlipper(){		
		viewFliper = (ViewFlipper)findViewById(R.id.viewflipper);
		viewFliper.setVisibility(View.VISIBLE);
        int[] imageID = new int[] {R.drawable.viewfliper_1, R.drawable.viewfliper_2,R.drawable.viewfliper_3};
        
        for (int i = 0; i < imageID.length; i++) { // 实现多个视图的切换
            ImageView image = new ImageView(this);
            image.setId(i);
            image.setImageBitmap(common.readBitMap(this, imageID[i], false));
            image.setScaleType(ScaleType.FIT_XY);
            viewFliper.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        
        // Treats a horizontal move of more than 25 px between press and release as a swipe. For
        // example, a press at x = 500 and a release at x = 400 gives −100, which shows the next
        // page.
        OnTouchListener listener = new OnTouchListener(){
        	private float x1,x2;
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		switch (event.getAction()) {    
	                case MotionEvent.ACTION_DOWN:   
	                   x1 = event.getRawX();   
	                   break;    
	                case MotionEvent.ACTION_UP:
	                   x2 = event.getRawX(); 
	                   
	                   if (x2 - x1 < -25) {    
	                	   viewFliper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_in));
	                	   viewFliper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_out));
	                	   
	                	   // A left swipe on the last page, index 2, hides the guide and adds the
	                	   // tabs instead of wrapping around.
	                	   if(viewFliper.getDisplayedChild() == 2){
	                		   viewFliper.setVisibility(View.GONE);
	                		   handler.sendEmptyMessage(4);
	                		   return false;
	                	   }
	                	   
	                       viewFliper.showNext();    
	                   }
	                   if ((x2 - x1) > 25) {    
	                	   viewFliper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_right_in));
	                	   viewFliper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_right_out));
	                	   
	                	   int i = viewFliper.getDisplayedChild();
                		   // A right swipe on the first page does nothing.
                		   if(i > 0)
	                       viewFliper.showPrevious();    
	                   }  
	                   break;
	            }
        		
        		return true;
        	}
        };
        
        viewFliper.setOnTouchListener(listener);
	}
	
	/**
	 * Runs on a new thread. The password is hashed with common.MD5 and the user name is
	 * URL-encoded before both are added to the query.
	 */
	public void login(final String name,final String psw){
		new Thread(){
			public void run() {
				String password = common.MD5(psw);
				String username = URLEncoder.encode(name);
				String loginResult = HttpUtils.getJsonContent("http://backend.example/app/user.aspx?act=login&userName=" +
						username + "&userPsw=" + password);
				
				if(loginResult != null && !loginResult.equals("")){
					try {
						JSONObject json = new JSONObject(loginResult);
						int result = json.getInt("result");
						// The value is thrown away, but getString throws JSONException when msg is
						// missing, so that key is required for a login to count.
						json.getString("msg");
						// Only result 0 stores the id, name and session. It then resets the
						// profile fields to empty, which lets getUserInformation's empty-email
						// check pass and load the profile.
						if(result == 0){
							JSONObject child = json.getJSONArray("data").getJSONObject(0);
							PublicVariable.USER_ID = child.getLong("userID");
							PublicVariable.USERNAME = child.getString("userName");
							PublicVariable.SESSIONID = child.getString("SessionID");
							PublicVariable.EMAILADDRESS = "";
							PublicVariable.NIKENAME = "";
							PublicVariable.PHOTOADDRESS = "";
							PublicVariable.SEX = "";
							PublicVariable.DESCRIBE = "";
							
							getUserInformation();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	public void getUserInformation(){
		// Fetches the profile only when logged in, when the profile is not loaded yet (empty
		// email) and when the network is available.
		if(PublicVariable.USER_ID > 0 && PublicVariable.EMAILADDRESS.equals("") && NetUtil.isNetwork(this)){
			new Thread(){
				@Override
				public void run() {
					// A string literal is interned, so every thread that locks on it shares one
					// lock. This runs profile fetches one at a time.
					synchronized ("getUserInformation") {
						String content = HttpUtils.getJsonContent2("http://backend.example/app/user.aspx?act=getInfo&userID="+PublicVariable.USER_ID);
						
						if(content != null && !content.equals("")){
							UserInformation user = JsonUtil.getUserInformation(content);
							PublicVariable.EMAILADDRESS = user.email;
							PublicVariable.PHOTOADDRESS = user.picAddress;
							PublicVariable.NIKENAME = user.nickName;
							PublicVariable.SEX = user.sex;
							PublicVariable.DESCRIBE = user.abstractContent;
						}
					}
				};
			}.start();
		}
	}
	
	/**
	 * Runs on its own thread. It saves the city list and sets isLoadCitys only when the response
	 * parses with result 0.
	 */
	public void getCitys(){
		new Thread(){
			@Override
			public void run() {
				synchronized ("getCity") {
					if(NetUtil.isNetwork(MainActivity.this)){
						String content = HttpUtils.getJsonContent("http://backend.example/app/index.aspx?act=getChannel&id=11");
						
						if(content != null && !content.equals("")){
							Result re = JsonUtil.getResult(content);
							if(re.result == 0){
								DatabaseUtil.saveCitys(JsonUtil.getCitys(content), MainActivity.this);
								PublicVariable.isLoadCitys = true;
							}
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Listener_init must run first, so a non-null listener is registered. Updates are requested
	 * every 1000 ms with no minimum distance.
	 */
	void initGps() {
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Listener_init();
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
	}
	
	private void toggleGPS() {
		Intent gpsIntent = new Intent();
		gpsIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(this, 0, gpsIntent, 0).send();
		} catch (CanceledException e) {
			e.printStackTrace();
		}
	}
	
	void Listener_init() {
		// Each fix is logged and handed to updateWithNewLocation.
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				Log.e("Location", "时间：" + location.getTime() + "\n"
						+ "经度：" + location.getLongitude() + "\n"
						+ "纬度：" + location.getLatitude() + "\n"
						+ "海拔：" + location.getAltitude() + "\n");
				updateWithNewLocation(location);
			}
			@Override
			public void onProviderDisabled(String provider) {
			}
			@Override
			public void onProviderEnabled(String provider) {
				Listener_init();
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				if(status == LocationProvider.AVAILABLE){
					Listener_init();
				}
			}
		};
	}
	
	/**
	 * Reverse-geocodes the fix to at most one address, then matches the address's locality against
	 * the city titles stored in the database.
	 */
	private void updateWithNewLocation(Location location) {
		String latLongString = "";
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			latLongString = "纬度:" + lat + "\n经度:" + lng;
		} else {
			latLongString = "无法获取地理信息";
		}
		
		// 根据经纬度获取地理位置
		List<Address> addList = null;
		Geocoder ge = new Geocoder(this);
		try {
			// If the geocoder throws IOException, addList stays null and nothing below runs.
			addList = ge.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address ad = addList.get(i);
				latLongString += "\n";
				latLongString += (ad.getCountryName() + ";" + ad.getLocality());
				
				String gpsCity = ad.getLocality();
				// The city list is read fresh from the database for every address, so cities saved
				// by getCitys after startup are picked up.
				if(citys == null)
					citys = DatabaseUtil.getCitys(MainActivity.this);
				else{
					citys.removeAll(citys);
					citys = DatabaseUtil.getCitys(MainActivity.this);
				}
				
				// Checking that the locality is not empty keeps the substring below from getting a
				// negative end.
				if(gpsCity != null && gpsCity.length() > 0 && citys != null && citys.size() > 0){
					for(int j=0;j<citys.size();j++){
						// compare with the locality minus its trailing "市"
						if(citys.get(j).title.equals(gpsCity.substring(0, gpsCity.length() -1))){
							
							// The matched city is stored in a shared field. Its title goes to the
							// handler, so the label changes on the UI thread, and the first match
							// ends the search.
							PublicVariable.gpsCity = citys.get(j);
							Message msg = new Message();
							msg.what = 9;
							msg.obj = citys.get(j).title;
							handler.sendMessage(msg);
							break;
						}
					}
				}
			}
		}
	}
}
