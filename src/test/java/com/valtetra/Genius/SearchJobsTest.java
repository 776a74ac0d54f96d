/*
 * Exercises SearchActivity in its two modes, chosen by the int extra searchTag: 0, the default,
 * for news and 1 for the encyclopedia, each run against the SEED rows. Each test types a key and
 * taps through search, then reads the outcome from the hint dialog via expectHint, from the result
 * list, or from the history list that history rebuilds. History is checked by opening a new
 * SearchActivity with the same intent, so it must outlast the screen that stored it. Two tests
 * hold the server's lock so that a search is still pending while the screen is used.
 */
package com.valtetra.Genius;

import static com.valtetra.Genius.Screen.expectHint;
import static com.valtetra.Genius.Screen.text;
import static com.valtetra.Genius.Screen.type;
import static com.valtetra.host.AppHost.started;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetra.Genius.activities.EncyContentActivity;
import com.valtetra.Genius.activities.InformationContentActivity;
import com.valtetra.Genius.activities.SearchActivity;
import com.valtetra.Genius.util.DatabaseUtil;
import com.valtetra.host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Search from the news bar (tag 0) and from the encyclopedia (tag 1), with its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    // News items go to a category of a channel no screen lists, so the news tabs stay as seeded.
    private static final String SEED = "category\t6900\t6\t六号\n"
            + "item\t6201\t6900\t六号资讯甲\t-\t本站\t-\t-\t1\t2015-07-01 10:00\t<p>甲</p>\n"
            + "item\t6202\t6900\t今日六号资讯乙\t-\t本站\t-\t-\t1\t2015-07-01 11:00\t<p>乙</p>\n"
            + "item\t6301\t45\t六号石材百科\t-\t百科\t-\t-\t1\t2015-07-01 12:00\t<p>丙</p>\n";

    /**
     * 六号资讯 matches 6201 and 6202. In 今日六号资讯乙 the key covers characters 2 up to 6, end excluded, so
     * the only red span encodes as 2 * 10 + 6 = 26; start * 10 + end stays unambiguous because the
     * title is shorter than ten characters.
     */
    @Test
    public void newsSearchHighlightsTheKeyOpensTheArticleAndKeepsTheKey() throws Exception {
        AppHost.server().seed(SEED);
        Activity main = AppHost.start();
        AppHost.tap(main.findViewById(R.id.search_back));
        // The started intent carries no searchTag, so the screen opens in its news mode.
        Intent in = started(main, SearchActivity.class);
        SearchActivity search = open(in);
        assertEquals("搜索资讯", ((EditText) search.findViewById(R.id.search_hint)).getHint().toString());

        search(search, "六号资讯");
        expectHint("搜到2条数据");
        ListView results = search.findViewById(R.id.search_list);
        AppHost.idle(300);
        TextView first = results.getChildAt(0).findViewById(R.id.item);
        assertEquals("今日六号资讯乙", first.getText().toString());
        Spanned title = (Spanned) first.getText();
        List<Integer> red = new ArrayList<>();
        for (ForegroundColorSpan s : title.getSpans(0, title.length(), ForegroundColorSpan.class))
            if (s.getForegroundColor() == 0xffff0000)
                red.add(title.getSpanStart(s) * 10 + title.getSpanEnd(s));
        assertEquals(List.of(2 * 10 + 6), red);

        AppHost.tap(first);
        assertEquals(6202, started(search, InformationContentActivity.class).getLongExtra("id", 0));
        // A new screen from the same intent must list the key in its history.
        assertEquals(List.of("六号资讯"), history(open(in)));
    }

    @Test
    public void encyclopediaSearchOpensTheEntryAndKeepsItsOwnHistory() throws Exception {
        AppHost.server().seed(SEED);
        TabActivity main = (TabActivity) AppHost.start();
        AppHost.tap(main.findViewById(R.id.ency_back));
        Activity ency = main.getCurrentActivity();
        AppHost.tap(ency.findViewById(R.id.searchView));
        Intent in = started(ency, SearchActivity.class);
        // From the encyclopedia the tag is 1, and its key must not show in the history of a tag 0
        // screen.
        assertEquals(1, in.getIntExtra("searchTag", 0));
        SearchActivity search = open(in);
        assertEquals("搜索百科", ((EditText) search.findViewById(R.id.search_hint)).getHint().toString());

        search(search, "六号石材");
        expectHint("搜到1条数据");
        AppHost.idle(300);
        ListView results = search.findViewById(R.id.search_list);
        AppHost.tap(results.getChildAt(0).findViewById(R.id.item));
        assertEquals(6301, started(search, EncyContentActivity.class).getLongExtra("id", 0));

        assertEquals(List.of("六号石材"), history(open(in)));
        assertEquals(List.of(), history(open(new Intent(main, SearchActivity.class).putExtra("searchTag", 0))));
    }

    /**
     * A key of spaces counts as empty, so it is refused and not stored. A later key with no match
     * must clear the two earlier results, both in the adapter count and among the drawn rows.
     */
    @Test
    public void anEmptyKeyIsRefusedAndAKeyWithoutMatchesEmptiesTheList() throws Exception {
        AppHost.server().seed(SEED);
        AppHost.start();
        SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search(search, "   ");
        expectHint("请输入搜索内容");
        assertEquals(List.of(), history(search));

        search(search, "六号资讯");
        expectHint("搜到2条数据");
        search(search, "六号无此词");
        expectHint("搜到零条数据");
        ListView results = search.findViewById(R.id.search_list);
        AppHost.idle(300);
        assertEquals(0, results.getCount());
        assertEquals(0, results.getChildCount());
    }

    /**
     * key0 to key49 are stored in that order, so key49 is the newest. Searching key10 again moves
     * it to the top without a second copy. Adding 六号石材 makes 51 distinct keys; the cap of 50 drops
     * the oldest, key0, so the last row is key1.
     */
    @Test
    public void historyIsNewestFirstWithoutRepeatsAtMostFiftyAndATappedKeySearchesAgain() throws Exception {
        AppHost.server().seed(SEED);
        AppHost.start();
        for (int k = 0; k < 50; k++)
            DatabaseUtil.saveEncyHostory(RuntimeEnvironment.getApplication(), "key" + k);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchTag", 1);
        SearchActivity search = open(in);
        search(search, "key10");
        expectHint("搜到零条数据");
        search(search, "六号石材");
        expectHint("搜到1条数据");

        SearchActivity again = open(in);
        List<String> keys = history(again);
        assertEquals(50, keys.size());
        assertEquals(List.of("六号石材", "key10", "key49"), keys.subList(0, 3));
        assertEquals("key1", keys.get(49));

        ListView list = again.findViewById(R.id.hostory_list);
        AppHost.idle(300);
        // Row 1 is key10; tapping it fills the box, runs the search again and puts key10 back on
        // top.
        AppHost.tap(list.getChildAt(1).findViewById(R.id.search_hostory_item_bg));
        assertEquals("key10", ((EditText) again.findViewById(R.id.search_hint)).getText().toString());
        expectHint("搜到零条数据");
        assertEquals("key10", history(open(in)).get(0));
    }

    @Test
    public void whileASearchRunsAShownResultOpensAndBackLeavesWithoutALateHint() throws Exception {
        AppHost.server().seed(SEED);
        AppHost.start();
        SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search(search, "六号资讯");
        expectHint("搜到2条数据");
        AppHost.idle(300);
        ListView results = search.findViewById(R.id.search_list);
        synchronized (AppHost.server()) { // the server answers the next search only after this block
            // Under the lock the second search waits for the server, so the tap opens 6202 from
            // the first search's rows and back leaves the screen. After release the progress
            // dialog closes, and the latest dialog is still 正在搜索..., so no result hint came after
            // leaving.
            search(search, "六号石材");
            AppHost.tap(results.getChildAt(0).findViewById(R.id.item));
            search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertEquals(6202, started(search, InformationContentActivity.class).getLongExtra("id", 0));
        AppHost.waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("正在搜索...", Screen.hint());
    }

    /** Types the key into the box and taps 搜索. */
    private static void search(SearchActivity search, String key) {
        type(search, R.id.search_hint, key);
        // On this screen search_back is the button that starts the search.
        AppHost.tap(search.findViewById(R.id.search_back));
    }

    /** The keys the history list shows, top first. */
    private static List<String> history(SearchActivity search) {
        ListView list = search.findViewById(R.id.hostory_list);
        ListAdapter adapter = list.getAdapter();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no recycled view builds every row, so keys below the visible part of
            // the list are read too.
            View row = adapter.getView(i, null, list);
            keys.add(text(row, R.id.search_content));
        }
        return keys;
    }

    private static SearchActivity open(Intent in) {
        return AppHost.open(in, SearchActivity.class);
    }
}
