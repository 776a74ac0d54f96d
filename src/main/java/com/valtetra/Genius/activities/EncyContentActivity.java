/*
 * Shows one encyclopedia entry picked by the "id" extra: a background thread fetches it, falling
 * back to a per-id cache file, and posts numbered messages to hander, which does all view work on
 * the UI thread. Message 3 loads the HTML; the first onPageFinished injects script that reports
 * images and links through the Javascript bridge, so taps open an image pager or, via message 10,
 * the web_go pane. Messages 4 and 5 add related-entry tiles and reconcile the advert using
 * AD_state. The bottom bar collects, shares and opens an error-report overlay; collect and share
 * need shareItem, set only by a successful network load.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetra.Genius.R;
import com.valtetra.Genius.Views.DottedLine;
import com.valtetra.Genius.Views.connerImageView;
import com.valtetra.Genius.bean.AD;
import com.valtetra.Genius.bean.InfoContent;
import com.valtetra.Genius.bean.Information;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.bean.ShareItem;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.ADLoader;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.ImageLoader;
import com.valtetra.Genius.util.JsonUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.NetUtil;
import com.valtetra.Genius.util.common;
import com.valtetra.Genius.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The InterfaceValteTra methods getAllViews, setViewsAttrbutes, setScaleViews and setListener are
 * all driven from init, in that order.
 */
public class EncyContentActivity extends Activity implements InterfaceValteTra {

	/** 返回 **/
	private ImageView back;
	private View back_bg;

	/** 收藏 **/
	private View collect_bg;
	private ImageView collect;

	/** 分享 **/
	private View share_bg;
	private ImageView share;

	/** 广告 **/
	private ImageView ad;

	/** 查错 **/
	private View find_erro_bg;
	private ImageView find_erro;

	/** 底部 **/
	private View bottom_control;
	private View bottom_bg;

	/** 网页+进度条+找错 **/
	private RelativeLayout ency_content;
	private WebView web;
	private WebSettings webSettings;

	/** 查错 **/
	private View v;
	private EditText input;

	/** 相关人物 **/
	private LinearLayout related_ency;
	private LinearLayout related_peoples;
	private ArrayList<Information> relateList;

	/** 缓冲 **/
	private AbsoluteLayout load;
	private TextView isload;
	private ProgressBar progress;

	/**
	 * HTML produced by JsonUtil.ToTxt from the entry content; it is written on the loader thread
	 * before message 3 is posted, so it is ready when the handler loads it.
	 */
	private String content_last;
	/**
	 * Current collect state: set from the server response on load and flipped by setCollects, and
	 * it picks which collect endpoint is called next.
	 */
	private boolean isCollect;
	/**
	 * Set when message 3 issues the page load; the advert-side message 5 only shows the advert
	 * once this is true.
	 */
	private boolean isWebViewLoadFinished;
	private LayoutInflater inflater;

	/** 网页外链 **/
	private LinearLayout web_linear;
	private WebView web_go;
	private WebSettings webSettings2;
	private View web_bottom;

	/**
	 * UI-thread handler created by initHandler; every background thread and the JavaScript bridge
	 * post here, so it must exist before any loader starts.
	 */
	public Handler hander;

	public ArrayList<View> scaleViews = new ArrayList<View>();
	public ArrayList<View> scaleTextViews = new ArrayList<View>();

	private LinearLayout linear;

	private String pic_address;// 分享图片地址
	private String link_url;// 分享链接
	private String describe;// 分享描述
	private String title;// 分享标题

	/**
	 * Entry id from the "id" extra, -1 when absent; it names the cache file and is sent with every
	 * request.
	 */
	private long id;// 条目id

	private ADLoader loader;

	/**
	 * Written from getAd's thread and read by message 5; while it is 1 the page-side message 5
	 * waits for getAd's own arg1 1 message.
	 */
	private int AD_state = 0;
	// 0，广告获取开始 1，正在获取广告，2成功获取，3 获取失败
	public String ADString;

	public ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ency_content);
		init();

	}

	@Override
	public void init() {
		loader = new ADLoader(this);
		getAllViews();
		setViewsAttrbutes();
		setScaleViews();
		setListener();
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4, 3);
		// Order matters: initHandler and initwebview must run before startLoadInformationContent
		// and getAd, whose threads post to hander and expect web to be configured.
		initHandler();
		initwebview();
		startLoadInformationContent();
		// Runs in parallel with the content load; message 5 reconciles whichever of the two
		// finishes last.
		getAd();
	}

	@SuppressLint("JavascriptInterface")
	public void initwebview() {
		webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Remote images stay blocked until the first onPageFinished lifts the block, so the text
		// is laid out without waiting for them.
		webSettings.setBlockNetworkImage(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		common.setWebViewSize(webSettings);

		/** 自适应屏幕 **/
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先从缓存中读取
		// This bridge name must match window.imagelistner in the script injected by
		// addImageClickListner.
		web.addJavascriptInterface(new Javascript(this), "imagelistner");
		// true: link taps inside web never navigate it; they reach openHttp through the bridge
		// instead.
		web.setWebViewClient(new MyWebViewClient(true));
		if (PublicVariable.isNight) {
			web.setBackgroundColor(0xFF282828);
			web_go.setBackgroundColor(0xFF282828);
		} else {
			web.setBackgroundColor(0xFFE3E2E7);
			web_go.setBackgroundColor(0xFFE3E2E7);
		}
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webSettings2 = web_go.getSettings();
		webSettings2.setJavaScriptEnabled(true);
		webSettings2.setBlockNetworkImage(true);
		webSettings2.setTextSize(WebSettings.TextSize.NORMAL);

		/** 自适应屏幕 **/
		webSettings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings2.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先从缓存中读取
		// false: web_go follows links itself, so the external pane can browse and later goBack.
		web_go.setWebViewClient(new MyWebViewClient(false));

	}

	/**
	 * msg.what selects the view action; for 5, arg1 tells the advert-side message (1) from the
	 * page-side one (0).
	 */
	public void initHandler() {
		hander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// 1 and 2 swap the collect icon between selected and plain; the loader and
					// setCollects post them after the state changes.
					collect.setImageBitmap(common.readBitMap(
							EncyContentActivity.this, R.drawable.icon_collect_selected,
							false));
					break;
				case 2:
					collect.setImageBitmap(common.readBitMap(
							EncyContentActivity.this, R.drawable.icon_collect, false));
					break;

				case 3:
					// 3: content_last is ready. The load view is hidden at once, while the related
					// tiles (4) and the advert check (5, arg1 0) follow 500 ms later.
					web.loadDataWithBaseURL(null, content_last, "text/html",
							"utf-8", null);
					load.setVisibility(View.GONE);
					sendEmptyMessageDelayed(4, 500);

					Message msg1 = new Message();
					msg1.what = 5;
					msg1.arg1 = 0;
					sendMessageDelayed(msg1, 500);
					// Set here rather than in onPageFinished, so the flag means the load was
					// issued, not that rendering ended.
					isWebViewLoadFinished = true;
					break;
				case 4:
					Log.e("ccccccccccccccc", "添加相关人物");
					addRelatedInfo(relateList);
					break;
				case 5:
					if (msg.arg1 == 1) {
						Log.e("EncyContent", "广告下载完成");
						// Advert arrived: shown only if the page side already ran; otherwise the
						// later page-side message finds AD_state 2 and shows it.
						if (isWebViewLoadFinished && ADString != null && !ADString.equals("")) {
							Log.e("EncyContent", "显示广告" + ADString);
							loader.DisplayImage(ADString, ad,
									R.drawable.default_pic);
						}
						break;
					}
					// 网页加载并设置广告图片
					else {
						Log.e("EncyContent", "网页加载完成" + ADString);
						// Page side: if no fetch ran or it failed (0 or 3) another getAd starts;
						// if one is still running (1) nothing happens here and its arg1 1 message
						// will show it.
						if (AD_state == 0 || AD_state == 3) {
							getAd();
							break;
						} else if (AD_state == 2) {
							Log.e("EncyContent", "显示广告");
							if (ADString != null && !ADString.equals("")) {
								Log.e("EncyContent", "显示广告 " + ADString);
								loader.DisplayImage(ADString, ad, R.drawable.default_pic);
							}
						}
						break;
					}

				case 6:
					String content = (String) msg.obj;
					// 6 only toasts msg.obj; the collect and error-report threads use it.
					Toast.makeText(EncyContentActivity.this, content, 3000)
							.show();
					break;
				case 7:
					// 7 clears the error-report input after a successful send.
					input.setText("");
					break;
				case 8:
					// 8 is a fatal load error: the text is toasted and 9 finishes the activity
					// three seconds later.
					Toast.makeText(EncyContentActivity.this, (String) msg.obj,
							3000).show();
					sendEmptyMessageDelayed(9, 3000);
					break;
				case 9:
					finish();
					break;
				case 10:
					// 10: an external link from openHttp is shown in the web_go pane, which back
					// navigation hides again.
					Log.e("----------->", "web_go: " + msg.obj);
					web_linear.setVisibility(View.VISIBLE);
					if (PublicVariable.isNight) {
						web_linear.setBackgroundColor(0xFF282828);
					} else {
						web_linear.setBackgroundColor(0xFFE3E2E7);
					}
					web_go.setVisibility(View.VISIBLE);
					web_bottom.setVisibility(View.VISIBLE);
					web_go.loadUrl((String) msg.obj);
					web_bottom
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, Layout
											.getScale(110)));
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void getAllViews() {
		// Only looks views up; it must run before anything that touches the fields it fills.
		web = (WebView) findViewById(R.id.webview);
		bottom_bg = findViewById(R.id.bottom_bg);
		back = (ImageView) findViewById(R.id.back);
		back_bg = findViewById(R.id.back_bg);
		collect_bg = findViewById(R.id.collect_bg);
		collect = (ImageView) findViewById(R.id.collect);
		share_bg = findViewById(R.id.share_bg);
		share = (ImageView) findViewById(R.id.share);

		find_erro_bg = findViewById(R.id.find_erro_bg);
		find_erro = (ImageView) findViewById(R.id.find_erro);

		linear = (LinearLayout) findViewById(R.id.linear);
		related_ency = (LinearLayout) findViewById(R.id.related_ency);
		related_peoples = (LinearLayout) findViewById(R.id.related_peoples);

		load = (AbsoluteLayout) findViewById(R.id.load);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		isload = (TextView) findViewById(R.id.isload);

		ency_content = (RelativeLayout) findViewById(R.id.ency_content);

		bottom_control = findViewById(R.id.bottom_control);

		ad = (ImageView) findViewById(R.id.ad);

		web_linear = (LinearLayout) findViewById(R.id.web_linear);
		web_go = (WebView) findViewById(R.id.web_go);
		web_bottom = findViewById(R.id.web_bottom);
	}

	@Override
	public void setViewsAttrbutes() {

		inflater = getLayoutInflater();
		// -1 when the extra is absent; the loader then shows the cache file for id -1.
		id = getIntent().getLongExtra("id", -1);

		back.setImageBitmap(common.readBitMap(EncyContentActivity.this,
				R.drawable.goback, true));
		collect.setImageBitmap(common.readBitMap(EncyContentActivity.this,
				R.drawable.icon_collect, true));
		share.setImageBitmap(common.readBitMap(EncyContentActivity.this,
				R.drawable.icon_share, true));
		find_erro.setImageBitmap(common.readBitMap(EncyContentActivity.this,
				R.drawable.icon_find_erro, true));

		// The bottom bar is sized through Layout.getScale from 720 by 120.
		LinearLayout.LayoutParams bottom_control_p = new LinearLayout.LayoutParams(
				Layout.getScale(720), Layout.getScale(120));
		bottom_control.setLayoutParams(bottom_control_p);

		if (PublicVariable.isNight) {
			ency_content.setBackgroundColor(0xFF282828);
		} else {
			ency_content.setBackgroundColor(0xFFE3E2E7);
		}
		// imageLoader serves the related tiles; the advert goes through loader instead.
		imageLoader = new ImageLoader(this);
	}

	@Override
	public void setScaleViews() {
		scaleViews.add(bottom_bg);
		scaleViews.add(back_bg);
		scaleViews.add(collect_bg);
		scaleViews.add(share_bg);
		scaleViews.add(find_erro_bg);
		scaleViews.add(back);
		scaleViews.add(collect);
		scaleViews.add(share);
		scaleViews.add(find_erro);
		scaleViews.add(progress);
		// isload alone goes to scaleTextViews, which init scales with the extra argument.
		scaleTextViews.add(isload);
	}

	@Override
	public void setListener() {
		// One listener serves all four bottom buttons: DOWN tints the pressed area, CANCEL clears
		// the tint, and only UP clears it and performs the action.
		View.OnTouchListener listener = new OnTouchListener() {
			@SuppressWarnings("deprecation")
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
					case R.id.find_erro_bg:
						find_erro_bg.setBackgroundColor(0x14000000);
						break;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(Color.TRANSPARENT);
						// Back first unwinds the external pane, its own history and then the pane
						// itself; only with the pane hidden does it leave the activity.
						if (web_linear.getVisibility() == View.VISIBLE) {
							if (web_go.canGoBack()) {
								web_go.goBack();
							} else {
								web_linear.setVisibility(View.GONE);
							}
							return false;
						} else {
							finish();
							overridePendingTransition(
									R.anim.push_right_in,R.anim.push_right_out);

						}
						break;
					case R.id.collect_bg:
						collect_bg.setBackgroundColor(Color.TRANSPARENT);
						// shareItem is null until a network load succeeds, so collect and share do
						// nothing after cached or failed loads.
						if (shareItem != null) {
							// Without a login (USER_ID not positive) the user is prompted and
							// LoginActivity opens instead of setCollects.
							if (PublicVariable.USER_ID > 0L) {
								setCollects();
							} else {
								Toast.makeText(EncyContentActivity.this,
										"请先登录用户", 3000).show();
								Intent in = new Intent();
								in.setClass(EncyContentActivity.this,
										LoginActivity.class);
								startActivity(in);
								overridePendingTransition(
										R.anim.push_left_in,R.anim.push_left_out);
							}
						}
						break;
					case R.id.share_bg:
						share_bg.setBackgroundColor(Color.TRANSPARENT);
						if (shareItem != null) {
							// The share title, link, description and picture come from shareItem
							// and go to WXEntryActivity as extras, together with id.
							Intent share = new Intent(EncyContentActivity.this,
									WXEntryActivity.class);
							share.putExtra("id", id);
							share.putExtra("title", shareItem.title);
							share.putExtra("link_url", shareItem.webUrl);
							share.putExtra("describe", shareItem.describe);
							share.putExtra("pic_address",
									shareItem.pictrueAddress);
							startActivity(share);
							overridePendingTransition(
									R.anim.push_left_in,R.anim.push_left_out);
						}
						break;
					case R.id.find_erro_bg:
						find_erro_bg.setBackgroundColor(Color.TRANSPARENT);
						showFindErro();
						break;
					default:

					}// switch end
					break;
				case MotionEvent.ACTION_CANCEL:
					switch (v.getId()) {
					case R.id.back_bg:
						back_bg.setBackgroundColor(Color.TRANSPARENT);
						break;
					case R.id.collect_bg:
						collect_bg.setBackgroundColor(Color.TRANSPARENT);
						break;
					case R.id.share_bg:
						share_bg.setBackgroundColor(Color.TRANSPARENT);
						break;
					case R.id.find_erro_bg:
						find_erro_bg.setBackgroundColor(Color.TRANSPARENT);
						break;
					}
					break;
				}
				// Returning true consumes every event, so the listener keeps receiving the rest of
				// the gesture.
				return true;
			}// onTouch end
		};
		back_bg.setOnTouchListener(listener);
		collect_bg.setOnTouchListener(listener);
		share_bg.setOnTouchListener(listener);
		find_erro_bg.setOnTouchListener(listener);
	}// setListener

	private ShareItem shareItem;

	/**
	 * Offline it fails fast with message 8 (toast, then finish); otherwise a thread fetches the
	 * entry.
	 */
	public void startLoadInformationContent() {
		if (!NetUtil.isNetwork(this)) {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = "请检查你的网络";
			hander.sendMessage(msg);
		} else {
			new Thread() {
				@Override
				public void run() {
					// One cache file per entry, e.g. id 42 gives a name ending
					// INFORCONTENT_42.info in the directory from FileUtil.createFilePath.
					String filepath = FileUtil.createFilePath("INFORCONTENT")
							+ "INFORCONTENT_" + id + ".info";
					File file = new File(filepath);
					String content;
					if (id != -1) {
						content = HttpUtils.getJsonContent2("http://encyclopedia.example/app/brand.aspx?act=getContent&id=" + id);
					} else {
						content = HttpUtils.getJsonContent2("http://encyclopedia.example/app/brand.aspx?act=getContent&id=" + id);
					}
					if (id != -1) {
						// An empty or null response falls back to the cache file via loadLocal.
						if (content != null && !content.equals("")) {
							Result re = JsonUtil.getResult(content);
							// result 0 means success for this endpoint; anything else ends the
							// screen with message 8.
							if (re.result == 0) {

								InfoContent info = JsonUtil.getInformationContent(
										content, false);
								Log.e("content", "" + content);
								String infoContent = info.content;

								// Taken before the content checks, so isCollect is set even when
								// the content turns out null or empty.
								isCollect = info.isCollect;
								if (infoContent == null) {
									Message msg = new Message();
									msg.what = 8;
									msg.obj = "数据解析错误";
									hander.sendMessage(msg);
								} else if (infoContent.equals("")) {
									Message msg = new Message();
									msg.what = 8;
									msg.obj = "数据为空";
									hander.sendMessage(msg);
								} else {
									// Fields are filled before message 3 is posted, since the
									// handler reads content_last and relateList when it runs.
									content_last = JsonUtil.ToTxt(infoContent);
									relateList = JsonUtil
											.getRelatedInfoList(content);

									shareItem = info.share;

									Message msg = new Message();
									msg.what = 3;
									hander.sendMessage(msg);
									if (isCollect) {
										// Posted after 3, so the icon change runs after the page
										// load was issued.
										hander.sendEmptyMessage(1);
									}
									try {
										// The raw infoContent, not the converted HTML, is cached;
										// loadLocal runs ToTxt again on read. A failed write is
										// only logged.
										if (file.exists()) {
											file.delete();
										}
										FileUtil.saveToSDCard(filepath,
												infoContent);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							} else {
								Message msg = new Message();
								msg.what = 8;
								msg.obj = "数据获取失败";
								hander.sendMessage(msg);
							}
						} else {
							loadLocal(file, filepath);
						}
					} else {
						loadLocal(file, filepath);
					}
				}
			}.start();
		}
	}

	/**
	 * Shows the saved entry through message 3, or ends with message 8 when no file exists.
	 * relateList and shareItem are not restored, so no related tiles appear and collect and share
	 * stay inactive.
	 */
	public void loadLocal(File file, String filePath) {
		if (file.exists()) {
			String infoContent = FileUtil.readString(filePath);
			content_last = JsonUtil.ToTxt(infoContent);
			Message msg = new Message();
			msg.what = 3;
			hander.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = "获取数据失败";
			hander.sendMessage(msg);
		}
	}

	/**
	 * Must run after the page has loaded so the img and a elements exist; onPageFinished calls it
	 * once. Each image reports its src via getUrl, building the list openImage indexes into, then
	 * gets an onclick for openImage; each link's onclick goes to openHttp.
	 */
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		web.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{ "
				+ "window.imagelistner.getUrl(objs[i].src);   " + " "
				+ "objs[i].onclick=function()  " + "    {  "
				+ "    window.imagelistner.openImage(this.src);  " + "    } "
				+ " }" + "})()");

		web.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"a\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{ "
				+ "   objs[i].onclick=function()  " + "    {  "
				+ "    window.imagelistner.openHttp(this.href);  " + "    } "
				+ " }" + "})()");
	}

	// Inner class for interacting with the JavaScript code
	public class Javascript {
		/**
		 * Filled by getUrl in document order, so position i is the i-th image and matches the
		 * index handed to the pager.
		 */
		private ArrayList<String> imageUrls = new ArrayList<String>();
		private Context context;

		public Javascript(Context context) {
			// context is the activity; openImage starts the pager from it.
			this.context = context;
		}

		@JavascriptInterface
		public void openHttp(String http) {
			Log.e("------->", http);
			boolean found = false;
			for (int i = 0; i < imageUrls.size(); i++) {
				if (imageUrls.get(i).equals(http)) {
					found = true;
					break;
				}
			}
			if (!found) {
				Message msg = new Message();
				msg.what = 10;
				msg.obj = http;
				hander.sendMessage(msg);
			}
		}

		@JavascriptInterface
		public void openImage(String src) {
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

		@JavascriptInterface
		public void getUrl(String url) {
			// Appends without checking for duplicates; the injected script calls it once per img.
			imageUrls.add(url);
			Log.e("--------->", url);
		}
	}

	public void hideLoadView() {
	}

	/**
	 * Shared by both WebView clients: the first finished page of either takes the setup branch.
	 * web_go only loads after a link tap, which needs the injected script, so that first page is
	 * web's.
	 */
	boolean isFirst = true;

	private class MyWebViewClient extends WebViewClient {
		/**
		 * One class serves both views; blockNavigation picks whether link navigation is swallowed.
		 */
		private boolean blockNavigation = false;

		public MyWebViewClient(boolean blockNavigation) {
			this.blockNavigation = blockNavigation;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When blocking, returning true tells the WebView the host handled the URL, so web
			// never leaves the entry page.
			return blockNavigation ? true : super.shouldOverrideUrlLoading(
					view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// First finish: inject the tap script, unblock images and fix web's width to ceil(660
			// × SCALE_FLOAT_X), e.g. 990 px at a factor of 1.5, centred horizontally.
			if (isFirst) {
				isFirst = false;
				addImageClickListner();
				hideLoadView();
				webSettings.setBlockNetworkImage(false);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						(int) Math.ceil(660F
								* PublicVariable.AppLayout.SCALE_FLOAT_X),
						LayoutParams.WRAP_CONTENT);
				p.gravity = Gravity.CENTER_HORIZONTAL;
				web.setLayoutParams(p);
				if (PublicVariable.isNight) {
					web.setBackgroundColor(0xFF282828);
				} else {
					web.setBackgroundColor(0xFFE3E2E7);
				}
				web.setVisibility(View.VISIBLE);
			} else {
				// Later finishes come from web_go, whose images are unblocked on each page.
				webSettings2.setBlockNetworkImage(false);
			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is enabled again on every page start of either view.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private Bitmap getPictureFromCache() {
		// Returns null when the file cannot be opened or decoded, since any exception is only
		// logged.
		Bitmap bitmap = null;
		try {
			File file = new File(getCacheDir() + "/webviewCache/10d8d5cd");
			FileInputStream inStream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(inStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 收藏 取消收藏
	 */
	public void setCollects() {
		// Runs off the UI thread; isCollect picks the endpoint, add when false and cancel when
		// true. Locking on a string literal serialises overlapping taps, because equal literals
		// are one interned object.
		new Thread() {
			public void run() {
				if (!NetUtil.isNetwork(EncyContentActivity.this)) {
					Message msg = new Message();
					msg.what = 6;
					msg.obj = "网络未连接，请检查您的网络！！！";
					hander.sendMessage(msg);

				} else {
					synchronized ("setCollects") {
						Log.e("Collect",
								"" + isCollect);
						String content;
						if (!isCollect) {
							// 添加收藏

							content = HttpUtils
									.getJsonContent2("http://encyclopedia.example/app/news.aspx?act=setNews&type=s&id="
											+ id
											+ "&userID="
											+ PublicVariable.USER_ID);
						} else {
							// 取消收藏

							content = HttpUtils
									.getJsonContent2("http://encyclopedia.example/app/center.aspx?act=changeCollectState&type=s&id="
											+ id
											+ "&userID="
											+ PublicVariable.USER_ID);

						}

						// A null or empty response gives neither a toast nor a state change.
						if (content != null && !content.equals("")) {
							Result re = JsonUtil.getResult(content);
							if (re.result == 0) {
								Message msg = new Message();
								msg.what = 6;

								// On success the state flips and message 1 or 2 updates the icon
								// before the toast.
								if (!isCollect) {

									msg.obj = "收藏成功";
									isCollect = true;
									hander.sendEmptyMessage(1);

								} else {
									msg.obj = "取消收藏成功";
									isCollect = false;

									hander.sendEmptyMessage(2);
								}
								hander.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 6;
								// A failed add is read as already collected, so state and icon are
								// set to collected anyway; a failed cancel keeps the state.
								if (!isCollect) {
									msg.obj = "已收藏";
									isCollect = true;
									hander.sendEmptyMessage(1);

								} else {
									msg.obj = "取消收藏未成功";
								}

								hander.sendMessage(msg);
							}
						}

					}
				}
			};
		}.start();
	}

	/**
	 * 找错
	 */
	private void showFindErro() {
		// The overlay is inflated and wired once, later calls only show it again; onKeyDown also
		// checks v to close it on back.
		if (v == null) {
			v = getLayoutInflater().inflate(R.layout.commend_input,
					null);
			RelativeLayout re_input = (RelativeLayout) v
					.findViewById(R.id.re_input);
			RelativeLayout layout = (RelativeLayout) v
					.findViewById(R.id.input_bottom);
			AbsoluteLayout ab = (AbsoluteLayout) v.findViewById(R.id.ab_input);
			input = (EditText) v.findViewById(R.id.input);
			TextView function = (TextView) v.findViewById(R.id.function);
			View control = v.findViewById(R.id.view_control);
			// The input is placed through Layout helpers with design-unit numbers: 550 wide at
			// offset 25, 25.
			input.setLayoutParams(new AbsoluteLayout.LayoutParams(Layout
					.getScale(550), LayoutParams.WRAP_CONTENT, Layout
					.getScale(25), Layout.getScale(25)));
			Layout.setEditTextPadding(input, 25, 25, 25, 25);
			Layout.setEditTextSize(input, 35);

			Layout.setTextViewPadding(function, 15, 15, 15, 15);
			Layout.setTextViewSize(function, 40);

			RelativeLayout.LayoutParams p_control = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Layout.getScale(25));
			p_control.addRule(RelativeLayout.BELOW, R.id.ab_input);
			control.setLayoutParams(p_control);
			v.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			OnTouchListener listener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts on DOWN, so a press starts the action immediately.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						switch (v.getId()) {
						// Touching outside the input area (re_input) hides the overlay, and the
						// view is also passed to common.showSoftInput.
						case R.id.re_input:
							v.setVisibility(View.GONE);
							common.showSoftInput(v, EncyContentActivity.this);
							break;
						case R.id.function:
							// The trimmed text must be non-empty and the user logged in (USER_ID
							// above 0) before finderro runs; otherwise a toast, plus LoginActivity
							// when logged out.
							if (!input.getText().toString().trim().equals("")) {
								if (PublicVariable.USER_ID>0) {
									finderro(input.getText().toString().trim());
								} else {
									common.toast("请先登录",
											EncyContentActivity.this);
									Intent in = new Intent();
									in.setClass(EncyContentActivity.this,
											LoginActivity.class);
									startActivity(in);
									overridePendingTransition(
											R.anim.push_left_in,R.anim.push_left_out);
								}
							} else {
								common.toast("请输入纠错信息",
										EncyContentActivity.this);
							}
							break;
						}
						break;
					}
					return true;
				}
			};
			re_input.setOnTouchListener(listener);
			// ab consumes its touches with the same listener, so taps inside the input area never
			// reach re_input and close the overlay.
			ab.setOnTouchListener(listener);
			function.setOnTouchListener(listener);

			// Added to ency_content as a full-size child, so it covers the page.
			ency_content.addView(v);
			control.setOnTouchListener(null);
		} else {
			v.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds a header row: a 660-by-100 dotted line with the name centred over it; the text
	 * background matches the page colour, so it hides the line where they overlap.
	 */
	private View addDottedLine(String name) {
		View dotted = inflater.inflate(R.layout.dottedline, null);
		DottedLine dottedline = (DottedLine) dotted
				.findViewById(R.id.dottedline);
		TextView text = (TextView) dotted.findViewById(R.id.text);

		RelativeLayout.LayoutParams dottedline_p = new RelativeLayout.LayoutParams(
				Layout.getScale(660), Layout.getScale(100));
		dottedline_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		dottedline.setLayoutParams(dottedline_p);
		RelativeLayout.LayoutParams text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				Layout.getScale(100));
		text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		text.setLayoutParams(text_p);

		Layout.setTextViewPadding(text, 30, 0, 30, 0);
		text.setText(name);
		if (PublicVariable.isNight) {
			text.setBackgroundColor(0xFF282828);
			text.setTextColor(0xFFB4B4B4);
		} else {
			text.setBackgroundColor(0xFFE3E2E7);
			text.setTextColor(0x80000000);
		}

		Layout.setTextViewSize(text, 40);
		return dotted;
	}

	/**
	 * Does nothing for a null or empty list, which the cache path always gives. Otherwise a header
	 * goes first in related_ency and at most four tiles, indices 0 to 3, go into related_peoples;
	 * a list of six shows its first four.
	 */
	private void addRelatedInfo(ArrayList<Information> list) {
		if (list != null && list.size() > 0) {
			related_ency.addView(addDottedLine("相关人物"), 0);
			for (int i = 0; i < list.size()
					&& i <= 3; i++) {
				View v = inflater.inflate(R.layout.related_people, null);
				v.setLayoutParams(new LinearLayout.LayoutParams(Layout
						.getScale(170), Layout.getScale(250)));
				connerImageView image = (connerImageView) v
						.findViewById(R.id.photo);
				TextView name = (TextView) v.findViewById(R.id.name);
				image.setLayoutParams(Layout.getLayoutParams(120, 120, 25, 20));
				String s;
				if (list.get(i).picAddress.startsWith("http://")) {
					s = list.get(i).picAddress;
				} else {
					s = "http://encyclopedia.example" + list.get(i).picAddress;
				}

				imageLoader.DisplayImage(s, image, R.drawable.default_photo,
						1.0F);

				name.setLayoutParams(Layout.getLayoutParams(150, 60, 10, 145));
				if (PublicVariable.isNight) {
					name.setTextColor(0xFFB4B4B4);
				} else {
					name.setTextColor(0xFF000000);
				}
				name.setText(list.get(i).title);
				Layout.setTextViewSize(name, 30);
				// Each tile gets its own listener holding the Information it opens.
				v.setOnTouchListener(new RelatedOntouchListener(list.get(i), v));
				related_peoples.addView(v);
			}
		}
	}

	/**
	 * Delays the press tint by 200 ms and skips it if the finger lifted or the gesture was
	 * cancelled first, so quick taps do not flash.
	 */
	class RelatedOntouchListener implements OnTouchListener {
		private boolean pressed;
		private Information info;
		private View itemView;

		public RelatedOntouchListener(Information info, View itemView) {
			this.info = info;
			this.itemView = itemView;
		}

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				new Thread() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						try {
							Thread.sleep(200);// 内容点击
							EncyContentActivity.this.runOnUiThread(new Runnable() {
								@SuppressWarnings("deprecation")
								@Override
								public void run() {
									if (pressed) {
										v.setBackgroundColor(0x14000000);
									}
								}
							});

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();

				break;
			case MotionEvent.ACTION_UP:
				// UP opens the tapped entry in a new EncyContentActivity and finishes this one, so
				// entries replace each other instead of stacking.
				pressed = false;
				v.setBackgroundColor(Color.TRANSPARENT);
				Intent in = new Intent();
				in.setClass(EncyContentActivity.this, EncyContentActivity.class);
				in.putExtra("id", info.id);
				startActivity(in);
				overridePendingTransition(
						R.anim.push_left_in,R.anim.push_left_out);
				EncyContentActivity.this.finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				v.setBackgroundColor(Color.TRANSPARENT);
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Sends the report off the UI thread; the comment is URL-encoded with the platform default
	 * encoding before being appended.
	 */
	private void finderro(final String comment) {
		new Thread() {
			public void run() {
				if (NetUtil.isNetwork(EncyContentActivity.this)) {
					String content = HttpUtils
							.getJsonContent2("http://encyclopedia.example/app/index.aspx?act=bk_error&id="
									+ id
									+ "&userId="
									+ PublicVariable.USER_ID
									+ "&comcontent="
									+ URLEncoder.encode(comment));
					Result re = JsonUtil.getResult(content);
					// result 0 is success: toast and clear the input via message 7; any other
					// result only toasts.
					if (re.result == 0) {
						Message msg = new Message();
						msg.what = 6;
						msg.obj = "信息已发送,感谢您的参与！！！";
						hander.sendMessage(msg);
						hander.sendEmptyMessage(7);
					} else {
						Message msg = new Message();
						msg.what = 6;
						msg.obj = "信息发送失败了。";
						hander.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 6;
					msg.obj = "网络未连接，请检查您的网络！！！";
					hander.sendMessage(msg);
				}
			};

		}.start();
	}

	/**
	 * Fetches the advert list off the UI thread and records progress in AD_state: 1 while running,
	 * 3 for no response or a result other than 1, 2 when the result is 1.
	 */
	public void getAd() {
		new Thread() {
			@Override
			public void run() {
				AD_state = 1;
				String content = HttpUtils
						.getJsonContent("http://ads.example/plugins/advert/advert_app.ashx?id=1");
				if (content == null) {
					AD_state = 3;
					return;
				}
				Result re = JsonUtil.getResult(content);
				// Unlike the content endpoints, this one reports success as result 1.
				if (re.result == 1) {
					ArrayList<AD> array = JsonUtil.getAds(content);
					// 获取数组随机的一个广告
					if (array != null && array.size() > 0) {
						// Math.random() is below 1, so with three adverts i is 0, 1 or 2.
						int i = (int) (Math.random() * array.size());
						// 图片地址
						 ADString = array.get(i).picAddress;
						// 下载广告完成通知通知
						Message msg = new Message();
						msg.what = 5;
						msg.arg1 = 1;
						hander.sendMessage(msg);
					}
					// State 2 is set even for an empty list; ADString then stays null and message
					// 5 shows nothing.
					AD_state = 2;
				} else {
					AD_state = 3;

				}
			};
		}.start();
	}

	/**
	 * Back, on its first event only, closes in layers: the error overlay, then the external pane's
	 * history and the pane, then the activity. Repeats of a held back key return true without
	 * acting; other keys go to Activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		Log.e("---------->", "event.getRepeatCount() = " + event.getRepeatCount());
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (v != null && v.getVisibility() == View.VISIBLE) {
				v.setVisibility(View.GONE);
			} else if (web_linear.getVisibility() == View.VISIBLE) {
				if (web_go.canGoBack()) {
					web_go.goBack();
				} else {
					web_linear.setVisibility(View.GONE);
				}
			} else {
				finish();
				overridePendingTransition(
						R.anim.push_right_in,R.anim.push_right_out);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
