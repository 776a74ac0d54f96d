/*
 * Shows a pull-to-refresh list of items for one category; the category id and title come from the
 * intent extras category_id and type. onCreate binds an EncyAdapter to an empty list and, when an
 * id was given, loads the first page on a worker thread. Pulling the header reloads from the
 * start, and pulling the footer appends the page that follows the last shown item. Both wait one
 * second and then call loadType on a new thread. loadType fetches and parses data off the UI
 * thread and hands the result to the handler, which updates the adapter, shows a toast, or ends
 * the header or footer refresh.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetra.Genius.R;
import com.valtetra.Genius.Views.PullToRefreshView;
import com.valtetra.Genius.Views.PullToRefreshView.OnFooterRefreshListener;
import com.valtetra.Genius.Views.PullToRefreshView.OnHeaderRefreshListener;
import com.valtetra.Genius.bean.EncyAdapter;
import com.valtetra.Genius.bean.Information;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.ImageLoader;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;

public class EncyTypeActivity extends Activity implements InterfaceValteTra, OnHeaderRefreshListener, OnFooterRefreshListener{

	LayoutInflater inflater;
	
	//刷新类
	private PullToRefreshView refresh;
	
	//主背景
	private RelativeLayout ency_type;
	
	//需要缩放的控件列表
	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();
	
	//头部
	private ImageView back;
	private View top_bg;
	private View back_bg;
	private TextView title;
	
	private ListView list;	//列表
	/**
	 * Set to -1 when the intent carries no category_id, in which case no initial load is started.
	 */
	private long id;	//网络访问参数
	private String name;	//标题类型
	
	private EncyAdapter adapter;	//自定义Adapter
	
	private Handler handler;
	
	/**
	 * This is only the adapter's starting list. Each later load replaces adapter.items with a new
	 * list, so after the first update this field no longer matches what is shown.
	 */
	private ArrayList<Information> items = new ArrayList<Information>();	//自定义对象集合
	
	private ImageLoader imageloader = new ImageLoader(this);
	
	private ArrayList<View> itemViews = new ArrayList<View>();	//页面中的item集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ency_type);
		
		id = this.getIntent().getLongExtra("category_id", -1);
		name = this.getIntent().getStringExtra("type");
						
		init();
		
		adapter = new EncyAdapter(this, items);
		list.setAdapter(adapter);
		
		//加载数据
		if(id != -1){
			new Thread(){
				@Override
				public void run() {
					//刷新
					loadType(id,0,0);
				}
			}.start();
			
			refresh.headerRefreshing();
		}
		
	}
	
	@Override
	public void init() {
		inflater = LayoutInflater.from(this);
		
		getAllViews();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		initHandler();
		
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
	}

	@Override
	public void getAllViews() {
		refresh = (PullToRefreshView)findViewById(R.id.refresh);
		ency_type = (RelativeLayout)findViewById(R.id.ency_type);
		back = (ImageView)findViewById(R.id.back);
		back_bg = findViewById(R.id.back_bg);
		top_bg = findViewById(R.id.top_bg);
		
		title = (TextView)findViewById(R.id.title);
		list = (ListView)findViewById(R.id.listView);
	}

	@Override
	public void setViewsAttrbutes() {
		//判断是白天还是晚上
		if(PublicVariable.isNight){
			ency_type.setBackgroundColor(0xFF282828);
		}else{
			ency_type.setBackgroundColor(0xFFE3E2E7);
		}
		
		//头部
		back.setImageBitmap(common.readBitMap(this, R.drawable.goback, false));
		title.setText(this.name);
	}

	@Override
	public void setScaleViews() {
		scaleViews.add(top_bg);
		scaleViews.add(back);
		scaleViews.add(back_bg);
		
		scaleTextViews.add(title);
	}

	@Override
	public void setListener() {
		//刷新
		refresh.setOnFooterRefreshListener(this);
		refresh.setOnHeaderRefreshListener(this);
		
		//返回监听
		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					switch(v.getId()){
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x14000000);
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
					switch(v.getId()){
					case R.id.back_bg:
						back_bg.setBackgroundColor(0);
						//返回操作
						EncyTypeActivity.this.finish();
						EncyTypeActivity.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);	
						break;
					}
					break;
				// A cancelled touch only clears the tint here; unlike a lifted touch, it does not
				// close the screen.
				case MotionEvent.ACTION_CANCEL:
					switch(v.getId()){
					case R.id.back_bg:
						back_bg.setBackgroundColor(0);
						break;
					}
					break;
				}
				return true;
			}
			
		};
		
		back_bg.setOnTouchListener(listener);
	}
	
	//初始化Handler
	public void initHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:		//更新UI
					Log.e("handler 处理开始","开始处理");
					// Swaps in the list built by loadType on the UI thread, so the ListView sees
					// the change together with notifyDataSetChanged.
					adapter.items = (ArrayList<Information>) msg.obj;
					adapter.notifyDataSetChanged();	
					break;					
				case 2:		//提示信息
					Toast.makeText(EncyTypeActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 8:		//完成Header刷新
					// After a header refresh, the list returns to its first row.
					list.scrollTo(0, 0);
					list.setSelection(0);
					refresh.onHeaderRefreshComplete();
					break;
				case 9:		//完成Footer刷新
					refresh.onFooterRefreshComplete();
					break;
					
				}
				
			}
			
		};
	}
	
	
	//加载列表
	public void loadType(long id,long infoId,int type){
		String content = "";
		
		String url = "http://app-server.example/app/index.aspx?act=getNews&userID=0&categoryID=" + id + "&id=" + infoId + "&type=0&channelID=10&pageIndex=0&pageSize=10";
				
		content = HttpUtils.getJsonContent(url);

		if(null == content){	//加载出错
			finishRefresh(type);
		}else{	//访问服务器没error
			if(content.equals("")){		//没内容
				finishRefresh(type);
			}else{
				Result re = JsonUtil.getResult(content);
				if(re.result == 0){		//有 数据
					ArrayList<Information> got;	//新列表，由消息1在UI线程交给adapter
					//刷新
					if(type == 0){		//首次加载
						got = JsonUtil.getAllEncy(content);
						
					}else{
						if(infoId == 0){	//刷新
							got = JsonUtil.getAllEncy(content);
						}else{			//滚动加载
							got = new ArrayList<Information>(adapter.items);
							got.addAll(JsonUtil.getAllEncy(content));		
						}
					}
					Log.e("---------->","items.size() = " + items.size());
					Log.e("---------->", "adapter.items.size() = " + adapter.items.size());
					Message msg = new Message();		
					msg.what = 1;
					msg.obj = got;
					handler.sendMessage(msg);		//更新UI
				}else{		//无数据
					//提示没有更多数据
					Message msg = new Message();
					msg.what = 2;
					msg.obj = "没有更多数据";
					handler.sendMessage(msg);
				}
					
				// The refresh ends on every path, including after a failed or empty request, where
				// no toast is shown.
				finishRefresh(type);
			}
		}
	}
	
	//完成刷新
	public void finishRefresh(int type){
		// Message 8 ends a header refresh and message 9 ends a footer refresh; the callers shown
		// here pass only 0 or 1.
		Message msg = new Message();
		if(type == 0)	//头刷新
			msg.what = 8;
		if(type == 1)	//脚刷新
			msg.what = 9;
		handler.sendMessage(msg);
	}

	//滚动加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// postDelayed runs the Runnable on the UI thread after 1000 ms, and the Runnable then
		// starts a worker thread for the network call.
		refresh.postDelayed(new Runnable(){

			@Override			
			public void run() {		
				new Thread(){
					@Override
					public void run() {
						// When items are shown, loading continues after the id of the last one;
						// for example, a last id of 57 gives loadType(id, 57, 1). With an empty
						// list it falls back to a fresh load, which still ends as a footer
						// refresh.
						if(adapter.items.size() > 0)
							loadType(id,adapter.items.get(adapter.items.size()-1).id,1);
						else
							loadType(id,0,1);
					}
				}.start();
				
			}
			
		},1000);
	}

	//下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh.postDelayed(new Runnable(){
			
			@Override
			public void run() {
				new Thread(){
					@Override
					public void run() {
							loadType(id,0,0);
					}
				}.start();
				
			}

		},1000);
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			EncyTypeActivity.this.finish();
			EncyTypeActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);	
		}
		
		return false;
	}

}
