/*
 * Shows a list of collected items for the user in PublicVariable.USER_ID, loaded from the server.
 * onCreate runs init, which sets up the views, colours, scaling, back listener and the UI-thread
 * handler, and then calls getCollects. getCollects starts a worker thread that checks the network,
 * requests the list and parses it. The worker never touches views; it reports through numbered
 * handler messages. Message 1 delivers the parsed list to a new adapter, 2 hides the loading
 * overlay, and 3 shows a hint dialog that message 4 fades out 2.5 seconds later.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.CollectsAdapter;
import com.valtetra.Genius.bean.CollectsItem;
import com.valtetra.Genius.bean.HintMessage;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.NetUtil;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;

public class CollectsActivity extends Activity implements InterfaceValteTra{

	private LayoutInflater inflater;
	
	//主背景
	private RelativeLayout collects_main;

	// 头部背景
	private View top_bg;
	private View back_bg;

	// 我的收藏
	private ImageView back;
	private TextView title;

	//需要缩放的(文字)控件列表
	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();
	
	private ListView list;
	
	/**
	 * Created in initHandler on the UI thread, so its messages are handled there. getCollects must
	 * not run before init, or the worker would post to a null handler.
	 */
	private Handler handler;

	/**
	 * Loading overlay that holds isload and progress. Every branch of getCollects ends by sending
	 * message 2, so the overlay is hidden whether the load succeeds or fails.
	 */
	private AbsoluteLayout load;
	private TextView isload;
	private ProgressBar progress;
	
	private Dialog dialog;
	
	//网络访问失败或是连接服务器失败时显示提示时用到的变量
	private Dialog hint;//提示
	private View hint_v;//布局
	private ImageView image;//图片
	private TextView text;//提示文字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.collects);
		
		init();
		
		getCollects();
	}

	@Override
	public void init() {
		inflater = getLayoutInflater();
		
		getAllViews();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		// Must run before onCreate calls getCollects, because the worker thread posts to this
		// handler.
		initHandler();
		
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
	}

	@Override
	public void getAllViews() {
		collects_main = (RelativeLayout)findViewById(R.id.collects_main);
		back = (ImageView)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		top_bg = findViewById(R.id.top_bg);
		back_bg = findViewById(R.id.back_bg);
		list = (ListView)findViewById(R.id.list);
		load = (AbsoluteLayout)findViewById(R.id.load);
		isload = (TextView)findViewById(R.id.isload);
		progress = (ProgressBar)findViewById(R.id.progressbar);
	}

	@Override
	public void setViewsAttrbutes() {
	
		//判断是白天还是晚上
		if(PublicVariable.isNight){
			collects_main.setBackgroundColor(0xFF282828);
		}else{
			collects_main.setBackgroundColor(0xFFE3E2E7);
		}
		
		back.setImageBitmap(common.readBitMap(this, R.drawable.goback, false));
		title.setText("我的收藏");
	}

	@Override
	public void setScaleViews() {
		scaleViews.add(back);
		scaleViews.add(back_bg);
		scaleViews.add(top_bg);
		scaleViews.add(progress);
		scaleTextViews.add(title);
		scaleTextViews.add(isload);
	}
	
	public void initHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					// Message 1 is sent only by getCollects, carrying the list from
					// JsonUtil.getAllCollects. Each delivery builds a new adapter rather than
					// updating the existing one.
					ArrayList<CollectsItem> collects = (ArrayList<CollectsItem>)msg.obj;
					CollectsAdapter adapter = new CollectsAdapter(CollectsActivity.this,collects);
					list.setAdapter(adapter);
					break;
				case 2:
					load.setVisibility(AbsoluteLayout.GONE);
					break;
				case 3:
					// No hint is shown once the activity is finishing, so no dialog is attached to
					// a closing window; in that case the fade message 4 is not scheduled either.
					if(isFinishing())
						break;
					HintMessage hint = (HintMessage)msg.obj;
					showHintDialog(hint.isSuccess,hint.hintString);
					// Message 4 is posted back to this same handler, so the dialog starts fading
					// 2500 ms after it is shown.
					sendEmptyMessageDelayed(4, 2500);
					break;
				case 4:
					hideHintDialog();
					break;
				default:
						break;
				}
			}
			
		};
	}

	@Override
	public void setListener() {
		//触屏事件监听
		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction()){
				//按下
				case MotionEvent.ACTION_DOWN:
					switch(arg0.getId()){
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x14000000);
						break;
					}
					break;
				//抬起
				case MotionEvent.ACTION_UP:
					switch(arg0.getId()){
					case R.id.back_bg:
						back_bg.setBackgroundColor(0);
				    	CollectsActivity.this.finish();
				    	CollectsActivity.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
						break;
				    
					}
					break;
				//取消
				case MotionEvent.ACTION_CANCEL:
					switch(arg0.getId()){
					case R.id.back_bg:
						back_bg.setBackgroundColor(0);
						CollectsActivity.this.finish();
						break;
				    
					}
					break;
				}
				return true;
			}
			
		};
		
		back_bg.setOnTouchListener(listener);
	}
	
	//加载列表数据
	public void getCollects(){
		new Thread(){
			@Override
			public void run() {
				String content = "";
				// The connectivity check comes first. With no network, no request is made and the
				// user sees the network hint.
				if(NetUtil.isNetwork(CollectsActivity.this)){			
					content = HttpUtils.getJsonContent2("http://app-server.example/app/center.aspx?act=getCollects&userID=" + PublicVariable.USER_ID);
					//异常
					if(null == content){
						//发送消息提示信息
						Message msg = new Message();
						msg.what = 3;
						msg.obj = new HintMessage(false, "访问服务器失败");
						handler.sendMessage(msg);
						//发送消息取消load动画
						handler.sendEmptyMessage(2);
					}else{
						//content有内容
						if(!content.equals("")){
							//获取result判断后台是否处理成功
							Result result = JsonUtil.getResult(content);
							//后台处理成功
							if(result.result == 0){
								//后台数据
								ArrayList<CollectsItem> collects = JsonUtil.getAllCollects(content);
								//发送消息使列表数据改变
								Message msg = new Message();
								msg.what = 1;
								msg.obj = collects;
								handler.sendMessage(msg);
								//发送消息取消load动画
								handler.sendEmptyMessage(2);
							}else{
								//发送消息提示信息
								Message msg = new Message();
								msg.what = 3;
								msg.obj = new HintMessage(false, "没有数据");
								handler.sendMessage(msg);
								//发送消息取消load动画
								handler.sendEmptyMessage(2);
							}
						}else{
							//发送消息提示信息
							Message msg = new Message();
							msg.what = 3;
							msg.obj = new HintMessage(false, "没有数据");
							handler.sendMessage(msg);
							//发送消息取消load动画
							handler.sendEmptyMessage(2);
						}	
					}
				}else{//没有网络连接
					//发送消息提示信息
					Message msg = new Message();
					msg.what = 3;
					msg.obj = new HintMessage(false,"请检查你的网络");
					handler.sendMessage(msg);
					//发送消息取消load动画
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	//显示提示窗口(isSuccess:状态，hintString:提示文字)
	public synchronized void showHintDialog(boolean isSuccess,String hintString){
		if (hint == null) {
			hint = new Dialog(this, R.style.MyDialog);
			hint_v = getLayoutInflater().inflate(R.layout.hint, null);
			
			LinearLayout linear = (LinearLayout)hint_v.findViewById(R.id.linear);
			linear.setPadding(Layout.getScale(55), Layout.getScale(35), Layout.getScale(55), Layout.getScale(35));
			
			image = (ImageView)hint_v.findViewById(R.id.image);
			LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(Layout.getScale(50), Layout.getScale(50));
			p_image.gravity = Gravity.CENTER_VERTICAL;
			image.setLayoutParams(p_image);
			
			text = (TextView)hint_v.findViewById(R.id.text);
			text.setMaxWidth(Layout.getScale((int)(0.7 * PublicVariable.AppLayout.SCREEN_THIS_W)));
			
			Layout.setTextViewSize(text, 45);
			Layout.setTextViewPadding(text, 15, 0, 0, 0);
			hint.setContentView(hint_v);
		}
		
		if (isSuccess) {
			image.setImageBitmap(common.readBitMap(this, R.drawable.icon_success, false));
			text.setTextColor(Color.GREEN);
		} else {
			image.setImageBitmap(common.readBitMap(this, R.drawable.icon_faild, false));
			text.setTextColor(Color.RED);
		}
		
		text.setText(hintString);
		// Alpha is reset to 1 because hideHintDialog leaves the view at alpha 0 after dismissing
		// it; without this, a reused dialog would appear invisible.
		hint_v.setAlpha(1);
		hint.show();
	}

	//隐藏提示窗口
	public void hideHintDialog(){
		// Fades the hint view from full opacity to 0.2 over 1200 ms, then sets alpha to 0 and
		// dismisses the dialog. It depends on showHintDialog having run, because hint and hint_v
		// are created only there.
		AlphaAnimation aa = new AlphaAnimation(1, 0.2f);
		aa.setDuration(1200);
		aa.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				hint_v.clearAnimation();
				hint_v.setAlpha(0);
				hint.dismiss();
			}
		});
		hint_v.startAnimation(aa);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the screen with the same push-right transition as lifting a touch on
		// back_bg. Returning false leaves the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CollectsActivity.this.finish();
			CollectsActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
		}

		return false;
	}
}
