/*
 * Shows a static about screen: it goes fullscreen without a title bar, inflates the about layout
 * and runs init. init looks up the views, sets the title, images, text sizes and day or night
 * colours, gathers the header views for scaling and hooks up the back area. Scaling runs last,
 * after setScaleViews has filled both lists, so the two ScaleView.scale calls see every header
 * view. The screen closes either when a touch on the back area is lifted or when the Back key is
 * pressed.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;

public class AboutActivity extends Activity implements InterfaceValteTra{

	//主背景	
	private RelativeLayout re;
	
	//关于
	private ImageView back;
	private ImageView valtetra_logo;
	
	//头部背景
	private View back_bg;
	private View top_bg;
	
	//主标题
	private TextView title;
	
	//公司名称等
	private TextView company;
	private TextView phone;
	private TextView copyright;
	
	//需要缩放的控件列表
	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window requests come before setContentView, because a window feature must be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about);
		
		init();

	}

	@Override
	public void init() {
		// The order matters: views must be looked up before attributes or listeners use them, and
		// the lists must be filled before scaling, or the fields would still be null and the lists
		// empty.
		getAllViews();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
	}

	@Override
	public void getAllViews() {
		re = (RelativeLayout)findViewById(R.id.about_main);
		back = (ImageView)findViewById(R.id.back);
		valtetra_logo = (ImageView)findViewById(R.id.valtetra_logo);
		back_bg = findViewById(R.id.back_bg);
		top_bg = findViewById(R.id.top_bg);
		title = (TextView)findViewById(R.id.title);
		company = (TextView)findViewById(R.id.company);
		phone = (TextView)findViewById(R.id.phone);
		copyright = (TextView)findViewById(R.id.copyright);
	}

	@Override
	public void setViewsAttrbutes() {
		
		title.setText("关于");
		back.setImageBitmap(common.readBitMap(this,R.drawable.goback,false));
		valtetra_logo.setImageBitmap(common.readBitMap(this,R.drawable.valtetra_icon,false));
	
		
		//设置各个文本控件的字号大小
		Layout.setTextViewSize(company, 45);
		Layout.setTextViewSize(phone, 45);
		Layout.setTextViewSize(copyright, 35);
		
		// 判断是白天还是晚上
		if (PublicVariable.isNight) {
			re.setBackgroundColor(0xFF282828);//主背景
			company.setTextColor(0xFFB4B4B4);//白字
			phone.setTextColor(0xFFB4B4B4);//白字
			copyright.setTextColor(0xFFB4B4B4);//白字
		} else {
			re.setBackgroundColor(0xFFE3E2E7);//主背景
			company.setTextColor(0xFF000000);//黑字
			phone.setTextColor(0xFF000000);//黑字
			copyright.setTextColor(0XFF000000);//黑字
		}
	}

	@Override
	public void setScaleViews() {
		scaleViews.add(back);	
		scaleViews.add(back_bg);
		scaleViews.add(valtetra_logo);
		scaleViews.add(top_bg);
		scaleTextViews.add(title);
	}

	@Override
	public void setListener() {
		
		// 触屏状态监听
		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				// 按下状态
				case MotionEvent.ACTION_DOWN:
					switch (arg0.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x14000000);
						break;
					
					default:
						break;
					}
					break;
				// 抬起状态
				case MotionEvent.ACTION_UP:
					switch (arg0.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0);
						AboutActivity.this.finish();
						AboutActivity.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
						break;
					
					default:
						break;
					}
					break;
				//取消状态
				case MotionEvent.ACTION_CANCEL:
					switch (arg0.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0);
						AboutActivity.this.finish();
						break;
					
					default:
						break;
					}
					break;
				}
				return true;
			}

		};
		
		back_bg.setOnTouchListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only Back finishes the screen. Returning false for every key leaves the event
		// unconsumed, so default handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AboutActivity.this.finish();
			AboutActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
		}

		return false;
	}
}
