/*
 * Drives the encyclopedia part of the app end to end under Robolectric. Each test seeds the
 * content server with tab-separated lines, starts the app through AppHost, and taps its way to a
 * screen. It then checks views, started intents, toasts and what the server recorded. The helpers
 * at the bottom replay the user's path: home opens the encyclopedia tab and waits for the built
 * feed, openEntry goes on to an entry and waits for its page, and pullUp scrolls a list to its end
 * and drags for the next page. Tests that seed do so before starting the app, so the first fetch
 * already sees their entries.
 */
package com.valtetra.Genius;

import static com.valtetra.Genius.Screen.centre;
import static com.valtetra.Genius.Screen.login;
import static com.valtetra.Genius.Screen.text;
import static com.valtetra.host.AppHost.open;
import static com.valtetra.host.AppHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.valtetra.Genius.activities.EncyContentActivity;
import com.valtetra.Genius.activities.EncyTypeActivity;
import com.valtetra.Genius.activities.ImagePagerActivity;
import com.valtetra.Genius.bean.EncyAdapter;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.wxapi.WXEntryActivity;
import com.valtetra.host.AppHost;
import com.valtetra.stub.ContentServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The encyclopedia home, a category list and an entry, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EncyclopediaJobsTest {
    /**
     * Body shared by every seeded entry: one paragraph of text and two pictures. The offline test
     * expects the cache file to hold exactly this string, and the picture test hands the same two
     * picture URLs to the page bridge.
     */
    private static final String PAGE = "<p>六号正文</p><img src=\"http://app.example/upload/green-6a.png\"/>"
            + "<img src=\"http://app.example/upload/blue-6b.png\"/>";

    /** An encyclopedia entry line for the server stand-in; flag r puts it among the recommended. */
    private static String entry(int id, int category, String title, String flags) {
        // Fields are tab-joined in a fixed order: the word item, id, category id, title, an
        // abstract made of title plus 的摘要, a type word, an image name built from the id, the
        // flags, a 1, a timestamp and the page body. For example, entry(6001, 39, "六号名人甲", "r")
        // gives the abstract 六号名人甲的摘要, which the first test reads back from the started intent.
        return "item\t" + id + "\t" + category + "\t" + title + "\t" + title + "的摘要\t百科\tteal-" + id + ".png\t"
                + flags + "\t1\t2015-07-01 10:00\t" + PAGE + "\n";
    }

    /**
     * Shorthand for the one server AppHost holds; seeding and the later checks of collects and
     * error reports all go through it.
     */
    private static ContentServer server() {
        return AppHost.server();
    }

    @Test
    public void homeShowsTilesAndEntriesThatOpenTheirScreens() throws Exception {
        // Category 39 is the id the 名人 tile opens, and the r flag puts the same entry both in the
        // recommended block and at the head of the 名人 section.
        server().seed(entry(6001, 39, "六号名人甲", "r"));
        TabActivity main = (TabActivity) AppHost.start();
        Activity ency = home(main);
        ViewGroup feed = ency.findViewById(R.id.linear);

        // Rows are located by their text, not fixed positions; the entry must sit between the 推荐
        // and 名人 headers, that is, in the recommended block.
        int recommended = indexOf(feed, "推荐"), famous = indexOf(feed, "名人");
        int entry = indexOf(feed, "六号名人甲");
        assertTrue(recommended < entry && entry < famous);
        // famous + 1 is the row right after the 名人 header, so the seeded entry also leads its own
        // category.
        assertEquals("六号名人甲", text(feed.getChildAt(famous + 1), R.id.title));
        // The second-to-last child is the more row of the final section, which is 木门.
        assertEquals("更多木门", text(feed.getChildAt(feed.getChildCount() - 2), R.id.more));
        ImageView picture = feed.getChildAt(entry).findViewById(R.id.image);
        // Polls until the entry's picture has been drawn, judged by the colour of its centre
        // pixel.
        AppHost.waitUntil("the entry's picture", () -> centre(picture) == 0xff00897b);

        // The three arrays are parallel: tile k must start the category list with names[k] and
        // ids[k], e.g. the fourth tile gives 家具 and 47.
        int[] tiles = {R.id.ency_type_bg_1, R.id.ency_type_bg_2, R.id.ency_type_bg_3, R.id.ency_type_bg_4,
                R.id.ency_type_bg_5, R.id.ency_type_bg_6, R.id.ency_type_bg_7, R.id.ency_type_bg_8};
        String[] names = {"名人", "陶瓷", "大理石", "家具", "灯具", "地板", "卫浴", "木门"};
        long[] ids = {39, 34, 45, 47, 46, 36, 35, 33};
        for (int k = 0; k < 8; k++) {
            // Each tap is checked right away, so a tile wired to the wrong category fails at its
            // own index.
            AppHost.tap(ency.findViewById(tiles[k]));
            Intent in = started(ency, EncyTypeActivity.class);
            assertEquals(names[k], in.getStringExtra("type"));
            assertEquals(ids[k], in.getLongExtra("category_id", 0));
        }
        AppHost.tap(feed.getChildAt(famous + 5).findViewById(R.id.back)); // 更多名人, after four entries
        assertEquals(39, started(ency, EncyTypeActivity.class).getLongExtra("category_id", 0));

        // An entry row opens on its back view and passes both its id and its abstract to the entry
        // screen.
        AppHost.tap(feed.getChildAt(entry).findViewById(R.id.back));
        Intent in = started(ency, EncyContentActivity.class);
        assertEquals(6001, in.getLongExtra("id", 0));
        assertEquals("六号名人甲的摘要", in.getStringExtra("describe"));
    }

    @Test
    public void categoryListRefreshesAndPagesToItsEnd() throws Exception {
        // Ten entries in category 47, the id of the 家具 tile, exactly enough to fill the first page
        // of ten.
        StringBuilder seed = new StringBuilder();
        for (int id = 6101; id <= 6110; id++)
            seed.append(entry(id, 47, "六号家具" + id, "-"));
        server().seed(seed.toString());
        TabActivity main = (TabActivity) AppHost.start();
        Activity ency = home(main);
        AppHost.tap(ency.findViewById(R.id.ency_type_bg_4));
        EncyTypeActivity type = open(ency, EncyTypeActivity.class);
        assertEquals("家具", text(type, R.id.title));
        ListView list = type.findViewById(R.id.listView);
        AppHost.waitUntil("the first page", () -> list.getAdapter().getCount() == 10);

        // The next page brings three more rows, 13 in all. The one at index 12 is titled 家具的种类,
        // which is not in this seed, so it comes from the server's own data.
        pullUp(type, list);
        AppHost.waitUntil("the next page", () -> list.getAdapter().getCount() == 13);
        assertEquals("家具的种类", ((EncyAdapter) list.getAdapter()).items.get(12).title);
        // A further pull finds nothing: the app shows the 没有更多数据 toast and the row count must stay
        // at 13.
        pullUp(type, list);
        AppHost.waitUntil("the end", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.getAdapter().getCount());

        // Seeded after the list has loaded, so only a refresh can bring this entry in.
        server().seed(entry(6111, 47, "六号家具新条目", "-"));
        // Scrolls back to the top before dragging down with a positive distance, the reverse of
        // pullUp, which triggers a refresh instead of a next page.
        list.setSelection(0);
        AppHost.idle(200);
        AppHost.drag(type.findViewById(R.id.refresh), 400);
        // A refresh replaces the list with a fresh first page, so the count falls from 13 back to
        // 10 rather than growing.
        AppHost.waitUntil("the refresh", () -> list.getAdapter().getCount() == 10);
        AppHost.idle(300);
        // The newest id, 6111, leads the refreshed page, so entries come newest first.
        assertEquals("六号家具新条目", text(list.getChildAt(0), R.id.title));

        // Row 1 is then 6110, the highest id of the first seed, confirming the descending order.
        AppHost.tap(list.getChildAt(1));
        assertEquals(6110, started(type, EncyContentActivity.class).getLongExtra("id", 0));
    }

    @Test
    public void entryShowsItsPageRelatedPeopleAndAdvertAndKeepsThePageOffline() throws Exception {
        // Category 33 is 木门; the r flag lets openEntry find the entry among the recommended rows.
        server().seed(entry(6002, 33, "六号木门", "r"));
        EncyContentActivity e = openEntry("六号木门");

        WebView web = e.findViewById(R.id.webview);
        // The body goes into the WebView as data with a base URL, so the shadow's last such load
        // is checked rather than a loaded URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("六号正文"));
        // Opening the entry writes its body to a file named after the entry id, 6002 here, in the
        // INFORCONTENT directory; the file must hold the body byte for byte.
        File cache = new File(FileUtil.createFilePath("INFORCONTENT") + "INFORCONTENT_6002.info");
        assertEquals(PAGE, new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));

        ViewGroup related = e.findViewById(R.id.related_peoples);
        // Three related rows come from the server; the first, 木门的选购, is not from this seed.
        AppHost.waitUntil("the related people", () -> related.getChildCount() == 3);
        assertEquals("木门的选购", text(related.getChildAt(0), R.id.name));
        ImageView ad = e.findViewById(R.id.ad);
        // The advert may show either of two pictures, so either centre colour is accepted.
        AppHost.waitUntil("the advert", () -> centre(ad) == 0xfffb8c00 || centre(ad) == 0xfffdd835);

        // Opening a related entry starts a new entry screen for id 508 and finishes the current
        // one.
        AppHost.tap(related.getChildAt(2));
        assertEquals(508, started(e, EncyContentActivity.class).getLongExtra("id", 0));
        assertTrue(e.isFinishing());

        // Within Screen.unreachable, the same intent opens the entry again. The load view must
        // hide and the WebView must show the same body text as the first open, which was kept in
        // the file checked above.
        Screen.unreachable(() -> {
            EncyContentActivity offline = open(e.getIntent(), EncyContentActivity.class);
            AppHost.waitUntil("the kept page", () -> offline.findViewById(R.id.load).getVisibility() == View.GONE);
            assertTrue(shadowOf((WebView) offline.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("六号正文"));
        });
    }

    @Test
    public void aHomeThatFailedToLoadLoadsAgainAfterTheNightSwitch() throws Exception {
        // The proxy port is 1 only while the app starts and the tab opens, so the home's first
        // load fails. The finally puts the port back to the server's even if starting throws,
        // because every later request needs it.
        System.setProperty("http.proxyPort", "1");
        TabActivity main;
        try {
            main = (TabActivity) AppHost.start();
            AppHost.tap(main.findViewById(R.id.ency_back));
            AppHost.idle(500);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server().port()));
        }
        // Leaving the tab, opening the type view and flipping type_image_switch is the night
        // switch of the test name. home then waits for a full feed, which only a fresh load can
        // build.
        AppHost.tap(main.findViewById(R.id.info_back));
        AppHost.tap(main.findViewById(R.id.type));
        AppHost.idle(500);
        AppHost.tap(main.findViewById(R.id.type_image_switch));
        home(main);
    }

    @Test
    public void tappingAPictureOfTheEntryOpensThePictureViewer() throws Exception {
        server().seed(entry(6003, 35, "六号卫浴", "r"));
        EncyContentActivity e = openEntry("六号卫浴");
        WebView web = e.findViewById(R.id.webview);
        // Robolectric's WebView never finishes a page by itself, so the client callback is called
        // by hand. It must show the WebView and load a script URL that refers to the imagelistner
        // bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, null); // as the WebView reports a loaded page
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.imagelistner"));

        // The page's script, which Robolectric does not run, hands each picture to the bridge and
        // calls it again on a tap.
        EncyContentActivity.Javascript page = (EncyContentActivity.Javascript) shadowOf(web)
                .getJavascriptInterface("imagelistner");
        // Each getUrl adds a picture in call order, and openImage passes the index of the tapped
        // one, 1 for the second. The pager's indicator shows it one-based over the count: 2/2.
        page.getUrl("http://app.example/upload/green-6a.png");
        page.getUrl("http://app.example/upload/blue-6b.png");
        page.openImage("http://app.example/upload/blue-6b.png");
        Intent in = started(e, ImagePagerActivity.class);
        assertEquals(1, in.getIntExtra("image_index", -1));
        ImagePagerActivity pager = open(in, ImagePagerActivity.class);
        assertEquals("2/2", text(pager, R.id.indicator));
    }

    @Test
    public void collectAsksForLoginThenCollectsAndAReopenedEntryUncollects() throws Exception {
        // The user line adds account u6a with password pw6a, which login uses below.
        server().seed(entry(6004, 46, "六号灯具", "r") + "user\t6001\tu6a\tpw6a\tu6a@example.com\t六\t男\t-\t-\n");
        EncyContentActivity e = openEntry("六号灯具");
        AppHost.tap(e.findViewById(R.id.collect_bg));
        assertEquals("请先登录用户", ShadowToast.getTextOfLatestToast());
        login(e, "u6a", "pw6a");

        AppHost.tap(e.findViewById(R.id.collect_bg));
        AppHost.waitUntil("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server records collects per user name; entry 6004 must be the first one for u6a.
        assertEquals(6004, (int) server().collects("u6a").get(0));

        // A second screen for the same entry learns on load that it is collected, so the same
        // button now uncollects.
        EncyContentActivity again = open(e.getIntent(), EncyContentActivity.class);
        AppHost.waitUntil("the page", () -> again.findViewById(R.id.load).getVisibility() == View.GONE);
        AppHost.tap(again.findViewById(R.id.collect_bg));
        AppHost.waitUntil("uncollected", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server().collects("u6a").contains(6004));
    }

    @Test
    public void shareHandsTheEntryToTheShareSheet() throws Exception {
        server().seed(entry(6005, 36, "六号地板", "r"));
        EncyContentActivity e = openEntry("六号地板");
        // The share button passes the abstract on as describe to the share screen.
        AppHost.tap(e.findViewById(R.id.share_bg));
        Intent in = started(e, WXEntryActivity.class);
        assertEquals("六号地板的摘要", in.getStringExtra("describe"));
        WXEntryActivity share = open(in, WXEntryActivity.class);
        AppHost.tap(share.findViewById(R.id.friend_bg));
        // The api field is private, so it is read by reflection to get the request the friend
        // button sent.
        IWXAPI api = ReflectionHelpers.getField(share, "api");
        AppHost.waitUntil("the WeChat request", () -> api.lastRequest() != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) api.lastRequest();
        assertEquals("六号地板", req.message.title);
        // The shared link is a fixed address, not one built from the entry id.
        assertEquals("http://www.company.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void errorReportRefusesEmptyTextAsksForLoginThenSends() throws Exception {
        server().seed(entry(6006, 34, "六号陶瓷", "r") + "user\t6002\tu6b\tpw6b\tu6b@example.com\t六\t女\t-\t-\n");
        EncyContentActivity e = openEntry("六号陶瓷");
        // find_erro_bg opens the report box; function is its send button.
        AppHost.tap(e.findViewById(R.id.find_erro_bg));
        EditText input = e.findViewById(R.id.input);
        View send = e.findViewById(R.id.function);
        // Empty text is refused before the login check, so this toast comes first even without a
        // session.
        AppHost.tap(send);
        assertEquals("请输入纠错信息", ShadowToast.getTextOfLatestToast());

        // The text holds a space, & and #, which must reach the server unchanged.
        input.setText("年代 写错了&#2");
        AppHost.tap(send);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login(e, "u6b", "pw6b");

        // Reports the shared server already holds are counted first, so the new report is read at
        // that index.
        int before = server().errorReports().size();
        AppHost.tap(send);
        // A sent report clears the box, which is the signal to stop waiting.
        AppHost.waitUntil("the report", () -> "".equals(input.getText().toString()));
        // A recorded report is the entry id, the user id from the user line (6002) and the text,
        // joined by tabs.
        assertEquals("6006\t6002\t年代 写错了&#2", server().errorReports().get(before));
        assertEquals("信息已发送,感谢您的参与！！！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEntryTheServerDoesNotKnowIsReportedAndClosed() throws Exception {
        AppHost.start();
        // Id 6999 was never seeded, so the entry fetch fails.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EncyContentActivity.class).putExtra("id", 6999L);
        EncyContentActivity e = open(in, EncyContentActivity.class);
        AppHost.waitUntil("the failure", () -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
        // The screen closes itself some time after the failure toast; 3.5 seconds of idle time
        // must cover that delay.
        AppHost.idle(3500);
        assertTrue(e.isFinishing());
    }

    @Test
    public void rowsScrolledIntoTheCategoryListShowAndPassTheirAbstractAsText() throws Exception {
        StringBuilder seed = new StringBuilder();
        for (int id = 6201; id <= 6210; id++)
            seed.append(entry(id, 45, "六号大理石" + id, "-").replace("的摘要", "的<p>摘要</p>"));
        server().seed(seed.toString());
        Activity ency = home((TabActivity) AppHost.start());
        AppHost.tap(ency.findViewById(R.id.ency_type_bg_3));
        EncyTypeActivity type = open(ency, EncyTypeActivity.class);
        ListView list = type.findViewById(R.id.listView);
        AppHost.waitUntil("the first page", () -> list.getAdapter().getCount() == 10);
        // Dragging up brings rows into view that were not laid out at first, so the last visible
        // row was bound while scrolling.
        AppHost.drag(list, -400);
        AppHost.idle(500);
        View last = list.getChildAt(list.getChildCount() - 1);
        // The expected text is the title plus 的摘要 without tags; for a row titled 六号大理石6205 it is
        // 六号大理石6205的摘要.
        String plain = text(last, R.id.title) + "的摘要";
        assertEquals(plain, text(last, R.id.abstract_content));
        AppHost.tap(last);
        assertEquals(plain, started(type, EncyContentActivity.class).getStringExtra("describe"));
    }

    // ---- the app's own paths, as a user takes them ----

    /** Taps the 百科 tab and waits for the feed. */
    private static Activity home(TabActivity main) {
        // The feed belongs to the tab's own activity, so it is looked up there. More than 40 rows
        // is taken as the full feed of headers, entries and more rows.
        AppHost.tap(main.findViewById(R.id.ency_back));
        Activity ency = main.getCurrentActivity();
        ViewGroup feed = ency.findViewById(R.id.linear);
        AppHost.waitUntil("the encyclopedia feed", () -> feed.getChildCount() > 40);
        return ency;
    }

    /** From the app's start: the 百科 tab, then the recommended entry with this title. */
    private static EncyContentActivity openEntry(String title) throws Exception {
        // indexOf returns the first matching row. For an r-flagged entry, that is its copy in the
        // recommended block, which comes before the category sections.
        TabActivity main = (TabActivity) AppHost.start();
        Activity ency = home(main);
        ViewGroup feed = ency.findViewById(R.id.linear);
        AppHost.tap(feed.getChildAt(indexOf(feed, title)).findViewById(R.id.back));
        EncyContentActivity e = open(ency, EncyContentActivity.class);
        // A GONE load view marks the entry as fetched; callers rely on this before reading the
        // WebView or tapping its buttons.
        AppHost.waitUntil("the entry", () -> e.findViewById(R.id.load).getVisibility() == View.GONE);
        return e;
    }

    /** Drags the list up at its end, as a finger does to load the next page. */
    private static void pullUp(Activity type, ListView list) {
        // Selecting the last item puts the list at its end. The idle lets the list lay out before
        // the refresh view is dragged upward.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppHost.idle(200);
        AppHost.drag(type.findViewById(R.id.refresh), -400);
    }

    /**
     * Matches either a section header's name or an entry's title and returns the first such child.
     * A missing row fails the test with an AssertionError naming the text.
     */
    private static int indexOf(ViewGroup feed, String text) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            if (text.equals(text(row, R.id.ency_type_name)) || text.equals(text(row, R.id.title)))
                return i;
        }
        throw new AssertionError("no row " + text);
    }
}
