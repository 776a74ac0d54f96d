/*
 * Shows the logged-in user's profile from the fields held in PublicVariable, styled for night or
 * day mode, and lets the user replace the avatar. init runs the InterfaceValteTra steps in a fixed
 * order: create the loader, find the views, fill and colour them, collect the views to scale,
 * attach the listeners, then scale. Touching the avatar opens the gallery. The picked image is
 * saved as a PNG file and uploaded on a background thread; the new address is then shown here and
 * signalled to the settings screen's handler.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.Views.CircleImage;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.ImageLoader;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 个人中心: the logged-in user's own profile; touching the avatar picks a new one and uploads it.
 */
public class CentralOfUserActivity extends Activity implements InterfaceValteTra {
	/**
	 * Request code that onActivityResult checks to recognise the gallery pick.
	 */
	private static final int PICK_PHOTO = 1;
	private View top_bg, back_bg;
	private ImageView back;
	private CircleImage circle;
	private TextView title, userName, email, nickname, sex, abstract_content;
	private RelativeLayout re;
	/**
	 * Views whose sizes and margins ScaleView scales; the views in scaleTextViews also get their
	 * text size scaled.
	 */
	private ArrayList<View> scaleViews = new ArrayList<View>();
	private ArrayList<View> scaleTextViews = new ArrayList<View>();
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.user_centeral);

		init();
	}

	@Override
	public void init() {
		// Created first, because setViewsAttrbutes calls showPhoto, which needs the loader.
		imageLoader = new ImageLoader(this);
		getAllViews();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		// Widths and left/right margins use factor 3, and heights and top/bottom margins use
		// factor 4; the text views' text size also uses factor 3. These calls run last, after
		// setScaleViews has filled the lists.
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
	}

	@Override
	public void getAllViews() {
		re = (RelativeLayout) findViewById(R.id.user_main);
		top_bg = findViewById(R.id.top_bg);
		back_bg = findViewById(R.id.back_bg);
		back = (ImageView) findViewById(R.id.back);
		circle = (CircleImage) findViewById(R.id.circle);
		title = (TextView) findViewById(R.id.title);
		userName = (TextView) findViewById(R.id.username);
		email = (TextView) findViewById(R.id.email);
		nickname = (TextView) findViewById(R.id.nickname);
		sex = (TextView) findViewById(R.id.sex);
		abstract_content = (TextView) findViewById(R.id.abstract_content);
	}

	@Override
	public void setViewsAttrbutes() {
		title.setText("个人中心");
		userName.setText(PublicVariable.USERNAME);
		email.setText(PublicVariable.EMAILADDRESS);
		nickname.setText("昵称：" + PublicVariable.NIKENAME);
		sex.setText("性别：" + PublicVariable.SEX);
		abstract_content.setText("简介：" + PublicVariable.DESCRIBE);
		Layout.setTextViewPadding(nickname, 30, 0, 30, 0);
		Layout.setTextViewPadding(sex, 30, 0, 30, 0);
		Layout.setTextViewPadding(abstract_content, 30, 30, 30, 30);
		if (PublicVariable.isNight) {
			re.setBackgroundColor(0xff282828);
			setBack(R.drawable.night_back);
			setTextsColor(0xffb4b4b4);
		} else {
			re.setBackgroundColor(0xffe3e2e7);
			setBack(R.drawable.back);
			setTextsColor(0xff000000);
		}
		showPhoto();
	}

	private void showPhoto() {
		// An empty address shows the default picture, an http address is loaded as it is, and any
		// other value is a server path prefixed with the server host. Aspect 1 crops the image to
		// a square that fills the circle.
		if (PublicVariable.PHOTOADDRESS.equals("")) {
			circle.setImageResource(R.drawable.default_photo);
		} else if (PublicVariable.PHOTOADDRESS.startsWith("http://")) {
			imageLoader.DisplayImage(PublicVariable.PHOTOADDRESS, circle, R.drawable.default_photo, 1);
		} else {
			imageLoader.DisplayImage("http://app-server.example" + PublicVariable.PHOTOADDRESS, circle, R.drawable.default_photo, 1);
		}
	}

	public void setBack(int res) {
		nickname.setBackgroundResource(res);
		sex.setBackgroundResource(res);
		abstract_content.setBackgroundResource(res);
	}

	public void setTextsColor(int color) {
		userName.setTextColor(color);
		email.setTextColor(color);
		nickname.setTextColor(color);
		sex.setTextColor(color);
		abstract_content.setTextColor(color);
	}

	@Override
	public void setScaleViews() {
		scaleViews.add(top_bg);
		scaleViews.add(back_bg);
		scaleViews.add(back);
		scaleViews.add(circle);
		scaleTextViews.add(title);
		scaleTextViews.add(userName);
		scaleTextViews.add(email);
		scaleTextViews.add(nickname);
		scaleTextViews.add(sex);
		scaleTextViews.add(abstract_content);
	}

	@Override
	public void setListener() {
		back_bg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Tints the button while it is pressed: ACTION_UP clears the tint and leaves,
					// ACTION_CANCEL only clears it. Returning true keeps the rest of the gesture
					// coming to this listener.
					back_bg.setBackgroundColor(0x14000000);
					break;
				case MotionEvent.ACTION_UP:
					back_bg.setBackgroundColor(0x00000000);
					goBack();
					break;
				case MotionEvent.ACTION_CANCEL:
					back_bg.setBackgroundColor(0x00000000);
					break;
				}
				return true;
			}
		});
		circle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on release only; returning true for every action lets the later ACTION_UP
				// reach this listener.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
				}
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled pick and a result without a content URI.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream is = getContentResolver().openInputStream(data.getData());
			// decodeStream gives null for data that is not an image, and then nothing is saved or
			// uploaded.
			Bitmap photo = BitmapFactory.decodeStream(is);
			is.close();
			if (photo != null) {
				// The file goes in Images/photo as photo_<USER_ID>.png, so each user has one file
				// that a new pick overwrites; the .png ending makes saveBitmap write PNG.
				FileUtil.saveBitmap(FileUtil.createFilePath("Images/photo") + "photo_" + PublicVariable.USER_ID + ".png", photo);
				updatePhoto();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the saved photo; on success the new address is read back (getInfo), shown here, and
	 * the settings tab reloads the avatar.
	 */
	private void updatePhoto() {
		new Thread() {
			public void run() {
				String content = HttpUtils.updateUserData("http://app.example/app/user.aspx?act=updateUserData&userID=" + PublicVariable.USER_ID, true);
				if (content != null && JsonUtil.updateUserInformationResult(content)) {
					String info = HttpUtils.getJsonContent2("http://app.example/app/user.aspx?act=getInfo&userID=" + PublicVariable.USER_ID);
					// The address is replaced only when getInfo answers with result 0; otherwise
					// showPhoto shows the old address again.
					if (info != null && !info.equals("") && JsonUtil.getResult(info).result == 0) {
						PublicVariable.PHOTOADDRESS = JsonUtil.getUserInformation(info).picAddress;
					}
					// Views may be touched only on the UI thread, so showPhoto is posted there.
					runOnUiThread(new Runnable() {
						public void run() {
							showPhoto();
						}
					});
					// Message 6 is sent only if the settings screen exists and already has its
					// handler.
					if (PublicVariable.set != null && PublicVariable.set.handler != null) {
						PublicVariable.set.handler.sendEmptyMessage(6);
					}
				}
			}
		}.start();
	}

	private void goBack() {
		finish();
		// Called right after finish, so the right-slide transition replaces the default one; the
		// back button and the back key both go through here.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}
}
