/*
 * Shows a pull-to-refresh news list for one selected category, loading pages from a server on
 * background threads and falling back to a local database. A pull on the header or footer waits
 * one second and then calls loadInformation on a new thread. That method builds a copy of the
 * list, replaces or extends it, and posts the copy to the UI handler as code 1. In that message
 * arg1 decides whether the adapter is rebuilt, and code 8 or 9 then ends the header or footer
 * animation. The first onResume selects category 0 of channel 1 and starts a header refresh. Codes
 * 11 and 10 show a hint dialog and hide it 2.5 seconds later.
 */
package com.valtetra.Genius.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetra.Genius.R;
import com.valtetra.Genius.Views.PullToRefreshView;
import com.valtetra.Genius.Views.PullToRefreshView.OnFooterRefreshListener;
import com.valtetra.Genius.Views.PullToRefreshView.OnHeaderRefreshListener;
import com.valtetra.Genius.bean.HintMessage;
import com.valtetra.Genius.bean.InfoType;
import com.valtetra.Genius.bean.Information;
import com.valtetra.Genius.bean.InformationAdapter;
import com.valtetra.Genius.bean.InformationList;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.DatabaseUtil;
import com.valtetra.Genius.util.GeniusDialog;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;

import java.util.ArrayList;
import java.util.HashMap;

//资讯列表界面，实现了OnHeaderRefreshListener和OnFooterRefreshListener两个事件监听器
public class InformationsActivity extends Activity implements InterfaceValteTra,
		OnHeaderRefreshListener, OnFooterRefreshListener {

	private View head;//头部布局
	private View bottom;//底部布局
	private PullToRefreshView refreshView;//下拉刷新控件
	private ListView list;//下拉刷新中的列表
	
	public Handler handler;
	private InformationAdapter informationAdapter;//资讯适配器
	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();
	private ArrayList<Information> informations = new ArrayList<Information>();
	/**
	 * Sent to the server as pageSize on every request.
	 */
	private final int pageCount = 15;
	/**
	 * Compared by reference in loadInformation, so replacing this object makes any fetch already
	 * running discard its result.
	 */
	private InfoType currentSelect;	
	/**
	 * Makes the default-category refresh happen only on the first onResume, not each time the
	 * activity comes back.
	 */
	private boolean isFirst = true;
	private int refreshingState = 0;
	private HashMap<Integer, InformationList> lists = new HashMap<Integer, InformationList>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informations);
		init();
		// Published after init, so anything using PublicVariable.info finds the handler already
		// created.
		PublicVariable.info = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isFirst){
			isFirst = false;
			currentSelect = new InfoType();
			currentSelect.typeId = 0;
			currentSelect.channelId = 1;
			currentSelect.typeName = "全部资讯";
			refreshView.headerRefreshing();
		}
	}

	@Override
	public void init() {
		getAllViews();
		initHandler();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
	}

	public void getAllViews() {
		head = findViewById(R.id.head);
		bottom = findViewById(R.id.bottom);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh);
		list = (ListView)findViewById(R.id.list);
	}

	public void setViewsAttrbutes() {
		
		informationAdapter = new InformationAdapter( this , informations) ;
		list.setAdapter(informationAdapter);
        
		// The header is 120 units high and the footer 100 units high, both scaled through
		// Layout.getScale.
		head.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Layout.getScale(120)));
		bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Layout.getScale(100)));
	}

	public void setScaleViews() {
	}

	public void setListener() {
	
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}
	
	@SuppressLint("HandlerLeak")
	public void initHandler() {
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					switch (msg.what) {
					case 1://刷新列表
						// A load sends its new list in obj; the night switch sends none.
						if(msg.obj != null){
							informations.clear();
							informations.addAll((ArrayList<Information>) msg.obj);
						}
						// arg1 0 comes from a header refresh: the list scrolls back to the top and
						// gets a new adapter. Any other value only notifies the existing adapter,
						// which keeps the scroll position after a page is appended.
						if(msg.arg1 == 0){
							list.scrollTo(0, 0);
							list.setSelection(0);
							informationAdapter = null;
							informationAdapter = new InformationAdapter( InformationsActivity.this , informations) ;
					        list.setAdapter(informationAdapter);
						}else{
							
								informationAdapter.listeners.clear();
							
							informationAdapter.notifyDataSetChanged();
						}
						break;
					case 3://显示提示
						String toastString = (String)msg.obj;
						Toast.makeText(InformationsActivity.this, toastString, 2000).show();
						break;
					case 5://开始刷新
						// Code 5 replaces the selection before refreshing, so the load that
						// follows uses the new category.
						currentSelect = (InfoType) msg.obj;
						refreshView.headerRefreshing();
						break;
					case 8://刷新头部
						refreshView.onHeaderRefreshComplete();
						break;
		                case 9://刷新底部
		                    refreshView.onFooterRefreshComplete();
		                    break;
		                case 10:
		                		GeniusDialog.hideHint(hint, hint_v);
		                    break;
		                case 11:{
		                	HintMessage me= (HintMessage)msg.obj;
		                	// The dialog and its view are built once, on the first hint, and
		                	// reused after that.
		                	if(hint == null){
		        				hint_v = LayoutInflater.from(InformationsActivity.this).inflate(R.layout.hint, null);
		        				LinearLayout linear = (LinearLayout)hint_v.findViewById(R.id.linear);
		        				linear.setPadding(Layout.getScale(55), Layout.getScale(35), Layout.getScale(55), Layout.getScale(35));

		        				ImageView image = (ImageView)hint_v.findViewById(R.id.image);
		        				LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(Layout.getScale(50), Layout.getScale(50));
		        				p_image.gravity = Gravity.CENTER_VERTICAL;
		        				image.setLayoutParams(p_image);
		        				
		        				TextView text = (TextView)hint_v.findViewById(R.id.text);
		        				// Caps the hint text at 70% of SCREEN_THIS_W, scaled.
		        				text.setMaxWidth(Layout.getScale((int)(PublicVariable.AppLayout.SCREEN_THIS_W*0.7)));
		        				Layout.setTextViewSize(text, 45);
		        				Layout.setTextViewPadding(text, 15, 0, 0, 0);
		        				
		        				hint = new Dialog(InformationsActivity.this, R.style.MyDialog);       	
		        				hint.setContentView(hint_v);
		        			}
		                	GeniusDialog.startHint(InformationsActivity.this, hint, hint_v, me.hintString, me.isSuccess);
		                	// Code 10 hides the hint 2500 ms after it is shown.
		                	handler.sendEmptyMessageDelayed(10, 2500);
		                    break;
		                }
		                default:
		                    break;
					}
		           
		           
				}
		};
	}
	private Dialog hint;
	private View hint_v;
	/**
	 * Posts code 5 with the current selection, which starts a new header refresh of the same
	 * category.
	 */
	public void sendFinishRefreshing(){
		Message msg = new Message();
		msg.what = 5;
		msg.obj = currentSelect;
		handler.sendMessage(msg);
	}
	//异步加载行业资讯
	//由两个thread交叉执行，某一时刻只能由一个thread执行它，
	private synchronized void loadInformation(final InfoType info,long id,final int type){
		ArrayList<Information> listFromHttp=new ArrayList<Information>();
		// Built here and handed to the shown list on the UI thread by code 1.
		ArrayList<Information> shown = new ArrayList<Information>(informations);
		String content = HttpUtils.getJsonContent("http://news-app.example/app/index.aspx?act=getNews&userID=0&categoryID="+info.typeId+"&id="+id+"&type=0&channelID=1&pageIndex=0&pageSize="+pageCount);
		// A null or empty response, or a result code other than 0, leaves listFromHttp empty and
		// leads to the database branch below.
		if(content!=null&&!content.equals("")){
			Result re = JsonUtil.getResult(content);
			if(re.result == 0){
				listFromHttp = JsonUtil.getAllInformations(content, true);
				Log.e("Log1", "listFromHttp.size = "+listFromHttp.size());
			}
		}
		
		if(listFromHttp.size()>0){//如果取到了数据
			// With id 0 the category's stored rows are deleted and the fresh page is saved, so the
			// database mirrors only the latest first page.
			if(id==0){//如果ID==0，即刷新当前时，直接先删除所有相关的数据,然后添加；
				DatabaseUtil.DelecteInformations(InformationsActivity.this,info.typeId);
				for(int i=0;i<listFromHttp.size();i++){
					DatabaseUtil.saveInformationToDataBase(listFromHttp.get(i), InformationsActivity.this);
				}
				// Removing the list from itself empties it before the fresh page is copied in.
				shown.removeAll(shown);
				shown.addAll(listFromHttp);
			}else{//如果ID > 0，即分页下载时，从服务器中读出来的数据追加到内存中和数据库中；
				
				// Items are appended only if their id is not already shown. For example, if shown
				// holds ids 5, 4, 3 and the server returns 3, 2, only 2 is appended and saved.
				for(int j=0;j<listFromHttp.size();j++){
					boolean alreadyShown = false;
					for(int i=0;i<shown.size();i++){
						if(listFromHttp.get(j).id==shown.get(i).id){
							alreadyShown = true;
							Log.e("listFromHttp.get(j).id=", "listFromHttp.get(j).id="+listFromHttp.get(j).id);
							break;
						}
					}
					if(!alreadyShown){
						shown.add(listFromHttp.get(j));
						DatabaseUtil.saveInformationToDataBase(listFromHttp.get(j), InformationsActivity.this);
					}
				}
			}
		}else if(type==0){
			shown.removeAll(shown);
			shown.addAll(DatabaseUtil.readInformationFromDatabase(currentSelect.typeId, currentSelect.channelId, InformationsActivity.this));
		}
		
		// This is a reference comparison. If the selection changed during the fetch, the list is
		// left as it is, and no refresh or complete message is sent.
		if(currentSelect==info){

			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = type;
			msg.obj = shown;
			handler.sendMessage(msg);
			// The refresh type decides which pull animation is ended: 8 ends the header and 9 ends
			// the footer.
			if(type==0){
				handler.sendEmptyMessage(8);
			}else{
				handler.sendEmptyMessage(9);
			}
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Each footer pull waits 1000 ms before the fetch thread starts.
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(){
	        		public void run(){
						// The id of the last item is the paging cursor. With an empty list id 0 is
						// used, which takes the full-replace path with type 1: the adapter is only
						// notified, and a failed fetch gets no database fallback.
						if(informations.size()>0){
							loadInformation(currentSelect,informations.get(informations.size()-1).id,1);
						}else{
							loadInformation(currentSelect,0,1);
						}
	        		}
	        	}.start();
				
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(){
	        		public void run(){
						// id 0 asks for the first page, and type 0 means the list is rebuilt and
						// scrolled back to the top.
						loadInformation(currentSelect,0,0);
	        		}
	        	}.start();		
			}
		}, 1000);
	}
	
		
	

}
