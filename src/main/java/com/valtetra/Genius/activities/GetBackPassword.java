/*
 * Shows a full-screen password-recovery screen with a single e-mail field, and asks a remote
 * endpoint to send a reset message to that address when the top-right send label is released. init
 * looks up the views, fills the scale lists, applies night or day colours, sets the touch
 * listener, creates the handler and then scales the listed views. The listener checks the network,
 * emptiness and e-mail format on the UI thread, shows a progress dialog and starts forgetPassword
 * on a new thread. That thread reports back only by posting messages to the handler, which hides
 * the progress dialog and shows a hint. Releasing the back area or pressing the back key closes
 * the screen with a slide animation.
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
import com.valtetra.Genius.util.NetUtil;
import com.valtetra.Genius.util.common;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class GetBackPassword extends Activity implements InterfaceValteTra {
	private View control;
	private ImageView icon_email;
	private EditText email;
	private View email_line;
	private RelativeLayout getback_main;
	private View top_bg;
	private View back_bg;
	private ImageView back;
	private TextView title;
	private TextView top_right;

	private Handler hander;
	/**
	 * Filled by setScaleViews and scaled by ScaleView.scale at the end of init; scaleTextViews is
	 * scaled with one extra argument.
	 */
	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();
	private Dialog hint;
	private View hint_v;
	/**
	 * Progress dialog and its view, built on the first what-4 message and reused by each later
	 * send.
	 */
	private Dialog isDoing;
	private View isDoing_v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.getbackpassword);

		init();
	}

	public void init() {
		getAllViews();
		setScaleViews();
		setViewsAttrbutes();
		setListener();
		initHander();
		// Must follow setScaleViews, or the lists would still be empty when they are scaled.
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3,
				4, 3);

	}

	@Override
	public void getAllViews() {
		getback_main = (RelativeLayout) findViewById(R.id.getback_main);
		top_bg = findViewById(R.id.top_bg);
		back_bg = findViewById(R.id.back_bg);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		top_right = (TextView) findViewById(R.id.top_right);
		control = findViewById(R.id.view_control_top);
		icon_email = (ImageView) findViewById(R.id.icon_email);
		email = (EditText) findViewById(R.id.email);
		email_line = (View) findViewById(R.id.email_line);

	}

	@Override
	public void setViewsAttrbutes() {
		// common.readBitMap loads each icon. Night mode swaps the e-mail icon drawable and uses
		// grey 0xffB4B4B4 instead of black for the underline and the typed text.
		back.setImageBitmap(common.readBitMap(this, R.drawable.goback, false));
		title.setText("找回密码");
		top_right.setText("发送");
		// The top control area is 720 by 120 before Layout.getScale converts it.
		control.setLayoutParams(new LinearLayout.LayoutParams(Layout
				.getScale(720), Layout.getScale(120)));
		if (PublicVariable.isNight) {
			getback_main.setBackgroundColor(0xff282828);
			icon_email.setImageBitmap(common.readBitMap(this,
					R.drawable.icon_email_night, false));
			email_line.setBackgroundColor(0xffB4B4B4);
			email.setTextColor(0xffB4B4B4);
		} else {
			getback_main.setBackgroundColor(0xffE3E2E7);
			icon_email.setImageBitmap(common.readBitMap(this,
					R.drawable.icon_email, false));
			email_line.setBackgroundColor(0xff000000);
			email.setTextColor(0xff000000);
		}

	}

	@Override
	public void setScaleViews() {

		scaleViews.add(top_bg);
		scaleViews.add(back);
		scaleViews.add(back_bg);
		scaleViews.add(icon_email);
		scaleViews.add(email_line);

		scaleTextViews.add(title);
		scaleTextViews.add(email);
		scaleTextViews.add(top_right);

	}

	// what: 2/3 show/hide the hint dialog, 4/5 show/hide the progress dialog
	public void initHander() {
		// Created on the UI thread in onCreate, so the no-argument Handler delivers to the main
		// looper and the dialogs are only touched there, even when forgetPassword posts from its
		// worker thread.
		hander = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					success();
					break;
				case 2:
					// A reply can arrive after the user has left the screen; skipping the hint
					// then avoids showing a dialog on a closing activity.
					if (isFinishing())
						break;
					if (hint == null) {
						hint_v = LayoutInflater.from(GetBackPassword.this)
								.inflate(R.layout.hint, null);
						LinearLayout linear = (LinearLayout) hint_v
								.findViewById(R.id.linear);
						linear.setPadding(Layout.getScale(55),
								Layout.getScale(35), Layout.getScale(55),
								Layout.getScale(35));
						ImageView image = (ImageView) hint_v
								.findViewById(R.id.image);
						LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(
								Layout.getScale(50), Layout.getScale(50));
						p_image.gravity = Gravity.CENTER_VERTICAL;
						image.setLayoutParams(p_image);
						TextView text = (TextView) hint_v
								.findViewById(R.id.text);
						text.setMaxWidth(Layout
								.getScale((int) (PublicVariable.AppLayout.SCREEN_THIS_W * 0.7)));
						Layout.setTextViewSize(text, 45);
						Layout.setTextViewPadding(text, 15, 0, 0, 0);

						hint = new Dialog(GetBackPassword.this, R.style.MyDialog);
						hint.setContentView(hint_v);
					}
					HintMessage me = (HintMessage) msg.obj;
					GeniusDialog.startHint(GetBackPassword.this,
							hint, hint_v,
							me.hintString, me.isSuccess);
					// Hides this hint 3000 ms later through case 3.
					sendEmptyMessageDelayed(3, 3000);
					break;
				case 3:
					GeniusDialog.hideHint(hint, hint_v);
					break;
				case 4:
					// Built once, on first use, with its own dialog style and scaled padding and
					// sizes, then reused for every later send.
					if (isDoing == null) {
						isDoing = new Dialog(GetBackPassword.this,
								R.style.TheDialog);
						isDoing_v = LayoutInflater.from(GetBackPassword.this)
								.inflate(R.layout.isdoing, null);
						LinearLayout linear = (LinearLayout) isDoing_v
								.findViewById(R.id.linear);
						linear.setPadding(Layout.getScale(35),
								Layout.getScale(35), Layout.getScale(35),
								Layout.getScale(35));
						ProgressBar progress = (ProgressBar) isDoing_v
								.findViewById(R.id.progress);
						LinearLayout.LayoutParams progress_p = new LinearLayout.LayoutParams(
								Layout.getScale(80), Layout.getScale(80));
						progress_p.gravity = Gravity.CENTER_HORIZONTAL;
						progress.setLayoutParams(progress_p);
						TextView text = (TextView) isDoing_v
								.findViewById(R.id.text);
						LinearLayout.LayoutParams text_p = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						text_p.gravity = Gravity.CENTER_HORIZONTAL;
						text.setLayoutParams(text_p);
						Layout.setTextViewSize(text, 35);
						isDoing.setContentView(isDoing_v);
					}
					GeniusDialog.StartIsDoing(GetBackPassword.this,
							isDoing, isDoing_v, "正在发送...");
					break;
				case 5:
					GeniusDialog.hideIsDoing(isDoing, isDoing_v);
					break;
				}
			}

		};

	}

	@Override
	public void setListener() {
		View.OnTouchListener listener = new View.OnTouchListener() {

			// Returns true so that ACTION_DOWN is consumed and the same view keeps receiving UP
			// and CANCEL; CANCEL only clears the pressed tint and does not act.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x14000000);
						break;
					case R.id.top_right:
						top_right.setBackgroundColor(0x14000000);
						break;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x0);
						GetBackPassword.this.finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						break;
					case R.id.top_right:
						top_right.setBackgroundColor(0x0);
						// The network is checked first, so with no connection the user sees the
						// network hint even when the e-mail field is empty.
						if (NetUtil.isNetwork(GetBackPassword.this)) {
							String emailAddress = email.getText().toString()
									.trim();
							// isEmpty marks empty input; the pattern is still matched but ignored when isEmpty
							// is set, so empty input gets the "enter e-mail" hint instead of the
							// "invalid e-mail" one.
							boolean isEmpty = false;
							String hintText = "";
							if (emailAddress.equals("")) {
								hintText = "请输入邮箱！！！";
								isEmpty = true;
							}
							String emailReg = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
							Pattern p = Pattern.compile(emailReg);
							boolean match = p.matcher(emailAddress).matches();
							if (isEmpty) {
								Message msg = new Message();
								msg.what = 2;
								msg.obj = new HintMessage(false, hintText);
								hander.sendMessage(msg);
							} else {
								if (match) {
									// The progress dialog is requested before the worker thread
									// starts; forgetPassword posts what 5 in each of its four
									// branches to take it down again.
									hander.sendEmptyMessage(4);
									forgetPassword(emailAddress);
								} else {
									Message msg = new Message();
									msg.what = 2;
									msg.obj = new HintMessage(false,
											"请输入正确的邮箱！！！");
									hander.sendMessage(msg);
								}
							}
						} else {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = new HintMessage(false, "网络异常，请检查你的网络");
							hander.sendMessage(msg);
						}
						break;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(Color.parseColor("#00000000"));
						break;
					case R.id.top_right:
						top_right.setBackgroundColor(Color
								.parseColor("#00000000"));
						break;
					}
					break;
				}
				return true;
			}

		};
		back_bg.setOnTouchListener(listener);
		top_right.setOnTouchListener(listener);
	}

	public void success() {
	}

	public void forgetPassword(final String email) {
		new Thread() {
			public void run() {
				synchronized ("forget") {
					String content = HttpUtils
							.getJsonContent("http://service.example/app/center.aspx?act=forGetPassword&emailaddress="
									+ URLEncoder.encode(email));
					// Each branch posts what 5 before what 2, and the handler processes them in
					// that order, so the progress dialog is gone before the hint appears; a null
					// reply and an empty reply get the same failure hint.
					if (content == null) {
						hander.sendEmptyMessage(5);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = new HintMessage(false, "修改失败");
						hander.sendMessage(msg);
					} else if (content.equals("")) {
						hander.sendEmptyMessage(5);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = new HintMessage(false, "修改失败");
						hander.sendMessage(msg);
					} else {
						Result re = JsonUtil.getResult(content);
						// Only a readable reply with result 0 counts as success; otherwise the
						// server's own msg, if any, becomes the hint text.
						if (re.result == 0 && re.msg != null) {
							hander.sendEmptyMessage(5);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = new HintMessage(true, "发送成功，请到注册邮箱完成修改密码");
							hander.sendMessage(msg);
						} else {
							hander.sendEmptyMessage(5);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = new HintMessage(false, re.msg == null ? "修改失败" : re.msg);
							hander.sendMessage(msg);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Closes the screen with the same slide animation as the back area, and returns false for
	 * every key, back included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;

	}

}
