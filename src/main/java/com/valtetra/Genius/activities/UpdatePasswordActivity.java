/*
 * Lets a logged-in user change the password through three fields for the old, new and repeated new
 * password, with the right-hand title label acting as the submit button. init wires the views,
 * colours, scaling, the touch listener and the Handler, all inside onCreate, so the Handler exists
 * before any touch can reach update(). update validates the input on the UI thread and posts hint
 * messages; when it passes, a progress dialog is shown and updatePassword sends MD5 hashes of both
 * passwords with PublicVariable.USER_ID from a background thread. That thread reaches the UI only
 * through the Handler's message codes 1 to 4, whose dialogs are built on first use and then
 * reused.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.HintMessage;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.GeniusDialog;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends Activity implements InterfaceValteTra 
{
	private ImageView back ;
 	private TextView title ;
 	private TextView update ;
 	private EditText password_old ;
	private EditText password_new ;
	private EditText password_agin ;
	private ImageView icon_1 ;
	private ImageView icon_2 ;
	private ImageView icon_3 ;
	private View line_1 ;
	private View line_2 ;
	private View line_3 ;
	private View top_bg ;
	private View back_bg ;
	private RelativeLayout re ;
	
	private Dialog dialog;
	/**
	 * Built on the first code-1 message and reused for every later hint; hint_v is its content
	 * view.
	 */
	private Dialog hint ;
    private View v ;
    private View hint_v ;
    /**
     * Built on the first code-3 message and reused; isDoing_v is its content view.
     */
    private Dialog isDoing ;
    private View isDoing_v ;
    /**
     * Created with no arguments on the main thread, so messages sent from the worker thread in
     * updatePassword are handled on the main thread where the dialogs can be touched.
     */
    private Handler handler ;
    private ImageView image ;
    private TextView text ;
    private TextView save ;
    public ArrayList<View> scaleViews = new ArrayList<View>() ;
    public ArrayList<View> scaleTextViews = new ArrayList<View>() ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//无标题,全屏显示
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.update_password) ;
		
    	init();
	}

	//初始化相关变量
	@Override
	public void init()
	{
		
		
		//获得所有的views
		getAllViews();
		
		//设置相应view的属性
		setViewsAttrbutes() ;
	    
		setScaleViews();
		
		//设置监听
		setListener() ;
		
		//初始化Handler
		initHandler() ;
		
        //设置尺寸
        ScaleView.scale(scaleViews, 3, 4) ;
        ScaleView.scale(scaleTextViews, 3, 4, 3) ;
	}

	//获得所有的views
	@Override
	public void getAllViews()
	{
		back = (ImageView) findViewById(R.id.back) ;
		title = (TextView) findViewById(R.id.title) ;
		// The title bar's top_right label is the submit control; the listener matches it by
		// R.id.top_right.
		update = (TextView) findViewById(R.id.top_right) ;
		password_old = (EditText) findViewById(R.id.password_old) ;
		password_new = (EditText) findViewById(R.id.password_new) ;
		password_agin = (EditText) findViewById(R.id.password_agin) ;
		icon_1 = (ImageView) findViewById(R.id.icon_1) ;
		icon_2 = (ImageView) findViewById(R.id.icon_2) ;
		icon_3 = (ImageView) findViewById(R.id.icon_3) ;
		line_1 = (View) findViewById(R.id.line_1) ;
		line_2 = (View) findViewById(R.id.line_2) ;
		line_3 = (View) findViewById(R.id.line_3) ;
		top_bg = (View) findViewById(R.id.top_bg) ;
		back_bg = (View) findViewById(R.id.back_bg) ;
		re = (RelativeLayout) findViewById(R.id.update_main) ;
		
	}

	//设置相应view的属性
	@Override
	public void setViewsAttrbutes()
	{
		back.setImageBitmap(common.readBitMap(this, R.drawable.goback, false));
		title.setText("修改密码") ;
		update.setText("修改") ;
		// PublicVariable.isNight picks the icon drawable and the colours of the background,
		// underline views and text fields once, at creation.
		if(PublicVariable.isNight)
		{
			re.setBackgroundColor(0xff282828) ;
			icon_1.setImageBitmap(common.readBitMap(this, R.drawable.icon_password_night, false));
			icon_2.setImageBitmap(common.readBitMap(this, R.drawable.icon_password_night, false));
			icon_3.setImageBitmap(common.readBitMap(this, R.drawable.icon_password_night, false));
			line_1.setBackgroundColor(0xffb4b4b4) ;
			line_2.setBackgroundColor(0xffb4b4b4) ;
			line_3.setBackgroundColor(0xffb4b4b4) ;
			password_old.setTextColor(0xffb4b4b4) ;
			password_new.setTextColor(0xffb4b4b4) ;
			password_agin.setTextColor(0xffb4b4b4) ;

		}
		else
		{
			re.setBackgroundColor(0xffe3e2e7) ;
			icon_1.setImageBitmap(common.readBitMap(this, R.drawable.icon_password, false));
			icon_2.setImageBitmap(common.readBitMap(this, R.drawable.icon_password, false));
			icon_3.setImageBitmap(common.readBitMap(this, R.drawable.icon_password, false));
			line_1.setBackgroundColor(0xff000000) ;
			line_2.setBackgroundColor(0xff000000) ;
			line_3.setBackgroundColor(0xff000000) ;
			password_old.setTextColor(0xff000000) ;
			password_new.setTextColor(0xff000000) ;
			password_agin.setTextColor(0xff000000) ;	
		}

	}
	@Override
	public void setScaleViews()
	{
		scaleViews.add(back) ;
		scaleViews.add(icon_1) ;
		scaleViews.add(icon_2) ;
		scaleViews.add(icon_3) ;
		scaleViews.add(top_bg) ;
		scaleViews.add(line_1) ;
		scaleViews.add(line_2) ;
		scaleViews.add(line_3) ;
		scaleViews.add(back_bg) ;
		
		scaleTextViews.add(title);
		scaleTextViews.add(update);;
		scaleTextViews.add(password_old);
		scaleTextViews.add(password_new);;
		scaleTextViews.add(password_agin);
	}
	
	
	@Override
	public void setListener()
	{//设置点击事件
		OnTouchListener listener = new OnTouchListener() //设置按钮点击事件
		{
			
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Only back gets a pressed tint on DOWN; UP on top_right calls update(), UP on
				// back finishes with the slide transition, and a cancelled gesture on back clears
				// the tint and finishes without the transition.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switch (view.getId()) 
					{
					case  R.id.back:
						back_bg.setBackgroundColor(0x14000000) ;
						break ;
					
					}
					break ;
					
					
				
				case MotionEvent.ACTION_MOVE:
					break ;
				case MotionEvent.ACTION_UP:
					switch (view.getId()) 
					{
					case R.id.top_right :
						update() ;
						
						break ;
					case  R.id.back:
						back_bg.setBackgroundColor(00000000) ;
						finish() ;
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						break ;
					
					}
					break ;
				case MotionEvent.ACTION_CANCEL:
					switch (view.getId()) 
					{
					case  R.id.back:
						back_bg.setBackgroundColor(00000000) ;
						finish() ;
						break ;
					}
					
					break;
				}
				// Returning true keeps the later events of the gesture coming to this listener.
				return true;
			}
		} ;
		back.setOnTouchListener(listener) ;
		update.setOnTouchListener(listener) ;
	}
	
	// 1: 显示提示  2: 隐藏提示  3: 显示处理中  4: 隐藏处理中
	public void initHandler()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg) ;
				// Code 1 shows a HintMessage carried in msg.obj, 2 hides the hint, 3 shows the
				// progress dialog, 4 hides it.
				switch (msg.what)
				{
				case 1:
				{
					HintMessage me = (HintMessage) (msg.obj) ;
					
					if(hint == null)
					{
						hint_v = LayoutInflater.from(UpdatePasswordActivity.this).inflate(R.layout.hint, null) ;
						LinearLayout linear = (LinearLayout) hint_v.findViewById(R.id.linear) ;
						// All sizes go through Layout.getScale so the hint matches the rest of the
						// scaled layout; the text is capped at the scaled value of 0.7 times
						// SCREEN_THIS_W.
						linear.setPadding(Layout.getScale(55), Layout.getScale(35), 
								Layout.getScale(55), Layout.getScale(35)) ;
						
						ImageView image = (ImageView) hint_v.findViewById(R.id.image) ;
						LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(Layout.getScale(50), Layout.getScale(50)) ;
						p_image.gravity = Gravity.CENTER_VERTICAL ;
						image.setLayoutParams(p_image) ;
						
						TextView text = (TextView) hint_v.findViewById(R.id.text) ;
						text.setMaxWidth(Layout.getScale( (int)(PublicVariable.AppLayout.SCREEN_THIS_W*0.7))) ;
						Layout.setTextViewSize(text, 45) ;
						Layout.setTextViewPadding(text, 15, 0, 0, 0) ;
						
						hint = new Dialog(UpdatePasswordActivity.this,R.style.MyDialog) ;
						hint.setContentView(hint_v) ;
					}
					GeniusDialog.startHint(UpdatePasswordActivity.this, hint, hint_v, me.hintString, me.isSuccess) ;
					// Schedules code 2 so the hint disappears 2500 ms after it is shown, with no
					// further user action.
					this.sendEmptyMessageDelayed(2, 2500) ;
				}
					break ;
				case 2:
				{
					GeniusDialog.hideHint(hint, hint_v) ;
				}
					break ;
				case 3:
				{
					if(isDoing == null)
					{
						isDoing = new Dialog(UpdatePasswordActivity.this,R.style.TheDialog) ;
					
						isDoing_v = LayoutInflater.from(UpdatePasswordActivity.this).inflate(R.layout.isdoing, null) ;
						LinearLayout linear = (LinearLayout) isDoing_v.findViewById(R.id.linear) ;
						// Padding, the 80-unit spinner and the text size 35 are applied only the
						// first time the dialog is built.
						linear.setPadding(Layout.getScale(35), Layout.getScale(35), Layout.getScale(35), Layout.getScale(35)) ;
						
						ProgressBar progress = (ProgressBar) isDoing_v.findViewById(R.id.progress) ;
						LinearLayout.LayoutParams progress_p = new LinearLayout.LayoutParams(Layout.getScale(80), Layout.getScale(80)) ;
						progress_p.gravity = Gravity.CENTER_HORIZONTAL ;
						progress.setLayoutParams(progress_p) ;

						
						TextView text = (TextView) isDoing_v.findViewById(R.id.text) ;
						LinearLayout.LayoutParams text_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) ;
						text_p.gravity = Gravity.CENTER_HORIZONTAL ;
						text.setLayoutParams(text_p) ;
						Layout.setTextViewSize(text, 35) ;
						
						isDoing.setContentView(isDoing_v) ;
					}
					GeniusDialog.StartIsDoing(UpdatePasswordActivity.this, isDoing, isDoing_v, "正在修改...") ;
				}
					break ;
				case 4:
				{
					GeniusDialog.hideIsDoing(isDoing, isDoing_v) ;
				}
					break ;
				}

				
			}
		} ;
	}
	
	private void update()
	{
		// Trimming makes a field holding only spaces count as empty, so "   " is rejected with the
		// same hint as an empty field.
		if(password_old.getText().toString().trim().equals("")||password_new.getText().toString().trim().equals("")||
				password_agin.getText().toString().trim().equals(""))
		{
			Message msg = new Message() ;
			msg.what = 1 ;
			msg.obj = new HintMessage(false, "密码不能为空") ;
			handler.sendMessage(msg) ;
		}
		else
		{
			// The match check compares trimmed text, while updatePassword hashes the untrimmed
			// field contents.
			if( !password_new.getText().toString().trim().equals (password_agin.getText().toString().trim()))
			{
				Message msg = new Message() ;
				msg.what = 1 ;
				msg.obj = new HintMessage(false,  "两次输入的新密码不一致") ;				
				handler.sendMessage(msg) ;
			
			}
			else
			{
				// The progress dialog is shown before the request starts, and every outcome branch
				// in updatePassword sends code 4 before its hint, so it is always hidden again.
				handler.sendEmptyMessage(3) ;
				updatePassword() ;
			}
		}
	}
	
	public void updatePassword()
	{
		// Hashed on the UI thread and captured as final locals so the anonymous Thread can read
		// them without touching the EditTexts off the main thread.
		final String oldPassword = common.MD5(password_old.getText().toString()) ;
		final String newPassword = common.MD5(password_new.getText().toString()) ;
		new Thread()
		{
			@Override
			public void run()
			{
				synchronized("updatePassword")
				{
					// The user id and both hashes are sent as query parameters; a null response is
					// turned into "" before parsing so JsonUtil.getResult always receives a
					// string.
					String content = HttpUtils.getJsonContent2("http://genius-app.example/app/user.aspx?act=updataPsw&userID="+PublicVariable.USER_ID+
																"&oldPsw="+oldPassword+"&newPsw="+newPassword) ;
					Result re = JsonUtil.getResult(content == null ? "" : content) ;
					// A null msg counts as failure whatever result holds; with a msg, result 0
					// means success and any other value shows the msg returned by the server as
					// the hint.
					if(re.msg != null)
					{
						if(re.result == 0)
						{
							
							handler.sendEmptyMessage(4) ;
							Message msg = new Message() ;
							msg.what = 1 ;
							msg.obj = new HintMessage(true, "修改密码成功") ;
							handler.sendMessage(msg) ;
						}
						else
						{
							handler.sendEmptyMessage(4) ;
							Message msg = new Message() ;
							msg.what = 1 ;
							msg.obj = new HintMessage(false, re.msg) ;
							handler.sendMessage(msg) ;
						}
					}
					else
					{
						handler.sendEmptyMessage(4) ;
						Message msg = new Message() ;
						msg.what = 1 ;
						msg.obj = new HintMessage(false, "修改密码失败") ;
						handler.sendMessage(msg) ;
					}
				}
			}
		}.start() ;
	}
	
	
	/**
	 * The Back key finishes with the same slide transition as the back icon; false is returned for
	 * every key, including Back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish() ;
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
