/*
 * Shows a full-screen feedback form with a message field and a contact field, styled for night or
 * day mode, and sends it to a remote feedback endpoint when the top-right send label is released.
 * onCreate builds everything through init, and that order matters: the handler must exist before
 * the touch listener can fire and post hints. Input is checked on the UI thread. commit then does
 * the HTTP request on a new thread and reports every outcome through sendHintMessage, which posts
 * to the handler so the hint dialog is only touched on the main thread. Releasing the back area or
 * pressing the back key closes the screen with a slide animation.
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class FeedBackActivity extends Activity implements InterfaceValteTra{
	private Dialog hint;
	private View hint_v;
	
	private View top_bg;
	private View back_bg;
	private ImageView back;
	private TextView title;
	private TextView top_right;
	private EditText content;
	private EditText contact;
	/**
	 * Views whose sizes ScaleView.scale adjusts at the end of init; setScaleViews fills this list
	 * and scaleTextViews, which is scaled with one extra argument.
	 */
	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();
	private Handler hander;
	private LinearLayout linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.feedback);
		init();
	}

	@Override
	public void init() {
		getAllViews();
		initHander();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		
		// Runs last so that the lists filled by setScaleViews are complete when they are scaled.
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
	}

	@Override
	public void getAllViews() {
		top_bg = findViewById(R.id.top_bg);
		back_bg = findViewById(R.id.back_bg);
		back = (ImageView)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		top_right = (TextView)findViewById(R.id.top_right);
		content = (EditText)findViewById(R.id.content);
		contact = (EditText)findViewById(R.id.contact);
		linear = (LinearLayout)findViewById(R.id.linear);
	}

	@Override
	public void setViewsAttrbutes() {
		title.setText("信息反馈");
		top_right.setText("发送");
		if(PublicVariable.isNight){
			content.setBackgroundResource(R.drawable.night_back);
			contact.setBackgroundResource(R.drawable.night_back);
			linear.setBackgroundColor(0xff282828);
			content.setTextColor(0xffB4B4B4);
			contact.setTextColor(0xffB4B4B4);
		}else{
			content.setBackgroundResource(R.drawable.back);
			contact.setBackgroundResource(R.drawable.back);
			linear.setBackgroundColor(0xffE3E2E7);
			content.setTextColor(Color.BLACK);
			contact.setTextColor(Color.BLACK);
		}
		// The content box is 680 by 300 and the contact box 680 by 100 before Layout.getScale
		// converts them; both are centred horizontally with a top margin of 20.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Layout.getScale(680), Layout.getScale(300));
		p.topMargin = Layout.getScale(20);
		p.gravity = Gravity.CENTER_HORIZONTAL;
		content.setLayoutParams(p);
		Layout.setTextViewSize(content, 30);
		top_right.setText("发送");
		Layout.setEditTextPadding(content, 20, 20, 20, 20);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(Layout.getScale(680),Layout.getScale(100));
		p1.topMargin = Layout.getScale(20);
		p1.gravity = Gravity.CENTER_HORIZONTAL;
		contact.setLayoutParams(p1);
		Layout.setTextViewSize(contact, 30);
		Layout.setEditTextPadding(contact, 20, 20, 20, 20);
	}

	@Override
	public void setScaleViews() {
		scaleViews.add(top_bg);
		scaleViews.add(back_bg);
		scaleViews.add(back);
		
		scaleTextViews.add(title);
		scaleTextViews.add(top_right);
	}

	@Override
	public void setListener() {
		View.OnTouchListener listener = new View.OnTouchListener(){

			// Returning true at the end consumes ACTION_DOWN, which Android needs before it
			// delivers the later UP or CANCEL events to the same view. DOWN tints the pressed view
			// with translucent black, UP clears the tint and acts, and CANCEL only clears it.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					switch (v.getId()) {
					case R.id.back_bg:
						v.setBackgroundColor(0x14000000);
						break;
					case R.id.top_right:
						v.setBackgroundColor(0x14000000);
						break;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case R.id.back_bg:
						v.setBackgroundColor(0x00000000);
						FeedBackActivity.this.finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						break;
					case R.id.top_right:
						v.setBackgroundColor(0x00000000);
						// Both fields are trimmed, so input made only of spaces counts as empty in
						// feedback.
						String contentText = content.getText().toString().trim();
						String contactText = contact.getText().toString().trim();
						feedback(contentText, contactText);
						break;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					switch (v.getId()) {
					case R.id.back_bg:
						v.setBackgroundColor(0x00000000);
						break;
					case R.id.top_right:
						v.setBackgroundColor(0x00000000);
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
	
	// what 8 shows a hint dialog, what 7 hides it again
	private void initHander(){
		// Created on the UI thread during onCreate, so the no-argument Handler runs handleMessage
		// on the main looper even when commit posts from its worker thread.
		hander = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 8:
					HintMessage me = (HintMessage) msg.obj;
					// The hint dialog and its view are inflated and sized on the first hint only,
					// then reused for every later one.
					if (hint == null) {
						hint_v = LayoutInflater.from(FeedBackActivity.this)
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

						hint = new Dialog(FeedBackActivity.this,
								R.style.MyDialog);
						hint.setContentView(hint_v);
					}
					GeniusDialog.startHint(FeedBackActivity.this,
							hint, hint_v,
							me.hintString, me.isSuccess);
					// Cancelling a pending hide keeps each hint up for the full 2500 ms: with one
					// hint at 0 ms and another at 1000 ms, the dialog is hidden at 3500 ms instead
					// of 2500 ms.
					removeMessages(7);
					sendEmptyMessageDelayed(7, 2500);
					break;
				case 7:
					GeniusDialog.hideHint(hint, hint_v);
					break;
				}
			}
		};
	}
	
	/**
	 * Checks run in order and stop at the first failure: empty content, then empty contact, then
	 * contact format, then network; only input that passes all four reaches commit.
	 */
	private void feedback(String content,String contact){
		if(content.equals("")){
			sendHintMessage(false, "请输入反馈内容");
		}else if(contact.equals("")){
			sendHintMessage(false, "请输入联系方式");
		}else{
			// the contact must be an e-mail address, a mobile number or a QQ number
		    String emailReg = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
			String phoneReg = "^[1][3-8]\\d{9}";
		    String QQReg = "^[1-9][0-9]{4,9}$";
			Pattern emailPattern = Pattern.compile(emailReg);
			Pattern phonePattern = Pattern.compile(phoneReg);
			Pattern qqPattern = Pattern.compile(QQReg);
			
			// matches() needs the whole string to match. For example, 13812345678 passes as a
			// phone number (eleven digits, starting with 1 and then 3 to 8), and 10001 passes as a
			// QQ number (five to ten digits with no leading zero); one match of the three is
			// enough.
			boolean isEmail = emailPattern.matcher(contact).matches();
			boolean isPhone = phonePattern.matcher(contact).matches();
			boolean isQQ = qqPattern.matcher(contact).matches();
			if(!isEmail && !isPhone && !isQQ){
				sendHintMessage(false, "请输入正确的联系方式");
			}else{
				if(NetUtil.isNetwork(this)){
					// The one-argument URLEncoder.encode uses the platform default charset.
					commit( URLEncoder.encode(content), URLEncoder.encode(contact));
				}else{
					sendHintMessage(false, "请检查您的网络");
				}
			}
		}
	}
	
	/**
	 * Receives values that are already URL-encoded and places them in the query string as they
	 * are.
	 */
	private void commit(final String content,final String contact){
		new Thread(){
			public void run(){
				// Here content is still the encoded parameter; the local declared on the next line
				// shadows it from then on and holds the server reply.
				String url = "http://service.example/app/app.aspx?act=feedback&link="+ contact +"&content="+content;
				String content = HttpUtils.getJsonContent(url);
				// A null or empty reply counts as failure, and only a readable result 0 counts as success.
				if(content == null){
					sendHintMessage(false, "发送失败");
				}else if(content.equals("")){
					sendHintMessage(false, "发送失败");
				}else{
					Result re = JsonUtil.getResult(content);
					if(re.result == 0 && re.msg != null){
						sendHintMessage(true, "发送成功");
					}else{
						sendHintMessage(false, "发送失败");
					}
				}
			}
		}.start();
	}
	
	/**
	 * Can be called from the worker thread because it only posts a what-8 message carrying a
	 * HintMessage; the handler does all the dialog work on the main thread.
	 */
	public void sendHintMessage(boolean isSuccess, String content) {
		Message msg = new Message();
		msg.what = 8;
		msg.obj = new HintMessage(isSuccess, content);
		hander.sendMessage(msg);
	}
	
	/**
	 * Closes the screen with the same slide-out animation as the back area, and returns false for
	 * every key, back included, so the event is reported as not handled.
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
