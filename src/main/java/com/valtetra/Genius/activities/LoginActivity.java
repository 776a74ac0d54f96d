/*
 * Runs the login screen: it binds the layout's views, themes them for day or night mode, scales
 * them, and wires touch handling on four controls. Pressing the top-right control trims both
 * fields and passes them to userLogin, which checks them on the UI thread and hands a valid pair
 * to login on a worker thread. Every UI change after that, such as the progress dialog, the hint
 * dialog and closing the screen, is requested by posting numbered messages to handler, so the
 * worker never touches views directly. A successful login fills shared fields in PublicVariable,
 * saves the credentials and starts a second background fetch of profile details.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.HintMessage;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.bean.UserInformation;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.GeniusDialog;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.NetUtil;
import com.valtetra.Genius.util.common;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements InterfaceValteTra
{
	private RelativeLayout login_main;
	private View top_bg,password_line,back_bg,username_line;
	private TextView no_account,forget_password,title,top_right;
	private ImageView back,icon_username,icon_password;
	private EditText username,password;
	
	private LayoutInflater inflater;
	/**
	 * Views passed to the three-argument ScaleView.scale call; filled by setScaleViews and scaled
	 * once at the end of init.
	 */
	private ArrayList<View> scaleViews=new ArrayList<View>();
	/**
	 * Text-bearing views, kept apart from scaleViews so they go through the four-argument
	 * ScaleView.scale call instead.
	 */
	private ArrayList<View> scaleTextViews=new ArrayList<View>();
	
	/**
	 * Hint dialog and its content view, built lazily on the first message 8 and reused for every
	 * later hint.
	 */
	private Dialog hint;
	private View hint_v;
	/**
	 * Main-thread handler created in initHandler; login's worker thread posts to it, and it
	 * dispatches on msg.what: 2 relay, 7 hide hint, 8 show hint, 9 show progress, 10 hide
	 * progress, 11 close the screen.
	 */
	private Handler handler;
	
	/**
	 * Progress dialog shown while a login request is in flight, also built lazily on first use.
	 */
	private Dialog isDoing;
	private View isDoing_v;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, which Android requires;
		// requesting it afterwards throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		init();
	}
	
	@Override
	public void init() 
	{
		inflater=LayoutInflater.from(this);
		// getAllViews must run first because every later step dereferences the fields it assigns,
		// and setScaleViews must precede the two ScaleView.scale calls, which read the lists it
		// fills.
		getAllViews();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		// handler is assigned before onCreate returns, and touch events reach the listeners on the
		// same main thread only afterwards, so userLogin never sees it null.
		initHandler();
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
	}

	@Override
	public void getAllViews() 
	{
		top_bg=(View)findViewById(R.id.top_bg);
		back_bg=(View)findViewById(R.id.back_bg);
		username_line=(View)findViewById(R.id.username_line);
		password_line=(View)findViewById(R.id.password_line);
		
		title=(TextView)findViewById(R.id.title);
		top_right=(TextView)findViewById(R.id.top_right);
		no_account=(TextView)findViewById(R.id.no_account);
		forget_password=(TextView)findViewById(R.id.forget_password);
		back=(ImageView)findViewById(R.id.back);
		icon_username=(ImageView)findViewById(R.id.icon_username);
		icon_password=(ImageView)findViewById(R.id.icon_password);
		username=(EditText)findViewById(R.id.username);
		password=(EditText)findViewById(R.id.password);
		login_main=(RelativeLayout)findViewById(R.id.login_main);
	}

	@Override
	public void setViewsAttrbutes() 
	{
		title.setText("登录用户");
		top_right.setText("登录");
		common.getUserName(this);
		// Both branches set the same views, so switching themes leaves no colour or icon from the
		// other palette behind.
		if(PublicVariable.isNight)
		{
			login_main.setBackgroundColor(0xff282828);
			no_account.setTextColor(0xffb4b4b4);
			forget_password.setTextColor(0xffb4b4b4);
			icon_username.setImageBitmap(common.readBitMap(LoginActivity.this, R.drawable.icon_username_night,false));
			icon_password.setImageBitmap(common.readBitMap(LoginActivity.this, R.drawable.icon_password_night,false));
			username.setTextColor(0xffb4b4b4);
			password.setTextColor(0xffb4b4b4);
			username_line.setBackgroundColor(0xffb4b4b4);
			password_line.setBackgroundColor(0xffb4b4b4);
		}
		else
		{
			login_main.setBackgroundColor(0xffe3e2e7);
			no_account.setTextColor(0xff000000);
			forget_password.setTextColor(0xff000000);
			icon_username.setImageBitmap(common.readBitMap(LoginActivity.this, R.drawable.icon_username,false));
			icon_password.setImageBitmap(common.readBitMap(LoginActivity.this, R.drawable.icon_password,false));
			username.setTextColor(0xff000000);
			password.setTextColor(0xff000000);
			username_line.setBackgroundColor(0xff000000);
			password_line.setBackgroundColor(0xff000000);
		}
	}

	@Override
	public void setScaleViews() 
	{
		scaleViews.add(top_bg);
		scaleViews.add(back_bg);
		scaleViews.add(username_line);
		scaleViews.add(password_line);
		scaleViews.add(back);
		scaleViews.add(icon_username);
		scaleViews.add(icon_password);
		
		scaleTextViews.add(title);
		scaleTextViews.add(top_right);
		scaleTextViews.add(no_account);
		scaleTextViews.add(forget_password);
		scaleTextViews.add(username);
		scaleTextViews.add(password);
	}

	private void initHandler()
	{
		// The no-argument Handler binds to the looper of the thread creating it, here the main
		// thread, so handleMessage does UI work even when messages come from login's worker
		// thread.
		handler=new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 2:
					// Relays a refresh to another screen's handler as message 1, skipping it when
					// that screen or its handler is absent.
					if(PublicVariable.set!=null&&PublicVariable.set.handler!=null)
					{
						PublicVariable.set.handler.sendEmptyMessage(1);
					}
					break;
				case 7:
					GeniusDialog.hideHint(hint, hint_v);
					// A non-null obj marks the success path set up by case 8; only then is 11
					// queued, so the screen closes 1.5 s after the hint hides, about 4 s after it
					// appeared, while failures leave the user on the form.
					if(msg.obj!=null)
					{
						this.sendEmptyMessageDelayed(11, 1500);
					}
					break;
				case 8:
					HintMessage me=(HintMessage)msg.obj;
					if(hint==null)
					{
						hint_v=LayoutInflater.from(LoginActivity.this).inflate(R.layout.hint, null);
						LinearLayout linear=(LinearLayout)hint_v.findViewById(R.id.linear);
						linear.setPadding(Layout.getScale(55), Layout.getScale(35), Layout.getScale(55), Layout.getScale(35));
						ImageView image=(ImageView)hint_v.findViewById(R.id.image);
						LayoutParams p_image=new LayoutParams(Layout.getScale(50), Layout.getScale(50));
						p_image.gravity=Gravity.CENTER_VERTICAL;
						image.setLayoutParams(p_image);
						TextView text=(TextView)hint_v.findViewById(R.id.text);
						text.setMaxWidth(Layout.getScale((int)(PublicVariable.AppLayout.SCREEN_THIS_W*0.7)));
						Layout.setTextViewSize(text, 45);
						Layout.setTextViewPadding(text, 15, 0, 0, 0);
						hint=new Dialog(LoginActivity.this, R.style.MyDialog);
						hint.setContentView(hint_v);
					}
					GeniusDialog.startHint(LoginActivity.this, hint, hint_v, me.hintString,me.isSuccess);
					// The success text is the marker: for it, message 7 carries the text as obj so
					// case 7 also closes the screen; every other hint sends a bare 7, which only
					// hides it.
					if(me.hintString.equals("登录成功"))
					{
						Message finish=new Message();
						finish.what=7;
						finish.obj=me.hintString;
						handler.sendMessageDelayed(finish, 2500);
					}
					else
					{
						this.sendEmptyMessageDelayed(7, 2500);
					}
					break;
				case 9:
					if(isDoing==null)
					{
						isDoing=new Dialog(LoginActivity.this, R.style.TheDialog);
						isDoing_v=LayoutInflater.from(LoginActivity.this).inflate(R.layout.isdoing, null);
						LinearLayout linear=(LinearLayout)isDoing_v.findViewById(R.id.linear);
						linear.setPadding(Layout.getScale(35), Layout.getScale(35), Layout.getScale(35), Layout.getScale(35));
						ProgressBar progress=(ProgressBar)isDoing_v.findViewById(R.id.progress);
						LinearLayout.LayoutParams progress_p=new LayoutParams(Layout.getScale(80), Layout.getScale(80));
						progress_p.gravity=Gravity.CENTER_HORIZONTAL;
						progress.setLayoutParams(progress_p);
						TextView text=(TextView)isDoing_v.findViewById(R.id.text);
						LinearLayout.LayoutParams text_p=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						text_p.gravity=Gravity.CENTER_HORIZONTAL;
						text.setLayoutParams(text_p);
						Layout.setTextViewSize(text, 35);
						isDoing.setContentView(isDoing_v);
					}
					// Shows the progress dialog with the logging-in caption each time, whether
					// freshly built or reused.
					GeniusDialog.StartIsDoing(LoginActivity.this, isDoing, isDoing_v, "正在登录...");
					break;
				case 10:
					GeniusDialog.hideIsDoing(isDoing, isDoing_v);
					break;
				case 11:
					LoginActivity.this.finish();
					break;
				default:break;
				}
			}
		};
	}

	@Override
	public void setListener() 
	{
		// One listener serves all four controls, switching on the view id: DOWN applies a pressed
		// tint, UP clears it and performs the action, CANCEL only clears it.
		OnTouchListener listener=new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					switch(v.getId())
					{
					case R.id.back_bg:back_bg.setBackgroundColor(0x14000000);break;
					case R.id.top_right:top_right.setBackgroundColor(0x14000000);break;
					case R.id.no_account:no_account.setTextColor(0xFFFFFFFF);break;
					case R.id.forget_password:forget_password.setTextColor(0xFFFFFFFF);break;
					}
					break;
				case MotionEvent.ACTION_UP:
					switch(v.getId())
					{
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x00000000);
						LoginActivity.this.finish();
						break;
					case R.id.top_right:
						top_right.setBackgroundColor(0x00000000);
						// Both fields are trimmed, so input made only of spaces becomes empty and
						// hits the empty checks in userLogin.
						userLogin(username.getText().toString().trim(), password.getText().toString().trim());
						break;
					case R.id.no_account:
						no_account.setTextColor(0x80000000);
						Intent register=new Intent();
						register.setClass(LoginActivity.this, RegisterActivity.class);
						LoginActivity.this.startActivity(register);
						LoginActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case R.id.forget_password:
						forget_password.setTextColor(0x80000000);
						Intent forget=new Intent();
						forget.setClass(LoginActivity.this, GetBackPassword.class);
						LoginActivity.this.startActivity(forget);
						LoginActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					switch(v.getId())
					{
					case R.id.back_bg:back_bg.setBackgroundColor(0x00000000);break;
					case R.id.top_right:top_right.setBackgroundColor(0x00000000);break;
					case R.id.no_account:no_account.setTextColor(0x80000000);break;
					case R.id.forget_password:forget_password.setTextColor(0x80000000);break;
					}
					break;
				}
				// Returning true for every event, DOWN included, keeps the rest of the gesture
				// coming to this listener; returning false on DOWN would mean UP never arrives and
				// no action runs. The action fires on any UP, wherever the finger is lifted.
				return true;
			}
		};
		back_bg.setOnTouchListener(listener);
		top_right.setOnTouchListener(listener);
		no_account.setOnTouchListener(listener);
		forget_password.setOnTouchListener(listener);
	}

	/**
	 * Checks run in a fixed order and the first failure wins: empty name, empty password, no
	 * network, then username format; each failure only posts message 8 with a non-success
	 * HintMessage.
	 */
	public void userLogin(String name,String password)
	{
		if(name==null||name.equals(""))
		{
			Message msg=new Message();
			msg.what=8;
			msg.obj=new HintMessage(false, "用户名不能为空");
			handler.sendMessage(msg);
		}
		else if(password==null||password.equals(""))
		{
			Message msg=new Message();
			msg.what=8;
			msg.obj=new HintMessage(false, "密码不能为空");
			handler.sendMessage(msg);
		}
		else if(NetUtil.isNetwork(this))
		{
			String usernameReg="^[A-Za-z_.0-9\\u4e00-\\u9fa5]{1,15}$";//用户名为1-15位，有汉字，数字，字母和_.四种类型组成
			Pattern p=Pattern.compile(usernameReg);   
			// matches() needs the whole name to fit: for example "ab_1.c" passes, while a name
			// with a space or sixteen characters fails. The password is only checked for
			// emptiness.
			boolean b=p.matcher(name).matches();
			if(b)
			{
				// Message 9 is queued before the worker starts, so the progress dialog is
				// requested ahead of any later message 10.
				handler.sendEmptyMessage(9);
				login(name,password);
			}
			else
			{
				Message msg=new Message();
				msg.what=8;
				msg.obj=new HintMessage(false, "用户名称格式不正确");
				handler.sendMessage(msg);
			}
		}
		else
		{
			Message msg=new Message();
			msg.what=8;
			msg.obj=new HintMessage(false, "请检查您的网络");
			handler.sendMessage(msg);
		}
	}

	/**
	 * The blocking HTTP call runs on a new thread, off the main thread; every outcome posts 10 to
	 * hide the progress dialog before 8 with the hint, so they always arrive in that order.
	 */
	public void login(final String name,final String psw)
	{
		new Thread()
		{
			public void run()
			{
				String password=common.MD5(psw);
				// The name is URL-encoded because the pattern admits CJK characters and dots that
				// need escaping in a query string; the password is sent as the value from
				// common.MD5, not as typed.
				String username=URLEncoder.encode(name);
				String loginResult=HttpUtils.getJsonContent("http://app.example/app/user.aspx?act=login&userName="+username+"&userPsw="+password);
				// A null or empty body counts as a failed login instead of being parsed.
				if(loginResult==null||loginResult.equals(""))
				{
					handler.sendEmptyMessage(10);
					Message msg=new Message();
					msg.what=8;
					msg.obj=new HintMessage(false, "登录失败");
					handler.sendMessage(msg);
				}
				else
				{
					try 
					{
						JSONObject json=new JSONObject(loginResult);
						// getInt and getString throw JSONException when a key is missing or of the
						// wrong kind, as does getJSONObject(0) on an empty data array; all of
						// these land in the catch below as a failed login.
						final int result=json.getInt("result");
						String msg=json.getString("msg");
						if(result==0)
						{
							JSONObject child=json.getJSONArray("data").getJSONObject(0);
							// result 0 means success; the first element of data supplies the id,
							// name and session kept in PublicVariable for the rest of the app.
							PublicVariable.USER_ID=child.getLong("userID");
							PublicVariable.USERNAME=child.getString("userName");
							PublicVariable.SESSIONID=child.getString("SessionID");
							
							// Profile fields are reset to empty so nothing from an earlier account
							// survives; the empty email is also what lets getUserInformation pass
							// its guard and refetch them.
							PublicVariable.EMAILADDRESS="";
							PublicVariable.NIKENAME="";
							PublicVariable.PHOTOADDRESS="";
							PublicVariable.SEX="";
							PublicVariable.DESCRIBE="";
							
							// psw, the password as entered rather than its hash, is saved along
							// with the name, and auto-login is switched on.
							common.saveUserName(LoginActivity.this, name);
							common.saveUserPassword(LoginActivity.this, psw);
							common.isAutoLogin(LoginActivity.this, true);
							// Called on this worker thread; it starts yet another thread, so the
							// success hint below does not wait for the profile data.
							getUserInformation();
							
							handler.sendEmptyMessage(10);
							Message sm=new Message();
							sm.what=8;
							sm.obj=new HintMessage(true, "登录成功");
							handler.sendMessage(sm);
						}
						else
						{
							handler.sendEmptyMessage(10);
							Message sm=new Message();
							sm.what=8;
							sm.obj=new HintMessage(false, "登录失败");
							handler.sendMessage(sm);
						}
					} 
					catch (JSONException e1) 
					{
						e1.printStackTrace();
						handler.sendEmptyMessage(10);
						Message sm=new Message();
						sm.what=8;
						sm.obj=new HintMessage(false, "登录失败");
						handler.sendMessage(sm);
					}
				}
			}
		}.start();
	}
	
	/**
	 * Fetches profile details only when a user id is set, the email is still empty and a network
	 * is present; the empty-email check keeps an already loaded profile from being fetched again.
	 */
	public void getUserInformation()
	{
		if(PublicVariable.USER_ID>0&&PublicVariable.EMAILADDRESS.equals("")&&NetUtil.isNetwork(this))
		{
			new Thread()
			{
				public void run()
				{
					// String literals are interned, so every thread started here locks the same
					// monitor and the fetches run one at a time.
					synchronized("getUserInformation")
					{
						String content=HttpUtils.getJsonContent2("http://app.example/app/user.aspx?act=getInfo&userID="+PublicVariable.USER_ID);
						if(content!=null&&!content.equals(""))
						{
							Result result=JsonUtil.getResult(content);
							// Profile fields are written only when the body is non-empty and its
							// result is 0; otherwise they keep their values, which are empty
							// straight after a login.
							if(result.result==0)
							{
								UserInformation user=JsonUtil.getUserInformation(content);
								PublicVariable.EMAILADDRESS=user.email;
								PublicVariable.PHOTOADDRESS=user.picAddress;
								PublicVariable.NIKENAME=user.nickName;
								PublicVariable.SEX=user.sex;
								PublicVariable.DESCRIBE=user.abstractContent;
							}
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * On first use the dialog is only built; on later calls the view's alpha is reset to 1,
	 * undoing the 0 left by hideIsDoing, before the dialog is shown.
	 */
	private void startIsDoing()
	{
		if(isDoing==null)
		{
			isDoing_v=inflater.inflate(R.layout.isdoing, null);
			LinearLayout linear=(LinearLayout)isDoing_v.findViewById(R.id.linear);
			linear.setPadding(Layout.getScale(35), Layout.getScale(35), Layout.getScale(35), Layout.getScale(35));
			ProgressBar progress=(ProgressBar)isDoing_v.findViewById(R.id.progress);
			LinearLayout.LayoutParams p_progress=new LayoutParams(Layout.getScale(80), Layout.getScale(80));
			p_progress.gravity=Gravity.CENTER_HORIZONTAL;
			progress.setLayoutParams(p_progress);
			TextView text=(TextView)isDoing_v.findViewById(R.id.text);
			LinearLayout.LayoutParams p_text=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p_text.gravity=Gravity.CENTER_HORIZONTAL;
			text.setLayoutParams(p_text);
			text.setText("正在登录...");
			Layout.setTextViewSize(text, 30);
			isDoing=new Dialog(this, R.style.TheDialog);
			isDoing.setContentView(isDoing_v);
		}
		else
		{
			isDoing_v.setAlpha(1);
			isDoing.show();
		}
	}
	
	private void hideIsDoing()
	{
		// Fades the progress view from full to 0.2 opacity over 1200 ms; only when the fade ends
		// is the animation cleared, the view made fully transparent and the dialog dismissed.
		AlphaAnimation aa=new AlphaAnimation(1, 0.2f);
		aa.setDuration(1200);
		aa.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				isDoing_v.clearAnimation();
				isDoing_v.setAlpha(0);
				isDoing.dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation){}

			@Override
			public void onAnimationStart(Animation animation){}
		});
		isDoing_v.startAnimation(aa);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the screen with the push_right transition pair, where the forward navigation
		// in setListener uses push_left.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// false is returned for every key, so the event is reported as not consumed here.
		return false;
	}
}
