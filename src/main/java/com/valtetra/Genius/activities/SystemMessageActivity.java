/*
 * Shows a list of ads or events fetched from a server, with a loading overlay and a timed hint
 * dialog. `onCreate` runs `init` to bind the views, scale them, attach the back listener and
 * create the handler, then calls `getAd`, which depends on that handler existing. Without a
 * network, `getAd` posts a failure hint (message 3) and hides the overlay (message 2). With a
 * network, a worker thread fetches JSON; on result code 1 it stores the ads and posts message 1 to
 * show them, then posts message 2 in every case. Message 3 shows the hint and schedules message 4,
 * which fades the hint out and dismisses it.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.AD;
import com.valtetra.Genius.bean.ADadapter;
import com.valtetra.Genius.bean.HintMessage;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.MessageAdapter;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.NetUtil;
import com.valtetra.Genius.util.common;

import java.util.ArrayList;

public class SystemMessageActivity extends Activity implements InterfaceValteTra {
	private RelativeLayout message_main;
	private View top_bg;
	private ImageView back;
	private View back_bg;
	private TextView text;
	private TextView title;
	private ListView list;
	private AbsoluteLayout load;
	private TextView isload;
	private ProgressBar progress;
	private ImageView image;
	/**
	 * `hint` and `hint_v` are created lazily by `showHintDialog` and reused for every later hint.
	 */
	private Dialog dialog;
	private Dialog hint;
	private View hint_v;
	private MessageAdapter adapter;
	public Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mymessage);

		init();
		getAd();
	}
	
	@Override
	public void init() {
		getAllViews();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		initHandler();
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
	}

	@Override
	public void getAllViews() {
		message_main = (RelativeLayout) findViewById(R.id.message_main);
		top_bg = findViewById(R.id.top_bg);
		back = (ImageView) findViewById(R.id.back);
		back_bg = findViewById(R.id.back_bg);
		title = (TextView) findViewById(R.id.title);
		list = (ListView) findViewById(R.id.list_view);
		load = (AbsoluteLayout) findViewById(R.id.load);
		isload = (TextView) findViewById(R.id.isload);
		progress = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	public void setViewsAttrbutes() {
		title.setText("广告/活动");
		back.setImageBitmap(common.readBitMap(this, R.drawable.goback,false));
		if (PublicVariable.isNight) {
			message_main.setBackgroundColor(0xff282828);
		} else {
			message_main.setBackgroundColor(0xffe3e2e7);
		}
	}

	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();

	@Override
	public void setScaleViews() {
		scaleViews.add(back);
		scaleViews.add(back_bg);
		scaleViews.add(top_bg);
		scaleViews.add(progress);
		scaleTextViews.add(title);
		scaleTextViews.add(isload);
	}

	@Override
	public void setListener() {
		// A press darkens `back_bg` with a translucent black; release clears it and leaves; cancel
		// only clears. Returning true consumes the event so that `ACTION_UP` arrives.
		View.OnTouchListener listener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x14000000);
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x00000000);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						break;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					back_bg.setBackgroundColor(0x00000000);
					break;
				default:
					break;
				}
				return true;
			}
		};
		back_bg.setOnTouchListener(listener);
	}

	public void initHandler() {
		// Messages: 1 shows `ads`, 2 hides the loading overlay, 3 shows a `HintMessage`, and 4
		// fades the hint away. Running here keeps all view changes on the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// A new `ADadapter` is built over the current `ads` each time message 1
					// arrives.
					ADadapter adapter = new ADadapter(SystemMessageActivity.this, ads);
					list.setAdapter(adapter);
					break;
				case 2:
					load.setVisibility(View.GONE);
					break;
				case 3:
					HintMessage hint = (HintMessage)msg.obj;
					showHintDialog(hint.isSuccess,hint.hintString);
					// The hint stays fully visible for 2500 ms, then `hideHintDialog` fades it
					// over 1200 ms, so it is on screen for about 3.7 s in total.
					sendEmptyMessageDelayed(4,2500);
					break;
				case 4:
					hideHintDialog();
					break;
				}
			}
		};
		
		
	}

	/**
	 * Replaced by the worker thread before it sends message 1, so the handler sees the parsed
	 * list.
	 */
	private ArrayList<AD> ads = new ArrayList<AD>();

	public void getAd() {
		// With no network, no thread is started: the failure hint and the hide-overlay message are
		// posted directly.
		if(!NetUtil.isNetwork(this))
		{
			Message msg = new Message();
			msg.what = 3;
			msg.obj = new HintMessage(false,"请检查您的网络");
			handler.sendMessage(msg);
			handler.sendEmptyMessage(2);
		}
		else
		{
			new Thread() {
				@Override
				public void run() {
					String content = HttpUtils
							.getJsonContent("http://app.example/plugins/advert/advert_app.ashx?id=5");
					if (content != null && !content.equals("")) {
						Result re = JsonUtil.getResult(content);
						// Only result code 1 is treated as success here; any other code leaves
						// `ads` empty and shows nothing.
						if (re.result == 1) {
							ads = JsonUtil.getAds(content);
							handler.sendEmptyMessage(1);
						}
					}
					// Sent on every path, including failed requests, so the loading overlay is
					// always removed.
					handler.sendEmptyMessage(2);
				}
			}.start();
		}
		
	}

	public synchronized void showHintDialog(boolean isSuccess,String hintString)
	{
		// The dialog and its views are built once and reused; image, text and hint_v are only assigned
		// here, so hideHintDialog depends on this having run first.
		if(hint == null)
		{
			hint = new Dialog(this,R.style.MyDialog);
			hint_v = getLayoutInflater().inflate(R.layout.hint, null);
			
			LinearLayout linear = (LinearLayout)hint_v.findViewById(R.id.linear);
			linear.setPadding(Layout.getScale(55), Layout.getScale(35), Layout.getScale(55), Layout.getScale(35));
			image = (ImageView)hint_v.findViewById(R.id.image);
			LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(Layout.getScale(50),Layout.getScale(50));
			p_image.gravity = Gravity.CENTER_VERTICAL;
			image.setLayoutParams(p_image);
			
			text = (TextView)hint_v.findViewById(R.id.text);
			text.setMaxWidth(Layout.getScale((int)(PublicVariable.AppLayout.SCREEN_THIS_W*0.7)));
			Layout.setTextViewSize(text, 45);
			Layout.setTextViewPadding(text, 15, 0, 0, 0);
			
			hint.setContentView(hint_v);
		}
		// Success shows the success icon with green text; failure shows the failure icon with red
		// text.
		if(isSuccess)
		{
			image.setImageBitmap(common.readBitMap(this, R.drawable.icon_success, false));
			text.setTextColor(Color.GREEN);
		}
		else
		{
			image.setImageBitmap(common.readBitMap(this, R.drawable.icon_faild, false));
			text.setTextColor(Color.RED);
		}
		text.setText(hintString);
		// The alpha is reset because `hideHintDialog` leaves `hint_v` at alpha 0; without this, a
		// reused dialog would show invisible content.
		hint_v.setAlpha(1);
		hint.show();
	}
	/**
	 * Ends the fade by setting alpha 0 and dismissing the dialog, and relies on `showHintDialog`
	 * having created `hint` and `hint_v`.
	 */
	public void hideHintDialog()
	{
		AlphaAnimation aa = new AlphaAnimation(1, 0.2f); //Fade from fully visible to 0.2 alpha
		aa.setDuration(1200);
		aa.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				hint_v.clearAnimation();
				hint_v.setAlpha(0);
				hint.dismiss();
			}
		});
		hint_v.startAnimation(aa);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hint != null)
			hint.dismiss();
	}

	/**
	 * Back finishes with the slide-out animation; every key returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;//not call super.
	}
}
