/*
 * Runs the new-user registration screen: it binds and styles the form, checks the four fields on
 * the UI thread, then sends the request from a worker thread and reports back through a shared
 * Handler. The hint popup, the loading dialog and closing the screen are all driven by message
 * codes handled in initHandler, so those dialogs are only shown or hidden on the main thread. The
 * isRegistering flag is set when a submission starts and cleared on each ending path, so a second
 * tap on the submit text is ignored in the meantime. A successful reply stores the session in
 * PublicVariable and starts a second thread that fetches the profile.
 */
package com.valtetra.Genius.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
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
import com.valtetra.Genius.bean.UserInformation;
import com.valtetra.Genius.control.AndroidBug5497Workaround;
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

public class RegisterActivity extends Activity implements InterfaceValteTra{

	/**
	 * Created in initHandler and public static, so it is null until init has run. It understands
	 * the constants below plus the bare codes 5, 8, 9, 10 and 11.
	 */
	public static Handler handler;
	/**
	 * IS_REGISTER and REGISTER_FAILD are accepted by the handler but do nothing there.
	 * REGISTER_HIDE is posted 2000 ms after a failure reply and is also a no-op.
	 */
	public static final int REGISTER_FAILD = -1;
	public static final int REGISTER_HIDE = 2;
	private static final int REGISTER_SUCCESS = 1;
	private static final int REGISTER_FINISH = 3;
	private static final int IS_REGISTER = 0;


	private RelativeLayout register_main;
	private View top_bg;
	private ImageView back;
	private TextView title;
	private TextView top_right;
	private ImageView icon_name;
	private ImageView icon_email;
	private ImageView icon_password;
	private ImageView icon_repassword;
	private EditText username;
	private EditText email;
	private EditText password;
	private EditText repassword;
	private View back_bg;
	private View control;
	private View username_line;
	private View email_line;
	private View password_line;
	private View repassword_line;
	
	/**
	 * True from the start of userRegister until a validation failure or the worker thread's reply.
	 * The touch listener skips userRegister while it is set.
	 */
	private boolean isRegistering;
	/**
	 * Hint popup and its view, built lazily the first time message 8 arrives and reused
	 * afterwards.
	 */
	private Dialog hint;
	private View hint_v;

	/**
	 * Filled by setScaleViews and passed to ScaleView.scale in init. The text list goes through
	 * the overload that takes an extra argument.
	 */
	public ArrayList<View> scaleViews=new ArrayList<View>();
	public ArrayList<View> scaleTextViews=new ArrayList<View>();
	private long id;
	/**
	 * Loading dialog shown by message 10 and hidden by 11, also built lazily on first use.
	 */
	private Dialog isDoing;
	private View isDoing_v;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.register);
		AndroidBug5497Workaround.assistActivity(this);
		init();
	}

	@Override
	public void init() {
		// Order matters: views are looked up before they are added to the scale lists and styled.
		// The handler is created last, so nothing may post to it before init returns.
		getAllViews();
		setScaleViews();
		setViewsAttrbutes();
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
		setListener();
		initHandler();
	}

	@Override
	public void getAllViews() {
		register_main=(RelativeLayout) findViewById(R.id.register_main);
		top_bg=(View) findViewById(R.id.top_bg);
		back=(ImageView) findViewById(R.id.back);
		back_bg=(View) findViewById(R.id.back_bg);
		title=(TextView) findViewById(R.id.title);
		top_right=(TextView) findViewById(R.id.top_right);
		username=(EditText) findViewById(R.id.username);
		email=(EditText) findViewById(R.id.email);
		password=(EditText) findViewById(R.id.password);
		repassword=(EditText) findViewById(R.id.repassword);
		icon_name=(ImageView) findViewById(R.id.icon_username);
		icon_email=(ImageView) findViewById(R.id.icon_email);
		icon_password=(ImageView) findViewById(R.id.icon_password);
		icon_repassword=(ImageView) findViewById(R.id.icon_repassword);
		control=(View) findViewById(R.id.view_control_top);
		username_line=(View) findViewById(R.id.username_line);
		email_line=(View) findViewById(R.id.email_line);
		password_line=(View) findViewById(R.id.password_line);
		repassword_line=(View) findViewById(R.id.repassword_line);
	}

	@Override
	public void setViewsAttrbutes() {
		// Sizes the top control strip to Layout.getScale of 720 by 120.
		control.setLayoutParams(new LinearLayout.LayoutParams(
                Layout.getScale(720),
                Layout.getScale(120)));
		top_right.setText("注册");
		title.setText("注册新用户");
		// Night mode picks a dark background with light text, lines and icons, and the day branch
		// uses a light background with black. Both password fields share the same password icon in
		// either mode.
		if(PublicVariable.isNight){
			register_main.setBackgroundColor(0xFF282828);
			username_line.setBackgroundColor(0xFFB4B4B4);
			email_line.setBackgroundColor(0xFFB4B4B4);
			password_line.setBackgroundColor(0xFFB4B4B4);
			repassword_line.setBackgroundColor(0xFFB4B4B4);
			username.setTextColor(0xFFB4B4B4);
			email.setTextColor(0xFFB4B4B4);
			password.setTextColor(0xFFB4B4B4);
			repassword.setTextColor(0xFFB4B4B4);
			icon_name.setImageBitmap(common.readBitMap(RegisterActivity.this, R.drawable.icon_username_night, false));
			icon_email.setImageBitmap(common.readBitMap(RegisterActivity.this, R.drawable.icon_email_night, false));
			icon_password.setImageBitmap(common.readBitMap(RegisterActivity.this, R.drawable.icon_password_night, false));
			icon_repassword.setImageBitmap(common.readBitMap(RegisterActivity.this, R.drawable.icon_password_night, false));
		}else{
			register_main.setBackgroundColor(0xFFE3E2E7);
			username_line.setBackgroundColor(0xFF000000);
			email_line.setBackgroundColor(0xFF000000);
			password_line.setBackgroundColor(0xFF000000);
			repassword_line.setBackgroundColor(0xFF000000);
			username.setTextColor(0xFF000000);
			email.setTextColor(0xFF000000);
			password.setTextColor(0xFF000000);
			repassword.setTextColor(0xFF000000);
			icon_name.setImageBitmap(common.readBitMap(RegisterActivity.this, R.drawable.icon_username, false));
			icon_email.setImageBitmap(common.readBitMap(RegisterActivity.this, R.drawable.icon_email, false));
			icon_password.setImageBitmap(common.readBitMap(RegisterActivity.this, R.drawable.icon_password, false));
			icon_repassword.setImageBitmap(common.readBitMap(RegisterActivity.this, R.drawable.icon_password, false));
		}
	}

	@Override
	public void setScaleViews() {
		scaleTextViews.add(username);
		scaleTextViews.add(email);
		scaleTextViews.add(password);
		scaleTextViews.add(repassword);
		scaleTextViews.add(title);
		scaleTextViews.add(top_right);
		
		scaleViews.add(top_bg);
		scaleViews.add(back);
		scaleViews.add(back_bg);
		scaleViews.add(icon_name);
		scaleViews.add(icon_email);
		scaleViews.add(icon_password);
		scaleViews.add(icon_repassword);
		scaleViews.add(username_line);
		scaleViews.add(email_line);
		scaleViews.add(password_line);
		scaleViews.add(repassword_line);
		
	}

	@Override
	public void setListener() {
		// One listener serves both the back area and the submit text, switching on the touched
		// view's id. Returning true consumes every event, so each view receives the whole gesture.
		OnTouchListener listener=new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				// A press only changes the background as touch feedback; the action waits for the
				// release.
				case MotionEvent.ACTION_DOWN:
					switch (view.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x00D59F80);
						break;
					case R.id.top_right:
						top_right.setBackgroundColor(0x00D59F80);
						break;
					}
					break;
				// Releasing over back closes the screen with the slide-right animation. Releasing
				// over the submit text starts a registration unless one is already running.
				case MotionEvent.ACTION_UP:
					switch (view.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0X00000000);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						break;
		            case R.id.top_right:
						top_right.setBackgroundColor(0X00000000);
						if(isRegistering!=true)
						userRegister();
						break;
					}
					break;
				// A cancelled gesture on back still closes the screen, but without the slide
				// animation. On the submit text it only resets the background.
				case MotionEvent.ACTION_CANCEL:
					switch (view.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0X00000000);
						finish();
						break;
					case R.id.top_right:
						top_right.setBackgroundColor(0X00000000);
						break;
					}
					break;
				}
				return true;
			}
		};
		top_right.setOnTouchListener(listener);
		back_bg.setOnTouchListener(listener);
	}

	@SuppressLint("HandlerLeak") 
	public void initHandler(){
		// Built on the main thread from onCreate, so handleMessage runs there even when messages
		// come from the worker thread in register.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
					case IS_REGISTER:
						//注册中
						break;
					case REGISTER_FAILD:
					case REGISTER_HIDE:
						break;
					// Schedules REGISTER_FINISH 2500 ms later and sends code 1 to
					// PublicVariable.set's handler when both exist. register posts this just
					// before message 8, so the hint dialog is created while that 8 is handled,
					// well before REGISTER_FINISH dismisses it.
					case REGISTER_SUCCESS: // 成功
						// 注册成功提示
					    sendEmptyMessageDelayed(REGISTER_FINISH, 2500);
						if(PublicVariable.set != null && PublicVariable.set.handler != null){
							PublicVariable.set.handler.sendEmptyMessage(1);
						}
						break;
					case REGISTER_FINISH:
						hint.dismiss();
						finish();
						break;
					// Shows the HintMessage carried in msg.obj and queues code 9 to hide it 2500
					// ms later. The dialog is built and scaled only on first use, with the text
					// capped at the scaled value of 70 percent of SCREEN_THIS_W.
					case 8: // 显示提示
						HintMessage me = (HintMessage) msg.obj;
						if(hint == null){
							hint_v = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.hint, null);
							LinearLayout linear = (LinearLayout) hint_v.findViewById(R.id.linear);
							linear.setPadding(
									Layout.getScale(55),
									Layout.getScale(35),
									Layout.getScale(55),
									Layout.getScale(35));
							ImageView image = (ImageView) hint_v.findViewById(R.id.image);
							LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(
									Layout.getScale(50),
									Layout.getScale(50));
							p_image.gravity = Gravity.CENTER_VERTICAL;
							image.setLayoutParams(p_image);
							
							TextView text = (TextView) hint_v.findViewById(R.id.text);
							text.setMaxWidth(Layout.getScale((int)(PublicVariable.AppLayout.SCREEN_THIS_W * 0.7)));
							Layout.setTextViewSize(text, 45);
							Layout.setTextViewPadding(text, 15, 0, 0, 0);
							
							hint = new Dialog(RegisterActivity.this, R.style.MyDialog);
							hint.setContentView(hint_v);
						}
						GeniusDialog.startHint(RegisterActivity.this, hint, hint_v, me.hintString, me.isSuccess);
						sendEmptyMessageDelayed(9, 2500);
						break;
					case 9: // 隐藏提示
						GeniusDialog.hideHint(hint, hint_v);
						break;
					// Focuses the username field and opens the keyboard.
					case 5:
						showInputSoft();
						break;
						
					// Shows the loading dialog with the registering label, building it on first
					// use with a scaled progress bar centred above the text.
					case 10: // 显示加载框
						if(isDoing == null) {
							isDoing = new Dialog(RegisterActivity.this, R.style.TheDialog);
							isDoing_v = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.isdoing, null);
							
							LinearLayout linear = (LinearLayout) isDoing_v.findViewById(R.id.linear);
							linear.setPadding(
									Layout.getScale(35),
									Layout.getScale(35),
									Layout.getScale(35),
									Layout.getScale(35));
							
							ProgressBar progress = (ProgressBar) isDoing_v.findViewById(R.id.progress);
							LinearLayout.LayoutParams progress_p = new LinearLayout.LayoutParams(
									Layout.getScale(80),
									Layout.getScale(80));
							progress_p.gravity = Gravity.CENTER_HORIZONTAL;
							progress.setLayoutParams(progress_p);
							
							TextView text = (TextView) isDoing_v.findViewById(R.id.text);
							LinearLayout.LayoutParams text_p = new LinearLayout.LayoutParams(
									 LinearLayout.LayoutParams.WRAP_CONTENT,
									 LinearLayout.LayoutParams.WRAP_CONTENT);
							text_p.gravity = Gravity.CENTER_HORIZONTAL;
							text.setLayoutParams(text_p);
							Layout.setTextViewSize(text, 35);
							
							isDoing.setContentView(isDoing_v);
						}
						GeniusDialog.StartIsDoing(RegisterActivity.this, isDoing, isDoing_v, "正在注册...");

						break;
					case 11: // 隐藏加载框
						GeniusDialog.hideIsDoing(isDoing, isDoing_v);
						break;
				}
			}
		};
	}
	
	/**
	 * Blocks the calling thread for the given milliseconds. An interruption is printed and
	 * swallowed, so the method always returns normally.
	 */
	public void sleepThread(int time){
		try {
			Thread.sleep(time);// 等待时间
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用代码方式显示输入法
	 */
	public void showInputSoft() {
		// The field takes focus first, and only then is the keyboard requested for it.
		username.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) username.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(username, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 注册
	 */
	public void userRegister() {
		// Set before any checks run; every failure branch below clears it again.
		isRegistering = true;
		String getname = username.getText().toString().trim();
		String getemail = email.getText().toString().trim();
		String getpassword = password.getText().toString().trim();
		String getrepassword = repassword.getText().toString().trim();

		String result = "";
		boolean isFilled = true;

		// The checks run password, then email, then username, and each one overwrites result. The
		// message shown therefore names the first empty field in the order username, email,
		// password; for example, with username and password both blank only the username message
		// appears.
		if (getpassword.equals("") || getrepassword.equals("")) {
			result = "密码不能为空";
			isFilled = false;
		}if(getemail.equals("")){
			isFilled = false;
			result = "邮箱不能为空";
		}
		if (getname.equals("")) {
			isFilled = false;
			result = "用户名不能为空";
		}

		if (isFilled) {
			if (getpassword.equals(getrepassword)) {
				if (NetUtil.isNetwork(RegisterActivity.this)) {
					String usernameReg = "^[A-Za-z_@.0-9\\u4e00-\\u9fa5]{1,15}$";
					String emailReg = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
					Pattern usernamePattern = Pattern.compile(usernameReg);
					Pattern emailPattern = Pattern.compile(emailReg);
					boolean isNameValid = usernamePattern.matcher(getname).matches();
					boolean isEmailValid = emailPattern.matcher(getemail).matches();
					if(isNameValid && isEmailValid){
						// Posts IS_REGISTER and then 10, so the loading dialog is queued before
						// the worker thread starts.
						Message is_rigister = new Message();
						is_rigister.what = IS_REGISTER;
						handler.sendMessage(is_rigister);
						handler.sendEmptyMessage(10);
						
						// This local String shadows the username field. Name and email are
						// URL-encoded because register splices them into a query string; the
						// password is passed as typed and transformed inside register.
						String username = URLEncoder.encode(getname); // 中文转码
						register(username, URLEncoder.encode(getemail), getpassword);
					}else{
						// If both values are invalid, the username message wins because it is
						// assigned last.
						String s = "";
						if(!isEmailValid)
							s = "输入的邮箱非法";
						if(!isNameValid)
							s = "输入的用户名非法";
						Message show=new Message();
						show.what = 8;
						show.obj = new HintMessage(false, s);
						handler.sendMessage(show);
						isRegistering = false;
						isRegistering = false;
					}
				} else {
					Message show=new Message();
					show.what = 8;
					show.obj = new HintMessage(false, "请检查你的网");
					
					handler.sendMessage(show);
					isRegistering = false;
					isRegistering = false;
				}
			} else {
				Message show=new Message();
				show.what = 8;
				show.obj = new HintMessage(false, "两次输入的密码不一致");
				handler.sendMessage(show);
				isRegistering=false;
			}
		} else {
			Message show=new Message();
			show.what = 8;
			show.obj = new HintMessage(false, result);
			handler.sendMessage(show);
			isRegistering=false;
		}

	}

	/**
	 * Performs the request on a new thread and reports every outcome through handler. Each path
	 * hides the loading dialog with 11 before showing a hint with 8.
	 */
	public void register(final String name, final String email, final String psw) {
		Thread thread = new Thread() { // 开始线程
			public void run() {
				// The password goes through common.MD5 before it is appended to the query.
				String password = common.MD5(psw);
				String content = HttpUtils
						.getJsonContent("http://api.service.example/app/user.aspx?act=userReg&userName="
								+ name
								+ "&email="
								+ email
								+ "&userPsw="
								+ password);
				
				// A null or empty reply counts as a network error. Otherwise a JSON result of 0
				// means success and any other value is a refusal whose msg is shown.
				if (content != null && !content.equals("")) {
					try {
						JSONObject json = new JSONObject(content);
						int result = json.getInt("result");
						// 判断返回的数据
						if (handler != null) {
							if (result == 0) { // 成功
								// On success, reads the first element of data for the user id,
								// name and session id. getUserInformation then relies on USER_ID
								// being set.
								JSONObject jdata = json.getJSONArray("data").getJSONObject(0);
								PublicVariable.USER_ID = jdata.getLong("userID");
								PublicVariable.USERNAME = jdata.getString("userName");
								PublicVariable.SESSIONID = jdata.getString("SessionID");
								getUserInformation();
								
								// The loading dialog is hidden before REGISTER_SUCCESS and the
								// success hint are queued, in that order.
								handler.sendEmptyMessage(11);
								
								Message success = new Message();
								success.what = REGISTER_SUCCESS;
								success.obj = "注册成功";
								handler.sendMessage(success);
								
								Message show = new Message();
								show.what = 8;
								show.obj = new HintMessage(true, "注册成功");
								handler.sendMessage(show);
								
								// username here is the EditText field, because the encoded name
								// arrived as the parameter name. The saved value is therefore the
								// trimmed text as typed.
								common.saveUserName(RegisterActivity.this, username.getText().toString().trim());
							} else { // 失败
								handler.sendEmptyMessage(11);
								Message msg = new Message();
								msg.what = 8;
								msg.obj = new HintMessage(false,  json.getString("msg"));
								handler.sendMessage(msg);
								
								Message loop = new Message();
								loop.what = REGISTER_HIDE;
								handler.sendMessageDelayed(loop,2000);
							}
							
							isRegistering=false;
						}

					} catch (JSONException e1) {
						// A malformed reply hides the loading dialog and shows a generic failure
						// hint.
						e1.printStackTrace();
						handler.sendEmptyMessage(11);
						Message msg = new Message();
						msg.what = 8;
						msg.obj = new HintMessage(false, "注册失败");
						handler.sendMessage(msg);
						isRegistering=false;
					}
				} else {
					// An empty or missing reply shows a network-failure hint, then queues
					// REGISTER_HIDE after 2000 ms.
					handler.sendEmptyMessage(11);
					Message outTime = new Message();
					outTime.what = 8;
					outTime.obj = new HintMessage(false,  "网络错误，注册失败");
					handler.sendMessage(outTime);
					Message msg = new Message();
					msg.what = REGISTER_HIDE;
					handler.sendMessageDelayed(msg, 2000);
					isRegistering=false;
				}

			}

		};

		thread.start();
	}

	public void getUserInformation(){
		
		// Fetches the profile only for a positive user id whose email is still empty, so a call
		// after a successful fetch does nothing.
		if (PublicVariable.USER_ID > 0 && PublicVariable.EMAILADDRESS.equals("")) {
			if (NetUtil.isNetwork(RegisterActivity.this)) {
				new Thread() {
					public void run() {
						// Locks on the interned string literal, so fetches that lock on the same
						// literal run one at a time.
						synchronized ("getUserInformation") {
							String content = HttpUtils.getJsonContent2("http://api.service.example/app/user.aspx?act=getInfo&userID="+PublicVariable.USER_ID);
							if(content!=null&&!content.equals("")){
								Result result=JsonUtil.getResult(content);
								// Only a result of 0 copies email, picture address, nickname, sex
								// and description into PublicVariable. Other replies leave those
								// values as they were.
								if(result.result==0){
									UserInformation user = JsonUtil.getUserInformation(content);
									PublicVariable.EMAILADDRESS = user.email;
									PublicVariable.PHOTOADDRESS = user.picAddress;
									PublicVariable.NIKENAME = user.nickName;
									PublicVariable.SEX = user.sex;
									PublicVariable.DESCRIBE = user.abstractContent;
							   }
							}
						}// 同步锁
					}
				}.start();
			}
		}

			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen with the same slide animation as the back button. Every key, back
		// included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return false;
		}
		return false;
	}

}
