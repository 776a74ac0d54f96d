/*
 * Shows a searchable list of cities sorted by the first letter of each name's
 * `characterParser.getSelling` form. `onCreate` sets up the parser, comparator and list view, then
 * `init` wires the views, text watcher, touch listener and handler, and only then does `getCitys`
 * start loading. Cities come from the local database once the shared `PublicVariable.isLoadCitys`
 * flag is set. Otherwise a background thread fetches them over the network, saves them, and falls
 * back to the database and then a fixed list. Every load path posts message 1, and the handler
 * then builds, sorts and shows the list and applies any search text already typed.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.CharacterParser;
import com.valtetra.Genius.bean.City;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.PinyinComparator;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.bean.SortAdapter;
import com.valtetra.Genius.bean.SortModel;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.DatabaseUtil;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.NetUtil;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCityActivity extends Activity implements InterfaceValteTra{

	private ListView sortListView;
	private ImageView search_bg;
	private View search_back;
	private EditText search_hint;
	private ImageView search;
	private ImageView back;
	private CharacterParser characterParser;
	/**
	 * The full sorted list built in `setAdpter`; filtering with non-empty text builds new lists,
	 * and clearing the box puts this one back in the adapter.
	 */
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private SortAdapter adapter;
	private LinearLayout main;
	private View top_bg;
	private View back_bg;
	private Handler handler;
	private boolean isSearch;
	private TextWatcher watchEdit;
	private String cityUrl = "http://app.example/app/index.aspx?act=getChannel&id=11";
	/**
	 * True while the search box is empty, so the search drawables are swapped only when the box
	 * goes from empty to non-empty, not on every keystroke.
	 */
	private boolean isZero = true;
	/**
	 * Holds the last non-empty trimmed search text released on `search_back`; it is only assigned,
	 * never read here.
	 */
	private String last_content = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.select_city);


		// `initViews` must run first because `setAdpter` uses `sortListView`, and `init` must run
		// before `getCitys` because both load paths post to `handler`, which `init` creates.
		initViews();
		init();
		getCitys();
	}
	@Override
	public void init() {
		getAllViews();
		initWatch();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		initHandler();
		// Runs after `setScaleViews` has filled both lists; calling it earlier would scale
		// nothing.
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
	}
	
	public void initHandler()
	{
		// The handler is built in `onCreate`, so `handleMessage` runs on the main thread; this
		// lets the loader thread hand its result to `setAdpter`, which touches views.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what)
				{
				case 1:
					setAdpter();
					break;
				}
			}
		};  
	}
 
	public void initWatch()
	{
		watchEdit = new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Example: typing "a" into an empty box finds `isZero` true, picks the night or
				// day background, sets `isZero` false and filters; typing "b" next only filters on
				// "ab". Deleting all text sets `isZero` back to true and restores the idle
				// drawables.
				if(s.length()>0)
				{
					if(isZero)
					{
						isZero = false;
						if(PublicVariable.isNight)
						{
							search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_back));
						}
						else
						{
							search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_bg_white_100));
						}
						
						search.setImageBitmap(common.readBitMap(SelectCityActivity.this, R.drawable.icon_search_black,false));
					}
					// `adapter` is null until the cities have loaded; text typed before then is
					// applied later by `setAdpter`.
					if(adapter != null)
						filterData(search_hint.getText().toString().trim());
				}
				else
				{
					isZero = true;
					search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_bg_black));
					search.setImageBitmap(common.readBitMap(SelectCityActivity.this, R.drawable.icon_search,false));
					if(adapter != null)
						adapter.updateListView(SourceDateList);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		};
	}
	@Override
	public void getAllViews() {
		main = (LinearLayout) findViewById(R.id.select_city_main);
		top_bg = findViewById(R.id.top_bg);
		back_bg = findViewById(R.id.back_bg);
		back = (ImageView) findViewById(R.id.back);
		search_bg = (ImageView) findViewById(R.id.search_bg);
		search_back = findViewById(R.id.search_back);
		search_hint = (EditText) findViewById(R.id.search_hint);
		search = (ImageView) findViewById(R.id.search);
		initWatch();
	}
	@Override
	public void setViewsAttrbutes() {
		search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_bg_black));
		// `watchEdit` must already exist, which `initWatch` in `init` guarantees before this
		// method runs.
		search_hint.addTextChangedListener(watchEdit);
		search_hint.setHint("输入城市名称 搜索");
		if(PublicVariable.isNight)
		{
			main.setBackgroundColor(0xff282828);
			search_hint.setTextColor(0xffb4b4b4);
		}
		else
		{
			main.setBackgroundColor(0xffe3e2e7);
			search_hint.setTextColor(0xff000000);
		}
		search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_bg_black));
	}
	
	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();
	@Override
	public void setScaleViews() {
		scaleViews.add(top_bg);
		scaleViews.add(back_bg);	
		scaleViews.add(back);
		scaleViews.add(search_bg);
		scaleViews.add(search_back);
		scaleViews.add(search);
		
		scaleTextViews.add(search_hint);
	}
	 
	@Override
	public void setListener() {
		
		// Every case returns true to consume the event; without that, the `ACTION_UP` that
		// finishes the activity would not be delivered to this listener.
		View.OnTouchListener listener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switch(v.getId()){
					case R.id.back:
						back.setImageBitmap(common.readBitMap(SelectCityActivity.this, R.drawable.goback,false));
						break;
					case R.id.search_back :
						String search = search_hint.getText().toString().trim();
						// The pressed background appears only when there is text to search.
						if(search.length() > 0)
							search_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_back_pressed));
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
					switch(v.getId()){
					case R.id.search_back :
						String search = search_hint.getText().toString().trim();
						if(search.length() > 0)
						{
							search_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_back_));
							if(!search.equals(last_content))
							{
								last_content = search;
							}
						}
						break;
					case R.id.back:
						
						back.setImageBitmap(common.readBitMap(SelectCityActivity.this, R.drawable.goback,false));
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						break;
					}
					break;
				// A cancelled touch on the back button also finishes the activity, but without the
				// slide animation used on `ACTION_UP`.
				case MotionEvent.ACTION_CANCEL:
					switch(v.getId()){
					case R.id.back:
						finish();
						back.setImageBitmap(common.readBitMap(SelectCityActivity.this, R.drawable.goback,false));
						
						break;
					case R.id.search_hint:
						String search = search_hint.getText().toString().trim();
						if(search.length() > 0)
						{
							search_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_back_));
						}
						System.gc();
						break;
					}
					break;
				default:
					break;
				}
				return true;
			}
		};
		back.setOnTouchListener(listener);
		search_back.setOnTouchListener(listener);
	}
	private void initViews() {
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
	}
	
	/**
	 * Runs on the main thread via message 1 and replaces both `SourceDateList` and `adapter` with
	 * ones built from the current `citys`.
	 */
	public void setAdpter()
	{
		SourceDateList = filledData(citys);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		// Text typed while the cities were loading filters them now.
		filterData(search_hint.getText().toString().trim());
	}

	
	/**
	 * Written by the loader thread and read by `setAdpter`; the thread finishes writing before it
	 * sends message 1.
	 */
	ArrayList<City> citys = new ArrayList<City>();
	public void getCitys()
	{
		// The flag is set only after a successful network load, so later visits read the database
		// synchronously instead of starting a thread.
		if(PublicVariable.isLoadCitys)
		{
			citys = DatabaseUtil.getCitys(this);
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);	
		}
		else
		{
			new Thread(){
			
				@Override
				public void run() {
					synchronized("getCity") {
						if (NetUtil.isNetwork(SelectCityActivity.this)) {
							String content = HttpUtils
									.getJsonContent(cityUrl);
							if (content != null && !content.equals("")) {
								Result re = JsonUtil.getResult(content);
								// Only result code 0 counts as success; on any other code, empty
								// content or no network, `citys` keeps its previous value and the
								// fallback below decides.
								if (re.result == 0) {
		
									citys = JsonUtil.getCitys(content);
									DatabaseUtil.saveCitys(citys,SelectCityActivity.this);
									Log.e("citys size", citys.size()+"");
									PublicVariable.isLoadCitys = true;
								}
							}
						}
						// Fallback order: the database first, then the fixed list from
						// `getInitCity`, so the list is never built from zero cities.
						if (citys.size() == 0) {
							citys = DatabaseUtil.getCitys(SelectCityActivity.this);
							if (citys.size() == 0)
								citys = getInitCity();
						}
		
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
		
	}

	/**
	 * 为ListView填充数据
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(ArrayList<City> date) {
		// For each city the name and id are copied, and the section letter is the upper-cased
		// first character of `getSelling(title)`. Example: a result starting with "x" gives "X",
		// while one starting with "3" gives "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).title);
			sortModel.setId(date.get(i).id);
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).title);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// A city matches if its name contains the text anywhere or its `getSelling` form starts
		// with it; both checks are case-sensitive. Example: "ab" keeps a name whose converted form
		// is "abc" but not one whose form is "cab".
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if(TextUtils.isEmpty(filterStr)){
			// Empty text reuses `SourceDateList` itself, so the sort below reorders the master
			// list in place.
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(SortModel sortModel : SourceDateList){
				String name = sortModel.getName();
				if(name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)){
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	
	public ArrayList<City> getInitCity() {
		// A fixed list of six cities with preset ids, used only when neither the network nor the
		// database yields any city.
		ArrayList<City> initcitys = new ArrayList<City>();
		initcitys.add(getCity(43,"成都"));
		initcitys.add(getCity(42,"厦门"));
		initcitys.add(getCity(41,"淄博"));
		initcitys.add(getCity(40,"潮州"));
		initcitys.add(getCity(38,"济南"));
		initcitys.add(getCity(37,"\u4f5b\u4e0a"));
		
		return initcitys;
	}

	public City getCity(int i, String name) {
		City city = new City();
		city.id = i;
		city.title = name;
		return city;
	}
	
	/**
	 * Back finishes with the same slide-out animation as the back button; every key returns false
	 * without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;//not call super.
	}
}
