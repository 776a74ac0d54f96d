/*
 * Hosts two tabs in a TabActivity: the first shows InformationsActivity and the second shows
 * LocalInformationsActivity. The activity publishes itself as PublicVariable.info_tab. Its handler
 * changes tabs on messages: code 1 selects the first tab and sets PublicVariable.isShowType true,
 * and code 2 selects the second tab and sets it false. Code 3 starts a LoadAllType thread, and the
 * type list it parses comes back as code 4 and is kept in infoTypes.
 */
package com.valtetra.Genius.activities;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.InfoType;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;

import java.util.ArrayList;

//资讯 选项卡，负责跳转相关界面
public class InformationTab extends TabActivity implements InterfaceValteTra {
	private TabHost host = null;
	private TabWidget tabWidget = null;
	private LinearLayout infotab_linear;
	public LinearLayout typeLinear;

	
	public Handler handler;
	public ArrayList<View> typeViews = new ArrayList<View>();
	private ArrayList<InfoType> infoTypes = new ArrayList<InfoType>();
	private LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.information_tabhost);
		init();
	}

	// 初始化TabHost控件
	@SuppressWarnings("deprecation")
	public void initTabSet() {
		host = getTabHost();
		tabWidget = host.getTabWidget();

		// 添加行业资讯选项卡
		TabSpec industry = host.newTabSpec("industry");
		// An empty indicator gives each tab no text label.
		industry.setIndicator("");
		industry.setContent(new Intent(this, InformationsActivity.class));
		// 添加本地资讯选项卡
		TabSpec local = host.newTabSpec("local");
		local.setIndicator("");
		local.setContent(new Intent(this, LocalInformationsActivity.class));
		host.addTab(industry);
		host.addTab(local);
		host.setCurrentTab(0);// 选中第一个

		host.setOnTabChangedListener(new OnTabChangeListener(){
			public void onTabChanged(String tabId) {
			}
		});
	}

	public void init() {
		inflater = getLayoutInflater();
		// The handler field stays null until initHandler runs at the end of init, so anything that
		// reaches this activity through PublicVariable.info_tab before then finds no handler.
		PublicVariable.info_tab = this;
		
		
		getAllViews();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		
		// initTabSet must come before initHandler's messages are handled, because codes 1 and 2
		// use host, which is only set here.
		initTabSet();//初始化 选项卡
		initHandler();
	}

	public void getAllViews() {
	}

	public void setViewsAttrbutes() {
	}

	public void setScaleViews() {
	}

	@SuppressLint("HandlerLeak")
	public void initHandler() {
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						host.setCurrentTab(0);
						PublicVariable.isShowType = true;
						break;
					case 2:
						host.setCurrentTab(1);
						PublicVariable.isShowType = false;
						break;
		                case 3:
		                	new LoadAllType().start();//行业资讯
		                    break;
		                case 4:
		                	// The unchecked cast holds because sendAddTypes is the only sender of
		                	// code 4 and always puts an ArrayList of InfoType in obj.
		                	infoTypes = (ArrayList<InfoType>) msg.obj;
		                    break;
		                default:
		                    break;
		         
				}	
			}
		};
	}
	
	public void setListener() {
	}
	
	
	/**
	 * Posting code 3 means LoadAllType is started from the UI thread.
	 */
	private void sendGetTypes(){//取出行业资讯 各功能模块
		Message msg = new Message();
		msg.what = 3;
		handler.sendMessage(msg);
	}
	
	private void sendAddTypes(ArrayList<InfoType> types){
		Message msg = new Message();
		msg.what = 4;
		msg.obj = types ;
		handler.sendMessage(msg);
	}
	
	
	class LoadAllType extends Thread{ //获取行业资讯
		public void run(){
			// String literals are interned, so every LoadAllType thread in the process locks the
			// same object and the fetches run one at a time.
			synchronized("loadType"){
				String content = HttpUtils.getJsonContent("http://news-app.example/app/index.aspx?act=getChannel&id=1" );
				// A null or empty response sends nothing, and infoTypes keeps its previous value.
				if(content!=null&&!content.equals("")){
					Result re = JsonUtil.getResult(content);
					// Types are parsed and sent only when the result code is 0.
					if(re.result==0){
						ArrayList<InfoType> types = JsonUtil.getInfoType(content);
						sendAddTypes(types);
					}
				}

			}
			
		}
	}
}
