/*
 * Drives the news screens of the running app under Robolectric. Each test seeds the server with
 * tab-separated rows, either built by item or written out, and starts the app with start. It then
 * acts through taps, drags and menu picks, and reads the lists straight from their adapters
 * through ids and categories. Waits go through AppHost.waitUntil or settle, and settle also waits
 * for the pull-to-refresh view to come back to rest, so assertions run only after a load has
 * ended. network simulates a lost connection, networkBack undoes it after every test, and the
 * CityGeocoder shadow lets a test choose the city a position resolves to.
 */
package com.valtetra.Genius;

import static com.valtetra.Genius.Screen.centre;
import static com.valtetra.Genius.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetra.Genius.activities.InformationContentActivity;
import com.valtetra.Genius.activities.InformationsActivity;
import com.valtetra.Genius.activities.LocalInformationsActivity;
import com.valtetra.Genius.activities.SelectCityActivity;
import com.valtetra.Genius.bean.Information;
import com.valtetra.Genius.bean.InformationAdapter;
import com.valtetra.Genius.bean.SortAdapter;
import com.valtetra.Genius.bean.SortModel;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.host.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The news feed, the category menu with night mode, local news and the city choice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NewsJobsTest.CityGeocoder.class)
public class NewsJobsTest {

    /**
     * Seeds five rows in category 7: one without a picture, one with one picture, one with two,
     * one with four, and one flagged s, whose source reads 推广 in place of src4005. The comment row
     * seeded for 4002 gives it a comment count of 1, while the others read 0. The read count is
     * the item's click value.
     */
    @Test
    public void feedDrawsEveryRowKindWithItsPicturesAndOpensTheTappedArticle() throws Exception {
        AppHost.server().seed(item(4001, 7, "text4001", "-", "h", 31)
                + item(4002, 7, "one4002", "red-4002.png", "-", 32)
                + item(4003, 7, "two4003", "green-4003a.png,green-4003b.png", "-", 33)
                + item(4004, 7, "four4004", "blue-4004a.png,blue-4004b.png,blue-4004c.png,blue-4004d.png", "-", 34)
                + item(4005, 7, "slide4005", "purple-4005.png", "s", 35)
                + "comment\t4002\t1\t2015-07-01 10:00\tgood\n");
        Activity main = start();
        ListView list = feedList(main);
        // 4005 is the last row seeded, so waiting for it means the whole load has arrived.
        AppHost.waitUntil("the feed", () -> ids(list).contains(4005L));

        View text = row(list, 4001);
        assertTrue(title(text).endsWith("text4001"));
        assertEquals("src4001", text(text, R.id.source));
        assertEquals("31", text(text, R.id.readnum));
        assertEquals("0", text(text, R.id.commendnum));
        View one = row(list, 4002);
        assertEquals("one4002", title(one));
        assertEquals("1", text(one, R.id.commendnum));
        View slide = row(list, 4005);
        assertEquals("推广", text(slide, R.id.source));
        // Each wait reads the centre pixel of the named image view, so it passes only once that
        // row's picture has been fetched and drawn. The two- and four-picture rows are checked in
        // their later slots, image_2 and image_3.
        waitForColour(slide, R.id.image, 0x8E24AA);
        waitForColour(one, R.id.image, 0xE53935);
        View two = row(list, 4003);
        waitForColour(two, R.id.image_2, 0x43A047);
        View four = row(list, 4004);
        waitForColour(four, R.id.image_3, 0x1E88E5);

        // Each row in turn is scrolled into view and tapped, and the started
        // InformationContentActivity must carry that row's id as its long extra id.
        for (long id = 4001; id <= 4005; id++) {
            AppHost.tap(row(list, id));
            Intent open = AppHost.started(main, InformationContentActivity.class);
            assertEquals(id, open.getLongExtra("id", 0));
        }
    }

    @Test
    public void feedPagesByTheLastIdRefreshesAndFallsBackToItsCacheOffline() throws Exception {
        // Twenty items in category 9, ids 4101 to 4120, which is more than the first page of 15
        // can hold.
        StringBuilder seed = new StringBuilder();
        for (int id = 4101; id <= 4120; id++)
            seed.append(item(id, 9, "woods" + id, "-", "-", 1));
        AppHost.server().seed(seed.toString());
        Activity main = start();
        pick(main, R.id.type_view_woods);
        ListView list = feedList(main);
        View refresh = feed(main).findViewById(R.id.refresh);
        // The first load must be exactly 15 rows and include 4120, the highest seeded id.
        settle(refresh, () -> ids(list).contains(4120L));
        List<Long> first = ids(list);
        assertEquals(15, first.size());

        // Scrolling to the last row and dragging the refresh view up, a negative distance, asks
        // for more rows. The idle lets the scroll land before the drag.
        list.setSelection(first.size() - 1);
        AppHost.idle(100);
        AppHost.drag(refresh, -400);
        settle(refresh, () -> ids(list).size() > 15);
        List<Long> all = ids(list);
        // The first 15 rows stay in place and every appended id is lower than the one before it.
        // Because 4101 must arrive, no seeded item is skipped between pages.
        assertEquals(first, all.subList(0, 15));
        for (int i = 15; i < all.size(); i++)
            assertTrue(all.get(i) < all.get(i - 1));
        assertTrue(all.contains(4101L));
        list.setSelection(all.size() - 1);
        AppHost.idle(100);
        // A second pull past the end finds nothing older. settle then waits only for the view to
        // rest, and the list must be unchanged.
        AppHost.drag(refresh, -400);
        settle(refresh, () -> true);
        assertEquals(all, ids(list));

        // After a newer item 4121 is added, a downward drag from the top refreshes the list: it
        // drops back to 15 rows with 4121 first.
        AppHost.server().seed(item(4121, 9, "woods4121", "-", "-", 1));
        list.setSelection(0);
        AppHost.idle(100);
        AppHost.drag(refresh, 400);
        settle(refresh, () -> ids(list).size() == 15);
        List<Long> fresh = ids(list);
        assertEquals(4121L, (long) fresh.get(0));

        // Offline, a refresh must keep the 15 rows already shown rather than emptying the list.
        network(false);
        AppHost.drag(refresh, 400);
        settle(refresh, () -> true);
        assertEquals(fresh, ids(list));
    }

    @Test
    public void menuPicksEachCategoryAndTheNightSwitchIsKeptForTheNextStart() throws Exception {
        Activity main = start();
        ListView list = feedList(main);
        // Three parallel arrays, index for index, give each menu entry, the title it sets and the
        // only category id it may leave in the list. For example, type_view_woods has the title 整木
        // and category 9.
        int[] views = {R.id.type_view_ceramic, R.id.type_view_wood, R.id.type_view_bathroom, R.id.type_view_woods,
                R.id.type_view_furniture, R.id.type_view_furnish, R.id.type_view_else};
        String[] titles = {"陶瓷/石材", "地板", "卫浴", "整木", "家具", "家居", "其它"};
        long[] categories = {7, 8, 6, 9, 10, 49, 5};
        for (int i = 0; i < views.length; i++) {
            pick(main, views[i]);
            assertEquals(titles[i], text(main, R.id.title));
            long category = categories[i];
            AppHost.waitUntil(titles[i], () -> categories(list).equals(Collections.singleton(category)));
        }
        // 全部资讯 mixes categories, so more than one id must appear.
        pick(main, R.id.type_view_all);
        assertEquals("全部资讯", text(main, R.id.title));
        AppHost.waitUntil("全部资讯", () -> categories(list).size() > 1);

        // Opening the menu moves R.id.relative to x = 576 in its AbsoluteLayout, and the night
        // switch is tapped while the menu is open.
        AppHost.tap(main.findViewById(R.id.type));
        AppHost.idle(500);
        assertEquals(576, ((AbsoluteLayout.LayoutParams) main.findViewById(R.id.relative).getLayoutParams()).x);
        // Night mode turns the tab host background to 0xFF282828 and the row titles to 0xFFB4B4B4.
        AppHost.tap(main.findViewById(R.id.type_image_switch));
        assertEquals(0xFF282828, ((ColorDrawable) ((TabActivity) main).getTabHost().getBackground()).getColor());
        assertEquals(0xFFB4B4B4, titleColour(list));

        // A fresh start must come up already in night mode, so the choice outlives the old
        // activity. Switching again brings the titles back to black.
        main = start();
        assertEquals(0xFFB4B4B4, titleColour(feedList(main)));
        AppHost.tap(main.findViewById(R.id.type));
        AppHost.idle(500);
        AppHost.tap(main.findViewById(R.id.type_image_switch));
        assertEquals(0xFF000000, titleColour(feedList(main)));
    }

    @Test
    public void localNewsShowsTheGpsCityAndTheCityPickedFromTheList() throws Exception {
        // Two items, in categories 42 and 38, which the local screen must show for 厦门 and 济南
        // respectively.
        AppHost.server().seed(item(4301, 42, "xiamen4301", "-", "-", 1) + item(4302, 38, "jinan4302", "-", "-", 1));
        Activity main = start();
        // The position is simulated only after PublicVariable.isLoadCitys has turned true.
        AppHost.waitUntil("the cities", () -> PublicVariable.isLoadCitys);
        // The shadow geocoder answers 厦门市 for any point, and the main screen must show it as 厦门.
        CityGeocoder.locality = "厦门市";
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.48);
        here.setLongitude(118.09);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppHost.idle(200);
        assertEquals("厦门", text(main, R.id.city));

        // Picking the local entry puts LocalInformationsActivity in the news tab, and that screen
        // starts with the city found from the position.
        pick(main, R.id.type_view_local);
        assertEquals("周边资讯", text(main, R.id.title));
        Activity local = newsTab(main);
        assertTrue(local instanceof LocalInformationsActivity);
        assertEquals("厦门", text(local, R.id.city));
        ListView list = (ListView) local.findViewById(R.id.list);
        AppHost.waitUntil("厦门's news", () -> ids(list).contains(4301L));
        assertEquals(Collections.singleton(42L), categories(list));

        // Typing j narrows the list to 济南 alone. Tapping it finishes the city screen and switches
        // both city labels and the local list to category 38.
        Activity cities = openCities(local);
        ListView names = (ListView) cities.findViewById(R.id.country_lvcountry);
        ((EditText) cities.findViewById(R.id.search_hint)).setText("j");
        AppHost.idle(100);
        assertEquals(Collections.singletonList("济南"), names(names));
        AppHost.tap(names.getChildAt(0).findViewById(R.id.city_text));
        assertTrue(cities.isFinishing());
        AppHost.waitUntil("济南's news", () -> ids(list).contains(4302L));
        assertEquals(Collections.singleton(38L), categories(list));
        assertEquals("济南", text(local, R.id.city));
        assertEquals("济南", text(main, R.id.city));

        // Picking 全部资讯 brings InformationsActivity back into the news tab.
        pick(main, R.id.type_view_all);
        assertTrue(newsTab(main) instanceof InformationsActivity);
    }

    @Test
    public void cityListComesSortedFromTheDatabaseOfflineAndThePickedCityShowsItsCachedNews() throws Exception {
        // One extra category row with 11 in its third field and a name starting with a digit. In
        // the city list it joins the six built-in names under #.
        AppHost.server().seed("category\t4401\t11\t3号城\n");
        Activity main = start();
        AppHost.waitUntil("the cities", () -> PublicVariable.isLoadCitys);
        pick(main, R.id.type_view_local);
        ListView online = (ListView) newsTab(main).findViewById(R.id.list);
        // Online, the local list for 成都 is recorded once it includes id 201, to be compared with
        // what the offline screen shows later.
        AppHost.waitUntil("成都's news", () -> ids(online).contains(201L));
        List<Long> chengdu = ids(online);

        network(false);
        // Offline, the restart cannot fetch the cities, so the list comes from what the online run
        // stored.
        main = start();
        pick(main, R.id.type_view_local);
        Activity local = newsTab(main);
        Activity cities = openCities(local);
        ListView names = (ListView) cities.findViewById(R.id.country_lvcountry);
        // The names 成都, 潮州, 佛上, 济南, 厦门 and 淄博 sort under the letters C, C, F, J, X and Z, so the
        // first J is at position 3. 3号城 has no letter and follows under #.
        List<String> letters = letters(names), sorted = new ArrayList<>(letters.subList(0, 6));
        Collections.sort(sorted);
        assertEquals(sorted, letters.subList(0, 6));
        assertEquals("#", letters.get(6));
        assertEquals("3号城", names(names).get(6));
        assertEquals(3, ((SortAdapter) names.getAdapter()).getPositionForSection('J'));
        EditText search = (EditText) cities.findViewById(R.id.search_hint);
        // A pinyin prefix also filters: ch keeps the two C cities, and an empty box brings back
        // all seven.
        search.setText("ch");
        assertEquals(Arrays.asList("C", "C"), letters(names));
        search.setText("");
        assertEquals(7, names.getAdapter().getCount());
        search.setText("成");
        AppHost.idle(100);
        assertEquals(Collections.singletonList("成都"), names(names));

        // Picking 成都 offline must show the same ids that the online list showed.
        AppHost.tap(names.getChildAt(0).findViewById(R.id.city_text));
        ListView list = (ListView) local.findViewById(R.id.list);
        settle(local.findViewById(R.id.refresh), () -> true);
        assertEquals(chengdu, ids(list));
    }

    @Test
    public void withoutNetworkNorStoredCitiesTheCityListOffersTheBuiltInOnes() throws Exception {
        AppHost.server().seed("category\t4401\t11\t3号城\n");
        // The app is offline from its first start, so it gets neither the server's 3号城 nor any
        // stored list. The six built-in names may come in any order, so they are compared as sets.
        network(false);
        Activity main = start();
        pick(main, R.id.type_view_local);
        ListView names = (ListView) openCities(newsTab(main)).findViewById(R.id.country_lvcountry);
        assertEquals(new HashSet<>(Arrays.asList("成都", "厦门", "淄博", "潮州", "济南", "佛上")), new HashSet<>(names(names)));
    }

    @Test
    public void aCityTypedBeforeTheListArrivesFiltersItWhenItComes() throws Exception {
        // Port 1 makes the city request at start fail, so the list is still to come when the city
        // screen opens.
        System.setProperty("http.proxyPort", "1"); // the app's start cannot fetch the cities
        Activity main = start();
        pick(main, R.id.type_view_local);
        Activity local = newsTab(main);
        network(true);
        Activity cities;
        synchronized (AppHost.server()) { // the server answers only after this block
            // Inside the lock, the city screen opens and j is typed while the request for its list
            // is held back.
            AppHost.tap(local.findViewById(R.id.change));
            cities = AppHost.open(local, SelectCityActivity.class);
            ((EditText) cities.findViewById(R.id.search_hint)).setText("j");
        }
        ListView names = (ListView) cities.findViewById(R.id.country_lvcountry);
        // Once the answer arrives the adapter is set, and it must already be filtered by the j
        // typed earlier.
        AppHost.waitUntil("the city list", () -> names.getAdapter() != null);
        assertEquals(Collections.singletonList("济南"), names(names));
    }

    @Test
    public void theCityTappedAfterScrollingTheListIsTheOnePicked() throws Exception {
        StringBuilder more = new StringBuilder();
        // Eight more cities with 11 in their third field, named K城 to R城 ('K' + 0 to 'K' + 7), so
        // the list is long enough to scroll.
        for (int id = 4501; id <= 4508; id++)
            more.append("category\t").append(id).append("\t11\t").append((char) ('K' + id - 4501)).append("城\n");
        AppHost.server().seed(more.toString());
        try {
            Activity main = start();
            AppHost.waitUntil("the cities", () -> PublicVariable.isLoadCitys);
            pick(main, R.id.type_view_local);
            Activity local = newsTab(main);
            ListView names = (ListView) openCities(local).findViewById(R.id.country_lvcountry);
            // After the upward drag and the idle, the last drawn row is bound to a view filled
            // after scrolling. Tapping it must pick the name that row shows.
            AppHost.drag(names, -400);
            AppHost.idle(500);
            TextView last = names.getChildAt(names.getChildCount() - 1).findViewById(R.id.city_text);
            String city = last.getText().toString();
            AppHost.tap(last);
            AppHost.waitUntil(city, () -> city.equals(text(local, R.id.city)));
        } finally {
            // Runs even when the test fails, re-seeding the same eight ids with 99 in place of 11
            // so they do not swell the city list that other tests count exactly.
            AppHost.server().seed(more.toString().replace("\t11\t", "\t99\t"));
        }
    }

    @Test
    public void anAdvertRowBoundToANewViewAfterScrollingOpensItsOwnArticle() throws Exception {
        StringBuilder seed = new StringBuilder();
        // Twenty items in category 5, with 3616 and 3617 flagged s, the flag that makes a row read
        // 推广.
        for (int id = 3601; id <= 3620; id++)
            seed.append(item(id, 5, "else" + id, "-", id == 3617 || id == 3616 ? "s" : "-", 1));
        AppHost.server().seed(seed.toString());
        Activity main = start();
        pick(main, R.id.type_view_else);
        ListView list = feedList(main);
        settle(feed(main).findViewById(R.id.refresh), () -> ids(list).contains(3620L));
        // Scrolling to 3613 and then to 3616 makes the list reuse row views before 3617 is drawn,
        // and the tap on 3617's row must still open 3617.
        row(list, 3613);
        row(list, 3616);
        AppHost.tap(row(list, 3617));
        assertEquals(3617, AppHost.started(main, InformationContentActivity.class).getLongExtra("id", 0));
    }

    @Test
    public void holdingAPictureRowShowsItPressedUntilTheFingerLifts() throws Exception {
        AppHost.server().seed(item(3701, 8, "floor3701", "red-3701.png", "-", 1));
        Activity main = start();
        pick(main, R.id.type_view_wood);
        ListView list = feedList(main);
        settle(feed(main).findViewById(R.id.refresh), () -> ids(list).contains(3701L));
        View row = row(list, 3701), back = row.findViewById(R.id.back);
        // A touch down at (5, 5) must switch R.id.back to back_pressed, and the lift must bring
        // back back at once, with no wait.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppHost.waitUntil("the pressed look", () -> looks(back, R.drawable.back_pressed));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(looks(back, R.drawable.back));
    }

    static boolean looks(View v, int drawable) {
        // Drawables loaded from the same resource share one ConstantState, so comparing them by
        // identity tells which resource the background came from.
        return v.getBackground().getConstantState() == v.getResources().getDrawable(drawable).getConstantState();
    }

    // ---- helpers ----

    static String item(int id, int category, String title, String pictures, String flags, int click) {
        // One seed row, tab-separated and ending in a newline: item, id, category, title, abs<id>,
        // src<id>, comma-separated pictures or -, flags, click count, time, and the title wrapped
        // in p tags. For example, item(4001, 7, ...) gives the source src4001 that the feed test
        // reads back.
        return String.join("\t", "item", "" + id, "" + category, title, "abs" + id, "src" + id, pictures, flags,
                "" + click, "2015-07-01 10:00", "<p>" + title + "</p>") + "\n";
    }

    /** The activity shown in the news tab (the feed or the local news). */
    static Activity newsTab(Activity main) {
        // The main screen's current tab is itself a TabActivity, and that tab's current activity
        // is the news screen.
        return ((TabActivity) ((TabActivity) main).getCurrentActivity()).getCurrentActivity();
    }

    /** Starts the app and lets the feed's first load end. */
    static Activity start() throws Exception {
        Activity main = AppHost.start();
        InformationsActivity feed = feed(main);
        // isFirst is read from InformationsActivity by reflection. The start counts as done once
        // it is false and the refresh view is back at rest.
        settle(feed.findViewById(R.id.refresh), () -> !(Boolean) ReflectionHelpers.getField(feed, "isFirst"));
        return main;
    }

    /** Taps 切换城市 on the local news and opens the city list it asks for. */
    static Activity openCities(Activity local) {
        AppHost.tap(local.findViewById(R.id.change));
        Activity cities = AppHost.open(local, SelectCityActivity.class);
        ListView names = (ListView) cities.findViewById(R.id.country_lvcountry);
        // The city list's adapter appears only once its data is ready, so its presence is what
        // this waits for.
        AppHost.waitUntil("the city list", () -> names.getAdapter() != null);
        return cities;
    }

    static int titleColour(ListView list) {
        // The idle lets a colour change reach the drawn rows before the first row's title colour
        // is read.
        AppHost.idle(200);
        return ((TextView) row(list, ids(list).get(0)).findViewById(R.id.title)).getCurrentTextColor();
    }

    /** Waits until the list holds what is expected and its pull-to-refresh is back at rest. */
    static void settle(View refresh, BooleanSupplier loaded) {
        // The idle gives a load that a drag has just triggered time to start, so a check such as
        // () -> true cannot pass before the pull has moved.
        AppHost.idle(100);
        AppHost.waitUntil("the list", () -> loaded.getAsBoolean() && refresh.getScrollY() == 0);
    }

    /** Opens the category menu with the type button and picks an entry of it. */
    static void pick(Activity main, int entry) {
        AppHost.tap(main.findViewById(R.id.type));
        // Each tap is followed by half a second, so the menu's slide ends before the next tap.
        AppHost.idle(500);
        AppHost.tap(main.findViewById(entry));
        AppHost.idle(500);
    }

    static Set<Long> categories(ListView list) {
        Set<Long> set = new HashSet<>();
        // Reads the adapter's myData directly, so rows not drawn count as well.
        for (Information i : ((InformationAdapter) list.getAdapter()).myData)
            set.add(i.categoryId);
        return set;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // getItem walks the adapter in order, after any filter typed into the search box.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((SortModel) list.getAdapter().getItem(i)).getName());
        return names;
    }

    static List<String> letters(ListView list) {
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            letters.add(((SortModel) list.getAdapter().getItem(i)).getSortLetters());
        return letters;
    }

    /** Without a network: the phone reports none and the server cannot be reached. */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Turning the network off clears the active network info, so the app sees no connection.
        if (!on)
            shadowOf(cm).setActiveNetworkInfo(null);
        // With port 1 as the HTTP proxy, every request fails; turning the network on points the
        // proxy at the server's own port again.
        System.setProperty("http.proxyPort", on ? String.valueOf(AppHost.server().port()) : "1");
    }

    @After
    public void networkBack() {
        // Runs after every test, so a test that went offline or set a locality leaves neither
        // behind.
        network(true);
        CityGeocoder.locality = null;
    }

    static InformationsActivity feed(Activity main) {
        return (InformationsActivity) newsTab(main);
    }

    static ListView feedList(Activity main) {
        return (ListView) feed(main).findViewById(R.id.list);
    }

    static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (Information i : ((InformationAdapter) list.getAdapter()).myData)
            ids.add(i.id);
        return ids;
    }

    /** Scrolls the list to the item and returns its row as the list drew it. */
    static View row(ListView list, long id) {
        int pos = ids(list).indexOf(id);
        list.setSelection(pos);
        AppHost.idle(100);
        // After setSelection and the idle, the row's child index is its position minus the first
        // visible position; for example, position 12 with first visible 9 is child 3.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    static String title(View row) {
        return text(row, R.id.title);
    }

    static void waitForColour(View row, int imageId, int rgb) {
        ImageView image = (ImageView) row.findViewById(imageId);
        // Only the low 24 bits are compared, so the alpha of the centre pixel is ignored.
        AppHost.waitUntil("picture " + Integer.toHexString(rgb), () -> (centre(image) & 0xFFFFFF) == rgb);
    }

    /** The geocoder answers every position with the locality the test set. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static so that a test can set it before the location arrives. While it is null the
         * shadow returns an empty list.
         */
        static String locality;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            if (locality == null)
                return Collections.emptyList();
            Address a = new Address(Locale.CHINA);
            a.setCountryName("中国");
            a.setLocality(locality);
            return Collections.singletonList(a);
        }
    }
}
