/*
 * Shows one user's profile on a full-screen page. onCreate calls init, which looks up the views,
 * sizes and colors them for day or night mode, wires touch handling, and then starts a background
 * request for the user whose id came in the intent. The worker thread parses the reply into user
 * and posts message 1 to the handler, which runs on the main thread, fills the text views and
 * avatar, and hides the loading overlay. The back image, like the back key, finishes the activity
 * with a slide-right transition. Pressing the avatar scales it up, and releasing it scales it
 * back.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.Views.CircleImage;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.bean.UserInformation;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.ImageLoader;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.NetUtil;

import java.util.ArrayList;

public class UserInformationActivity extends Activity implements InterfaceValteTra{
	/*****用户信息*****/
	private UserInformation user;
	/*****view_bg*****/
	private View top_bg,back_bg,view_1,view_nickname,view_2,view_sex,view_3,view_4,view_load;
	/*****views*****/
	private ImageView back;
	private CircleImage circle;
	private TextView title,userName,email,label_nickname,nickname,
	label_sex,sex,label_abstract,abstract_content,isLoading;
	private LinearLayout linear_abstract;
	private AbsoluteLayout load;
	private ProgressBar progress;
	/*****PublicValues*****/
	private ArrayList<View> scaleViews = new ArrayList<View>();
	private ArrayList<View> scaleTextViews = new ArrayList<View>();
	/**
	 * Created in initHandler during onCreate, so it is bound to the main thread's looper; the
	 * worker thread uses it to hand results back to the UI.
	 */
	private Handler handler;
	/**
	 * User id taken from the intent extra userId, or -1 when the extra is absent; it goes straight
	 * into the request URL.
	 */
	private long id;
	private ImageLoader imageLoader;
	/**
	 * Root layout, whose background color switches with night mode.
	 */
	private RelativeLayout re;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Both window changes come before setContentView, because requesting a window feature
		// after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.user_information);

		this.init();
	}
	@Override
	public void init() {
		// The steps run in a fixed order: views must be looked up before anything styles or
		// collects them, the scale lists must be filled before ScaleView.scale runs, and the
		// handler must exist before the request thread can post to it.
		this.id = this.getIntent().getLongExtra("userId", -1);
		imageLoader = new ImageLoader(this);
		getAllViews();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		initHandler();
		ScaleView.scale(this.scaleViews, 3, 4);
		ScaleView.scale(this.scaleTextViews, 3, 4, 3);
		getUserInformations();
	}
	@Override
	public void getAllViews() {
		top_bg = this.findViewById(R.id.top_bg);
		back_bg = this.findViewById(R.id.back_bg);
		view_1 = this.findViewById(R.id.view_1);
		view_nickname = this.findViewById(R.id.view_nickname);
		view_2 = this.findViewById(R.id.view_2);
		view_sex = this.findViewById(R.id.view_sex);
		view_3 = this.findViewById(R.id.view_3);
		view_4 = this.findViewById(R.id.view_4);
		back = (ImageView)this.findViewById(R.id.back);
		circle = (CircleImage)this.findViewById(R.id.circle);
		title = (TextView)this.findViewById(R.id.title);
		userName = (TextView)this.findViewById(R.id.username);
		email = (TextView)this.findViewById(R.id.email);
		label_nickname = (TextView)this.findViewById(R.id.label_nickname);
		nickname = (TextView)this.findViewById(R.id.nickname);
		label_sex = (TextView)this.findViewById(R.id.label_sex);
		sex = (TextView)this.findViewById(R.id.sex);
		label_abstract = (TextView)this.findViewById(R.id.label_abstract);
		abstract_content = (TextView)this.findViewById(R.id.abstract_content);
		linear_abstract = (LinearLayout)this.findViewById(R.id.linear_abstract);
		load = (AbsoluteLayout)this.findViewById(R.id.load);
		progress = (ProgressBar)this.findViewById(R.id.progressbar);
		isLoading = (TextView)this.findViewById(R.id.isload);
		view_load = this.findViewById(R.id.view_load);
		re = (RelativeLayout)this.findViewById(R.id.information_main);
	}
	@Override
	public void setViewsAttrbutes() {
		// The abstract label and content both fill their container's width. Text size is in raw
		// pixels scaled by SCALE_FLOAT_X, so with a factor of 1.5 a base of 35 becomes 52.5 px.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.label_abstract.setLayoutParams(param);
		this.label_abstract.setTextSize(TypedValue.COMPLEX_UNIT_PX, PublicVariable.AppLayout.SCALE_FLOAT_X * 35);
		this.label_abstract.setGravity(Gravity.CENTER_VERTICAL);
		Layout.setTextViewPadding(this.label_abstract, 30, 30, 30, 30);
		param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.abstract_content.setLayoutParams(param);
		this.abstract_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, PublicVariable.AppLayout.SCALE_FLOAT_X * 35);
		Layout.setTextViewPadding(this.abstract_content, 30, 0, 30, 30);
		// The abstract block is 680 scaled pixels wide and centered horizontally.
		param = new LinearLayout.LayoutParams((int)(PublicVariable.AppLayout.SCALE_FLOAT_X * 680),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		this.linear_abstract.setLayoutParams(param);
		// One params object, 20 scaled pixels high, is shared by the four spacer views.
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int)(PublicVariable.AppLayout.SCALE_FLOAT_X * 20));
		this.view_1.setLayoutParams(param);
		this.view_2.setLayoutParams(param);
		this.view_3.setLayoutParams(param);
		this.view_4.setLayoutParams(param);
		// Night mode gives light grey text and night-style panels on a dark background; day mode
		// gives black text on a light grey background.
		if(PublicVariable.isNight) {
			setBack(R.drawable.night_back);
			setTextsColor(0xffb4b4b4);
			this.re.setBackgroundColor(0xff282828);
		} else {
			setBack(R.drawable.back);
			setTextsColor(0xff000000);
			this.re.setBackgroundColor(0xffe3e2e7);
		}
		this.title.setText("用户信息");
	}
	@Override
	public void setScaleViews() {
		this.scaleViews.add(this.top_bg);
		this.scaleViews.add(this.back_bg);
		this.scaleViews.add(this.view_nickname);
		this.scaleViews.add(this.view_sex);
		this.scaleViews.add(this.back);
		this.scaleViews.add(this.circle);
		this.scaleViews.add(this.progress);
		this.scaleTextViews.add(this.title);
		this.scaleTextViews.add(this.userName);
		this.scaleTextViews.add(this.email);
		this.scaleTextViews.add(this.label_nickname);
		this.scaleTextViews.add(this.nickname);
		this.scaleTextViews.add(this.label_sex);
		this.scaleTextViews.add(this.sex);
		this.scaleTextViews.add(this.isLoading);
	}
	public void initHandler() {
		// The no-argument Handler binds to the calling thread's looper, here the main thread, so
		// handleMessage may touch views.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what) {
				// Message 1 means user has been filled; its fields are shown, and the loading
				// overlay and its backdrop are hidden.
				case 1:
					addUserInformation();
					load.setVisibility(View.GONE);
					view_load.setVisibility(View.GONE);
					break;
				}
			}
		};
	}
	/**
	 * Applies one color to every content text view; the title is not included.
	 */
	public void setTextsColor(int color) {
		this.userName.setTextColor(color);
		this.email.setTextColor(color);
		this.label_nickname.setTextColor(color);
		this.nickname.setTextColor(color);
		this.label_sex.setTextColor(color);
		this.sex.setTextColor(color);
		this.label_abstract.setTextColor(color);
		this.abstract_content.setTextColor(color);
	}
	/**
	 * Gives the nickname row, the sex row and the abstract block the same background drawable.
	 */
	public void setBack(int res) {
		this.view_nickname.setBackgroundResource(res);
		this.view_sex.setBackgroundResource(res);
		this.linear_abstract.setBackgroundResource(res);
	}
	@Override
	public void setListener()
	{
		// A single listener serves both the back image and the avatar, telling them apart by view
		// id.
		View.OnTouchListener listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					switch(v.getId())
					{
					case R.id.back:
						// 0x14000000 is black at alpha 0x14 (20 of 255), a light press shade that
						// is cleared on release or cancel.
						back_bg.setBackgroundColor(0x14000000);
						break;
					case R.id.circle:
						// fillAfter keeps the enlarged state after the animation ends, until
						// release or cancel plays the shrink animation.
						Animation anim = AnimationUtils.loadAnimation(UserInformationActivity.this, 
								R.anim.scale_tobig);
						anim.setFillAfter(true);
						circle.startAnimation(anim);
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
					switch(v.getId())
					{
					case R.id.back:
						back_bg.setBackgroundColor(0x00000000);
						// Releasing on the back image closes the screen; overridePendingTransition
						// follows finish so the slide-right animation applies to this exit.
						UserInformationActivity.this.finish();
						UserInformationActivity.this.overridePendingTransition
						(R.anim.push_right_in, R.anim.push_right_out);
						break;
					case R.id.circle:
						Animation anim = AnimationUtils.loadAnimation(UserInformationActivity.this, 
								R.anim.scale_tosmall);
						anim.setFillAfter(true);
						circle.startAnimation(anim);
						break;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					switch(v.getId())
					{
					case R.id.back:
						back_bg.setBackgroundColor(0x00000000);
						break;
					case R.id.circle:
						Animation anim = AnimationUtils.loadAnimation(UserInformationActivity.this, 
								R.anim.scale_tosmall);
						anim.setFillAfter(true);
						circle.startAnimation(anim);
						break;
					}
					break;
				}
				// Returning true consumes ACTION_DOWN, which is what lets the same view receive
				// the later UP and CANCEL events.
				return true;
			}
		};
		this.back.setOnTouchListener(listener);
		this.circle.setOnTouchListener(listener);
	}
	public void getUserInformations() {
        new Thread()
        {
        	public void run() {
        		// Runs off the main thread because the network request blocks. The id is appended
        		// as is, so a missing extra sends -1.
        		String url = "http://app-server.example/app/user.aspx?act=getInfo" + "&userID=" + id;
				if(NetUtil.isNetwork(UserInformationActivity.this)) {
					String content = HttpUtils.getJsonContent(url);
					// No network, an empty reply or a non-zero result ends the thread quietly: no
					// message is sent, and the loading overlay stays visible.
					if(content != null && !content.equals("")) {
						Result re = JsonUtil.getResult(content);
						if(re.result == 0) {
							user = JsonUtil.getUserInformation(content);
							handler.sendEmptyMessage(1);
						}
					}
				}
        	};
        }.start();
	}
	/**
	 * Must run on the main thread after user is set, which delivery through the handler ensures.
	 */
	public void addUserInformation() {
		this.userName.setText(this.user.username);
		this.email.setText(this.user.email);
		this.nickname.setText(this.user.nickName);
		this.sex.setText(this.user.sex);
		this.abstract_content.setText(this.user.abstractContent);
		if(this.user.picAddress.equals("")) {
			this.circle.setImageResource(R.drawable.default_photo);
		} else if(this.user.picAddress.startsWith("http://")) {
			this.imageLoader.DisplayImage(this.user.picAddress, this.circle, R.drawable.default_photo, 1);
		} else {
			this.imageLoader.DisplayImage("http://app-server.example" + this.user.picAddress, this.circle, R.drawable.default_photo, 1);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide-right transition as the back image. False is returned
		// for every key, so the event is reported as not handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			UserInformationActivity.this.finish();
			UserInformationActivity.this.overridePendingTransition
			(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
