/*
 * Shows a pull-to-refresh list of local news for one category, fetching it from a web service on a
 * worker thread and, when a header refresh downloads nothing, reading the cached copy from the
 * local database instead. init wires views, scaling, listeners and the Handler, then starts a
 * header refresh. onHeaderRefresh and onFooterRefresh each wait one second, then run
 * loadInformation on a new thread. loadInformation builds a new list and posts message 1 to show
 * it, then message 8 or 9 to end the refresh animation. The handler also reacts to messages 3, 4,
 * 6 and 7, which this class never sends itself, to switch night mode, reload for the GPS city,
 * change category or relabel the city.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.Views.PullToRefreshView;
import com.valtetra.Genius.bean.InfoType;
import com.valtetra.Genius.bean.Information;
import com.valtetra.Genius.bean.InformationAdapter;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.DatabaseUtil;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;

public class LocalInformationsActivity extends Activity implements InterfaceValteTra,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Category id used when no GPS city is known at startup.
	 */
	private int INFO_TYPE = 43;

	private PullToRefreshView refreshView;

	private TextView change, city;
	private View change_bg;
	private ListView list;
	private View top_bg, head, foot;
	private LinearLayout local_main;
	private ImageView location_icon;

	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();
	public ArrayList<Information> informations = new ArrayList<Information>();
	public Handler handler;

	private InformationAdapter informationAdapter;

	private ArrayList<InfoType> infoSelected = new ArrayList<InfoType>();

	/**
	 * Category currently displayed; loadInformation compares against it by reference to drop
	 * results of a request made for an earlier selection.
	 */
	private InfoType currentSelect;
	private int start = 0;
	/**
	 * Sent as pageSize, so each request asks for at most 15 items.
	 */
	private int pageCount = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.local_informaiton);
		init();
	}

	/**
	 * 初始化信息
	 */
	@Override
	public void init() {
		//获取所有控件
		getAllViews();
		//设置控件的属性
		setViewsAttrbutes();
		//获取需要缩放大小的控件
		setScaleViews();
		//设置控件的监听器
		setListener();
		//初始化Handler
		initHandler();
		//对控件进行缩放
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
		PublicVariable.local = this;
		currentSelect = new InfoType();
		// With no GPS city the category falls back to INFO_TYPE (43) and the city label keeps its
		// layout text.
		if (PublicVariable.gpsCity != null) {
			currentSelect.typeId = PublicVariable.gpsCity.id;
			city.setText(PublicVariable.gpsCity.title);
		} else {
			currentSelect.typeId = INFO_TYPE;
		}

		// Channel 11 matches the channelID hard-coded in the request URL and is also used when
		// reading the database fallback.
		currentSelect.channelId = 11;
		

		//刷新一次
		refreshView.headerRefreshing();
	}

	/**
	 * 获取所有的控件
	 */
	@Override
	public void getAllViews() {
		top_bg = findViewById(R.id.top_bg);
		head = findViewById(R.id.head);
		foot = findViewById(R.id.bottom);
		change_bg = findViewById(R.id.change_bg);
		change = (TextView) findViewById(R.id.change);
		city = (TextView) findViewById(R.id.city);
		local_main = (LinearLayout) findViewById(R.id.local_main);
		location_icon = (ImageView) findViewById(R.id.location_icon);
		list = (ListView) findViewById(R.id.list);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh);
	}

	/**
	 * 设置控件自身的属性
	 */
	@Override
	public void setViewsAttrbutes() {
		head.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Layout.getScale(120)));
		foot.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Layout.getScale(100)));
		// The adapter wraps the same informations list, so the in-place clear and addAll in
		// message 1 plus notifyDataSetChanged is what refreshes the rows.
		informationAdapter = new InformationAdapter(this, informations);
		list.setAdapter(informationAdapter);
		change();
	}

	/**
	 * Applies the night or day colours and icon according to PublicVariable.isNight; runs at setup
	 * and again on message 3.
	 */
	private void change() {
		if (PublicVariable.isNight) {
			local_main.setBackgroundColor(0xff282828);
			change_bg.setBackgroundResource(R.drawable.night_back);
			change.setTextColor(0xffb4b4b4);
			location_icon
					.setImageBitmap(common.readBitMap(this,
							R.drawable.location_night, false));

		} else {
			local_main.setBackgroundColor(0xffe3e2e7);
			change_bg.setBackgroundResource(R.drawable.back);
			change.setTextColor(Color.BLACK);
			location_icon.setImageBitmap(common.readBitMap(this,
					R.drawable.location_white, false));
		}
	}

	/**
	 * 设置需要缩放大小的控件
	 */
	@Override
	public void setScaleViews() {
		scaleViews.add(top_bg);
		scaleViews.add(change_bg);
		scaleViews.add(location_icon);
		scaleTextViews.add(change);
		scaleTextViews.add(city);

	}

	/**
	 * 设置监听器
	 */
	@Override
	public void setListener() {
		// 设置刷新的监听器
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		// Shows the pressed background on down and restores the mode's background on cancel or up;
		// only up opens city selection. Returning true consumes every event, so the view gets no
		// click callbacks.
		View.OnTouchListener listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switch (v.getId()) {
					case R.id.change:
						change_bg.setBackgroundResource(R.drawable.back_pressed);
						break;
					default:
						break;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
					switch (v.getId()) {
					case R.id.change:
						if (PublicVariable.isNight) {
							change_bg
									.setBackgroundResource(R.drawable.night_back);
						} else {
							change_bg.setBackgroundResource(R.drawable.back);
						}
						break;
					default:
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case R.id.change: {
						if (PublicVariable.isNight) {
							change_bg
									.setBackgroundResource(R.drawable.night_back);
						} else {
							change_bg.setBackgroundResource(R.drawable.back);
						}
						Intent intent = new Intent(LocalInformationsActivity.this,SelectCityActivity.class);
						startActivity(intent);
						// The transition is set on the grandparent activity, so this requires the
						// activity to be hosted two levels deep.
						getParent().getParent().overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						break;
					}
					default:
						break;
					}
					break;
				default:
					break;
				}
				return true;
			}
		};
		change.setOnTouchListener(listener);

		// 设置ListView的item点击监听器
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only type, id and title go to the content screen.
				long infoId = Long.valueOf(informations.get(position).id);
				String title = informations.get(position).title;
				String source = informations.get(position).source;
				Intent in = new Intent(LocalInformationsActivity.this,
						InformationContentActivity.class);
				in.putExtra("type", "info");
				in.putExtra("id", infoId);
				in.putExtra("title", title);
				startActivity(in);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

		});
	}

	/**
	 * 初始化Handler
	 */
	public void initHandler() {
		// Created on the UI thread, so every case below runs there; this is the only place the
		// displayed list is changed.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Replaces the shown items with the list built by the worker, scrolls to the top
				// and clears the adapter's listeners; arg1 is not read.
				case 1:
					informations.clear();
					informations.addAll((ArrayList<Information>) msg.obj);
					list.scrollTo(0, 0);
					list.setSelection(0);
					informationAdapter.notifyDataSetChanged();
					informationAdapter.listeners.clear();
					break;
				case 3:// 更换夜间模式
					change();
					informationAdapter.notifyDataSetChanged();
					break;
				// Takes the GPS city, if any, as the current category and reloads from the first
				// page.
				case 4:
					if (PublicVariable.gpsCity != null) {
						currentSelect.typeId = PublicVariable.gpsCity.id;
						city.setText(PublicVariable.gpsCity.title);
					}
					// 刷新一次
					refreshView.headerRefreshing();
					break;
				// The new InfoType becomes currentSelect, so any load still running for the old
				// one will not post message 1.
				case 6:
					Log.e("启动下载", "ss");
					InfoType type = (InfoType) msg.obj;
					currentSelect = type;
					refreshView.headerRefreshing();
					break;
				case 7: {
					String title = (String) msg.obj;
					city.setText(title);
				}
					break;
				// Messages 8 and 9 stop the header and footer spinners; 8 also returns to the top.
				case 8:
					list.scrollTo(0, 0);
					list.setSelection(0);
					refreshView.onHeaderRefreshComplete();
					break;
				case 9:
					refreshView.onFooterRefreshComplete();
					break;
				default:
					break;
				}
			}
		};
	}

	public void sendFinishRefreshing() {
		Message msg = new Message();
		msg.what = 5;
		handler.sendMessage(msg);

	}

	private static int refreshCnt = 0;

	/**
	 * Synchronized, so overlapping header and footer loads run one after another. type 0 replaces
	 * the list (header), type 1 appends to it (footer); id is the last shown item's id used as the
	 * paging point, or 0 for the first page.
	 */
	private synchronized void loadInformation(InfoType info, long id, int type) {
		ArrayList<String> views = new ArrayList<String>();
		// Built here and handed to the shown list on the UI thread by message 1.
		ArrayList<Information> shown = new ArrayList<Information>(informations);
		String content = HttpUtils
				.getJsonContent("http://news-service.example/app/index.aspx?act=getNews&userID=0&categoryID="
						+ info.typeId
						+ "&id="
						+ id
						+ "&type=0&channelID=11&pageIndex=0&pageSize="
						+ pageCount);

		ArrayList<Information> listFromHttp = new ArrayList<Information>();
		// Null or empty content, or a result code other than 0, leaves listFromHttp empty and
		// takes the fallback branch.
		if (content != null && !content.equals("")) {
			Result re = JsonUtil.getResult(content);
			if (re.result == 0) {
				listFromHttp = JsonUtil.getAllInformations(content, false);
			}
		}

		// A failed footer load leaves the copy unchanged, yet message 1 still reposts it.
		if (listFromHttp.size() > 0) {
			// 把最新新闻存入数据库
			if (type == 0) {
				DatabaseUtil.DelecteInformations(this, info.typeId);

				for (int i = 0; i < listFromHttp.size(); i++) {
					DatabaseUtil.saveInformationToDataBase(
							listFromHttp.get(i), this);
				}
				shown.removeAll(shown);
				shown.addAll(listFromHttp);
			} else {
				// Appends only unseen items and saves just those; for example, with ids 5 and 4
				// shown and 4 and 3 downloaded, only 3 is added and stored.
				for (int i = 0; i < listFromHttp.size(); i++) {
					boolean alreadyShown = false;
					for (int j = 0; j < shown.size(); j++) {
						if (listFromHttp.get(i).id == shown.get(j).id) {
							alreadyShown = true;
							break;
						}
					}

					if (!alreadyShown) {
						shown.add(listFromHttp.get(i));
						DatabaseUtil.saveInformationToDataBase(
								listFromHttp.get(i), this);
					}
				}
			}
		} else {
			// 下载数据失败，读取数据库中的新闻
			if (type == 0) {
				// The cached rows become the new list, which message 1 shows.
				ArrayList<Information> cached = DatabaseUtil.readInformationFromDatabase(
						currentSelect.typeId, currentSelect.channelId, this);
				// Cached rows are read for currentSelect, not for the info argument.
				shown.removeAll(shown);
				shown.addAll(cached);
			}
		}

		// Reference comparison: if the category changed during the download, the result is
		// discarded rather than shown.
		if (currentSelect == info) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = type;
			msg.obj = shown;
			handler.sendMessage(msg);
		}
		// The spinner is stopped even when the result was discarded, so the view never stays in
		// its refreshing state.
		if (type == 0) {
			handler.sendEmptyMessage(8);
		} else {
			handler.sendEmptyMessage(9);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The network call runs on a new thread after a one-second delay; the last shown item's id
		// is the paging point, or 0 when the list is empty.
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						if (informations.size() > 0) {
							loadInformation(currentSelect, informations.get(
									informations.size() - 1).id, 1);
						} else {
							loadInformation(currentSelect, 0, 1);
						}
					}
				}.start();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header refresh always asks for the first page (id 0) and replaces the list.
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						loadInformation(currentSelect, 0, 0);
					}
				}.start();
			}
		}, 1000);
	}
}
