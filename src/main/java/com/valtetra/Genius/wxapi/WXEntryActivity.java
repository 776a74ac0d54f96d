/*
 * Shows a share sheet and sends a link with a title, a description and a thumbnail to WeChat
 * chats, the WeChat timeline, Weibo or QQ, then reports each SDK's result. onCreate sets up the
 * WeChat and Weibo APIs, and init then looks up the views, sizes them, reads the intent extras,
 * registers the views for scaling and attaches one touch listener. Releasing a touch on a target
 * starts that share; the WeChat and Weibo paths run on new threads because getBitmap may download
 * the thumbnail into a cache file before decodeFile downsamples it. Results come back through
 * onResp, onResponse or a QQ IUiListener, and each shows a toast.
 */
package com.valtetra.Genius.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.common;
import com.valtetra.Genius.util.Util;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Acts as the share screen and also as the callback target for the WeChat and Weibo SDKs, so
 * results delivered by intent come back to this same activity through onCreate or onNewIntent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, InterfaceValteTra, IWeiboHandler.Response {
    private ImageView image_sina, image_friend, image_qq, image_friends;
    private View share_bg, sina_bg, friend_bg, qq_bg, friends_bg;
    private TextView sina, friend, qq, friends, quit;
    private RelativeLayout share;
    private String shareUrl, abstractContent, picAddress;
    /**
     * Read once in onCreate and checked again when the Weibo target is tapped, to choose between
     * sharing and an "app not installed" toast.
     */
    boolean isInstalledWeibo;

    public WXEntryActivity() {

    }

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Values for WXshareTo: WX_FRIEND sends to a single chat session and any other value sends to
     * the timeline.
     */
    private final int WX_FRIEND = 1;
    private final int WX_FRIENDS = 2;
    /**
     * Set on the UI thread just before the send thread starts, and read inside sendToWX to pick
     * the scene.
     */
    private int WXshareTo = WX_FRIEND;

    private Oauth2AccessToken mAccessToken;
    private WeiboAuth mWeiboAuth;

    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * Passed unchanged to QQ as SHARE_TO_QQ_EXT_INT.
     */
    private int mExtarFlag = 0;
    /*************************
     * qq
     *******************************************/
    public static QQAuth mQQAuth;
    private QQShare mQQShare = null;
    /**
     * Sent to QQ as the request type; doShareToQQ also compares it with the image type to decide
     * whether a cancel shows a toast.
     */
    int shareType = 1;

    /************************************************************************/
    public ArrayList<View> scaleViews = new ArrayList();
    /**
     * Both lists are filled by setScaleViews and handed to ScaleView.scale in init; scaleTextViews
     * uses the overload that takes an extra argument.
     */
    public ArrayList<View> scaleTextViews = new ArrayList();
    /**
     * Filled from the "title" intent extra in setViewsAttrbutes and used as the share title or
     * text on every target.
     */
    private String share_content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and fullscreen flags must be requested before setContentView, or the window
        // feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 除去标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.share);
        // Full width with wrap-content height, so the window is only as tall as the share layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID"); // 将该app注册到微信
        // Passing the launch intent lets a WeChat result that starts a fresh instance reach onResp
        // straight away.
        api.handleIntent(getIntent(), this);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Caching this flag means a Weibo install made while the sheet is open is not seen until
        // the activity is recreated.
        isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        mWeiboShareAPI.getWeiboAppSupportAPI();
        // A Weibo result is only handled here when the activity is being restored; results that
        // reach a running instance go through onNewIntent.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        if (isInstalledWeibo) {
            mWeiboShareAPI.registerApp(); // 注册到新浪微博
        }


        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        // Views are wired only after both SDK objects exist, because the touch handlers use them.
        init();
    }

    /**
     * Builds a WeChat webpage message with a thumbnail and sends it to the scene chosen by
     * WXshareTo. It does network and file I/O through getBitmap, so callers run it on a worker
     * thread. When no remote picture can be loaded, the launcher icon is used instead.
     */
    public void sendToWX(String title, String url, String describtion) throws MalformedURLException, IOException {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = describtion;
        Bitmap bmp = null;
        // picAddress is null when the intent had no "pic_address" extra, and then the download is
        // skipped entirely.
        if (picAddress != null)
            bmp = getBitmap(picAddress, 70);
        // The app icon is a fallback for a missing or failed download and is not shrunk further.
        if (bmp == null) {
            bmp = common.readBitMap(this, R.drawable.ic_launcher, false);
        } else {
            // 缩小图片直到缩略图不超过大小限制
            int size = 70;
            // Each pass decodes again from the now-cached file with a target ten pixels smaller
            // (70, 60, 50, ...), so the inSampleSize in decodeFile can grow until Util.getSize
            // reports no more than 30.
            while (Util.getSize(bmp, false) > 30) {
                size -= 10;
                bmp.recycle();
                bmp = getBitmap(picAddress, size);
            }
        }
        // The second argument lets the helper take over the bitmap, so bmp is not used after this
        // line.
        byte[] image = Util.bmpToByteArray(bmp, true);
        msg.thumbData = image;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WX_FRIEND goes to a chat session and any other value goes to the timeline.
        if (WXshareTo == WX_FRIEND) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // Only queues the request with the WeChat app; the outcome arrives later in onResp.
        api.sendReq(req);
        Log.e("wx Sucess", "");
    }

    /**
     * Order matters: views must be found before they are sized or given listeners, and the scale
     * lists must be filled before ScaleView.scale runs.
     */
    @Override
    public void init() {
        this.getAllViews();

        this.setViewsAttrbutes();

        this.setScaleViews();
        this.setListener();
        // Scales the icons and their backgrounds with the same factors, while the text views use
        // the overload that takes an extra argument.
        ScaleView.scale(scaleViews, 3, 4);
        ScaleView.scale(scaleTextViews, 3, 4, 3);

    }

    @Override
    public void getAllViews() {
        image_sina = (ImageView) findViewById(R.id.icon_sina);
        image_friend = (ImageView) findViewById(R.id.icon_friend);
        image_qq = (ImageView) findViewById(R.id.icon_qq);
        image_friends = (ImageView) findViewById(R.id.icon_friends);

        share_bg = findViewById(R.id.share_bg);
        sina_bg = findViewById(R.id.sina_bg);
        friend_bg = findViewById(R.id.friend_bg);
        qq_bg = findViewById(R.id.qq_bg);
        friends_bg = findViewById(R.id.friends_bg);

        sina = (TextView) findViewById(R.id.sina);
        friend = (TextView) findViewById(R.id.friend);
        qq = (TextView) findViewById(R.id.qq);
        friends = (TextView) findViewById(R.id.friends);
        quit = (TextView) findViewById(R.id.quit);

        share = (RelativeLayout) findViewById(R.id.share);

    }

    /**
     * Sizes the quit button and the bottom sheet, then reads the share data from the launching
     * intent.
     */
    @Override
    public void setViewsAttrbutes() {
        android.widget.LinearLayout.LayoutParams quitParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, Layout.getScale(100));
        quit.setLayoutParams(quitParams);
        Layout.setTextViewSize(quit, 40);


        // The sheet height comes from Layout.getScale(350) plus one pixel, and the sheet is pinned
        // to the parent's bottom edge.
        RelativeLayout.LayoutParams sheetParams = new RelativeLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, Layout.getScale(350) + 1);
        sheetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        share_bg.setLayoutParams(sheetParams);

        // Any of these extras may be null when the caller did not supply it; only picAddress is
        // normalised below.
        share_content = this.getIntent().getStringExtra("title");
        shareUrl = this.getIntent().getStringExtra("link_url");
        abstractContent = this.getIntent().getStringExtra("describe");
        picAddress = this.getIntent().getStringExtra("pic_address");
        // An empty string is left as it is, which later makes the QQ branch skip the image URL.
        if (picAddress != null && !picAddress.equals("")) {
            // Keeps only the first entry of a comma-separated list, so "a.jpg,b.jpg" becomes
            // "a.jpg".
            picAddress = picAddress.split(",")[0];
            // A relative path gets the site host put in front of it, while any value starting with
            // "http" (including https) is kept as it is.
            if (!picAddress.startsWith("http"))
                picAddress = "http://site.example" + picAddress;
        }
        Log.e("分享", "share_content=" + share_content + ";shareUrl=" + shareUrl + ";abstractContent=" + abstractContent + ";picAddress=" + picAddress);

    }

    /**
     * Lists the icons and background cells for uniform scaling, and the label text views
     * separately for text scaling.
     */
    @Override
    public void setScaleViews() {
        this.scaleViews.add(image_sina);
        this.scaleViews.add(image_friend);
        this.scaleViews.add(image_qq);
        this.scaleViews.add(image_friends);
        this.scaleViews.add(sina_bg);
        this.scaleViews.add(friend_bg);
        this.scaleViews.add(qq_bg);
        this.scaleViews.add(friends_bg);


        this.scaleTextViews.add(sina);
        this.scaleTextViews.add(friend);
        this.scaleTextViews.add(qq);
        this.scaleTextViews.add(friends);
    }

    /**
     * One listener serves all six views and switches on the view id, so a new share target needs
     * both a case here and a setOnTouchListener call.
     */
    @Override
    public void setListener() {
        View.OnTouchListener listener = new View.OnTouchListener() {


            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN shows a pressed state, UP restores it and performs the action, and CANCEL
                // only restores it.
                switch (event.getAction()) {
                    // Pressed feedback dims the icon to half opacity and tints the cell; the
                    // corner cells swap in rounded pressed drawables instead of a flat colour.
                    case MotionEvent.ACTION_DOWN:
                        switch (v.getId()) {
                            case R.id.quit:
                                quit.setBackgroundColor(0x14000000);
                                break;
                            case R.id.sina_bg:
                                image_sina.setAlpha(0.5f);
                                sina_bg.setBackgroundResource(R.drawable.conner_top_left_pressed);
                                break;
                            case R.id.friend_bg:
                                image_friend.setAlpha(0.5f);
                                friend_bg.setBackgroundColor(0x14000000);
                                break;
                            case R.id.qq_bg:
                                image_qq.setAlpha(0.5f);
                                qq_bg.setBackgroundColor(0x14000000);
                                break;
                            case R.id.friends_bg:
                                image_friends.setAlpha(0.5f);
                                friends_bg.setBackgroundResource(R.drawable.conner_top_right_pressed);
                                break;

                            default:
                                break;
                        }
                        break;
                    // Actions fire on release, so a gesture that ends in CANCEL never starts a
                    // share.
                    case MotionEvent.ACTION_UP:
                        switch (v.getId()) {
                            // Releasing on the root layout outside the sheet closes the screen
                            // with the same slide animation as quit.
                            case R.id.share:
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                break;
                            case R.id.quit:
                                quit.setBackgroundColor(0x00000000);
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                break;
                            case R.id.sina_bg:
                                image_sina.setAlpha(1.0f);
                                sina_bg.setBackgroundResource(R.drawable.conner_top_left_un);

                                // Installation is checked first, then checkEnvironment(true)
                                // confirms that the installed client can take the request.
                                if (isInstalledWeibo) {
                                    if (mWeiboShareAPI.checkEnvironment(true)) {
                                        // sendMessage builds image objects through getBitmap,
                                        // which may download, so it runs off the UI thread.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                sendMessage();
                                            }
                                        }.start();
                                    } else Toast.makeText(WXEntryActivity.this, "当前客户端版本不支持！！！", 3000).show();
                                } else {
                                    Toast.makeText(WXEntryActivity.this, "您未安装客户端！！！", 3000).show();
                                }
                                break;
                            case R.id.friend_bg:
                                image_friend.setAlpha(1.0f);
                                friend_bg.setBackgroundColor(0x00000000);
                                // Set before the thread starts, so sendToWX reads the chat scene;
                                // the friends_bg case below does the same for the timeline.
                                WXshareTo = WX_FRIEND;
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            sendToWX(share_content, shareUrl, abstractContent);
                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                                break;
                            case R.id.qq_bg:
                                image_qq.setAlpha(1.0f);
                                qq_bg.setBackgroundColor(0x00000000);

                                // QQ takes the image as a URL rather than a bitmap, so this branch
                                // does no download and stays on the UI thread.
                                Bundle params = new Bundle();
                                params.putString(QQShare.SHARE_TO_QQ_TITLE, share_content);
                                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
                                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, abstractContent);
                                // A null picAddress still passes this check and is put into the
                                // bundle as null.
                                if (!"".equals(picAddress))
                                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, picAddress);
                                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "天材资讯");
                                params.putInt(QQShare.SHARE_TO_QQ_REQ_TYPE, shareType);
                                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
                                // Built from the token held by PublicVariable.mTencent, which must
                                // already be set up elsewhere before this tap.
                                mQQShare = new QQShare(WXEntryActivity.this, PublicVariable.mTencent.getQQToken());
                                doShareToQQ(params);
                                break;
                            case R.id.friends_bg:
                                image_friends.setAlpha(1.0f);
                                friends_bg.setBackgroundResource(R.drawable.conner_top_right_un);
                                WXshareTo = WX_FRIENDS;
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            sendToWX(share_content, shareUrl, abstractContent);
                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                                break;

                            default:
                                break;
                        }
                        break;
                    // Restores the idle look without sharing when the system cancels the gesture.
                    case MotionEvent.ACTION_CANCEL:
                        switch (v.getId()) {
                            case R.id.quit:
                                quit.setBackgroundColor(0x00000000);
                                break;
                            case R.id.sina_bg:
                                image_sina.setAlpha(1.0f);
                                sina_bg.setBackgroundResource(R.drawable.conner_top_left_un);
                                break;
                            case R.id.friend_bg:
                                image_friend.setAlpha(1.0f);
                                friend_bg.setBackgroundColor(0x00000000);
                                break;
                            case R.id.qq_bg:
                                image_qq.setAlpha(1.0f);
                                qq_bg.setBackgroundColor(0x00000000);
                                break;
                            case R.id.friends_bg:
                                image_friends.setAlpha(1.0f);
                                friends_bg.setBackgroundResource(R.drawable.conner_top_right_un);
                                break;

                            default:
                                break;
                        }

                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, which is what keeps the ACTION_UP and
                // ACTION_CANCEL events coming after an ACTION_DOWN.
                return true;
            }
        };
        // The root share layout is registered too, so a tap outside the cells closes the screen.
        this.sina_bg.setOnTouchListener(listener);
        this.friend_bg.setOnTouchListener(listener);
        this.qq_bg.setOnTouchListener(listener);
        this.friends_bg.setOnTouchListener(listener);
        this.quit.setOnTouchListener(listener);
        this.share.setOnTouchListener(listener);
    }


    /**
     * No incoming WeChat requests are handled; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * WeChat and Weibo return results by relaunching this activity; setIntent makes later
     * getIntent calls see the new intent too.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    /**
     * Tags a request with its type followed by the current millisecond count, for example
     * "webpage" plus that count; a null type gives the bare count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Maps the WeChat result code to a string resource, with every unlisted code shown as unknown,
     * then closes the screen.
     */
    @Override
    public void onResp(BaseResp resp) {
        int result = 0;
        System.out.println("----------->微信回调");
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        // finish only schedules the close, so the toast built from the application-wide result
        // string still shows afterwards.
        finish();
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();

    }

    /**
     * Weibo codes other than 0, 1 and 2 show no toast.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case 0: // 分享成功
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case 1: // 分享取消
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case 2: // 分享失败
                Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /********************************************** 获取微博信息 ********************************************/

    private void sendMessage() {

        // Runs on a worker thread, so the unsupported case has to post its toast back to the UI
        // thread.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            // Clients at or above this API level take one multi-part message with text, image and
            // webpage; older ones get the single-message request.
            if (supportApi >= 10351 /* ApiUtils.BUILD_INT_VER_2_2 */) {
                sendMultiMessage();
            } else {
                sendSingleMessage();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WXEntryActivity.this, "当前微博版本不支持", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @see {@link #sendMultiMessage} 或者
     * @see {@link #sendSingleMessage} 方法中 如: shareMessage.textObject = getTextObj();
     * shareMessage.imageObject = getImageObj();
     */
    private void sendMultiMessage() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Each getter call does its own getBitmap, so the image object and the webpage thumbnail
        // are decoded separately, although only the first may need a download.
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();
        weiboMessage.mediaObject = getWebpageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The transaction is the current millisecond count, so two sends within the same
        // millisecond get the same id.
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @see {@link #sendMultiMessage} 或者
     * @see {@link #sendSingleMessage} 方法中 如: shareMessage.textObject = getTextObj();
     * shareMessage.imageObject = getImageObj();
     */
    private void sendSingleMessage() {

        // 1. 初始化微博的分享消息
        // 用户可以分享文本、图片、网页、音乐、视频中的一种
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getTextObj();
        weiboMessage.mediaObject = getImageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);

    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        // The text is share_content, which is null if the intent had no "title" extra.
        TextObject textObject = new TextObject();
        textObject.text = share_content;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        // Decodes for a target of 70 px through decodeFile's power-of-two sampling, and falls back
        // to the launcher icon when loading fails.
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = getBitmap(picAddress, 70);
        if (bitmap == null)
            bitmap = common.readBitMap(this, R.drawable.ic_launcher, false);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        // Builds the link card: a fresh GUID as identifier, title and description from the intent,
        // a thumbnail, and shareUrl as the link target.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = share_content;
        mediaObject.description = abstractContent;

        // 设置 Bitmap 类型的图片到网页对象里
        Bitmap b = getBitmap(picAddress, 70);
        // This fallback decodes the launcher icon through BitmapFactory directly, not through
        // common.readBitMap as the other paths do.
        if (b == null)
            b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(b);
        // shareUrl comes from the "link_url" extra and may be null when the caller did not supply
        // it.
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**************************************** QQ功能函数 *****************************************************/
    private void doShareToQQ(final Bundle params) {
        // Captured for the listener callbacks, which cannot use the outer this directly.
        final Activity activity = this;
        mQQShare.shareToQQ(this, params, new IUiListener() {
            @Override
            public void onCancel() {
                // A cancel toast is shown for every share type except a pure image share.
                if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
                    Util.toastMessage(activity, "分享取消");
                }
            }

            @Override
            public void onComplete(Object response) {
                Util.toastMessage(activity, "分享成功");
            }

            @Override
            public void onError(UiError e) {
                Util.toastMessage(activity, "分享出错了: " + e.errorMessage);
            }
        });
    }

    /**
     * 先从缓存文件读取图片，没有则下载到缓存文件后再读取。
     */
    private Bitmap getBitmap(String url, int REQUIRED_SIZE) {
        // Reads from the cache file for the URL first; only when decoding fails does it download
        // into that same file and decode again, so later calls with the same URL skip the network.
        File f = PublicVariable.fileCache.getFile(url);
        Bitmap b = decodeFile(f, REQUIRED_SIZE);
        // A missing or unreadable cache file gives null here, which triggers the download.
        if (b == null) {
            try {
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                // Both connect and read time out after 30 seconds, so a stalled server blocks the
                // calling thread for at most about that long per phase.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                // Opening the file truncates any partial earlier content before the copy.
                OutputStream os = new FileOutputStream(f);
                Util.CopyStream(is, os);
                os.close();
                is.close();
                // A file that downloads but cannot be decoded still returns null to the caller.
                b = decodeFile(f, REQUIRED_SIZE);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure, including a malformed URL or a null url, ends in null, so callers
                // must supply their own fallback image.
                b = null;
            }
        }
        return b;
    }

    /**
     * 按 REQUIRED_SIZE 计算采样率后解码图片文件。
     */
    private Bitmap decodeFile(File f, int REQUIRED_SIZE) {
        // Decodes the image bounds first, then halves both sides while each half stays at or above
        // REQUIRED_SIZE, and decodes with the resulting power-of-two sample size.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Bounds-only mode fills outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;
            // For example, 640x480 with a target of 70 goes to 320x240 and then 160x120 (scale 4)
            // and stops, because 120/2 = 60 is below 70, so the result is about 160x120.
            while (width_tmp / 2 >= REQUIRED_SIZE && height_tmp / 2 >= REQUIRED_SIZE) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The sample size only takes powers of two, so the result may be up to about twice the
            // target on its shorter side.
            o2.inSampleSize = scale;
            new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        // Null when the file does not exist, which getBitmap treats as a cache miss.
        return bitmap;
    }

    /**
     * Back closes the screen with the same slide-out animation as the quit button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        // Returning false leaves the key to default handling, which is harmless because finish has
        // already been called.
        return false;
    }

}
