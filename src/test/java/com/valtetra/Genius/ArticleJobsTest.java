/*
 * Robolectric tests that follow a reader from the news feed into an article screen. They check the
 * page text, the offline cache, paged comments, commenting with faces, collecting, the picture
 * pager and the share sheet. A static seed fills the local server before any test runs. Each test
 * reaches the article the way a user would, through the open and load helpers at the end of the
 * class. Login is done only when the screen asks for it, after its "请先登录" toast.
 */
package com.valtetra.Genius;

import static com.valtetra.Genius.Screen.login;
import static com.valtetra.Genius.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.valtetra.Genius.activities.ImagePagerActivity;
import com.valtetra.Genius.activities.InformationContentActivity;
import com.valtetra.Genius.activities.UserInformationActivity;
import com.valtetra.Genius.bean.InformationAdapter;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.wxapi.WXEntryActivity;
import com.valtetra.host.AppHost;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Reading an article from the news feed, its comments, collecting, pictures, sharing. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {
    /**
     * Picture URLs inside article 5001's body. They are registered with the page bridge in this
     * order, so RED is picture 0 and BLUE is picture 1.
     */
    private static final String RED = "http://app.example/upload/red-5a.png";
    private static final String BLUE = "http://app.example/upload/blue-5b.png";

    static {
        // Item rows are tab-separated. They include the id, title, abstract, source, the
        // comma-separated picture list, the date and the HTML body. The share test reads the first
        // picture and the title and abstract back. Users 5002 and 5003 have "-" in every profile
        // field.
        StringBuilder seed = new StringBuilder(String.join("\n",
                "user\t5001\tu5a\tpw5a\tu5a@example.com\t五号\t男\tlikes tiles\tgreen-5.png",
                "user\t5002\tu5b\tpw5b\tu5b@example.com\t-\t-\t-\t-",
                "user\t5003\tu5c\tpw5c\tu5c@example.com\t-\t-\t-\t-",
                "item\t5001\t7\tArticle 5001\tabs 5001\tsrc5\tred-5a.png,blue-5b.png\t-\t3\t2024-01-01\t<p>Hello 5001<br>line</p>"
                        + "<img src=\"" + RED + "\"><img src=\"" + BLUE + "\"><a href=\"http://app.example/page5\">more</a>",
                "item\t5002\t7\tArticle 5002\tabs 5002\tsrc5\t-\t-\t3\t2024-01-02\t<p>Hello 5002</p>",
                "item\t5003\t7\tArticle 5003\tabs 5003\tsrc5\t-\t-\t3\t2024-01-03\t<p>Hello 5003</p>",
                "item\t5004\t7\tArticle 5004\tabs 5004\tsrc5\t-\t-\t3\t2024-01-04\t<p>Hello 5004</p>",
                "item\t5005\t7\tArticle 5005\tabs 5005\tsrc5\t-\t-\t3\t2024-01-05\t<p>Hello 5005</p>"));
        // Seven comments on article 5001 by user 5001, dated 01 to 07 with texts "comment 1" to
        // "comment 7". That makes one full page of five and a second page of two.
        for (int k = 1; k <= 7; k++)
            seed.append("\ncomment\t5001\t5001\t2024-01-0").append(k).append(" 10:00\tcomment ").append(k);
        AppHost.server().seed(seed.toString());
    }

    @Test
    public void readingAnArticleFromTheFeedShowsItsTextRelatedArticlesAdvertAndLinks() throws Exception {
        InformationContentActivity article = open(5001);
        String page = shadowOf(web(article)).getLastLoadDataWithBaseURL().data;
        // The page text loses the p tags, its br becomes \r\n, and the img tags stay. The cache
        // file, by contrast, must keep the raw HTML as the server sent it.
        assertTrue(page, page.startsWith("Hello 5001\r\nline<img src=\"" + RED));
        assertEquals(View.GONE, article.findViewById(R.id.load).getVisibility());
        String cache = FileUtil.createFilePath("INFORCONTENT") + "INFORCONTENT_5001.info";
        assertTrue(FileUtil.readString(cache).startsWith("<p>Hello 5001<br>line</p>"));

        // The advert counts as loaded once the ImageView holds a 160 px wide bitmap. Before that
        // it may still show a placeholder.
        AppHost.waitUntil("advert", () -> ((ImageView) article.findViewById(R.id.ad)).getDrawable() instanceof BitmapDrawable
                && bitmap((ImageView) article.findViewById(R.id.ad)).getWidth() == 160);
        assertTrue(article.ADString.startsWith("http://app.example/upload/"));

        Object bridge = shadowOf(web(article)).getJavascriptInterface("imagelistner");
        ((InformationContentActivity.Javascript) bridge).openHttp("http://app.example/page5");
        AppHost.idle(100);
        assertEquals(View.VISIBLE, article.findViewById(R.id.web_linear).getVisibility());
        assertEquals("http://app.example/page5", shadowOf((WebView) article.findViewById(R.id.web_go)).getLastLoadedUrl());
        AppHost.tap(article.findViewById(R.id.back_bg));
        assertEquals(View.GONE, article.findViewById(R.id.web_linear).getVisibility());
        assertFalse(article.isFinishing());

        TextView related = related(article, "Article 5002");
        AppHost.tap(related);
        // A related title starts a new article screen with that id and finishes the current one,
        // so articles do not pile up on the back stack.
        Intent next = AppHost.started(article, InformationContentActivity.class);
        assertEquals(5002L, next.getLongExtra("id", 0));
        assertTrue(article.isFinishing());
        assertTrue(shadowOf(web(load(next))).getLastLoadDataWithBaseURL().data.startsWith("Hello 5002"));
    }

    @Test
    public void withoutNetworkTheArticleIsReadFromItsCachedCopy() throws Exception {
        // The first open stores article 5005 in the cache. The server copy is then changed, so
        // seeing "Hello 5005" proves that the cache was read.
        Intent again = open(5005).getIntent();
        AppHost.server().seed("item\t5005\t7\tArticle 5005\tabs 5005\tsrc5\t-\t-\t3\t2024-01-05\t<p>Changed</p>");
        int port = AppHost.server().port();
        // Binding to port 0 gets a free port, and closing the socket leaves nothing listening
        // there. Pointing http.proxyPort at it makes every request fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            assertEquals("Hello 5005", shadowOf(web(load(again))).getLastLoadDataWithBaseURL().data);
            // An article that was never cached has no fallback and must show the data-failure
            // toast.
            AppHost.open(new Intent(again).putExtra("id", 5999L), InformationContentActivity.class);
            AppHost.waitUntil("the failure", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Puts back the port of the test server, which the app reaches through this proxy
            // setting. Without it, every later test would fail.
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    @Test
    public void commentsLoadFivePerPageAndScrollingToTheEndLoadsTheRest() throws Exception {
        InformationContentActivity article = open(5001);
        ViewGroup comments = article.findViewById(R.id.info_commend);
        // Six children means one non-comment child first and then five comments, newest first,
        // from "comment 7" down to "comment 3".
        AppHost.waitUntil("first page", () -> comments.getChildCount() == 6);
        assertEquals("comment 7", text(comments.getChildAt(1), R.id.text));
        assertEquals("comment 3", text(comments.getChildAt(5), R.id.text));

        View scroll = article.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 100000);
        // The scroll view is scrolled to the bottom first, then dragged, so the scroll view sees
        // the end being reached. The remaining two comments then bring the count to 8, ending with
        // "comment 1".
        AppHost.drag(scroll, -50);
        AppHost.waitUntil("second page", () -> comments.getChildCount() == 8);
        assertEquals("comment 1", text(comments.getChildAt(7), R.id.text));
        AppHost.idle(200);
        assertEquals("没有更多评论了...", text(article.findViewById(R.id.load_comment), R.id.text));
    }

    @Test
    public void postingACommentWithAFaceNeedsALoginAndShowsItOnTop() throws Exception {
        InformationContentActivity article = open(5003);
        // The first tap is made while logged out and must lead to the login screen. Only the
        // second tap opens the comment box.
        AppHost.tap(article.findViewById(R.id.commend_bg));
        logIn(article, "u5a", "pw5a");

        AppHost.tap(article.findViewById(R.id.commend_bg));
        EditText edit = article.findViewById(R.id.commend_edit);
        View send = article.findViewById(R.id.comend_main).findViewById(R.id.commend);
        AppHost.tap(send);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        edit.setText("好文");
        edit.setSelection(2);
        AppHost.tap(article.findViewById(R.id.ab_face));
        View faces = article.findViewById(R.id.viewflipper);
        assertEquals(View.VISIBLE, faces.getVisibility());
        // The view with id 0 in face page 0 inserts "[微笑]" at the cursor. With the cursor at 2 in
        // "好文", the text becomes "好文[微笑]".
        AppHost.tap(((ViewGroup) faces).getChildAt(0).findViewById(0));
        assertEquals("好文[微笑]", edit.getText().toString());
        AppHost.tap(send);
        AppHost.waitUntil("comment answer", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup comments = article.findViewById(R.id.info_commend);
        View mine = comments.getChildAt(1);
        assertEquals("u5a", text(mine, R.id.username));
        Spanned shown = (Spanned) ((TextView) mine.findViewById(R.id.text)).getText();
        assertEquals("好文[微笑]", shown.toString());
        // The sent comment appears at the top and shows its face as a single ImageSpan over the
        // bracket text. The input box is then cleared.
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        assertEquals("", edit.getText().toString());
        edit.setText("好文[微笑]");
        edit.setSelection(1);
        // Delete removes the character before the cursor. With the cursor at 1 in "好文[微笑]" it
        // removes "好" and leaves "文[微笑]".
        AppHost.tap(((ViewGroup) faces).getChildAt(0).findViewById(73)); // the face panel's delete key
        assertEquals("文[微笑]", edit.getText().toString());

        // Opening the same article again must load the comment back from the server, as the only
        // comment after the first child.
        InformationContentActivity reopened = load(article.getIntent());
        ViewGroup stored = reopened.findViewById(R.id.info_commend);
        AppHost.waitUntil("stored comment", () -> stored.getChildCount() == 2);
        assertEquals("好文[微笑]", text(stored.getChildAt(1), R.id.text));
    }

    @Test
    public void theStarCollectsTheArticleAndPressedAgainRemovesIt() throws Exception {
        InformationContentActivity article = open(5004);
        AppHost.tap(article.findViewById(R.id.collect_bg));
        logIn(article, "u5b", "pw5b");

        // The star works as a toggle. The server's collect list for u5b must hold 5004 after the
        // first tap and be empty after the second.
        AppHost.tap(article.findViewById(R.id.collect_bg));
        AppHost.waitUntil("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(5004), AppHost.server().collects("u5b"));
        AppHost.tap(article.findViewById(R.id.collect_bg));
        AppHost.waitUntil("removed", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), AppHost.server().collects("u5b"));
    }

    @Test
    public void aCollectedArticleOpensStarredAndAStaleScreenIsToldItIsCollected() throws Exception {
        // The stale screen was opened before the article was collected, so it keeps the empty
        // star. The fresh screen does the collecting.
        InformationContentActivity stale = open(5002);
        AppHost.tap(stale.findViewById(R.id.collect_bg));
        logIn(stale, "u5c", "pw5c");
        InformationContentActivity fresh = load(stale.getIntent());
        AppHost.tap(fresh.findViewById(R.id.collect_bg));
        AppHost.waitUntil("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        Bitmap starred = bitmap(fresh.findViewById(R.id.collect));
        assertFalse(bitmap(stale.findViewById(R.id.collect)).sameAs(starred));
        InformationContentActivity reopened = load(stale.getIntent());
        AppHost.idle(300);
        assertTrue(bitmap(reopened.findViewById(R.id.collect)).sameAs(starred));

        // Tapping the star on the stale screen must not collect a second time. It reports the
        // article as already collected and switches its own icon to the filled star.
        AppHost.tap(stale.findViewById(R.id.collect_bg));
        AppHost.waitUntil("already", () -> "你已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bitmap(stale.findViewById(R.id.collect)).sameAs(starred));
        AppHost.tap(reopened.findViewById(R.id.collect_bg));
        AppHost.waitUntil("removed", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingAPictureOpensAllPicturesAtItAndALongPressSavesIt() throws Exception {
        InformationContentActivity article = open(5001);
        InformationContentActivity.Javascript page =
                (InformationContentActivity.Javascript) shadowOf(web(article)).getJavascriptInterface("imagelistner");
        // getUrl only registers the pictures in page order. openHttp with a picture's URL must not
        // open the link panel, because a link around a picture is left to the picture.
        page.getUrl(RED);
        page.getUrl(BLUE);
        page.openHttp(BLUE); // a link around a picture is left to the picture
        AppHost.idle(100);
        assertEquals(View.GONE, article.findViewById(R.id.web_linear).getVisibility());
        page.openImage(BLUE);

        Intent in = AppHost.started(article, ImagePagerActivity.class);
        // The pager starts at the tapped picture, index 1 of the two URLs, so the indicator shows
        // "2/2". A flick to the right goes back to page 0 and shows "1/2".
        assertEquals(1, in.getIntExtra("image_index", -1));
        assertEquals(List.of(RED, BLUE), in.getStringArrayListExtra("image_urls"));
        ImagePagerActivity pager = AppHost.open(in, ImagePagerActivity.class);
        ViewPager pages = pager.findViewById(R.id.pager);
        TextView indicator = pager.findViewById(R.id.indicator);
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2/2", indicator.getText().toString());
        flick(pages, 300);
        AppHost.waitUntil("first page", () -> pages.getCurrentItem() == 0);
        assertEquals("1/2", indicator.getText().toString());

        AppHost.waitUntil("red picture", () -> picture(pages, 0xFFE53935) != null);
        ImageView red = picture(pages, 0xFFE53935);
        red.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the long-press dialog saves the picture. The file name is the URL
        // with ':' and '/' replaced by '_'.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(100);
        assertEquals("文件保存成功", ShadowToast.getTextOfLatestToast());
        File saved = new File(FileUtil.createFilePath("Images/save"), RED.replace(':', '_').replace('/', '_'));
        assertTrue(saved.getPath(), saved.exists());
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(160, file.getWidth());
        // The colour is compared with near, because the saved picture may have been decoded in
        // 16-bit colour.
        assertTrue(near(file.getPixel(5, 5), 0xFFE53935));
    }

    @Test
    public void shareSendsTheArticleToWeChatQqAndTellsThatWeiboIsMissing() throws Exception {
        WXEntryActivity sheet = share(open(5001));
        IWXAPI api = ReflectionHelpers.getField(sheet, "api");
        AppHost.tap(sheet.findViewById(R.id.friend_bg));
        AppHost.waitUntil("WeChat request", () -> api.lastRequest() != null);
        SendMessageToWX.Req friend = (SendMessageToWX.Req) api.lastRequest();
        assertEquals("Article 5001", friend.message.title);
        assertEquals("abs 5001", friend.message.description);
        // Every WeChat share links to the same fixed web page rather than to the article itself.
        // The thumbnail comes from the article's first picture, which is red.
        assertEquals("http://www.company.example/", ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        Bitmap thumb = BitmapFactory.decodeByteArray(friend.message.thumbData, 0, friend.message.thumbData.length);
        assertEquals(0xFFE53935, thumb.getPixel(1, 1));

        AppHost.tap(sheet.findViewById(R.id.friends_bg));
        // The moments request is the one that replaces the friend request, so the test waits for
        // lastRequest to change.
        AppHost.waitUntil("moments request", () -> api.lastRequest() != friend);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) api.lastRequest()).scene);

        AppHost.tap(sheet.findViewById(R.id.qq_bg));
        QQShare qq = ReflectionHelpers.getField(sheet, "mQQShare");
        assertEquals("Article 5001", qq.lastParams().getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals(RED, qq.lastParams().getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
        // The QQ parameters are filled before the share fails, so the test can read them even
        // though QQ is not installed. The failure is shown in a toast.
        assertEquals("分享出错了: QQ is not installed", ShadowToast.getTextOfLatestToast());

        AppHost.tap(sheet.findViewById(R.id.sina_bg));
        assertEquals("您未安装客户端！！！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anArticleWithoutPicturesSharesTheAppIcon() throws Exception {
        // Article 5003 has no pictures, so the thumbnail must match the launcher icon exactly.
        WXEntryActivity sheet = share(open(5003));
        IWXAPI api = ReflectionHelpers.getField(sheet, "api");
        AppHost.tap(sheet.findViewById(R.id.friend_bg));
        AppHost.waitUntil("WeChat request", () -> api.lastRequest() != null);
        byte[] thumb = ((SendMessageToWX.Req) api.lastRequest()).message.thumbData;
        Bitmap icon = BitmapFactory.decodeResource(sheet.getResources(), R.drawable.ic_launcher);
        assertTrue(BitmapFactory.decodeByteArray(thumb, 0, thumb.length).sameAs(icon));
    }

    @Test
    public void tappingACommentersAvatarOpensTheirProfile() throws Exception {
        InformationContentActivity article = open(5001);
        ViewGroup comments = article.findViewById(R.id.info_commend);
        AppHost.waitUntil("comments", () -> comments.getChildCount() > 1);
        // Tapping the avatar of the first comment row starts the profile of the commenter, 5001.
        // That profile must load the user's fields and the green avatar.
        AppHost.tap(comments.getChildAt(1).findViewById(R.id.image));
        Intent in = AppHost.started(article, UserInformationActivity.class);
        assertEquals(5001L, in.getLongExtra("userId", -1));
        UserInformationActivity profile = AppHost.open(in, UserInformationActivity.class);
        AppHost.waitUntil("profile", () -> "u5a".equals(text(profile, R.id.username)));
        assertEquals("u5a@example.com", text(profile, R.id.email));
        assertEquals("五号", text(profile, R.id.nickname));
        assertEquals("likes tiles", text(profile, R.id.abstract_content));
        AppHost.waitUntil("avatar", () -> bitmap(profile.findViewById(R.id.circle)).getPixel(50, 50) == 0xFF43A047);
    }

    @Test
    public void closingThePicturesBeforeAMissingOneFailsToLoadIsQuiet() throws Exception {
        InformationContentActivity article = open(5002);
        InformationContentActivity.Javascript page =
                (InformationContentActivity.Javascript) shadowOf(web(article)).getJavascriptInterface("imagelistner");
        page.getUrl("http://app.example/missing-5.png");
        page.openImage("http://app.example/missing-5.png");
        Intent in = AppHost.started(article, ImagePagerActivity.class);
        // The pager is destroyed before the request for the missing picture fails. The test passes
        // only if nothing throws during the idle time that follows.
        Robolectric.buildActivity(ImagePagerActivity.class, in).setup().pause().stop().destroy();
        AppHost.idle(1000);
    }

    // ---- the user's way through the app ----

    /** Starts the app, taps the article's row in the news feed and opens the screen it starts. */
    private static InformationContentActivity open(long id) throws Exception {
        // The app starts on its first tab, and the news feed is the current activity of that tab's
        // ActivityGroup.
        TabActivity main = (TabActivity) AppHost.start();
        ActivityGroup tab = (ActivityGroup) main.getCurrentActivity();
        Activity feed = tab.getCurrentActivity();
        ListView list = feed.findViewById(R.id.list);
        // The feed loads asynchronously, so the test waits until the adapter holds the id. Then it
        // scrolls there, because only visible rows exist as child views.
        AppHost.waitUntil("feed", () -> position(list, id) >= 0);
        list.setSelection(position(list, id));
        AppHost.idle(100);
        // A child index is the adapter position minus the first visible position, which is why the
        // row is looked up after scrolling.
        AppHost.tap(list.getChildAt(position(list, id) - list.getFirstVisiblePosition()));
        return load(AppHost.started(feed, InformationContentActivity.class));
    }

    private static int position(ListView list, long id) {
        InformationAdapter adapter = (InformationAdapter) list.getAdapter();
        // The loop returns -1 while the list has no adapter yet or the id is not in its data. The
        // caller keeps polling until then.
        for (int k = 0; adapter != null && k < adapter.myData.size(); k++)
            if (adapter.myData.get(k).id == id)
                return k;
        return -1;
    }

    /** Runs the article screen the intent names until its page has loaded, as a WebView reports it. */
    private static InformationContentActivity load(Intent in) {
        InformationContentActivity article = AppHost.open(in, InformationContentActivity.class);
        WebView web = web(article);
        AppHost.waitUntil("article text", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The shadow WebView only records what was loaded. The helper calls onPageFinished itself
        // so that the screen runs the code that waits for the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        AppHost.idle(600);
        return article;
    }

    /** Logs in on the LoginActivity that the screen started and comes back to the screen. */
    private static void logIn(Activity screen, String name, String password) {
        // A login is always expected to be preceded by the "请先登录" toast. This checks that the
        // screen asked for the login instead of acting.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login(screen, name, password);
        AppHost.idle(300);
    }

    private static WXEntryActivity share(InformationContentActivity article) {
        AppHost.tap(article.findViewById(R.id.share_bg));
        return AppHost.open(article, WXEntryActivity.class);
    }

    /** A finger drawn quickly across the view, as a pager needs it to turn a page. */
    private static void flick(View v, float dx) {
        long start = SystemClock.uptimeMillis();
        // Sends seven events, 10 ms apart: DOWN at step 0, MOVE at steps 1 to 5, UP at step 6.
        // With dx 300, x runs 200, 250, ... 500 within 60 ms, which is fast enough for a fling.
        for (int k = 0; k <= 6; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(start, start + 10 * k, action, 200 + dx * k / 6, 300, 0);
            v.dispatchTouchEvent(e);
            // Events from obtain come from a shared pool and are handed back after dispatch.
            e.recycle();
        }
        AppHost.idle(400);
    }

    /** The page's picture once loaded in the colour and ready for a long press, else null. */
    private static ImageView picture(ViewGroup pages, int colour) {
        for (int k = 0; k < pages.getChildCount(); k++) {
            ImageView image = pages.getChildAt(k).findViewById(R.id.image);
            // Being long-clickable is taken as the sign that the picture has finished loading. The
            // colour check picks the right page, since neighbouring pages may also exist as
            // children.
            if (image.isLongClickable() && image.getDrawable() instanceof BitmapDrawable && near(bitmap(image).getPixel(1, 1), colour))
                return image;
        }
        return null;
    }

    /** Colours equal but for the rounding of a 16-bit picture. */
    private static boolean near(int a, int b) {
        // Alpha is ignored, and the three channel differences must add up to less than 12.
        // 0xFFE53935 against 0xFFE63C31 differs by 1 + 3 + 4 = 8, so the two count as near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    private static WebView web(Activity article) {
        return article.findViewById(R.id.webview);
    }

    private static TextView related(Activity article, String title) {
        ViewGroup list = article.findViewById(R.id.related_info);
        for (int k = 0; k < list.getChildCount(); k++)
            if (list.getChildAt(k) instanceof TextView && title.equals(((TextView) list.getChildAt(k)).getText().toString()))
                return (TextView) list.getChildAt(k);
        // Fails the test by naming the missing title, instead of returning null.
        throw new AssertionError("no related article " + title);
    }

    private static Bitmap bitmap(View image) {
        // Assumes the ImageView holds a BitmapDrawable. Any other drawable causes a
        // ClassCastException, which is why callers check instanceof first while waiting.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }
}
