/*
 * Runs a full-screen search screen that queries one of two remote endpoints, chosen by the
 * searchTag intent extra, and lists the hits below a panel of stored search history. A TextWatcher
 * switches between the history panel and the results as the box goes empty or non-empty. Tapping
 * the search button, or posting message 1 to the handler, saves the keyword, shows a progress
 * dialog and starts loadSearchResult on a worker thread. That thread reports back only through
 * handler messages, so view changes run on the main thread: 2 shows results, 3 and 4 show and hide
 * a timed hint, and 5 and 6 show and hide the progress dialog. The isSearch flag is shared by the
 * touch listener, the handler and the worker so that only one search is started at a time.
 */
package com.valtetra.Genius.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.HintMessage;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.bean.SearchHostoryAdapter;
import com.valtetra.Genius.bean.SearchItem;
import com.valtetra.Genius.bean.SearchResultAdapter;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.DatabaseUtil;
import com.valtetra.Genius.util.GeniusDialog;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.NetUtil;
import com.valtetra.Genius.util.common;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchActivity extends Activity implements InterfaceValteTra{
	/**
	 * Public field that stays null until init calls initHandler, so nothing may post to it before
	 * onCreate has run.
	 */
	public Handler handler;
	
	private ImageView back;
	private View top_bg,back_bg;
	
	private EditText edit;
	private ImageView search;
	
	private TextView hostory_record;
	
	/**
	 * array_hostory holds keywords loaded from the database for the current searchTag, and is
	 * replaced whole each time the edit box is cleared.
	 */
	private ArrayList<String> array_hostory,array_search;
	private SearchHostoryAdapter adapter_hostory;
	private SearchResultAdapter adapter_search;
	
	private ListView hostory_list;
	private ListView search_list;
	private LinearLayout linear_hostory;
	
	private View search_back,search_bg,hostory_line,hint_v,isDoing_v;
	private LayoutInflater inflater;
	/**
	 * Views handed to ScaleView.scale in init; setScaleViews must fill both lists before those
	 * calls.
	 */
	private ArrayList<View> scaleViews = new ArrayList<View>();
	private ArrayList<View> scaleTextViews = new ArrayList<View>();
	
	private ArrayList<SearchItem> searchItems = new ArrayList<SearchItem>();
	
	/**
	 * The initializer binds only to isZero, so isSearch starts false and isZero starts true;
	 * isZero records that the box was empty at the last change.
	 */
	private boolean isSearch,isZero = true;
	/**
	 * 0 selects the Info history and endpoint; any other value selects the Ency ones.
	 */
	private int searchTag;
	
	/**
	 * Both dialogs are built lazily on first use in the handler and reused afterwards.
	 */
	private Dialog hint,isDoing;
	
	private String seach_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.search);
		init();
	}

	@Override
	public void init() {
		// Order matters: views must be found before use, the watcher must exist before
		// setViewsAttrbutes registers it, and both scale lists must be filled before the
		// ScaleView.scale calls.
		getAllViews();
		initWatch();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		initHandler();
		ScaleView.scale(scaleViews,3,4);
		ScaleView.scale(scaleTextViews,3,4,3);
	}
	
	private TextWatcher watchEdit;
	
	public void initWatch(){
		watchEdit = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the first character typed into an empty box switches to the typing style
				// and hides history; later keystrokes find isZero false and skip this.
				if(s.length() > 0){
					if(isZero){
						isZero = false;
						if(PublicVariable.isNight)
							search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_back));
						else
							search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_bg_white_100));
				    	search.setImageBitmap(common.readBitMap(SearchActivity.this, R.drawable.icon_search_black,false));
				    	hideHostroy();
					}
				}else{
					// Clearing the box reloads history from the database, so keywords saved by
					// searches since the screen opened show up.
					isZero = true;
					search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_bg_black));
			    	search.setImageBitmap(common.readBitMap(SearchActivity.this, R.drawable.icon_search,false));
			    	if(searchTag == 0){
			    		array_hostory = DatabaseUtil.getInfoHostory(SearchActivity.this);
			    	}else{
			    		array_hostory = DatabaseUtil.getEncyHostory(SearchActivity.this);
					}
					adapter_hostory.setKeys(array_hostory);
					adapter_hostory.notifyDataSetChanged();
					showHostory();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	@Override
	public void getAllViews() {
		top_bg = findViewById(R.id.top_bg);
		back_bg = findViewById(R.id.back_bg);
		back = (ImageView)findViewById(R.id.back);
		
		search_bg = findViewById(R.id.search_bg);
		search_back = findViewById(R.id.search_back);
		edit = (EditText)findViewById(R.id.search_hint);
		search = (ImageView)findViewById(R.id.search);
		
		hostory_record = (TextView)findViewById(R.id.hostory_record);
		hostory_line = findViewById(R.id.hostory_record_line);
		hostory_list = (ListView)findViewById(R.id.hostory_list);
		
		linear_hostory = (LinearLayout)findViewById(R.id.linear_hostory_record);
		
		search_list = (ListView)findViewById(R.id.search_list);
	}

	@Override
	public void setViewsAttrbutes() {
		// A missing extra defaults to 0, the Info search.
		searchTag = getIntent().getIntExtra("searchTag", 0);
		Log.e("searchTag---------------", "searchTag = " + searchTag);
		inflater = getLayoutInflater();
		if(searchTag == 0){
			array_hostory = DatabaseUtil.getInfoHostory(this);
		}else{
			array_hostory = DatabaseUtil.getEncyHostory(this);
		}
		adapter_hostory = new SearchHostoryAdapter(this, array_hostory,searchTag);
		
		
		array_search = new ArrayList<String>();
		adapter_search = new SearchResultAdapter(this, inflater, searchItems,searchTag);
		
		search_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_bg_black));
		// Registered only after adapter_hostory exists, because the watcher's empty-text branch
		// uses it.
		edit.addTextChangedListener(watchEdit);
		
		if(searchTag == 0){
			edit.setHint("搜索资讯");
		}else{
			edit.setHint("搜索百科");
		}
		
		search_list.setAdapter(adapter_search);
		hostory_list.setAdapter(adapter_hostory);
		
		// Night mode uses dark backgrounds with grey text; day mode uses a light background with
		// black text.
		if(PublicVariable.isNight){
			linear_hostory.setBackgroundColor(0xff282828);
			findViewById(R.id.search_main).setBackgroundColor(0xff282828);
			hostory_line.setBackgroundColor(0xffb4b4b4);
			hostory_record.setTextColor(0xffb4b4b4);
			edit.setTextColor(0xffb4b4b4);
		}else{
			linear_hostory.setBackgroundColor(0xffe3e2e7);
			findViewById(R.id.search_main).setBackgroundColor(0xffe3e2e7);
			hostory_line.setBackgroundColor(0xff000000);
			hostory_record.setTextColor(0xff000000);
			edit.setTextColor(0xff000000);
		}
	}

	@Override
	public void setScaleViews() {
		scaleViews.add(top_bg);
		scaleViews.add(back_bg);
		scaleViews.add(back);
		
		scaleViews.add(search_bg);
		scaleViews.add(search_back);
		scaleViews.add(search);
		scaleViews.add(hostory_line);
		
		scaleTextViews.add(hostory_record);
		scaleTextViews.add(edit);
	}

	private void initHandler() {
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes: 1 fills the box and searches, 2 shows results, 3 shows a hint, 4 hides
				// it, 5 shows the progress dialog, 6 hides it.
				switch (msg.what) {
				case 1:
					// Setting the text fires the watcher, which hides history when the box was
					// empty, and the cursor is moved to the end.
					edit.setText((String)msg.obj);
					edit.setSelection(((String)msg.obj).length());
					// A search already running leaves only the text changed; otherwise the
					// progress dialog is queued before the worker starts, and the keyword is saved
					// under the history for searchTag.
					if(!isSearch){
						isSearch = true;
						sendEmptyMessage(5);
						
		                loadSearchResult((String)msg.obj);
		                
		                if(searchTag == 0){
		                	DatabaseUtil.saveInfoHostory(SearchActivity.this, (String)msg.obj);
		                }else{
		                	DatabaseUtil.saveEncyHostory(SearchActivity.this, (String)msg.obj);
						}
					}
					break;
				case 2:
					showAllResult();
					break;
				case 3:
					// Skipping while the activity is finishing avoids showing a dialog for a
					// window that is going away.
					if(isFinishing())
						break;
					HintMessage me = (HintMessage)msg.obj;
					// The hint view is inflated and sized once; later messages reuse it with new
					// text and success state.
					if(hint == null){
						hint_v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.hint, null);
						
						LinearLayout linear = (LinearLayout)hint_v.findViewById(R.id.linear);
						linear.setPadding(Layout.getScale(55), Layout.getScale(35), 
								Layout.getScale(55), Layout.getScale(35));
						
						ImageView image = (ImageView)hint_v.findViewById(R.id.image);
						LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(
								Layout.getScale(50), Layout.getScale(50));
						p_image.gravity = Gravity.CENTER_VERTICAL;
						image.setLayoutParams(p_image);
						
						TextView  text = (TextView)hint_v.findViewById(R.id.text);
						text.setMaxWidth(Layout.getScale((int)
								(PublicVariable.AppLayout.SCREEN_THIS_W * 0.7)));

						Layout.setTextViewSize(text,45);
						Layout.setTextViewPadding(text,15,0,0,0);
						
						hint = new Dialog(SearchActivity.this,R.style.MyDialog);
						hint.setContentView(hint_v);
					}
					GeniusDialog.startHint(SearchActivity.this, hint, hint_v,me.hintString,me.isSuccess);
					// Each hint queues its own message 4 for 3000 ms later, so a second hint shown
					// within that time is hidden by the first one's timer.
					sendEmptyMessageDelayed(4,3000);
					break;
				case 4:
					GeniusDialog.hideHint(hint,hint_v);
					break;
				case 5:
					if(isFinishing())
						break;
					// The progress view is inflated and sized once, like the hint above.
					if(isDoing == null){
						isDoing = new Dialog(SearchActivity.this,R.style.TheDialog);
						isDoing_v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.isdoing, null);
						
						LinearLayout linear = (LinearLayout)isDoing_v.findViewById(R.id.linear);
						linear.setPadding(Layout.getScale(35), Layout.getScale(35), 
								Layout.getScale(35), Layout.getScale(35));
						
						ProgressBar progress = (ProgressBar)isDoing_v.findViewById(R.id.progress);
						LinearLayout.LayoutParams progress_p = new LinearLayout.LayoutParams(
								Layout.getScale(80), Layout.getScale(80));
						progress_p.gravity = Gravity.CENTER_HORIZONTAL;
						progress.setLayoutParams(progress_p);
						
						TextView text = (TextView)isDoing_v.findViewById(R.id.text);
						LinearLayout.LayoutParams text_p = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						text_p.gravity = Gravity.CENTER_HORIZONTAL;
						text.setLayoutParams(text_p);
						
						Layout.setTextViewSize(text, 35);
						
						isDoing.setContentView(isDoing_v);
					}
					
					GeniusDialog.StartIsDoing(SearchActivity.this, isDoing, isDoing_v, "正在搜索...");
					break;
				case 6:
					GeniusDialog.hideIsDoing(isDoing, isDoing_v);
					break;
				}
			}
			
		};
	}
	
	@Override
	public void setListener(){
		// One listener serves both the back area and the search button, dispatching on the view id
		// for each action.
		OnTouchListener listener = new OnTouchListener() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x14000000);
						break;
					case R.id.search_back: {
						// The pressed look appears only when there is trimmed text to search.
						String s = edit.getText().toString().trim();
						if(s.length() > 0){
							search_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_back_pressed));
						}
						break;
					}
					}
					break;
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x00000000);
						// Closes with the same slide-out animation that onKeyDown uses for the
						// back key.
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						break;
					case R.id.search_back: {
						String s = edit.getText().toString().trim();
						if(s.length() > 0){
							search_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_back_));
							// The keyword is saved before the network check, so it lands in
							// history even when offline or while another search is running.
							if(searchTag == 0){
			                	DatabaseUtil.saveInfoHostory(SearchActivity.this, s);
			                }else{
			                	DatabaseUtil.saveEncyHostory(SearchActivity.this, s);
			                }
							
//							[检测网络]
							if(NetUtil.isNetwork(SearchActivity.this)){
								// isSearch is set before the thread starts, so a second tap during
								// the request returns here without starting another.
								if(isSearch)
									break;
								isSearch = true;
								handler.sendEmptyMessage(5);
								loadSearchResult(s);
							}else{
								Message msg = new Message();
								msg.what = 3;
								msg.obj = new HintMessage(false, "请检查您的网络");
								handler.sendMessage(msg);
								isSearch = false;
							}
						}else{
							Message msg = new Message();
						    msg.what = 3;
						    msg.obj = new HintMessage(false,"请输入搜索内容");
						    handler.sendMessage(msg);
						}
						break;
					}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x00000000);
						break;
					case R.id.search_back: {
						String s = edit.getText().toString().trim();
						if(s.length() > 0){
							search_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_back_));
						}
						System.gc();
						break;
					}
					}
					break;
				}
				// Returning true consumes every event, which keeps ACTION_UP and ACTION_CANCEL
				// coming to this listener after ACTION_DOWN.
				return true;
			}
		};
		back_bg.setOnTouchListener(listener);
		search_back.setOnTouchListener(listener);
	}
	
	public void loadSearchResult(final String key){
		// The worker must not touch views; it reports only by posting messages, which the handler
		// runs in send order on the main thread.
		new Thread(){
			public void run() {
				// Starts a new list before the request, leaving the one the list shows untouched;
				// code 2 hands searchItems to the adapter.
				searchItems = new ArrayList<SearchItem>();
				
				// The one-argument URLEncoder.encode uses the platform default charset.
				String keyValue = URLEncoder.encode(key);
				String content;
				// searchTag 0 queries the index endpoint; any other value queries the brand
				// endpoint.
				if(searchTag == 0){
					content = HttpUtils.getJsonContent(
							"http://search-api.example/app/index.aspx?act=getSearch&key=" + keyValue);
				}else{
					content = HttpUtils.getJsonContent(
							"http://search-api.example/app/brand.aspx?act=getSearch&key=" + keyValue);
				}
				
				Log.e("search result", String.valueOf(content));
				// A null or empty body counts as a connection failure.
				if(content != null && !content.equals("")){
					Result re = JsonUtil.getResult(content);
					// A result code of 0 means success; the item list is then parsed from the same
					// body.
					if(re.result == 0){
						
						searchItems = JsonUtil.getSearchResult(content);
						
						// With 3 items, message 2 shows them and message 3 shows a hint containing
						// the count 3; both run before the message 6 below hides the progress
						// dialog.
						if(searchItems.size() > 0){
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
							
							Message mesg = new Message();
							mesg.what = 3;
							mesg.obj = new HintMessage(true,"搜到" + searchItems.size() + "条数据");
							handler.sendMessage(mesg);
							
							isSearch = false;
						}else{
							// Message 2 is still sent with the empty list, so results from the
							// previous search are cleared from the screen.
							handler.sendEmptyMessage(2);
							Message msg = new Message();
						    msg.what = 3;
						    msg.obj = new HintMessage(false,"搜到零条数据");
						    handler.sendMessage(msg);
						    
						    isSearch = false;
						}
					}else{
						// A non-zero result code leaves the displayed list as it was and only
						// shows a hint.
						Message msg = new Message();
					    msg.what = 3;
					    msg.obj = new HintMessage(false,"未搜到数据");
					    handler.sendMessage(msg);
					    
					    isSearch = false;
					}
					// Every parsed branch, successful or not, ends by hiding the progress dialog.
					handler.sendEmptyMessage(6);
				}else{
					Message msg = new Message();
				    msg.what = 3;
				    msg.obj = new HintMessage(false,"服务器连接失败");
				    handler.sendMessage(msg);
				    
				    isSearch = false;
				    handler.sendEmptyMessage(6);
				}
			}
		}.start();
	}
	
	public void showAllResult(){
		Log.e("调用结果","已调用结果");
		
		// Passes the adapter the trimmed box text at display time together with the list the
		// worker produced, then redraws.
		adapter_search.setSearch_content(edit.getText().toString().trim());
		adapter_search.setSearchItems(searchItems);
		
		adapter_search.notifyDataSetChanged();
		
		// Also clears isSearch, which the worker has already cleared on the same paths.
		isSearch = false;
	}
	
	public void setTextColor(String string,String key){
		String ss[] = new String[key.length()];
		
		SpannableString sp = new SpannableString(string);
		for(int i=0;i<string.length();i++){
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#3333ff")),
					i,i+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	public void showHostory(){
		linear_hostory.setVisibility(View.VISIBLE);
	}
	
	public void hideHostroy(){
		linear_hostory.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the same slide-out as the on-screen back button; other keys do
		// nothing here, and every key returns false.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
		return false;
	}
}
