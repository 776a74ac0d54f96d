/*
 * Builds and drives a full-screen settings screen that switches between a login form and a
 * logged-in panel, and offers collections, password change, system messages, feedback, cache
 * clearing, update checking, about and logout. Background threads do the network and disk work and
 * never touch views; they post numbered messages to one Handler, which runs every UI change on the
 * main thread. Login state lives in PublicVariable static fields shared with the rest of the app,
 * and this activity registers itself in PublicVariable.set. The local islogin flag mirrors that
 * state so the panel is switched at most once per login, and set_isNight records the theme last
 * applied so a later refresh can tell whether views need restyling.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CacheManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetra.Genius.Async.LoadApkAsycn;
import com.valtetra.Genius.R;
import com.valtetra.Genius.Views.CircleImage;
import com.valtetra.Genius.bean.HintMessage;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.bean.UserInformation;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.util.GeniusDialog;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.ImageLoader;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.NetUtil;
import com.valtetra.Genius.util.PhotoBackLoader;
import com.valtetra.Genius.util.common;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页
 *
 */
public class SetActivity extends Activity {
	/**
	 * Row labels plus the two value texts on the right of their rows: buffer_size shows the
	 * formatted cache size and version sits on the update row.
	 */
	private TextView collects, ad, feedback, update_password, clearbuffer,
			buffer_size, checkupdate, version, about, exit_account;
	/**
	 * Tappable row backgrounds; they take the touch listener and swap between normal and pressed
	 * drawables.
	 */
	private View collects_bg, ad_bg, feedback_bg, update_password_bg,
			clear_bg, checkupdate_bg, about_bg;
	/**
	 * Arrow icons at the right edge of the navigation rows.
	 */
	private ImageView collects_sward, update_sward,
			feedback_sward, about_sward, ad_sward;
	private LinearLayout linear;
	private View line_collect;
	private View line_ad;

	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();
	private View.OnTouchListener listener;// 点击事件监听
	private long time;
	private String version_now;
	private String buffersize;
	/**
	 * Local mirror of the login state; message 5 compares it with PublicVariable.USER_ID so the
	 * logged-in panel is switched on only once per login.
	 */
	private boolean islogin;
	/**
	 * Night-mode value that setViewsAttrbutes last applied; message 5 restyles only when
	 * PublicVariable.isNight no longer matches it.
	 */
	private boolean set_isNight;

	AbsoluteLayout ab_collects, ab_ad, ab_update, ab_feedback, ab_clear,
			ab_check, ab_about;
	AbsoluteLayout unlogin;// 未登录
	private View unlogin_bg;
	private ImageView unlogin_username_icon; // 用户图标
	private EditText unlogin_username; // 用户名
	private View unlogin_username_line;// 用户名后的下划线
	private ImageView unlogin_psw_icon; // 密码图标
	private EditText unlogin_psw; // 密码
	private View unlogin_psw_line; // 密码后的下划线
	private TextView unlogin_no_account; // 没有账户？
	private ImageView unlogin_login_bg; // 登录框的背景
	private TextView unlogin_login; // 登录
	private TextView unlogin_forget_psw; // 忘记密码

	AbsoluteLayout logined;// 已登录

	private ImageView photo_bg;// 图片背景
	CircleImage circle;// 头像
	private TextView username;// 已登录，用户名

	// 加载中视图
	private ProgressBar progress;
	private TextView is_load;
	private RelativeLayout set_load;

	LoadApkAsycn async;

	private PhotoBackLoader photobackLoader;// 背景图片
	private ImageLoader imageLoader;

	private Dialog loadFileDialog;

	/**
	 * Filled together by getLatistVersion from the server response. A non-empty versionName then
	 * lets later checks open the update screen without another request.
	 */
	private String updateContent;
	private String downLoadUrl;
	private String versionName;

	/**
	 * Folder from FileUtil.createFilePath(""); its size is shown in buffer_size and clearCache
	 * empties it.
	 */
	private String path;// 文件夹路径

	/**
	 * Main-thread handler that every background thread posts to. Message codes: 1 shows the
	 * logged-in panel, 2 the login form, 3 re-runs init, 4 hides the loading overlay, 5 refreshes
	 * theme, cache size and login state, 6 reloads the photo, 7 and 8 hide and show a toast-like
	 * hint, 9 and 10 show and hide the logging-in dialog, 11 opens the update screen.
	 */
	public Handler handler;// 更新界面
	/**
	 * Hint and progress dialogs are built on first use inside the handler and reused afterwards,
	 * together with their inflated content views.
	 */
	private Dialog hint;
	private View hint_v;
	private Dialog isDoing;
	private View isDoing_v;

	/**
	 * True until the first setViewsAttrbutes call, which uses it to hide the loading overlay once;
	 * message 5 also skips restyling while it is still true.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android framework requires window features to be requested before setContentView, so
		// these two calls must stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set);
		// The loading overlay is set up before init because init ends up sending message 4, which
		// hides that overlay.
		initLoad();
		init();
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Sizes the full-screen loading cover and colours it for the current day or night theme; it
	 * stays visible until message 4 sets it to GONE.
	 */
	private void initLoad() {
		set_load = (RelativeLayout) findViewById(R.id.set_load);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		is_load = (TextView) findViewById(R.id.isload);
		progress.setLayoutParams(Layout.getLayoutParams(120, 120, 90, 0));
		is_load.setLayoutParams(Layout.getLayoutParams(300, 60, 0, 150));
		Layout.setTextViewSize(is_load, 40);
		if (PublicVariable.isNight) {
			set_load.setBackgroundColor(0xff282828);
			is_load.setTextColor(0xffb4b4b4);
		} else {
			set_load.setBackgroundColor(0xffe3e2e7);
			is_load.setTextColor(0xff000000);
		}
	}

	/**
	 * 初始化操作
	 */
	public void init() {
		// The handler is created first because later steps send messages to it (setViewsAttrbutes
		// sends 4, and the logged-in branch below sends 1).
		initHandler();
		PublicVariable.set = this;
		// Both loaders must exist before getAllViews, which calls loginSuccess when a user is
		// already logged in, and loginSuccess draws the photo through them.
		photobackLoader = new PhotoBackLoader(this);
		imageLoader = new ImageLoader(this);
		getAllViews();
		initUnlogin();
		initLogin();
		setViewsAttrbutes();
		setListener();
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
		path = FileUtil.createFilePath("");// 文件夹路径
		// getSize returns an empty string when measuring the folder throws, so the label can be
		// blank.
		buffersize = getSize(path);
		buffer_size.setText(buffersize);
		// A positive USER_ID means a session from elsewhere in the app is still active, so the
		// panel is switched through message 1. With no session, a silent login runs only when
		// auto-login is on and a network is available. That path calls login directly and never
		// shows the logging-in dialog.
		if (PublicVariable.USER_ID > 0) {
			handler.sendEmptyMessage(1);
			unlogin_username.setText(PublicVariable.USERNAME);
		} else {
			// 如果可以自动登录，就用存储的用户名和密码登录
			if (common.getIsAuto(this) && NetUtil.isNetwork(this)) {
				unlogin_username.setText(common.getUserName(this));
				login(common.getUserName(this), common.getUserPassword(this));
			}
		}
	}

	/**
	 * Binds every view by id. It must run before any layout or listener code, since those methods
	 * use these fields without null checks.
	 */
	public void getAllViews() {
		linear = (LinearLayout) this.findViewById(R.id.linear);
		collects_bg = this.findViewById(R.id.collects_bg);
		collects_sward = (ImageView) this.findViewById(R.id.collects_sward);
		ad_bg = this.findViewById(R.id.ad_bg);
		feedback_bg = this.findViewById(R.id.feedback_bg);
		update_password_bg = this.findViewById(R.id.update_password_bg);
		update_sward = (ImageView) this.findViewById(R.id.update_password_sward);
		clear_bg = this.findViewById(R.id.clear_bg);
		checkupdate_bg = this.findViewById(R.id.checkupdate_bg);
		about_bg = this.findViewById(R.id.about_bg);
		about_sward = (ImageView) this.findViewById(R.id.about_sward);
		collects = (TextView) this.findViewById(R.id.collects);
		ad = (TextView) this.findViewById(R.id.ad);
		feedback = (TextView) this.findViewById(R.id.feedback);
		update_password = (TextView) this.findViewById(R.id.update_password);
		clearbuffer = (TextView) this.findViewById(R.id.clear_buffer);
		buffer_size = (TextView) this.findViewById(R.id.buffer_size);
		checkupdate = (TextView) this.findViewById(R.id.checkupdate);
		version = (TextView) this.findViewById(R.id.version);
		about = (TextView) this.findViewById(R.id.about);
		exit_account = (TextView) this.findViewById(R.id.exit_account);
		unlogin = (AbsoluteLayout) this.findViewById(R.id.unlogin);
		unlogin_bg = this.findViewById(R.id.unlogin_bg);
		unlogin_username_icon = (ImageView) this
				.findViewById(R.id.unlogin_username_icon);
		unlogin_username = (EditText) this.findViewById(R.id.unlogin_username);
		unlogin_username_line = this.findViewById(R.id.unlogin_username_line);
		unlogin_psw_icon = (ImageView) this.findViewById(R.id.unlogin_psw_icon);
		unlogin_psw = (EditText) this.findViewById(R.id.unlogin_psw);
		unlogin_psw_line = this.findViewById(R.id.unlogin_psw_line);
		unlogin_no_account = (TextView) this
				.findViewById(R.id.unlogin_no_account);
		unlogin_login_bg = (ImageView) this.findViewById(R.id.unlogin_login_bg);
		unlogin_login = (TextView) this.findViewById(R.id.unlogin_login);
		unlogin_forget_psw = (TextView) this
				.findViewById(R.id.unlogin_forget_psw);
		ab_collects = (AbsoluteLayout) this.findViewById(R.id.ab_collects);
		ab_ad = (AbsoluteLayout) this.findViewById(R.id.ab_ad);
		ab_update = (AbsoluteLayout) this.findViewById(R.id.ab_update);
		line_collect = this.findViewById(R.id.line_collects);
		line_ad = this.findViewById(R.id.line_ad);
		ad_sward = (ImageView) this.findViewById(R.id.ad_sward);
		feedback_sward = (ImageView) this.findViewById(R.id.feedback_sward);
		logined = (AbsoluteLayout) this.findViewById(R.id.logined);
		photo_bg = (ImageView) this.findViewById(R.id.logined_photo_bg);
		circle = (CircleImage) this.findViewById(R.id.logined_photo);
		username = (TextView) this.findViewById(R.id.logined_username);
		ab_clear = (AbsoluteLayout) this.findViewById(R.id.ab_clear);
		ab_check = (AbsoluteLayout) this.findViewById(R.id.ab_check);
		ab_about = (AbsoluteLayout) this.findViewById(R.id.ab_about);
		ab_feedback = (AbsoluteLayout) this.findViewById(R.id.ab_feedback);
		// loginSuccess is called here directly on the main thread, and init may queue message 1 as
		// well, so the logged-in panel can be applied twice; both calls set the same state.
		if (PublicVariable.USER_ID > 0) {
			loginSuccess();
		}
	}

	/**
	 * Places the login-form widgets and the shared rows through the Layout helpers, passing width,
	 * height, x and y in one fixed set of units, and sets their text sizes and starting icons.
	 */
	private void initUnlogin() {
		unlogin_bg.setLayoutParams(Layout.getLayoutParams(720, 450, 0, 0));
		unlogin_username_icon.setLayoutParams(Layout.getLayoutParams(48, 48,
				84, 80));
		unlogin_username.setLayoutParams(Layout.getLayoutParams(472, 65, 168,
				71));
		unlogin_username_line.setLayoutParams(Layout.getLayoutParams(472, 1,
				168, 145));
		unlogin_psw_icon.setLayoutParams(Layout.getLayoutParams(48, 48, 84, 180));
		unlogin_psw.setLayoutParams(Layout.getLayoutParams(472, 65, 168, 171));
		unlogin_psw_line.setLayoutParams(Layout.getLayoutParams(472, 1, 168,
				245));
		unlogin_no_account.setLayoutParams(Layout.getLayoutParams(150, 64, 80,
				330));
		unlogin_login_bg.setLayoutParams(Layout.getLayoutParams(244, 64, 238,
				330));
		unlogin_login.setLayoutParams(Layout.getLayoutParams(244, 64, 238, 330));
		unlogin_forget_psw.setLayoutParams(Layout.getLayoutParams(150, 64, 490,
				330));

		clear_bg.setLayoutParams(Layout.getLayoutParams(680, 80, 20, 0));
		checkupdate_bg.setLayoutParams(Layout.getLayoutParams(680, 80, 20, 0));
		about_bg.setLayoutParams(Layout.getLayoutParams(680, 80, 20, 0));
		about_sward.setLayoutParams(Layout.getLayoutParams(17, 33, 663, 24));
		ad_sward.setLayoutParams(Layout.getLayoutParams(17, 33, 663, 24));
		feedback_sward
				.setLayoutParams(Layout.getLayoutParams(17, 33, 663, 24));

		buffer_size.setLayoutParams(Layout.getLayoutParams(240, 80, 440, 0));
		version.setLayoutParams(Layout.getLayoutParams(440, 80, 240, 0));
		clearbuffer.setLayoutParams(Layout.getLayoutParams(400, 80, 40, 0));
		checkupdate.setLayoutParams(Layout.getLayoutParams(200, 80, 40, 0));
		about.setLayoutParams(Layout.getLayoutParams(400, 80, 40, 0));

		feedback_bg.setLayoutParams(Layout.getLayoutParams(680, 80, 20, 0));
		feedback.setLayoutParams(Layout.getLayoutParams(400, 80, 40, 0));

		// Only some row groups get a top margin through LinearLayout params, which separates them
		// from the group above.
		LinearLayout.LayoutParams p_ab_ad = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p_ab_ad.topMargin = Layout.getScale(25);
		ab_ad.setLayoutParams(p_ab_ad);
		ad_bg.setLayoutParams(Layout.getLayoutParams(680, 80, 20, 0));
		ad.setLayoutParams(Layout.getLayoutParams(400, 80, 40, 0));

		Layout.setTextViewSize(ad, 30);
		Layout.setTextViewSize(feedback, 30);
		LinearLayout.LayoutParams p_ab_clear = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p_ab_clear.topMargin = Layout.getScale(25);
		ab_clear.setLayoutParams(p_ab_clear);
		Layout.setEditTextSize(unlogin_username, 40);
		Layout.setEditTextSize(unlogin_psw, 40);
		Layout.setTextViewSize(unlogin_no_account, 30);
		Layout.setTextViewSize(unlogin_login, 40);
		Layout.setTextViewSize(unlogin_forget_psw, 30);

		Layout.setTextViewSize(checkupdate, 30);
		Layout.setTextViewSize(clearbuffer, 30);
		Layout.setTextViewSize(buffer_size, 30);
		Layout.setTextViewSize(version, 30);
		Layout.setTextViewSize(about, 30);

		collects_sward.setBackgroundResource(R.drawable.sward_un);
		update_sward.setBackgroundResource(R.drawable.sward_un);
		about_sward.setBackgroundResource(R.drawable.sward_un);
		ad_sward.setBackgroundResource(R.drawable.sward_un);
		feedback_sward.setBackgroundResource(R.drawable.sward_un);

		unlogin_username_icon
				.setImageBitmap(common.readBitMap(this, R.drawable.icon_name, false));
		unlogin_psw_icon
				.setImageBitmap(common.readBitMap(this, R.drawable.icon_psw, false));
		// The return value is discarded here; the stored name is written into the field by init
		// instead.
		common.getUserName(this);
	}

	/**
	 * Lays out the logged-in panel (photo background, round avatar, user name), the collections
	 * and change-password rows, and the centred logout button with its margins.
	 */
	private void initLogin() {
		photo_bg.setLayoutParams(Layout.getLayoutParams(720, 450, 0, 0));
		circle.setLayoutParams(Layout.getLayoutParams(200, 200, 260, 110));
		username.setLayoutParams(Layout.getLayoutParams(520, 60, 100, 375));
		Layout.setTextViewSize(username, 40);

		LinearLayout.LayoutParams p_ab_collects = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p_ab_collects.topMargin = Layout.getScale(25);
		ab_collects.setLayoutParams(p_ab_collects);
		collects_bg.setLayoutParams(Layout.getLayoutParams(680, 80, 20, 0));
		collects.setLayoutParams(Layout.getLayoutParams(400, 80, 40, 0));
		Layout.setTextViewSize(collects, 30);

		collects_sward
		.setLayoutParams(Layout.getLayoutParams(17, 33, 663, 24));

		LinearLayout.LayoutParams p_ab_update = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ab_update.setLayoutParams(p_ab_update);
		update_password_bg
		.setLayoutParams(Layout.getLayoutParams(680, 80, 20, 0));
		update_password.setLayoutParams(Layout.getLayoutParams(400, 80, 40, 0));

		Layout.setTextViewSize(update_password, 30);

		update_sward
				.setLayoutParams(Layout.getLayoutParams(17, 33, 663, 24));
		LinearLayout.LayoutParams p_exit = new LinearLayout.LayoutParams(
				Layout.getScale(680), Layout.getScale(80));
		p_exit.topMargin = Layout.getScale(50);
		p_exit.bottomMargin = Layout.getScale(150);
		p_exit.gravity = Gravity.CENTER_HORIZONTAL;
		exit_account.setLayoutParams(p_exit);
		Layout.setTextViewSize(exit_account, 40);

	}

	/**
	 * Applies night or day backgrounds and text colours to all rows and records the theme used in
	 * set_isNight. Only the first call ever hides the loading overlay.
	 */
	public void setViewsAttrbutes() {
		this.set_isNight = PublicVariable.isNight;
		if (PublicVariable.isNight) {
			collects_bg.setBackgroundResource(R.drawable.night_back);
			ad_bg.setBackgroundResource(R.drawable.night_back);
			feedback_bg.setBackgroundResource(R.drawable.night_back);
			update_password_bg.setBackgroundResource(R.drawable.night_back);
			collects.setTextColor(0xffb4b4b4);
			ad.setTextColor(0xffb4b4b4);
			feedback.setTextColor(0xffb4b4b4);
			update_password.setTextColor(0xffb4b4b4);
			clearbuffer.setTextColor(0xffb4b4b4);
			buffer_size.setTextColor(0xffb4b4b4);
			checkupdate.setTextColor(0xffb4b4b4);
			version.setTextColor(0xffb4b4b4);
			about.setTextColor(0xffb4b4b4);
			clear_bg.setBackgroundResource(R.drawable.night_back);
			checkupdate_bg.setBackgroundResource(R.drawable.night_back);
			about_bg.setBackgroundResource(R.drawable.night_back);
			exit_account.setBackgroundResource(R.drawable.night_back);
		} else {
			collects_bg.setBackgroundResource(R.drawable.back);
			ad_bg.setBackgroundResource(R.drawable.back);
			feedback_bg.setBackgroundResource(R.drawable.back);
			update_password_bg.setBackgroundResource(R.drawable.back);
			collects.setTextColor(0xff000000);
			ad.setTextColor(0xff000000);
			feedback.setTextColor(0xff000000);
			update_password.setTextColor(0xff000000);
			clearbuffer.setTextColor(0xff000000);
			buffer_size.setTextColor(0xff000000);
			checkupdate.setTextColor(0xff000000);
			version.setTextColor(0xff000000);
			about.setTextColor(0xff000000);
			clear_bg.setBackgroundResource(R.drawable.back);
			checkupdate_bg.setBackgroundResource(R.drawable.back);
			about_bg.setBackgroundResource(R.drawable.back);
			exit_account.setBackgroundResource(R.drawable.back);

		}
		if (isFirst) {
			isFirst = false;
			handler.sendEmptyMessage(4);
		}
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Sets islogin after the panel switch, so a later message 5 does not repeat it for
				// the same session.
				case 1:
					loginSuccess();// 登陆成功调用
					islogin = true;
					Log.e("isloginSuccess", "islogin=" + islogin);
					break;
				// exitLogin also turns auto-login off. islogin is not changed here; the logout
				// click and later messages handle that.
				case 2:
					exitLogin();// 未登录调用
					Log.e("isloginExit", "islogin=" + islogin);
					break;
				case 3:
					init();
					break;
				case 4:
					set_load.setVisibility(View.GONE);
					break;
				// Refresh entry that depends on shared state. It restyles only after the first
				// styling and only if the theme changed, always re-measures the cache folder, and
				// switches to the logged-in panel if a login happened while this screen was not
				// updated.
				case 5:
					if (!isFirst && set_isNight != PublicVariable.isNight) {
						setViewsAttrbutes();
					}
					buffersize = getSize(path);
					buffer_size.setText(buffersize);
					Log.e("islog----------", "PublicVariable.USER_ID = "
							+ PublicVariable.USER_ID + ";" + "islogin = "
							+ islogin);
					if (PublicVariable.USER_ID > 0 && !islogin) {
						islogin = true;
						handler.sendEmptyMessage(1);
					}
					break;
				case 6:
					loadPhoto();
					break;
				case 7:
					GeniusDialog.hideHint(hint, hint_v);
					break;
				// msg.obj must be a HintMessage. The dialog is inflated once with padding, icon
				// size and a text width capped at 70 percent of the screen width, then reused.
				// Each hint queues message 7 to close it 2500 ms later.
				case 8:
					HintMessage me = (HintMessage) msg.obj;
					if (hint == null) {
						hint_v = LayoutInflater
								.from(SetActivity.this)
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
						hint = new Dialog(SetActivity.this, R.style.MyDialog);
						hint.setContentView(hint_v);
					}
					GeniusDialog.startHint(SetActivity.this, hint, hint_v,
							me.hintString, me.isSuccess);
					this.sendEmptyMessageDelayed(7, 2500);
					break;
				// Builds the modal logging-in dialog the first time it is needed. Message 10 hides
				// it.
				case 9:
					if (isDoing == null) {
						isDoing = new Dialog(SetActivity.this,R.style.TheDialog);
						isDoing_v = LayoutInflater.from(SetActivity.this).inflate(R.layout.isdoing, null);
						LinearLayout linear=(LinearLayout) isDoing_v.findViewById(R.id.linear);
						linear.setPadding(Layout.getScale(35),Layout.getScale(35),Layout.getScale(35), Layout.getScale(35));
						ProgressBar progress=(ProgressBar) isDoing_v.findViewById(R.id.progress);
						LinearLayout.LayoutParams progress_p=new LinearLayout.LayoutParams(Layout.getScale(80),Layout.getScale(80));
						progress_p.gravity=Gravity.CENTER_HORIZONTAL;
						progress.setLayoutParams(progress_p);
						TextView text=(TextView) isDoing_v.findViewById(R.id.text);
						LinearLayout.LayoutParams text_p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						text_p.gravity=Gravity.CENTER_HORIZONTAL;
						text.setLayoutParams(text_p);
						Layout.setTextViewSize(text, 35);
						isDoing.setContentView(isDoing_v);
					}
					GeniusDialog.StartIsDoing(SetActivity.this, isDoing, isDoing_v, "正在登录...");
					break;
				case 10:
					GeniusDialog.hideIsDoing(isDoing, isDoing_v);
					break;
				// Passes the installed version name and the cached update fields to the update
				// screen. getParent() is used for the slide animation, so this activity must be
				// hosted inside a parent activity or the call fails with a null result.
				case 11:
					Intent in = new Intent();
					in.setClass(SetActivity.this,
							UpdateInformationActivity.class);
					in.putExtra("version_now",
							common.getVerName(SetActivity.this));
					in.putExtra("version_lately", versionName);
					in.putExtra("content", updateContent);
					in.putExtra("loadurl", downLoadUrl);
					startActivity(in);
					getParent().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break;
				}
			}
		};
	}

	/**
	 * 设置所有点击监听事件
	 */
	public void setListener() {
		// One listener serves every tappable view and switches on the view id. ACTION_DOWN shows
		// the pressed look, ACTION_CANCEL restores it, and ACTION_UP restores it and performs the
		// action.
		listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Login-form links turn white while pressed and go back to their normal colour on
				// cancel or release.
				case MotionEvent.ACTION_DOWN:
					switch (v.getId()) {
					case R.id.unlogin_no_account:
						unlogin_no_account.setTextColor(Color
								.parseColor("#ffffff"));
						break;
					case R.id.unlogin_login:
						unlogin_login_bg.setImageBitmap(common
								.readBitMap(SetActivity.this,
										R.drawable.login_pressed,false));
						break;
					case R.id.unlogin_forget_psw:
						unlogin_forget_psw.setTextColor(Color
								.parseColor("#ffffff"));
						break;
					case R.id.collects_bg:
						setback(collects_bg, false);
						break;
					case R.id.update_password_bg:
						setback(update_password_bg, false);
						break;
					case R.id.ad_bg:
						setback(ad_bg, false);
						break;
					case R.id.feedback_bg:
						setback(feedback_bg, false);
						break;
					case R.id.clear_bg:
						setback(clear_bg, false);
						break;
					case R.id.checkupdate_bg:
						setback(checkupdate_bg, false);
						break;
					case R.id.about_bg:
						setback(about_bg, false);
						break;
					case R.id.exit_account:
						setback(exit_account, false);
						break;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					switch (v.getId()) {
					case R.id.unlogin_no_account:
						unlogin_no_account.setTextColor(Color
								.parseColor("#00deff"));
						break;
					case R.id.unlogin_login:
						unlogin_login_bg.setImageBitmap(common
								.readBitMap(SetActivity.this,
										R.drawable.login_un,false));
						break;
					case R.id.unlogin_forget_psw:
						unlogin_forget_psw.setTextColor(Color
								.parseColor("#00deff"));
						break;
					case R.id.collects_bg:
						setback(collects_bg, true);
						break;
					case R.id.update_password_bg:
						setback(update_password_bg, true);
						break;
					case R.id.ad_bg:
						setback(ad_bg, true);
						break;
					case R.id.feedback_bg:
						setback(feedback_bg, true);
						break;
					case R.id.clear_bg:
						setback(clear_bg, true);
						break;
					case R.id.checkupdate_bg:
						setback(checkupdate_bg, true);
						break;
					case R.id.about_bg:
						setback(about_bg, true);
						break;
					case R.id.exit_account:
						setback(exit_account, true);
						break;
					}
					break;
				// The action runs on any ACTION_UP with no check of where the finger was lifted,
				// so releasing outside the view still triggers it.
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case R.id.unlogin_no_account:
						unlogin_no_account.setTextColor(Color
								.parseColor("#00deff"));
						enter(SetActivity.this, RegisterActivity.class);
						break;
					case R.id.unlogin_login:
						unlogin_login_bg.setImageBitmap(common
								.readBitMap(SetActivity.this,
										R.drawable.login_un,false));
						// The entered name and password are trimmed before validation, so input
						// made only of spaces counts as empty.
						String name = unlogin_username.getText().toString()
								.trim();
						String password = unlogin_psw.getText().toString()
								.trim();
						userLogin(name, password);
						break;
					case R.id.unlogin_forget_psw:
						unlogin_forget_psw.setTextColor(Color
								.parseColor("#00deff"));
						enter(SetActivity.this, GetBackPassword.class);
						break;
					case R.id.logined_photo:
						enter(SetActivity.this, CentralOfUserActivity.class);
						break;
					case R.id.collects_bg:
						setback(collects_bg, true);
						enter(SetActivity.this, CollectsActivity.class);
						break;
					case R.id.update_password_bg:
						setback(update_password_bg, true);
						enter(SetActivity.this, UpdatePasswordActivity.class);
						break;
					case R.id.ad_bg:
						setback(ad_bg, true);
						enter(SetActivity.this, SystemMessageActivity.class);
						break;
					case R.id.feedback_bg:
						setback(feedback_bg, true);
						enter(SetActivity.this, FeedBackActivity.class);
						break;
					// The size label is set to "0M" and the success hint is shown at once, before
					// the background deletion in clearCache has finished.
					case R.id.clear_bg:
						setback(clear_bg, true);
						clearCache();
						buffer_size.setText("0M");
						Message msg = new Message();
						HintMessage hint = new HintMessage(true, "清理成功");
						msg.obj = hint;
						msg.what = 8;
						handler.sendMessage(msg);
						break;
					case R.id.checkupdate_bg:
						setback(checkupdate_bg, true);
						getLatistVersion(false);
						break;
					case R.id.about_bg:
						setback(about_bg, true);
						enter(SetActivity.this, AboutActivity.class);
						break;
					// loginOut clears the global session on its own thread, and the UI switches
					// back to the login form straight away without waiting for the server reply.
					case R.id.exit_account:
						setback(exit_account, true);
						loginOut(PublicVariable.USER_ID,
								PublicVariable.SESSIONID);
						exitLogin();
						islogin = false;
						Message exit=new Message();
						exit.what=8;
						HintMessage hint_exit=new HintMessage(true, "已退出登录");
						exit.obj=hint_exit;
						handler.sendMessage(exit);
						break;
					}
					break;
				default:
					break;
				}
				// Returning true consumes every event. Android only delivers the rest of a
				// gesture, including ACTION_UP and ACTION_CANCEL, to a view that consumed
				// ACTION_DOWN, so returning false would stop the actions above from running.
				return true;

			}
		};
		collects_bg.setOnTouchListener(listener);
		ad_bg.setOnTouchListener(listener);
		feedback_bg.setOnTouchListener(listener);
		update_password_bg.setOnTouchListener(listener);
		clear_bg.setOnTouchListener(listener);
		checkupdate_bg.setOnTouchListener(listener);
		about_bg.setOnTouchListener(listener);
		exit_account.setOnTouchListener(listener);

		unlogin_no_account.setOnTouchListener(listener);
		unlogin_login.setOnTouchListener(listener);
		unlogin_forget_psw.setOnTouchListener(listener);
		circle.setOnTouchListener(listener);
	}

	/**
	 * 退出登陆的网络交互
	 * 
	 * @param userID
	 * @param sessionID
	 */
	public void loginOut(final long userID, final String sessionID) {
		// The server reply is only logged. The shared session fields are reset whether the request
		// succeeds or fails, and this happens on the worker thread after the UI has already
		// changed.
		new Thread() {
			public void run() {
				String content = HttpUtils
						.getJsonContent("http://app.example/app/user.aspx?act=logout"
								+ "&userID=" + userID + "&sessionID="
								+ sessionID);
				Log.e("loginOut:", String.valueOf(content));
				PublicVariable.USER_ID = 0;
				PublicVariable.USERNAME = "";
				PublicVariable.NIKENAME = "";
				PublicVariable.EMAILADDRESS = "";
				PublicVariable.DESCRIBE = "";
				PublicVariable.SEX = "";
				PublicVariable.SESSIONID = "";
			}
		}.start();
	}

	/**
	 * Starts the given activity and plays the slide-in animation through the parent activity, so
	 * it has the same rule as message 11: this activity must be embedded in a parent.
	 */
	public void enter(Context c, Class<?> cl) {
		Intent in = new Intent();
		in.setClass(c, cl);
		c.startActivity(in);
		getParent().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	/**
	 * 
	 * @param name
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void userLogin(String name, String password) {
		// The name is checked after the password, so when both fields are empty the empty-username
		// message wins.
		String message = "";
		if (password.equals("")) {
			message = "密码不能为空";
		}
		if (name.equals("")) {
			message = "用户名不能为空";
		}
		if (message.equals("")) {
			// 检查网络
			if (NetUtil.isNetwork(this)) {
				// 输入正确时，登录子线程
				String usernameReg = "^[A-Za-z_.0-9\\u4e00-\\u9fa5]{1,15}$";
				Pattern p = Pattern.compile(usernameReg);
				boolean b = p.matcher(name).matches();
				if (b) {
					// The logging-in dialog is shown before the thread starts. Every outcome path
					// in login sends message 10 to hide it again.
					handler.sendEmptyMessage(9);
					login(name, password);
				} else {
					Message show = new Message();
					show.what = 8;
					show.obj = new HintMessage(false, "用户名格式不正确");
					handler.sendMessage(show);
				}
			} else {
				Message show = new Message();
				show.what = 8;
				show.obj = new HintMessage(false, "请检查你的网络");
				handler.sendMessage(show);
			}
		} else {
			Message show = new Message();
			show.what = 8;
			show.obj = new HintMessage(false, message);
			handler.sendMessage(show);
		}
	}

	/**
	 * 
	 * @param name
	 *            用户名
	 * @param psw
	 *            密码
	 */
	public void login(final String name, final String psw) {
		// The request carries the MD5 hash of the password and the URL-encoded name. A null or
		// empty reply, a JSON error and a nonzero result all end in message 10 followed by a
		// failure hint.
		new Thread() {
			@Override
			public void run() {
				String password = common.MD5(psw);
				String username = URLEncoder.encode(name);
				String loginResult = HttpUtils.getJsonContent("http://app.example/app/"
						+ "user.aspx?act=login" + "&userName=" + username
						+ "&userPsw=" + password);
				if(loginResult==null||loginResult.equals("")){
					handler.sendEmptyMessage(10);
					Message show = new Message();
					show.what = 8;
					show.obj = new HintMessage(false, "登录失败");
					handler.sendMessage(show);
					return;
				}
				try {
					JSONObject json = new JSONObject(loginResult);
					int result = json.getInt("result");
					String s = json.getString("msg");
					// Result 0 means success; the first element of the "data" array holds the user
					// id, name and session id.
					if (result == 0) {
						JSONObject child = json.getJSONArray("data")
								.getJSONObject(0);
						PublicVariable.USER_ID = child.getLong("userID");
						PublicVariable.USERNAME = child.getString("userName");
						PublicVariable.SESSIONID = child.getString("SessionID");
						// Profile fields are reset to empty here. getUserInformation only fetches
						// while EMAILADDRESS is empty, so this reset makes it reload the profile
						// for the new user.
						PublicVariable.EMAILADDRESS = "";
						PublicVariable.NIKENAME = "";
						PublicVariable.PHOTOADDRESS = "";
						PublicVariable.SEX = "";
						PublicVariable.DESCRIBE = "";
						// Stores the plain name and password and enables auto-login, which is what
						// the silent login in init reads on the next launch.
						common.saveUserName(SetActivity.this, name);
						common.saveUserPassword(SetActivity.this, psw);
						common.isAutoLogin(SetActivity.this, true);
						getUserInformation();
						// The handler processes messages in the order sent: hide the dialog,
						// switch the panel (1), then show the success hint (8).
						handler.sendEmptyMessage(10);
						Message success = new Message();
						success.what = 1;
						success.obj = s;
						handler.sendMessage(success);
						Message show = new Message();
						show.what = 8;
						show.obj = new HintMessage(true, "登录成功");
						handler.sendMessage(show);
					} else {
						handler.sendEmptyMessage(10);
						Message faild = new Message();
						faild.what = 2;
						faild.obj = s;
						handler.sendMessage(faild);
						Message show = new Message();
						show.what = 8;
						show.obj = new HintMessage(false, "登录失败");
						handler.sendMessage(show);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10);
					Message show = new Message();
					show.what = 8;
					show.obj = new HintMessage(false, "登录失败");
					handler.sendMessage(show);
				}
			}
		}.start();
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInformation() {
		// Runs only when a user is logged in, the profile has not been loaded (empty email) and a
		// network is available.
		if (PublicVariable.USER_ID > 0 && PublicVariable.EMAILADDRESS.equals("")
				&& NetUtil.isNetwork(this)) {
			new Thread() {
				@Override
				public void run() {
					// A string literal is interned, so every thread running this block locks the
					// same object, and profile fetches run one at a time.
					synchronized ("getUserInformation") {
						String content = HttpUtils
								.getJsonContent2("http://app.example/app/user.aspx?act=getInfo" + "&userID="
										+ PublicVariable.USER_ID);
						if (content == null || content.equals("")) {
							Log.e("getUserInformation result = ", "faild");
							return;
						}
						Result re = JsonUtil.getResult(content);
						if (re.result == 0) {
							UserInformation user = JsonUtil
									.getUserInformation(content);
							PublicVariable.EMAILADDRESS = user.email;
							PublicVariable.PHOTOADDRESS = user.picAddress;
							PublicVariable.NIKENAME = user.nickName;
							PublicVariable.SEX = user.sex;
							PublicVariable.DESCRIBE = user.abstractContent;
							// Message 6 redraws the photo, because loginSuccess drew it while
							// PHOTOADDRESS was still empty. It is sent only while the logged-in
							// panel is showing; a field read from another thread.
							if (PublicVariable.USER_ID != 0) {
								if (logined != null
										&& logined.getVisibility() == View.VISIBLE) {
									handler.sendEmptyMessage(6);
								}
							}
						} else {
							Log.e("getUserInformation result = ", "faild");
							return;
						}
					}
				}
			}.start();
		}
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		// Clears both in-memory and file caches held in PublicVariable, the WebView cache folder
		// and databases, the internal cache and files folders, the external cache when storage is
		// mounted, and finally the app folder in path.
		new Thread() {
			@Override
			public void run() {
				Log.e("start clear", "start clear");
				PublicVariable.memoryCache.clear();
				PublicVariable.fileCache.clear();
				clear();
				deleteDatabase("WebView.db");
				deleteDatabase("WebViewCache.db");
				deleteFilesByDirectory(getCacheDir());
				deleteFilesByDirectory(getFilesDir());
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					deleteFilesByDirectory(SetActivity.this
							.getExternalCacheDir());
				}
				File file=new File(path);
				deleteFilesByDirectory(file);
				Log.e("end clear", "end clear");
			}
		}.start();

	}

	/**
	 * Deletes only the direct children of the WebView cache base folder and then tries to delete
	 * the folder itself. It returns quietly when there is no such folder.
	 */
	public void clear() {
		File dir = CacheManager.getCacheFileBaseDir();
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		for (File item : dir.listFiles()) {
			item.delete();
		}
		dir.delete();
	}

	/**
	 * Recurses into subfolders and deletes only files, so the folder tree itself is left in place.
	 * A null, missing or non-folder argument is ignored.
	 */
	private static void deleteFilesByDirectory(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		for (File item : dir.listFiles()) {
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			} else {
				item.delete();
			}
		}
	}

	/*
	 * 获得文件夹大小
	 */
	private String getSize(String path) {
		// Falls back to an empty string if FileUtil.getFolderSize or formatting throws.
		String sizeString = "";
		File file = new File(path);
		long size = 0;
		try {
			size = FileUtil.getFolderSize(file);
			sizeString = formatFileSize(size);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sizeString;
	}

	/**
	 * 转换文件大小，保留两位小数（截断）
	 * 
	 * @param length
	 * @return
	 */
	public static String formatFileSize(long length) {
		String result = null;
		int dotIndex;
		// The size is divided by the largest unit it reaches, and the float text is padded with
		// "000" and cut to two places after the dot, which truncates instead of rounding. For
		// example 1572864 bytes gives 1.5, then "1.5000", then "1.50MB". A value of 1.999 would
		// give "1.99". Sizes under 1024 are shown in whole bytes, such as "512B".
		if (length >= 1073741824L) {
			dotIndex = String.valueOf(length / 1073741824f).indexOf(".");
			result = (String.valueOf(length / 1073741824f) + "000")
					.substring(0, dotIndex + 3) + "GB";
		} else if (length >= 1048576L) {
			dotIndex = String.valueOf(length / 1048576f).indexOf(".");
			result = (String.valueOf(length / 1048576f) + "000")
					.substring(0, dotIndex + 3) + "MB";
		} else if (length >= 1024L) {
			dotIndex = String.valueOf(length / 1024f).indexOf(".");
			result = (String.valueOf(length / 1024f) + "000")
					.substring(0, dotIndex + 3) + "KB";
		} else if (length < 1024L) {
			result = Long.toString(length) + "B";
		}
		return result;
	}

	public void loginSucess() {
	}

	public void loginOut() {

	}

	/**
	 * isActionUp true restores the theme background (night or day), and false shows the pressed
	 * drawable, whatever the theme.
	 */
	private void setback(View v, boolean isActionUp) {
		if (isActionUp) {
			if (PublicVariable.isNight) {
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.night_back));
			} else {
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.back));
			}
		} else {
			v.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.back_pressed));
		}
	}

	/**
	 * Crops the centre ninth of the bitmap. For a 900x900 input it starts at (400, 400) and
	 * returns a 100x100 region; integer division drops remainders.
	 */
	private Bitmap getsplit(Bitmap bitmap) {
		return Bitmap.createBitmap(bitmap, bitmap.getWidth() * 4 / 9,
				bitmap.getHeight() * 4 / 9, bitmap.getWidth() / 9,
				bitmap.getHeight() / 9);
	}

	/**
	 * Shows the logged-in panel with its extra rows and clears the password field. The photo falls
	 * back to default_photo when PHOTOADDRESS is empty, which is why message 6 redraws it once the
	 * profile arrives.
	 */
	private synchronized void loginSuccess() {
		unlogin.setVisibility(View.GONE);
		logined.setVisibility(View.VISIBLE);
		exit_account.setVisibility(View.VISIBLE);
		ab_collects.setVisibility(View.VISIBLE);
		ab_update.setVisibility(View.VISIBLE);
		line_collect.setVisibility(View.VISIBLE);
		exit_account.setVisibility(View.VISIBLE);
		username.setText(PublicVariable.USERNAME);
		unlogin_psw.setText("");

		photobackLoader.DisplayImage(PublicVariable.PHOTOADDRESS, photo_bg, R.drawable.default_photo);
		imageLoader.DisplayImage(PublicVariable.PHOTOADDRESS, circle,R.drawable.default_photo, 1.0f);
	}

	/**
	 * Redraws the background and avatar from the current PHOTOADDRESS; message 6 calls it after
	 * the profile fetch fills that field.
	 */
	public void loadPhoto() {
		photobackLoader.DisplayImage(PublicVariable.PHOTOADDRESS, photo_bg,
				R.drawable.default_photo);
		imageLoader.DisplayImage(PublicVariable.PHOTOADDRESS, circle,R.drawable.default_photo, 1.0f);
	}

	/**
	 * Reverses loginSuccess and turns auto-login off, so the next launch does not silently sign
	 * the user back in.
	 */
	private synchronized void exitLogin() {
		unlogin.setVisibility(View.VISIBLE);
		logined.setVisibility(View.GONE);
		exit_account.setVisibility(View.GONE);
		ab_collects.setVisibility(View.GONE);
		ab_update.setVisibility(View.GONE);
		line_collect.setVisibility(View.GONE);
		exit_account.setVisibility(View.GONE);
		common.isAutoLogin(this, false);
	}

	// 获取最新版本号
	public void getLatistVersion(final boolean isAuto) {
		// Once a version has been fetched, a manual check opens the update screen straight away
		// and an automatic one does nothing. isAuto true suppresses every hint and screen change
		// in this method.
		if (versionName != "" && versionName != null) {
			if (!isAuto) {
				handler.sendEmptyMessage(11);
			}
			return;
		}
		if (!NetUtil.isNetwork(this)) {
			if (!isAuto) {
				Message msg = new Message();
				msg.what = 8;
				msg.obj = new HintMessage(false, "请检查您的网络");
				handler.sendMessage(msg);
			}
			return;
		}
		new Thread() {
			public void run() {
				// The current version code is sent with ".0" appended. A zero result carries the
				// newer version's title, content and download link in a "data" object; any other
				// result is reported as already up to date.
				String content = HttpUtils
						.getJsonContent("http://app.example/app/app.aspx?act=getVersion&versionno="
								+ common.getVerCode(SetActivity.this) + ".0");
				if (content != null) {
					if (content.equals("") || content == null) {
						if (!isAuto) {
							Message msg = new Message();
							msg.what = 8;
							msg.obj = new HintMessage(false, "网络错误");
							handler.sendMessage(msg);
						}
						return;
					}
					Result re = JsonUtil.getResult(content);
					if (re.result == 0) {
						try {
							JSONObject json = new JSONObject(content);
							JSONObject data = json.getJSONObject("data");
							versionName = data.getString("title");
							updateContent = JsonUtil.ToTxt(data
									.getString("content"));
							downLoadUrl = data.getString("apkurl");
							if (!isAuto) {
								handler.sendEmptyMessage(11);
							}
						} catch (JSONException e) {
							if (!isAuto) {
								Message msg = new Message();
								msg.what = 8;
								msg.obj = new HintMessage(false, "解析数据出错");
								handler.sendMessage(msg);
							}
						}
					} else {
						if (!isAuto) {
							Message msg = new Message();
							msg.what = 8;
							msg.obj = new HintMessage(false, "已是最新版本");
							handler.sendMessage(msg);
						}
					}
				}
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
