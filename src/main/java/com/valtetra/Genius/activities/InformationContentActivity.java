/*
 * Shows one news item chosen by the "id" extra. A worker thread fetches the item, or falls back to
 * a cached copy on disk, and posts numbered messages to one main-thread Handler. That handler
 * loads the HTML into a WebView, adds related links and comments, shows an ad and switches the
 * collect icon. When the first page finishes, injected JavaScript reports image and link taps back
 * through a bridge object, which opens an image pager or a second WebView layered over the
 * article. Comments are fetched five at a time as the scroll view reaches its bottom, and a lazily
 * built panel with a four-page emoticon picker posts new ones. Worker threads and the UI thread
 * share flags such as isCollect, isMore and isloadCommend, and init creates the handler before
 * starting any thread that posts to it.
 */
package com.valtetra.Genius.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valtetra.Genius.R;
import com.valtetra.Genius.Views.CircleImage;
import com.valtetra.Genius.Views.DottedLine;
import com.valtetra.Genius.bean.AD;
import com.valtetra.Genius.bean.Comment;
import com.valtetra.Genius.bean.FaceValue;
import com.valtetra.Genius.bean.InfoContent;
import com.valtetra.Genius.bean.Information;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.bean.ShareItem;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.ADLoader;
import com.valtetra.Genius.util.DateFormatUtil;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.ImageLoader;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.common;
import com.valtetra.Genius.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the InterfaceValteTra setup steps (getAllViews, setViewsAttrbutes, setScaleViews,
 * setListener), which init calls in that order.
 */
public class InformationContentActivity extends Activity implements
		InterfaceValteTra {
	/**
	 * web shows the article HTML and never navigates by itself; web_go shows pages opened from
	 * links in the article, inside the web_linear layer.
	 */
	private WebView web, web_go;
	private WebSettings webSettings, webSettings2;
	private ImageView back, collect, share, commend, ad;
	/**
	 * Stays -1 when the intent has no "id" extra, and in that case the content thread fetches
	 * nothing and the loading view stays up.
	 */
	private long id;
	private View back_bg, collect_bg, share_bg, commend_bg;
	private LinearLayout linear, related_linear, info_commend, web_linear;
	/**
	 * Filled by setScaleViews and resized once by ScaleView.scale in init; text views go in the
	 * second list so they also get the extra text-scaling argument.
	 */
	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();
	private ProgressBar progress;
	private TextView isload;
	private AbsoluteLayout load;
	private View bottom_control, bottom_bg, loadComment, web_bottom;
	private LayoutInflater inflater;
	public ImageLoader imageLoader;

	/**
	 * Created only when the comment panel is first shown, so addFaces and setViewFliperOnTouch
	 * must not run before that.
	 */
	private ViewFlipper flipper;
	/**
	 * isFace tracks whether the emoticon picker is open; isWebViewLoadFinished is set by the first
	 * page finish and gates ad display; isCollect and isPraise come from the server; isloadCommend
	 * becomes true once the comment header has been added.
	 */
	private boolean isFace = false, ishow = false, isWebViewLoadFinished,
			isclick, isCollect, isPraise, isloadCommend;
	private ImageView face; // 表情
	private EditText edit; // 输入文本框
	private TextView text;
	// 表情图片
	private ArrayList<FaceValue> faces = new ArrayList<>();
	private ArrayList<Integer> Drawableids = new ArrayList<>();
	private Bitmap bitmaps[][];

	/** AD */
	private int AD_state = 0;
	private ADLoader loader;
	/**
	 * Picture address of one ad, chosen at random by getAd; message 12 only displays it when it is
	 * non-null and non-empty.
	 */
	public String ADString;

	/**
	 * Set when a scroll-triggered page request starts and cleared by addComments, so repeated move
	 * events at the bottom don't start a second request.
	 */
	private boolean isLoadingComment; // 是否正在加载评论
	/**
	 * Shared by both WebViewClients, so only the first page to finish in either view runs the
	 * one-time setup in onPageFinished.
	 */
	boolean isFirst = true; // 是否第一次加载
	/**
	 * Set by message 4, after the first page has finished; the comment button does nothing until
	 * then.
	 */
	private boolean isLoadOver; // 信息是否加载完毕
	/**
	 * Assigned on the worker thread before message 3 is posted, and read by the handler when it
	 * loads the WebView.
	 */
	private String content_last; // 最终显示的内容
	/**
	 * Cleared when a page has fewer than five comments or when a request fails, which stops the
	 * scroll listener from asking for more.
	 */
	private boolean isMore = true;
	private AbsoluteLayout ab_face;
	private ScrollView scrollView;
	private RelativeLayout info_content_main;

	/**
	 * Inflated and added to info_content_main on the first showCommendWindow call; later calls
	 * only change its visibility.
	 */
	private View v_commend;
	/**
	 * Set only after a successful network load, so the collect and share buttons do nothing while
	 * the article came from cache or failed.
	 */
	private ShareItem shareItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView installs the
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_content);
		id = getIntent().getLongExtra("id", -1);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Both WebViews run JavaScript and hold back network images until their page has finished
	 * loading, which onPageFinished then lifts.
	 */
	@SuppressLint("JavascriptInterface")
	public void initwebview() {
		webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setBlockNetworkImage(true);// 把图片加载放在最后，以提高网页加载速度
		webSettings.setTextSize(TextSize.NORMAL);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存优先
		// The name must match the window.imagelistner calls in the scripts that
		// addImageClickListner injects.
		web.addJavascriptInterface(new Javascript(this), "imagelistner");
		if (PublicVariable.isNight) {
			common.setWebViewSize(webSettings);
		} else {
			common.setWebViewSize(webSettings);
		}
		// Passing true makes the client swallow every navigation from the article, so link taps
		// reach the app only through the JavaScript bridge.
		web.setWebViewClient(new MyWebViewClient(true));

		// web_go gets the same settings but no bridge, since the injected scripts only run in the
		// article view.
		webSettings2 = web_go.getSettings();
		webSettings2.setJavaScriptEnabled(true);// 支持js
		webSettings2.setBlockNetworkImage(true);// 把图片加载放在最后，以提高网页加载速度
		webSettings2.setTextSize(TextSize.NORMAL);
		webSettings2.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings2.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存优先
		// Passing false lets web_go follow links normally, so its back history can be walked by
		// the back button.
		web_go.setWebViewClient(new MyWebViewClient(false));

		// These colours match the page background set in setViewsAttrbutes, so the WebViews blend
		// with the screen in both night and day mode.
		if (PublicVariable.isNight) {
			web.setBackgroundColor(Color.rgb(40, 40, 40));
			web_go.setBackgroundColor(Color.rgb(40, 40, 40));
		} else {
			web.setBackgroundColor(Color.rgb(227, 226, 231));
			web_go.setBackgroundColor(Color.rgb(227, 226, 231));
		}
	}

	@Override
	public void init() {
		// The inflater is kept in a field because addDottedLine, AddOneComment and
		// showCommendWindow use it later.
		inflater = getLayoutInflater();
		loader = new ADLoader(this);
		// The face list must be filled before any emoticon page is built or any comment text is
		// parsed, since both index into it.
		initFaceValues();
		getAllViews();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		// Scaling runs after setScaleViews has filled the lists and after setViewsAttrbutes has
		// set the base sizes.
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
		// The handler has to exist before startLoadInformationContent and getAd start threads that
		// post to it.
		initHandler();
		initwebview();
		startLoadInformationContent();
		getAd();
	}

	/**
	 * Created on the UI thread in initHandler, so messages posted from worker threads and from the
	 * JavaScript bridge are handled on the main thread, where views may be touched.
	 */
	public Handler hander;

	/**
	 * Message codes: 1 delete at cursor, 2 insert emoticon, 3 show article, 4 first page finished,
	 * 5 comment post result, 6 toast, 7 comment page, 8/9 collect icon on/off, 10/11 hide footer /
	 * show "no more", 12 ad, 13 open link.
	 */
	public void initHandler() {
		hander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				// Sent by the delete tile of the emoticon picker.
				case 1:
					delete();
					break;
				case 2:
					// arg1 holds the tile's view id, which addface sets to the face's index in
					// faces.
					int faceIndex = msg.arg1;
					Bitmap bitmap = drawableToBitmap(faces.get(faceIndex)
							.getDrawableID());
					addpic(bitmap, faces.get(faceIndex).getFaceName());
					break;
				case 3:
					// With a null base URL the HTML is loaded as plain data; relative links in it
					// are not resolved against any server.
					web.loadDataWithBaseURL(null, content_last, "text/html",
							"utf-8", null);
					break;
				// Runs once, after the first page finishes: it asks for the first comment page
				// (type 0, id 0), adds the related list and allows commenting.
				case 4:
					getCommendContent(0, 0);
					addRelatedInfo(informations);
					isLoadOver = true;
					break;
				// arg1 is the server result code, and 0 means the comment was accepted; any other
				// code only shows the server text.
				case 5:
					String s = (String) msg.obj;
					Log.e("s = ", s);
					if (msg.arg1 == 0) {
						// Adds the header only if no comment page has added it yet, so the first
						// comment on an empty list still gets one.
						if (!isloadCommend) {
							info_commend.addView(addDottedLine("评论"));
							isloadCommend = true;
						}
						// The new entry is built from the text still in the input box, not from
						// the server reply, and the box is then cleared.
						String content = edit.getText().toString().trim();
						edit.setText("");
						String time = DateFormatUtil.getDateEN();
						Comment comment = new Comment();
						comment.addTime = time;
						comment.content = content;
						comment.photoAddress = PublicVariable.PHOTOADDRESS;
						comment.userName = PublicVariable.USERNAME;
						comment.userId = PublicVariable.USER_ID;
						// Index 1 puts the new comment right below the header at index 0, above
						// the older comments.
						info_commend.addView(AddOneComment(comment), 1);
						// Scrolling past the article, related list and ad brings the comment
						// section to the top; for example 2000 + 300 + 200 scrolls to y 2500.
						float scaleto = web.getHeight()
								+ related_linear.getHeight() + ad.getHeight();
						scrollView.scrollTo(0, (int) scaleto);
					}
					Toast.makeText(InformationContentActivity.this, s, 3000)
							.show();
					break;
				case 6:
					String content = (String) msg.obj;
					Toast.makeText(InformationContentActivity.this, content,
							3000).show();
					break;
				// Loaded comments are kept in the shared list first, because the scroll listener
				// takes the last one's id to request the next page.
				case 7:
					ArrayList<Comment> list = (ArrayList<Comment>) msg.obj;
					if (list.size() > 0) {
						comments.addAll(list);
					}
					addComments(list);
					break;
				// Message 8 is sent when the item is collected and message 9 when it is removed.
				case 8:
					collect.setImageBitmap(common.readBitMap(
							InformationContentActivity.this,
							R.drawable.icon_collect_selected, false));
					break;
				case 9:
					collect.setImageBitmap(common.readBitMap(
							InformationContentActivity.this,
							R.drawable.icon_collect, false));
					break;
				// Message 10 hides the loading footer; message 11 shows it as a plain "no more
				// comments" line with the spinner hidden.
				case 10:
					loadComment.setVisibility(View.GONE);
					break;
				case 11:
					loadComment.setVisibility(View.VISIBLE);
					loadComment.findViewById(R.id.comment_progressbar)
							.setVisibility(View.GONE);
					((TextView) loadComment.findViewById(R.id.text))
							.setText("没有更多评论了...");
					break;
				// arg1 is 1 when getAd has picked an image and 0 when the first page has finished.
				// Whichever comes second displays the ad. If the fetch is still running (state 1)
				// when the page ends, nothing happens here, and the fetch's own message shows it
				// later.
				case 12:
					if (msg.arg1 == 1) {
						if (isWebViewLoadFinished) {
							if (ADString != null && !ADString.equals("")) {
								Log.e("EncyContent", "显示广告+ADString");
								loader.DisplayImage(ADString, ad,
										R.drawable.default_pic);
							}
						}
					} else {
						// States 0 and 3 mean no request was made or the last one failed, so the
						// page-finished path tries again.
						if (AD_state == 0 || AD_state == 3) {
							getAd();
						} else if (AD_state == 2) {
							if (ADString != null && !ADString.equals("")) {
								Log.e("EncyContent", "显示广告 +ADString");
								loader.DisplayImage(ADString, ad,
										R.drawable.default_pic);
							}
						}
					}

					break;
				// obj is the href passed from the bridge's openHttp; the link opens in the web_go
				// layer over the article, not in a browser.
				case 13:
					Log.e("----------->", "web_go: " + msg.obj);
					web_linear.setVisibility(View.VISIBLE);
					if (PublicVariable.isNight) {
						web_linear.setBackgroundColor(Color
								.rgb(40, 40, 40));
					} else {
						web_linear.setBackgroundColor(Color.rgb(227,
								226, 231));
					}
					web_go.setVisibility(View.VISIBLE);
					web_bottom.setVisibility(View.VISIBLE);
					web_go.loadUrl((String) msg.obj);
					// The bottom strip under web_go is 110 design units high, converted to pixels
					// by Layout.getScale.
					web_bottom.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, Layout.getScale(110)));
					break;
				}
			}

		};
	}

	@Override
	public void getAllViews() {
		web = (WebView) findViewById(R.id.webview);
		bottom_bg = findViewById(R.id.bottom_bg);
		back = (ImageView) findViewById(R.id.back);
		back_bg = findViewById(R.id.back_bg);
		collect = (ImageView) findViewById(R.id.collect);
		collect_bg = findViewById(R.id.collect_bg);
		share = (ImageView) findViewById(R.id.share);
		share_bg = findViewById(R.id.share_bg);
		commend = (ImageView) findViewById(R.id.commend);
		commend_bg = findViewById(R.id.commend_bg);
		related_linear = (LinearLayout) findViewById(R.id.related_info);
		info_commend = (LinearLayout) findViewById(R.id.info_commend);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		load = (AbsoluteLayout) findViewById(R.id.load);
		isload = (TextView) findViewById(R.id.isload);
		bottom_control = findViewById(R.id.bottom_control);
		info_content_main = (RelativeLayout) findViewById(R.id.info_content_main);
		ad = (ImageView) findViewById(R.id.ad);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		loadComment = findViewById(R.id.load_comment);
		web_linear = (LinearLayout) findViewById(R.id.web_linear);
		web_go = (WebView) findViewById(R.id.web_go);
		web_bottom = findViewById(R.id.web_bottom);
	}

	/**
	 * Applies icons, sizes and background colour that the layout file leaves unset.
	 */
	@Override
	public void setViewsAttrbutes() {
		back.setImageBitmap(common.readBitMap(this, R.drawable.goback, true));
		collect.setImageBitmap(common.readBitMap(this, R.drawable.icon_collect,
				true));
		share.setImageBitmap(common.readBitMap(this, R.drawable.icon_share,
				true));
		commend.setImageBitmap(common.readBitMap(this,
				R.drawable.icon_commend, true));
		// The article is 660 design pixels wide, times the screen's X scale and rounded up; with a
		// scale of 1.5 that is 990 pixels.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				(int) Math.ceil(660 * PublicVariable.AppLayout.SCALE_FLOAT_X),
				LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_HORIZONTAL;
		web.setLayoutParams(p);
		// 720 by 120 design units, so the bottom bar fills the design width at any screen scale.
		LinearLayout.LayoutParams bottom_control_p = new LinearLayout.LayoutParams(
				Layout.getScale(720), Layout.getScale(120));
		bottom_control.setLayoutParams(bottom_control_p);
		if (PublicVariable.isNight) {
			info_content_main.setBackgroundColor(Color.rgb(40, 40, 40));
		} else {
			info_content_main.setBackgroundColor(Color.rgb(227, 226, 231));
		}
	}

	@Override
	public void setScaleViews() {
		scaleViews.add(bottom_bg);
		scaleViews.add(back);
		scaleViews.add(back_bg);
		scaleViews.add(collect);
		scaleViews.add(collect_bg);
		scaleViews.add(share);
		scaleViews.add(share_bg);
		scaleViews.add(commend);
		scaleViews.add(commend_bg);
		scaleViews.add(progress);
		scaleTextViews.add(isload);
	}

	/**
	 * One touch listener serves all four bottom buttons and switches on view id. Down darkens the
	 * button with a faint translucent black, and up or cancel clears it. It returns true for every
	 * event, which keeps the gesture so that the up event arrives.
	 */
	@Override
	public void setListener() {
		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x14000000);
						break;
					case R.id.collect_bg:
						collect_bg.setBackgroundColor(0x14000000);
						break;
					case R.id.share_bg:
						share_bg.setBackgroundColor(0x14000000);
						break;
					case R.id.commend_bg:
						commend_bg.setBackgroundColor(0x14000000);
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x00000000);
						// While a link page is open, back first walks web_go's history and then
						// hides the layer; only when no layer is showing does it close the
						// activity.
						if (web_linear.getVisibility() == View.VISIBLE) {
							if (web_go.canGoBack()) {
								web_go.goBack();
							} else {
								web_linear.setVisibility(View.GONE);
							}
							return false;
						} else {
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						}
						break;
					case R.id.collect_bg:
						collect_bg.setBackgroundColor(Color
								.parseColor("#00000000"));
						// Collecting needs a loaded article and a logged-in user (USER_ID above
						// 0); otherwise the login screen opens.
						if (shareItem != null) {
							if (PublicVariable.USER_ID <= 0) {
								Toast.makeText(InformationContentActivity.this,
										"请先登录", 3000).show();
								Intent in = new Intent(
										InformationContentActivity.this,
										LoginActivity.class);
								startActivity(in);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							} else {
								setCollects();
							}
						}
						break;
					case R.id.share_bg:
						share_bg.setBackgroundColor(0x00000000);
						// Hands title, description, link and picture to WXEntryActivity, and only
						// when the article came from the network.
						if (shareItem != null) {
							Intent share = new Intent(
									InformationContentActivity.this,
									WXEntryActivity.class);
							share.putExtra("title", shareItem.title);
							share.putExtra("describe", shareItem.describe);
							share.putExtra("link_url", shareItem.webUrl);
							share.putExtra("pic_address",
									shareItem.pictrueAddress);
							startActivity(share);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
						break;
					case R.id.commend_bg:
						commend_bg.setBackgroundColor(0x00000000);
						// Opens the panel with the picker closed and the face icon reset, then
						// scrolls the comment section into view.
						if (isLoadOver) {
							if (PublicVariable.USER_ID > 0) {
								isFace = false;
								if (face != null)
									face.setImageBitmap(common
											.readBitMap(
													InformationContentActivity.this,
													R.drawable.icon_face_hide,
													false));
								showCommendWindow(isFace);
								scrollView.scrollTo(0, web.getHeight()
										+ related_linear.getHeight()
										+ ad.getHeight());
							} else {
								Toast.makeText(InformationContentActivity.this,
										"请先登录", 3000).show();
								Intent in = new Intent(
										InformationContentActivity.this,
										LoginActivity.class);
								startActivity(in);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						}
						break;
					}
					break;
				// On cancel the collect icon is drawn again from isCollect, so it matches the
				// current state.
				case MotionEvent.ACTION_CANCEL:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(0x00000000);
						break;
					case R.id.collect_bg:
						collect_bg.setBackgroundColor(0x00000000);
						if (isCollect)
							collect.setImageBitmap(common.readBitMap(
									InformationContentActivity.this,
									R.drawable.icon_collect_selected, false));
						else
							collect.setImageBitmap(common.readBitMap(
									InformationContentActivity.this,
									R.drawable.icon_collect, false));
						break;
					case R.id.share_bg:
						share_bg.setBackgroundColor(0x00000000);
						break;
					case R.id.commend_bg:
						commend_bg.setBackgroundColor(0x00000000);
						break;
					}
					break;
				}
				return true;
			}
		};
		back_bg.setOnTouchListener(listener);
		collect_bg.setOnTouchListener(listener);
		share_bg.setOnTouchListener(listener);
		commend_bg.setOnTouchListener(listener);

		// On each move this checks whether the scroll view is at its bottom. For example, scrollY
		// 1400 plus height 1000 equals a 2400-high child. It requests the next comment page only
		// when the first page has been shown, more may exist and no request is running.
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = scrollView.getChildAt(0)
							.getMeasuredHeight();
					if (scrollY == 0) {
						Log.e("--------->", "滚动到顶部");
					}

					if ((scrollY + height) == scrollViewMeasuredHeight) {
						Log.e("--------->", "滚动到底部");
						if (!isloadCommend) {
							Log.e("--------->", "还未加载更多评论");
						} else {
							if (!isMore) {
								Log.e("--------->", "不能加载个更多评论");
							} else {
								if (isLoadingComment) {
									Log.e("--------->", "正在加载个更多评论");
								} else {
									loadComment.setVisibility(View.VISIBLE);
									isLoadingComment = true;
									// Type 1 requests a following page, keyed on one less than the
									// id of the last comment held so far.
									getCommendContent(1,
											comments.get(comments.size() - 1).id - 1);
								}
							}
						}
					}
					break;
				}
				// Returning false leaves the event to the scroll view, so scrolling keeps working.
				return false;
			}
		});
	}

	/**
	 * 加载资讯内容
	 */
	public void startLoadInformationContent() {
		// Fetches the article on a worker thread. A null or empty reply falls back to the cached
		// file for this id, and to a failure toast if that file is missing. A reply with result 0
		// fills the share, collect, praise and related fields, shows the article and then rewrites
		// the cache; any other result shows the failure toast.
		new Thread() {
			@Override
			public void run() {
				// For id 42 the cache file is INFORCONTENT_42.info inside FileUtil's INFORCONTENT
				// folder.
				String filepath = FileUtil.createFilePath("INFORCONTENT")
						+ "INFORCONTENT_" + id + ".info";
				File file = new File(filepath);
				if (id != -1) {
					String content = HttpUtils
							.getJsonContent2("http://app-host.example/app/index.aspx?act=getNewsContent&id="
									+ id);
					// The offline path sets neither shareItem nor informations, so collect and
					// share stay inactive and the related list stays empty.
					if (content == null) { // 网络异常，直接加载本地
						if (file.exists()) {
							String infoContent = FileUtil.readString(filepath);
							content_last = JsonUtil.ToTxt(infoContent);
							Message msg = new Message();
							msg.what = 3;
							hander.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 6;
							msg.obj = "获取数据失败";
							hander.sendMessage(msg);
						}
					} else {
						if (content.equals("")) {
							if (file.exists()) {
								String infoContent = FileUtil
										.readString(filepath);
								content_last = JsonUtil.ToTxt(infoContent);
								Message msg = new Message();
								msg.what = 3;
								hander.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 6;
								msg.obj = "获取数据失败";
								hander.sendMessage(msg);
							}
						} else {
							Result re = JsonUtil.getResult(content);
							// Parsing is done here only for result 0; the content is parsed a
							// second time for the related list.
							if (re.result == 0) {
								InfoContent info = JsonUtil
										.getInformationContent(content, true);
								Log.e("content", content + "");
								Log.e("content", info.content + "");
								String infoContent = info.content;
								// These fields are written on the worker thread and read later by
								// UI handlers and by setCollects.
								isPraise = info.isPraise;
								isCollect = info.isCollect;
								informations = JsonUtil
										.getRelatedInfoList(content);
								// content_last must be set before message 3 is posted, because the
								// handler reads it when the message arrives.
								content_last = JsonUtil.ToTxt(infoContent);
								shareItem = info.share;
								Message msg = new Message();
								msg.what = 3;
								hander.sendMessage(msg);
								// Only the collected case needs a message; the default icon
								// already shows the item as not collected.
								if (isCollect)
									hander.sendEmptyMessage(8);
								// The cache holds info.content before ToTxt, and the offline path
								// applies ToTxt again when it reads the file. A failed save is
								// only logged and doesn't affect the shown page.
								try {
									if (file.exists()) {
										file.delete();
									}
									FileUtil.saveToSDCard(filepath,
											infoContent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Message msg = new Message();
								msg.what = 6;
								msg.obj = "获取数据失败";
								hander.sendMessage(msg);
							}
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Turns horizontal swipes on the picker into page changes, using raw screen X coordinates kept
	 * between down and up.
	 */
	private void setViewFliperOnTouch() {
		OnTouchListener listener = new OnTouchListener() {
			private float x1, x2;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					x1 = event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getRawX();
					// A move of more than 25 pixels counts as a swipe. For example, down at 400
					// and up at 350 gives -50, so the next page slides in from the right.
					if (x2 - x1 < -25) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								InformationContentActivity.this,
								R.anim.push_left_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								InformationContentActivity.this,
								R.anim.push_left_out));
						flipper.getDisplayedChild();
						flipper.showNext();
					}
					// A move of more than 25 pixels to the right goes to the previous page with
					// the mirrored animations.
					if (x2 - x1 > 25) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								InformationContentActivity.this,
								R.anim.push_right_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								InformationContentActivity.this,
								R.anim.push_right_out));
						flipper.getDisplayedChild();
						flipper.showPrevious();
					}
					break;
				}
				return true;
			}
		};

		flipper.setOnTouchListener(listener);
	}

	/**
	 * 往flipper中依序加入4个页面
	 */
	public void addFaces() {
		// Adds four pages in order, so the flipper's child index equals the pageID each page was
		// built with.
		addface(0);
		addface(1);
		addface(2);
		addface(3);
	}

	/**
	 * 往flipper中加入一个页面
	 * 
	 * @param pageID
	 *            加入的页面
	 */
	public void addface(int pageID) {

		// Each page is a 3×6 grid: 17 faces and a delete tile in the last cell. In design units,
		// the cell in row r and column c sits at x = 50 + 110·c and y = 50 + 110·r; face_2_3, for
		// example, sits at (270, 160).
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.face_slected, null);
		// 布局
		View face_bg;
		// 表情
		ImageView face_1_1, face_1_2, face_1_3, face_1_4, face_1_5, face_1_6;
		ImageView face_2_1, face_2_2, face_2_3, face_2_4, face_2_5, face_2_6;
		ImageView face_3_1, face_3_2, face_3_3, face_3_4, face_3_5, face_3_6;
		// 点
		ImageView dot_1, dot_2, dot_3, dot_4;

		// 初始化控件
		{
			// The views are looked up before addface overwrites their ids, because the later setId
			// calls replace the layout ids.
			face_bg = view.findViewById(R.id.background);
			face_1_1 = (ImageView) view.findViewById(R.id.face_1_1);
			face_1_2 = (ImageView) view.findViewById(R.id.face_1_2);
			face_1_3 = (ImageView) view.findViewById(R.id.face_1_3);
			face_1_4 = (ImageView) view.findViewById(R.id.face_1_4);
			face_1_5 = (ImageView) view.findViewById(R.id.face_1_5);
			face_1_6 = (ImageView) view.findViewById(R.id.face_1_6);
			face_2_1 = (ImageView) view.findViewById(R.id.face_2_1);
			face_2_2 = (ImageView) view.findViewById(R.id.face_2_2);
			face_2_3 = (ImageView) view.findViewById(R.id.face_2_3);
			face_2_4 = (ImageView) view.findViewById(R.id.face_2_4);
			face_2_5 = (ImageView) view.findViewById(R.id.face_2_5);
			face_2_6 = (ImageView) view.findViewById(R.id.face_2_6);
			face_3_1 = (ImageView) view.findViewById(R.id.face_3_1);
			face_3_2 = (ImageView) view.findViewById(R.id.face_3_2);
			face_3_3 = (ImageView) view.findViewById(R.id.face_3_3);
			face_3_4 = (ImageView) view.findViewById(R.id.face_3_4);
			face_3_5 = (ImageView) view.findViewById(R.id.face_3_5);
			face_3_6 = (ImageView) view.findViewById(R.id.face_3_6);
			dot_1 = (ImageView) view.findViewById(R.id.dot_1);
			dot_2 = (ImageView) view.findViewById(R.id.dot_2);
			dot_3 = (ImageView) view.findViewById(R.id.dot_3);
			dot_4 = (ImageView) view.findViewById(R.id.dot_4);
		}
		// 调节控件属性，如大小,位置
		{
			// 加入到flipper中
			flipper.addView(view);
			// 布局
			face_bg.setLayoutParams(Layout.getLayoutParams(720, 450, 0, 0));
			// 表情
			face_1_1.setLayoutParams(Layout.getLayoutParams(60, 60, 50, 50));
			// Cells are 60 units wide on a 110-unit pitch, which leaves a 50-unit gap between
			// icons.
			face_1_2.setLayoutParams(Layout.getLayoutParams(60, 60, 50 + 110,
					50));
			face_1_3.setLayoutParams(Layout.getLayoutParams(60, 60, 50 + 110
					* 2, 50));
			face_1_4.setLayoutParams(Layout.getLayoutParams(60, 60, 50 + 110
					* 3, 50));
			face_1_5.setLayoutParams(Layout.getLayoutParams(60, 60, 50 + 110
					* 4, 50));
			face_1_6.setLayoutParams(Layout.getLayoutParams(60, 60, 50 + 110
					* 5, 50));
			face_2_1.setLayoutParams(Layout.getLayoutParams(60, 60, 50, 50 + 110));
			face_2_2.setLayoutParams(Layout.getLayoutParams(60, 60, 50 + 110,
					50 + 110));
			face_2_3.setLayoutParams(Layout.getLayoutParams(60, 60,
					50 + 110 * 2, 50 + 110));
			face_2_4.setLayoutParams(Layout.getLayoutParams(60, 60,
					50 + 110 * 3, 50 + 110));
			face_2_5.setLayoutParams(Layout.getLayoutParams(60, 60,
					50 + 110 * 4, 50 + 110));
			face_2_6.setLayoutParams(Layout.getLayoutParams(60, 60,
					50 + 110 * 5, 50 + 110));
			face_3_1.setLayoutParams(Layout.getLayoutParams(60, 60, 50, 50 + 110 * 2));
			face_3_2.setLayoutParams(Layout.getLayoutParams(60, 60, 50 + 110,
					50 + 110 * 2));
			face_3_3.setLayoutParams(Layout.getLayoutParams(60, 60,
					50 + 110 * 2, 50 + 110 * 2));
			face_3_4.setLayoutParams(Layout.getLayoutParams(60, 60,
					50 + 110 * 3, 50 + 110 * 2));
			face_3_5.setLayoutParams(Layout.getLayoutParams(60, 60,
					50 + 110 * 4, 50 + 110 * 2));
			face_3_6.setLayoutParams(Layout.getLayoutParams(60, 60,
					50 + 110 * 5, 50 + 110 * 2));
			// 点
			dot_1.setLayoutParams(Layout.getLayoutParams(30, 30, 250, 380));
			// The four page dots sit 60 units apart on the row at y 380.
			dot_2.setLayoutParams(Layout.getLayoutParams(30, 30, 310, 380));
			dot_3.setLayoutParams(Layout.getLayoutParams(30, 30, 370, 380));
			dot_4.setLayoutParams(Layout.getLayoutParams(30, 30, 430, 380));
		}
		// 完成控件设置，接下来填充数据
		{
			// Tile k on page p shows faces[17·p + k]; page 2 therefore shows faces 34 to 50.
			face_1_1.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 0).getDrawableID(), false));
			face_1_2.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 1).getDrawableID(), false));
			face_1_3.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 2).getDrawableID(), false));
			face_1_4.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 3).getDrawableID(), false));
			face_1_5.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 4).getDrawableID(), false));
			face_1_6.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 5).getDrawableID(), false));

			face_2_1.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 6).getDrawableID(), false));
			face_2_2.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 7).getDrawableID(), false));
			face_2_3.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 8).getDrawableID(), false));
			face_2_4.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 9).getDrawableID(), false));
			face_2_5.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 10).getDrawableID(), false));
			face_2_6.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 11).getDrawableID(), false));

			face_3_1.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 12).getDrawableID(), false));
			face_3_2.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 13).getDrawableID(), false));
			face_3_3.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 14).getDrawableID(), false));
			face_3_4.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 15).getDrawableID(), false));
			face_3_5.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(17 * pageID + 16).getDrawableID(), false));
			// The last cell always shows faces[72], the delete icon, on every page.
			face_3_6.setImageBitmap(common.readBitMap(InformationContentActivity.this,
					faces.get(72).getDrawableID(), false));
		}
		// 设置ID
		{
			// Each face tile's id is its index in faces, which the tap listener sends as arg1 of
			// message 2.
			face_1_1.setId(17 * pageID + 0);
			face_1_2.setId(17 * pageID + 1);
			face_1_3.setId(17 * pageID + 2);
			face_1_4.setId(17 * pageID + 3);
			face_1_5.setId(17 * pageID + 4);
			face_1_6.setId(17 * pageID + 5);

			face_2_1.setId(17 * pageID + 6);
			face_2_2.setId(17 * pageID + 7);
			face_2_3.setId(17 * pageID + 8);
			face_2_4.setId(17 * pageID + 9);
			face_2_5.setId(17 * pageID + 10);
			face_2_6.setId(17 * pageID + 11);

			face_3_1.setId(17 * pageID + 12);
			face_3_2.setId(17 * pageID + 13);
			face_3_3.setId(17 * pageID + 14);
			face_3_4.setId(17 * pageID + 15);
			face_3_5.setId(17 * pageID + 16);
			// Id 73 marks the delete tile, and the tap listener checks for this value before
			// treating a tile as a face.
			face_3_6.setId(73);
		}
		// 设置指示点的颜色
		{
			ArrayList<ImageView> views = new ArrayList<ImageView>();
			views.add(dot_1);
			views.add(dot_2);
			views.add(dot_3);
			views.add(dot_4);
			// Only the dot whose position equals pageID is drawn as selected, so each page shows
			// which of the four it is.
			for (int i = 0; i < 4; i++) {
				if (i == pageID) {
					views.get(i).setImageBitmap(common.readBitMap(InformationContentActivity.this,
							R.drawable.dot_selected, false));
				} else {
					views.get(i)
							.setImageBitmap(
									common.readBitMap(
											InformationContentActivity.this,
											R.drawable.dot_unselected, false));
				}
			}
		}

		// One listener per page serves all 18 tiles; its fields keep the press point and whether
		// the finger moved.
		OnTouchListener listener = new OnTouchListener() {
			float x, y, move_x, move_y;
			boolean moved = false;

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// The tile dims to half opacity while pressed as feedback.
				case MotionEvent.ACTION_DOWN:
					x = event.getRawX();
					y = event.getRawY();
					v.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_MOVE:
					move_x = Math.abs(event.getRawX() - x);
					move_y = Math.abs(event.getRawY() - y);
					// A move of more than 5 pixels on either axis turns the press into a drag, so
					// releasing it inserts nothing.
					if (move_x > 5 || move_y > 5) {
						moved = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					v.setAlpha(1f);
					// The flag is reset here because the listener instance is reused for the next
					// press.
					if (moved) {
						moved = false;
						v.setAlpha(1f);
						break;
					}
					// The delete tile posts message 1 instead of inserting a face.
					if (v.getId() == 73) {
						Message msg = new Message();
						msg.what = 1;
						hander.sendMessage(msg);
						break;
					}
					// 添加图片msg
					Message msg = new Message();
					// The handler uses this id to look up the bitmap and the face name.
					msg.arg1 = v.getId();
					msg.what = 2;
					hander.sendMessage(msg);
					break;
				case MotionEvent.ACTION_CANCEL:
					moved = false;
					v.setAlpha(1f);
					break;
				}
				// Returning true keeps the move and up events coming to this tile.
				return true;
			}

		};

		// 表情的监听
		face_1_1.setOnTouchListener(listener);
		face_1_2.setOnTouchListener(listener);
		face_1_3.setOnTouchListener(listener);
		face_1_4.setOnTouchListener(listener);
		face_1_5.setOnTouchListener(listener);
		face_1_6.setOnTouchListener(listener);

		face_2_1.setOnTouchListener(listener);
		face_2_2.setOnTouchListener(listener);
		face_2_3.setOnTouchListener(listener);
		face_2_4.setOnTouchListener(listener);
		face_2_5.setOnTouchListener(listener);
		face_2_6.setOnTouchListener(listener);

		face_3_1.setOnTouchListener(listener);
		face_3_2.setOnTouchListener(listener);
		face_3_3.setOnTouchListener(listener);
		face_3_4.setOnTouchListener(listener);
		face_3_5.setOnTouchListener(listener);
		face_3_6.setOnTouchListener(listener);
	}

	/**
	 * 添加表情到输入框
	 * 
	 * @param bitmap
	 *            添加的表情
	 * @param facename
	 *            表情名称
	 */
	public void addpic(Bitmap bitmap, String facename) {
		// Does nothing while the comment panel has never been opened, since edit is only found
		// when the panel is inflated.
		if (edit != null) {
			// 创建表情Span
			SpannableString span = setSpan(bitmap, facename);
			// 获取输入的内容
			Editable et = edit.getText();
			// The face goes in at the cursor, not at the end of the text.
			int start = edit.getSelectionStart();
			// 网输入框中添加表情
			et.insert(start, span);
			// Setting the text again makes the view redraw the new image span.
			edit.setText(et);
			// The cursor moves past the inserted name; with the cursor at 3 and a 4-character name
			// it ends at 7.
			edit.setSelection(start + span.length());
		}
	}

	/**
	 * 设置图片Span
	 * 
	 * @param b
	 * @param meanString
	 * @return
	 */
	public SpannableString setSpan(Bitmap b, String meanString) {
		// 创建图片Span
		ImageSpan span = new ImageSpan(this, b);
		// 富文本
		SpannableString spannable = new SpannableString(meanString);
		// The span covers the whole name, so the text keeps the face name for sending while it
		// shows the image.
		spannable.setSpan(span, 0, meanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * 表情资源转为bitmap
	 * 
	 * @param id
	 *            表情资源
	 * @return
	 */
	public Bitmap drawableToBitmap(int id) {

		// Decodes the drawable and scales it to a square 60 design pixels wide; both sides use the
		// X scale, so a scale of 1.5 gives 90 by 90.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		return Bitmap.createScaledBitmap(bitmap,
				(int) Math.ceil((60) * (PublicVariable.AppLayout.SCALE_FLOAT_X)),
				(int) Math.ceil((60) * (PublicVariable.AppLayout.SCALE_FLOAT_X)), true);
	}

	/**
	 * 初始化表情资源
	 */
	public void initFaceValues() {
		// List position i takes facenames[i / 10][i % 10] and drawable f0ii; position 23, for
		// example, gets facenames[2][3], f023 and FaceValue number 24. The order matters because
		// tile ids and the delete and display loops index into this list.
		faces.add(new FaceValue(1, PublicVariable.facenames[0][0],
				R.drawable.f000));
		faces.add(new FaceValue(2, PublicVariable.facenames[0][1],
				R.drawable.f001));
		faces.add(new FaceValue(3, PublicVariable.facenames[0][2],
				R.drawable.f002));
		faces.add(new FaceValue(4, PublicVariable.facenames[0][3],
				R.drawable.f003));
		faces.add(new FaceValue(5, PublicVariable.facenames[0][4],
				R.drawable.f004));
		faces.add(new FaceValue(6, PublicVariable.facenames[0][5],
				R.drawable.f005));
		faces.add(new FaceValue(7, PublicVariable.facenames[0][6],
				R.drawable.f006));
		faces.add(new FaceValue(8, PublicVariable.facenames[0][7],
				R.drawable.f007));
		faces.add(new FaceValue(9, PublicVariable.facenames[0][8],
				R.drawable.f008));
		faces.add(new FaceValue(10, PublicVariable.facenames[0][9],
				R.drawable.f009));
		faces.add(new FaceValue(11, PublicVariable.facenames[1][0],
				R.drawable.f010));
		faces.add(new FaceValue(12, PublicVariable.facenames[1][1],
				R.drawable.f011));
		faces.add(new FaceValue(13, PublicVariable.facenames[1][2],
				R.drawable.f012));
		faces.add(new FaceValue(14, PublicVariable.facenames[1][3],
				R.drawable.f013));
		faces.add(new FaceValue(15, PublicVariable.facenames[1][4],
				R.drawable.f014));
		faces.add(new FaceValue(16, PublicVariable.facenames[1][5],
				R.drawable.f015));
		faces.add(new FaceValue(17, PublicVariable.facenames[1][6],
				R.drawable.f016));
		faces.add(new FaceValue(18, PublicVariable.facenames[1][7],
				R.drawable.f017));
		faces.add(new FaceValue(19, PublicVariable.facenames[1][8],
				R.drawable.f018));
		faces.add(new FaceValue(20, PublicVariable.facenames[1][9],
				R.drawable.f019));
		faces.add(new FaceValue(21, PublicVariable.facenames[2][0],
				R.drawable.f020));
		faces.add(new FaceValue(22, PublicVariable.facenames[2][1],
				R.drawable.f021));
		faces.add(new FaceValue(23, PublicVariable.facenames[2][2],
				R.drawable.f022));
		faces.add(new FaceValue(24, PublicVariable.facenames[2][3],
				R.drawable.f023));
		faces.add(new FaceValue(25, PublicVariable.facenames[2][4],
				R.drawable.f024));
		faces.add(new FaceValue(26, PublicVariable.facenames[2][5],
				R.drawable.f025));
		faces.add(new FaceValue(27, PublicVariable.facenames[2][6],
				R.drawable.f026));
		faces.add(new FaceValue(28, PublicVariable.facenames[2][7],
				R.drawable.f027));
		faces.add(new FaceValue(29, PublicVariable.facenames[2][8],
				R.drawable.f028));
		faces.add(new FaceValue(30, PublicVariable.facenames[2][9],
				R.drawable.f029));
		faces.add(new FaceValue(31, PublicVariable.facenames[3][0],
				R.drawable.f030));
		faces.add(new FaceValue(32, PublicVariable.facenames[3][1],
				R.drawable.f031));
		faces.add(new FaceValue(33, PublicVariable.facenames[3][2],
				R.drawable.f032));
		faces.add(new FaceValue(34, PublicVariable.facenames[3][3],
				R.drawable.f033));
		faces.add(new FaceValue(35, PublicVariable.facenames[3][4],
				R.drawable.f034));
		faces.add(new FaceValue(36, PublicVariable.facenames[3][5],
				R.drawable.f035));
		faces.add(new FaceValue(37, PublicVariable.facenames[3][6],
				R.drawable.f036));
		faces.add(new FaceValue(38, PublicVariable.facenames[3][7],
				R.drawable.f037));
		faces.add(new FaceValue(39, PublicVariable.facenames[3][8],
				R.drawable.f038));
		faces.add(new FaceValue(40, PublicVariable.facenames[3][9],
				R.drawable.f039));
		faces.add(new FaceValue(41, PublicVariable.facenames[4][0],
				R.drawable.f040));
		faces.add(new FaceValue(42, PublicVariable.facenames[4][1],
				R.drawable.f041));
		faces.add(new FaceValue(43, PublicVariable.facenames[4][2],
				R.drawable.f042));
		faces.add(new FaceValue(44, PublicVariable.facenames[4][3],
				R.drawable.f043));
		faces.add(new FaceValue(45, PublicVariable.facenames[4][4],
				R.drawable.f044));
		faces.add(new FaceValue(46, PublicVariable.facenames[4][5],
				R.drawable.f045));
		faces.add(new FaceValue(47, PublicVariable.facenames[4][6],
				R.drawable.f046));
		faces.add(new FaceValue(48, PublicVariable.facenames[4][7],
				R.drawable.f047));
		faces.add(new FaceValue(49, PublicVariable.facenames[4][8],
				R.drawable.f048));
		faces.add(new FaceValue(50, PublicVariable.facenames[4][9],
				R.drawable.f049));
		faces.add(new FaceValue(51, PublicVariable.facenames[5][0],
				R.drawable.f050));
		faces.add(new FaceValue(52, PublicVariable.facenames[5][1],
				R.drawable.f051));
		faces.add(new FaceValue(53, PublicVariable.facenames[5][2],
				R.drawable.f052));
		faces.add(new FaceValue(54, PublicVariable.facenames[5][3],
				R.drawable.f053));
		faces.add(new FaceValue(55, PublicVariable.facenames[5][4],
				R.drawable.f054));
		faces.add(new FaceValue(56, PublicVariable.facenames[5][5],
				R.drawable.f055));
		faces.add(new FaceValue(57, PublicVariable.facenames[5][6],
				R.drawable.f056));
		faces.add(new FaceValue(58, PublicVariable.facenames[5][7],
				R.drawable.f057));
		faces.add(new FaceValue(59, PublicVariable.facenames[5][8],
				R.drawable.f058));
		faces.add(new FaceValue(60, PublicVariable.facenames[5][9],
				R.drawable.f059));
		faces.add(new FaceValue(61, PublicVariable.facenames[6][0],
				R.drawable.f060));
		faces.add(new FaceValue(62, PublicVariable.facenames[6][1],
				R.drawable.f061));
		faces.add(new FaceValue(63, PublicVariable.facenames[6][2],
				R.drawable.f062));
		faces.add(new FaceValue(64, PublicVariable.facenames[6][3],
				R.drawable.f063));
		faces.add(new FaceValue(65, PublicVariable.facenames[6][4],
				R.drawable.f064));
		faces.add(new FaceValue(66, PublicVariable.facenames[6][5],
				R.drawable.f065));
		faces.add(new FaceValue(67, PublicVariable.facenames[6][6],
				R.drawable.f066));
		faces.add(new FaceValue(68, PublicVariable.facenames[6][7],
				R.drawable.f067));
		faces.add(new FaceValue(69, PublicVariable.facenames[6][8],
				R.drawable.f068));
		faces.add(new FaceValue(70, PublicVariable.facenames[6][9],
				R.drawable.f069));
		faces.add(new FaceValue(71, PublicVariable.facenames[7][0],
				R.drawable.f070));
		faces.add(new FaceValue(72, PublicVariable.facenames[7][1],
				R.drawable.f071));
		// Position 72 is the delete tile's entry. The name loops stop at 71, so it is never
		// matched as a face.
		faces.add(new FaceValue(73, "", R.drawable.face_delete));
	}

	/**
	 * 删除事件
	 */
	public void delete() {
		// Does nothing until the comment panel has created edit.
		if (edit != null) {
			// 判空
			if (!(edit.getText().toString() == null
					|| edit.getText().toString() == "")) {
				// At cursor position 0 there is nothing to delete, so the method returns without
				// changes.
				int index = edit.getSelectionStart();
				if (index != 0) {
					Editable editable = edit.getText();// 原Editable
					boolean deleted = false;
					// If the text before the cursor ends with a face name, the whole name is
					// removed; for "hi" followed by a 7-character face name, all 7 characters go
					// at once.
					for (int k = 0; k < 72; k++) {
						if (edit.getText().toString().substring(0, index)
								.endsWith(faces.get(k).getFaceName())) {
							editable.delete(index
									- faces.get(k).getFaceName().length(),
									index);
							deleted = true;
							break;
						}
					}
					// With no face name before the cursor, just the one character before it is
					// removed.
					if (!deleted) {
						editable.delete(index - 1, index);
					}

				}

			}
		}
	}

	/**
	 * 给TextView添加表情
	 * 
	 * @param v
	 *            TextView
	 * @param text
	 *            文本
	 */
	public void addpic_textview(TextView v, String text) {
		// Every position is checked against every named face, and each match is drawn as an image
		// span over the name; each match decodes and scales a new bitmap.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (int i = 0; i < text.length(); i++) {
			for (int j = 0; j < 72; j++) {
				if (text.substring(i).startsWith(faces.get(j).getFaceName())) {
					Bitmap bitmap = drawableToBitmap(faces.get(j)
							.getDrawableID());
					builder.setSpan(
							new ImageSpan(this, bitmap),
							i,
							i + (faces.get(j).getFaceName().length()),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		v.setText(builder);
	}

	/**
	 * 添加虚线
	 * 
	 * @param name
	 *            虚线中间的文字信息
	 * @return
	 */
	private View addDottedLine(String name) {
		View dotted = inflater.inflate(R.layout.dottedline, null);
		DottedLine dottedline = (DottedLine) dotted.findViewById(R.id.dottedline);
		TextView text = (TextView) dotted.findViewById(R.id.text);
		RelativeLayout.LayoutParams dottedline_p = new RelativeLayout.LayoutParams(
				Layout.getScale(660), Layout.getScale(100));
		dottedline_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		dottedline.setLayoutParams(dottedline_p);
		RelativeLayout.LayoutParams text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				Layout.getScale(100));
		text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		text.setLayoutParams(text_p);
		Layout.setTextViewPadding(text, 30, 0, 30, 0);
		text.setText(name);
		if (PublicVariable.isNight) {
			text.setBackgroundColor(Color.rgb(40, 40, 40));
			text.setTextColor(0xffb4b4b4);
		} else {
			text.setBackgroundColor(Color
					.rgb(227, 226, 231));
			text.setTextColor(0x80000000);
		}
		Layout.setTextViewSize(text, 40);
		return dotted;
	}

	/**
	 * Page size is five. Fewer than five on a batch means the end: isMore is cleared and the "no
	 * more" footer shown. Exactly five leaves paging open. The first batch also adds the header;
	 * an empty first batch only clears isMore and leaves isloadCommend false.
	 */
	public void addComments(ArrayList<Comment> comments) {
		Log.e("开始", "开始加载评论" + comments.size());
		if (!isloadCommend) {// 第一次
			if (comments.size() == 0) {
				isMore = false;
			} else {
				info_commend.addView(addDottedLine("评论"));
				// For example, a first batch of 3 adds the header and three entries, shows "no
				// more" and stops paging.
				if (comments.size() > 0 && comments.size() < 5) {
					for (int i = 0; i < comments.size(); i++) {
						info_commend.addView(AddOneComment(comments.get(i)));
					}
					hander.sendEmptyMessage(11);
					isMore = false;
					isloadCommend = true;
					return;
				}
				if (comments.size() == 5) {
					for (int i = 0; i < comments.size(); i++) {
						info_commend.addView(AddOneComment(comments.get(i)));
					}
					isloadCommend = true;
					return;
				}
			}
		} else {// 不是第一次
			// Later batches end the loading state in every branch, so the scroll listener may ask
			// again.
			if (comments.size() == 0) {
				isMore = false;
				isLoadingComment = false;
				hander.sendEmptyMessage(11);
			} else {
				if (comments.size() > 0 && comments.size() < 5) {
					isMore = false;
					isLoadingComment = false;
					for (int i = 0; i < comments.size(); i++) {
						info_commend.addView(AddOneComment(comments.get(i)));
					}
					hander.sendEmptyMessage(11);
					return;
				}
				// A full later page hides the footer directly on the UI thread, because
				// addComments runs from the handler.
				if (comments.size() == 5) {
					for (int i = 0; i < comments.size(); i++) {
						info_commend.addView(AddOneComment(comments.get(i)));
					}
					loadComment.setVisibility(View.GONE);
					isLoadingComment = false;
					return;
				}
			}
		}
	}

	/**
	 * Holds every comment loaded so far across pages; only the last element's id is used, to
	 * request the next page.
	 */
	ArrayList<Comment> comments = new ArrayList<Comment>();

	/**
	 * Builds one comment row: avatar, name, time and the text with emoticons drawn as images.
	 * Positions are in design units.
	 */
	private View AddOneComment(Comment comment) {
		View convertView = inflater.inflate(R.layout.mymessage_item, null);
		CircleImage image = (CircleImage) convertView.findViewById(R.id.image);
		imageLoader = new ImageLoader(this);
		// An address starting with "http:" is used as it is; any other address is appended to the
		// server host. A null address leaves the default avatar.
		if (comment.photoAddress != null) {
			if (comment.photoAddress.startsWith("http:")) {
				imageLoader.DisplayImage(comment.photoAddress, image,
						R.drawable.default_photo, 1f);
			} else {
				imageLoader.DisplayImage(
						"http://app-host.example" + comment.photoAddress, image,
						R.drawable.default_photo, 1f);
			}
		}

		TextView username = (TextView) convertView.findViewById(R.id.username);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		ImageView tranangle = (ImageView) convertView
				.findViewById(R.id.tranangle);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		username.setLayoutParams(Layout.getLayoutParams(400, 55, 140, 40));
		username.setText(comment.userName);
		Layout.setTextViewSize(username, 40);
		time.setLayoutParams(Layout.getLayoutParams(400, 35, 140, 95));
		Layout.setTextViewSize(time, 25);
		time.setText(comment.addTime);
		tranangle.setLayoutParams(Layout.getLayoutParams(32, 18, 54, 140));
		image.setLayoutParams(Layout.getLayoutParams(100, 100, 20, 25));
		// The text box is 680 units wide and as tall as its content, placed at x 20 in the item's
		// absolute layout.
		text.setLayoutParams(new AbsoluteLayout.LayoutParams(Layout
				.getScale(680), LayoutParams.WRAP_CONTENT, Layout.getScale(20), 0));
		Layout.setTextViewSize(text, 30);
		if (PublicVariable.isNight) {
			username.setTextColor(0xffb4b4b4);
			tranangle.setImageBitmap(common.readBitMap(this,
					R.drawable.commend_tranangle_night, false));
			text.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.night_back));
			text.setTextColor(0xffb4b4b4);
		} else {
			username.setTextColor(Color.BLACK);
			tranangle.setImageBitmap(common.readBitMap(this,
					R.drawable.commend_tranangle, false));
			text.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.back));
			text.setTextColor(Color.BLACK);
		}
		Layout.setTextViewPadding(text, 18, 18, 18, 18);
		addpic_textview(text, comment.content);
		// Each avatar view is mapped to its user id, so the one shared listener knows which
		// profile to open.
		userIds.put(image, comment.userId);
		// The listener is created on the first row only and then reused for every avatar.
		if (listener == null) {
			listener = new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						arg0.setAlpha(0.5f);
						break;
					case MotionEvent.ACTION_UP:
						arg0.setAlpha(1f);
						Intent in = new Intent();
						in.setClass(InformationContentActivity.this,
								UserInformationActivity.class);
						// The id is looked up by the touched view, so it always matches the row
						// that was tapped.
						in.putExtra("userId", (Serializable) userIds.get(arg0));
						startActivity(in);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;
					case MotionEvent.ACTION_CANCEL:
						arg0.setAlpha(1f);
						break;
					}
					return true;
				}
			};
		}
		image.setOnTouchListener(listener);
		return convertView;
	}

	/**
	 * Keys are avatar views, and entries are added as each comment row is built.
	 */
	private HashMap<ImageView, Long> userIds = new HashMap<ImageView, Long>();
	private OnTouchListener listener;

	/**
	 * 发表评论
	 * 
	 * @param content
	 */
	public void setComment(final String content) {
		// The caller passes text that is already URL-encoded, so it goes straight into the query
		// string.
		if (content != null) {
			if (!content.equals("")) {
				new Thread() {

					@Override
					public void run() {
						// String literals are interned, so every thread that enters this block
						// locks the same object, and posts run one at a time.
						synchronized ("comment") {
							final String returnString = HttpUtils
									.getJsonContent2("http://app-host.example/app/news.aspx?act=setComment&id="
											+ id
											+ "&comContent="
											+ content
											+ "&userID=" + PublicVariable.USER_ID);
							Log.e("comment result", "" + returnString);

							// A null or empty reply is dropped without any message, so the user
							// sees no result in that case.
							if (returnString == null) {

							} else {
								if (returnString.equals("")) {

								} else {
									// The result code and the server's display text both go in
									// message 5, which decides whether to add the local row.
									int result = JsonUtil
											.getCommentResult(returnString);
									Message msg = new Message();
									msg.what = 5;
									msg.arg1 = result;
									String s = JsonUtil
											.getCommentResultShow(returnString);
									msg.obj = s;
									hander.sendMessage(msg);
								}
							}
						}
					}
				}.start();
			}
		}
	}

	/**
	 * 添加图片监听
	 */
	private void addImageClickListner() {
		// The first script passes each image's src to getUrl in document order, which builds the
		// bridge's list, and makes a tap on an image call openImage.
		web.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{ "
				+ "window.imagelistner.getUrl(objs[i].src);   "
				+ " objs[i].onclick=function()  " + "    { "
				+ "    window.imagelistner.openImage(this.src);  " + "    }  "
				+ "}" + "})()");

		// The second script sends link taps to openHttp. The article WebView blocks navigation
		// itself, so this is its only route for opening links.
		web.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"a\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{ "
				+ "   objs[i].onclick=function()  " + "    { "
				+ "    window.imagelistner.openHttp(this.href);  " + "    }  "
				+ "}" + "})()");
	}

	/**
	 * Called from onPageFinished, which runs on the UI thread, so it may touch the view directly.
	 */
	public void hideLoadView() {
		load.setVisibility(View.GONE);
	}

	/**
	 * Bridge object exposed to page JavaScript. Its methods are called from the WebView's own
	 * thread, not the main thread, so openHttp posts a message instead of touching views.
	 */
	public class Javascript {
		private Context context;
		/**
		 * Filled in page order by getUrl; a tapped image is matched against this list.
		 */
		private ArrayList<String> imageUrls = new ArrayList<>();

		public Javascript(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openHttp(String http) {
			Log.e("------->", http);
			// An href equal to a listed image address is skipped, so a tap that already opened the
			// image pager doesn't also open the link layer.
			boolean found = false;
			for (int i = 0; i < imageUrls.size(); i++) {
				if (imageUrls.get(i).equals(http)) {
					found = true;
					break;
				}
			}
			if (!found) {
				Message msg = new Message();
				msg.what = 13;
				msg.obj = http;
				hander.sendMessage(msg);
			}

		}

		@JavascriptInterface
		public void openImage(String src) {
			// The first matching position becomes the start index, and the pager gets the whole
			// list; a src not in the list opens nothing.
			for (int i = 0; i < imageUrls.size(); i++) {
				if (src.equals(imageUrls.get(i))) {
					Intent intent = new Intent();
					intent.putExtra("image_index", i);
					intent.putExtra("image_urls", imageUrls);
					intent.setClass(context, ImagePagerActivity.class);
					context.startActivity(intent);
					break;
				}
			}
		}

		/**
		 * Duplicate addresses are kept, so openImage opens the first position that has that
		 * address.
		 */
		@JavascriptInterface
		public void getUrl(String url) {
			imageUrls.add(url);
			Log.e("--------->", url);
		}
	}

	/**
	 * 从缓存中获取图片
	 * 
	 * @return
	 */
	private Bitmap getPictureFromCache() {
		// Returns null when the file is missing or can't be decoded, because the exception is
		// caught and only logged.
		Bitmap bitmap = null;
		try {
			File f = new File(getCacheDir()
					+ "/webviewCache/10d8d5cd");
			FileInputStream inStream = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(inStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Shared by both WebViews; the flag given in the constructor decides whether links may
	 * navigate.
	 */
	private class MyWebViewClient extends WebViewClient {
		private boolean blockNavigation;

		public MyWebViewClient(boolean blockNavigation) {
			this.blockNavigation = blockNavigation;
		}

		/**
		 * Returning true tells the WebView the URL was handled, so the article view never leaves
		 * its content.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (blockNavigation) {
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The first finished page runs the one-time setup: inject tap scripts, hide the
			// loading view, post message 4, let images load and ask for the ad.
			if (isFirst) {
				isFirst = false;
				addImageClickListner();
				hideLoadView();
				Message comment = new Message();
				comment.what = 4;
				hander.sendMessage(comment);
				// Image loading was blocked in initwebview and is unblocked only now, once the
				// text layout is done.
				webSettings.setBlockNetworkImage(false);
				isWebViewLoadFinished = true;
				Message msg = new Message();
				msg.what = 12;
				msg.arg1 = 0;
				hander.sendMessage(msg);
			} else {
				// Later page loads come from web_go, so only its image block is lifted.
				webSettings2.setBlockNetworkImage(false);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 设定加载开始的操作
			view.getSettings().setJavaScriptEnabled(true);
			// JavaScript is turned on again for whichever view is starting a page.
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 点赞
	 */
	public void setPraise() {
		// Sends a praise request on a worker thread. Result 0 shows a success toast and sets
		// isPraise; any other reply is ignored.
		new Thread() {

			@Override
			public void run() {
				synchronized ("setPraise") {
					final String content = HttpUtils
							.getJsonContent2("http://app-host.example/app/news.aspx?act=setNews&type=z&id="
									+ id + "&userID=" + PublicVariable.USER_ID);
					if (content == null) {

					} else {
						if (content.equals("")) {

						} else {
							Result re = JsonUtil.getResult(content);
							// Only result 0 sets isPraise; there is no failure toast.
							if (re.result == 0) {
								Message msg = new Message();
								msg.what = 6;
								msg.obj = "赞成功";
								hander.sendMessage(msg);
								isPraise = true;
							}
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 收藏/取消收藏
	 */
	public void setCollects() {
		// Toggles collect state on the server: if isCollect is false it calls the add endpoint,
		// otherwise the change-state endpoint. A null or empty reply changes nothing and shows
		// nothing.
		new Thread() {

			@Override
			public void run() {
				synchronized ("setCollects") {

					Log.e("Collect", isCollect + "");
					String content = null;
					// isCollect is read once to pick the request and again after the reply; the
					// shared lock keeps two taps from overlapping.
					if (!isCollect) {
						content = HttpUtils
								.getJsonContent2("http://app-host.example/app/news.aspx?act=setNews&type=s&id="
										+ id
										+ "&userID="
										+ PublicVariable.USER_ID);
					} else {
						content = HttpUtils
								.getJsonContent2("http://app-host.example/app/center.aspx?act=changeCollectState&type=s&id="
										+ id
										+ "&userID="
										+ PublicVariable.USER_ID);
					}
					if (content == null) {

					} else {
						if (content.equals("")) {

						} else {
							Result re = JsonUtil.getResult(content);
							// On success the flag and icon flip; the icon message is sent before
							// the toast.
							if (re.result == 0) {
								Message msg = new Message();
								msg.what = 6;
								if (!isCollect) {
									msg.obj = "收藏成功";
									isCollect = true;
									hander.sendEmptyMessage(8);
								} else {
									msg.obj = "取消收藏成功";
									isCollect = false;
									hander.sendEmptyMessage(9);
								}
								hander.sendMessage(msg);
							} else {
								// A failed add is taken to mean the item is already collected, so
								// the flag and icon turn on; a failed removal leaves both as they
								// are.
								Message msg = new Message();
								msg.what = 6;
								if (!isCollect) {
									msg.obj = "你已收藏";
									isCollect = true;
									hander.sendEmptyMessage(8);
								} else {
									msg.obj = "取消收藏未成功";
								}
								hander.sendMessage(msg);
							}
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 添加相关资讯
	 * 
	 * @param informations
	 */
	private void addRelatedInfo(ArrayList<Information> informations) {
		// An empty list adds no header at all.
		if (informations.size() > 0) {
			related_linear.addView(addDottedLine("相关资讯"));
			for (int i = 0; i < informations.size(); i++) {
				// Only the first four related items are shown.
				if (i < 4) {
					TextView text = new TextView(this);
					LinearLayout.LayoutParams text_p = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					text.setLayoutParams(text_p);
					text.setTextColor(0xff0195d1);
					Layout.setTextViewSize(text, 40);
					text.setGravity(Gravity.CENTER_VERTICAL);
					text.setText(informations.get(i).title);
					if (PublicVariable.isNight) {
						text.setBackgroundColor(Color.rgb(40, 40,
								40));
					} else {
						text.setBackgroundColor(Color
								.rgb(227, 226, 231));
					}
					Layout.setTextViewPadding(text, Layout.getScale(30),
							Layout.getScale(20), Layout.getScale(30),
							Layout.getScale(20));
					// Each row gets its own listener holding its Information, so a tap opens that
					// item.
					text.setOnTouchListener(new RelatedOntouchListener(
							informations.get(i)));
					related_linear.addView(text);
				}
			}
		}
	}

	/**
	 * Filled by the content thread on a successful load and read by message 4, after the first
	 * page has finished.
	 */
	private ArrayList<Information> informations = new ArrayList<>();

	/**
	 * 相关资讯的监听类
	 */
	class RelatedOntouchListener implements OnTouchListener {
		/**
		 * Cleared on up or cancel so that the delayed highlight doesn't apply after release.
		 */
		private boolean pressed = true;
		private Information info;

		public RelatedOntouchListener(Information info) {
			this.info = info;
		}

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				// The highlight is delayed 200 ms and applied on the UI thread only if the finger
				// is still down, so a quick tap shows no flash.
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (pressed)
										((TextView) v).setTextColor(0x14000000);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}.start();
				break;
			// Any release opens the related item in a new instance of this activity and closes
			// this one, so back returns to the screen before this article.
			case MotionEvent.ACTION_UP:
				pressed = false;
				((TextView) v).setTextColor(0xff0195d1);
				Intent in = new Intent();
				in.setClass(InformationContentActivity.this,
						InformationContentActivity.class);
				in.putExtra("id", info.id);
				in.putExtra("title", info.title);
				startActivity(in);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				((TextView) v).setTextColor(0xff0195d1);
				break;
			}
			return true;
		}
	}

	/**
	 * 显示评论界面
	 * 
	 * @param isface
	 *            是否显示表情
	 */
	private synchronized void showCommendWindow(boolean isface) {
		// The first call inflates the panel, adds it over the main layout, wires touch handling
		// and builds the emoticon pages; later calls only make it visible again. The method is
		// synchronized on the activity and calls itself when the face icon is toggled.
		if (v_commend == null) {
			v_commend = inflater.inflate(R.layout.commend, null);
			RelativeLayout re = (RelativeLayout) v_commend
					.findViewById(R.id.comend_main);
			flipper = (ViewFlipper) v_commend.findViewById(R.id.viewflipper);
			linear = (LinearLayout) v_commend.findViewById(R.id.linear);
			edit = (EditText) v_commend.findViewById(R.id.commend_edit);
			ab_face = (AbsoluteLayout) v_commend.findViewById(R.id.ab_face);
			face = (ImageView) v_commend.findViewById(R.id.face);
			text = (TextView) v_commend.findViewById(R.id.commend);
			info_content_main.addView(v_commend);
			OnTouchListener listener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						switch (v.getId()) {
						// A touch on the dimmed area around the input hides the panel and the
						// keyboard.
						case R.id.comend_main:
							v_commend.setVisibility(View.GONE);
							common.hiddenSorftInput(edit,
									InformationContentActivity.this);
							break;
						// Toggles the picker: the keyboard is hidden, isFace flips, the icon
						// changes and this method lays the panel out again.
						case R.id.ab_face:
							common.hiddenSorftInput(edit,
									InformationContentActivity.this);
							if (isFace) {
								isFace = false;
								face.setImageBitmap(common.readBitMap(
										InformationContentActivity.this,
										R.drawable.icon_face_hide, false));
								showCommendWindow(isFace);
							} else {
								isFace = true;
								face.setImageBitmap(common.readBitMap(
										InformationContentActivity.this,
										R.drawable.icon_face_show, false));
								showCommendWindow(isFace);
							}

							break;
						case R.id.commend:
							text.setBackgroundColor(0x14000000);
							break;
						}

						break;
					case MotionEvent.ACTION_UP:
						switch (v.getId()) {
						// The trimmed text is URL-encoded before posting; empty text shows a
						// prompt and sends nothing.
						case R.id.commend:
							text.setBackgroundColor(0x00000000);
							String s = edit.getText().toString().trim();
							if (!s.equals("")) {
								setComment(URLEncoder.encode(s));
							} else {
								Toast.makeText(InformationContentActivity.this,
										"请输入评论内容", 2500).show();
							}
							break;
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						switch (v.getId()) {
						case R.id.commend:
							text.setBackgroundColor(0x00000000);
							break;
						}
						break;
					}
					return true;
				}
			};
			// linear is given the same listener, so touches on the input row are consumed and
			// don't reach the background area below.
			re.setOnTouchListener(listener);
			ab_face.setOnTouchListener(listener);
			text.setOnTouchListener(listener);
			linear.setOnTouchListener(listener);
			// The pages are built once here, after flipper has been found in the inflated panel.
			addFaces();
			setViewFliperOnTouch();
			// Tapping the input shows the keyboard and closes the picker if it is open, so the two
			// are never shown together.
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isclick = true;
					common.showSoftInput(edit, InformationContentActivity.this);
					if (isFace) {
						isFace = false;
						showCommendWindow(isFace);
						face.setImageBitmap(common.readBitMap(
								InformationContentActivity.this,
								R.drawable.icon_face_hide, false));
					}
				}
			});
		} else {
			v_commend.setVisibility(View.VISIBLE);
		}

		// With the picker open, the flipper takes 450 units at the bottom and the input row sits
		// above it. This branch reuses l_edit and p_face, which only the other branch creates; the
		// comment button always opens the panel with false first, so they exist by then.
		if (isface) {
			// The layout params are built on first use and kept in fields for later toggles.
			if (p_flipper == null) {
				p_flipper = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						Layout.getScale(450));
				p_flipper.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				p_linear = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				p_linear.addRule(RelativeLayout.ABOVE, R.id.viewflipper);
				p_ab_face = new RelativeLayout.LayoutParams(Layout.getScale(120),
						Layout.getScale(120));
				p_ab_face.addRule(RelativeLayout.ABOVE, R.id.viewflipper);
				p_text = new RelativeLayout.LayoutParams(Layout.getScale(120),
						Layout.getScale(120));
				p_text.addRule(RelativeLayout.ABOVE, R.id.viewflipper);
				p_text.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			flipper.setVisibility(View.VISIBLE);
			flipper.setLayoutParams(p_flipper);
			linear.setLayoutParams(p_linear);
			edit.setLayoutParams(l_edit);
			edit.setMinHeight(Layout.getScale(80));
			Layout.setEditTextSize(edit, 35);

			ab_face.setLayoutParams(p_ab_face);
			face.setLayoutParams(p_face);
			text.setLayoutParams(p_text);
			Layout.setTextViewSize(text, 35);
		} else {
			// With the picker closed, the flipper is gone and the input row sits at the bottom of
			// the panel.
			if (_p_linear == null) {
				_p_linear = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				_p_linear.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				l_edit = new LinearLayout.LayoutParams(Layout.getScale(480), LayoutParams.WRAP_CONTENT);
				l_edit.topMargin = Layout.getScale(20);
				l_edit.bottomMargin = Layout.getScale(20);
				_p_ab_face = new RelativeLayout.LayoutParams(Layout.getScale(120),
						Layout.getScale(120));
				_p_ab_face.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				p_face = Layout.getLayoutParams(120, 90, 0, 15);
				_p_text = new RelativeLayout.LayoutParams(Layout.getScale(120),
						Layout.getScale(120));
				_p_text.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				_p_text.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			flipper.setVisibility(View.GONE);
			linear.setLayoutParams(_p_linear);
			edit.setLayoutParams(l_edit);
			edit.setMinHeight(Layout.getScale(80));
			Layout.setEditTextSize(edit, 35);

			ab_face.setLayoutParams(_p_ab_face);
			face.setLayoutParams(p_face);
			text.setLayoutParams(_p_text);
			Layout.setTextViewSize(text, 35);
		}
	}

	/**
	 * Cached layout params: those without an underscore place the row above the picker, those with
	 * one place it at the bottom.
	 */
	RelativeLayout.LayoutParams p_flipper;
	RelativeLayout.LayoutParams p_linear, _p_linear;
	LinearLayout.LayoutParams l_edit;
	RelativeLayout.LayoutParams p_ab_face, _p_ab_face;
	AbsoluteLayout.LayoutParams p_face;
	RelativeLayout.LayoutParams p_text, _p_text;

	/**
	 * 获取评论内容
	 * 
	 * @param type
	 * @param commendId
	 */
	private void getCommendContent(final int type, final long commendId) {
		// Fetches one page of five comments: type 0 with id 0 for the first page, type 1 with a
		// comment id for later ones. A JSON array under "data" goes to the handler as message 7.
		// Any other outcome clears isMore and may hide the footer or show "no more".
		new Thread() {
			@Override
			public void run() {
				// The interned literal makes all comment fetches share one lock, so pages are
				// requested one at a time.
				synchronized ("getCommendContent") {

					String content = HttpUtils
							.getJsonContent("http://app-host.example/app/index.aspx?act=getComment&id="
									+ id
									+ "&pageSize=5&type="
									+ type
									+ "&commendId=" + commendId);
					// With no reply, the footer is hidden and paging stops.
					if (content == null) {
						hander.sendEmptyMessage(10);
						isMore = false;
					} else {
						if (content.equals("")) {
							hander.sendEmptyMessage(10);
							isMore = false;
						} else {
							Result re = JsonUtil.getResult(content);
							if (re.result == 0) {
								try {
									// The type of "data" is checked by its class name; a reply
									// whose data is not an array has no comments to show.
									JSONObject json = new JSONObject(content);
									if (json.get("data").getClass().toString()
											.equals("class org.json.JSONArray")) {
										ArrayList<Comment> comments = JsonUtil
												.getInformationComment((JSONArray) json
														.get("data"));
										Message msg = new Message();
										msg.what = 7;
										msg.obj = comments;
										hander.sendMessage(msg);
									} else {
										// The "no more" footer is shown only after earlier pages
										// were loaded; on the first page nothing is shown.
										if (isloadCommend) {
											hander.sendEmptyMessage(11);
										}
										isMore = false;
									}
								} catch (JSONException e) {
									if (!isloadCommend) {// 第一次
										hander.sendEmptyMessage(10);
									}
									isMore = false;
								}
							} else {
								if (!isloadCommend) {// 第一次
									hander.sendEmptyMessage(10);
								}
								isMore = false;
							}
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 获取广告
	 */
	public void getAd() {
		// Fetches the ad list on a worker thread and records progress in AD_state, which message
		// 12 reads: 0 means not started, 1 running, 2 the server answered with result 1, 3 failed.
		new Thread() {

			@Override
			public void run() {
				// Set before the request so that a page finish during the fetch doesn't start a
				// second one.
				AD_state = 1;
				String content = HttpUtils
						.getJsonContent("http://app-host.example/plugins/advert/advert_app.ashx?id=2");
				if (content == null)
					AD_state = 3;
				else {
					if (content.equals(""))
						AD_state = 3;
					else {
						Result re = JsonUtil.getResult(content);
						// Here result 1 marks success, unlike the other requests in this activity,
						// which check for 0.
						if (re.result == 1) {
							ArrayList<AD> array = JsonUtil.getAds(content);
							if (array != null) {
								if (array.size() > 0) {
									// Picks a uniform random index; for 3 ads, Math.random()·3 is
									// truncated to 0, 1 or 2.
									int i = (int) (Math.random() * array.size());
									ADString = array.get(i).picAddress;
									Message msg = new Message();
									msg.what = 12;
									msg.arg1 = 1;
									hander.sendMessage(msg);
								}
							}
							// Set after message 12 is posted, and also when the list comes back
							// empty.
							AD_state = 2;
						} else {
							AD_state = 3;
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Back works through the layers in order: close the comment panel, then step back in web_go,
	 * then hide the link layer, and only then close with the right-slide animation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// A repeat count of 0 makes a held back key act only once; repeats and other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (v_commend != null && v_commend.getVisibility() == View.VISIBLE) {
				v_commend.setVisibility(View.GONE);
			} else {
				if (web_linear.getVisibility() == View.VISIBLE) {
					if (web_go.canGoBack()) {
						web_go.goBack();
					} else {
						web_linear.setVisibility(View.GONE);
					}
				} else {
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
		} else {
			// Only keys other than the first back press reach the platform handler, whose result
			// is returned.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
