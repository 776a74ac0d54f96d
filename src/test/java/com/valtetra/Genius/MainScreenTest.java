/*
 * Checks the main tab screen right after the app starts, and how a location without a town is
 * handled. The first test taps the bottom bar's three buttons in turn and checks which activity
 * the tab host shows and whether the info title is visible. The second installs a geocoder shadow
 * through @Config and feeds a GPS fix to the shadowed location manager.
 */
package com.valtetra.Genius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TabHost;

import com.valtetra.Genius.activities.EncyclopediaActivity;
import com.valtetra.Genius.activities.InformationTab;
import com.valtetra.Genius.activities.SetActivity;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.host.AppHost;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void startShowsThreeTabsThatTheBottomBarSwitches() throws Exception {
        TabActivity main = (TabActivity) AppHost.start();
        // Once started, both the start view and the flipper are hidden, and the information tab is
        // current.
        assertEquals(View.GONE, main.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.viewflipper).getVisibility());
        TabHost host = main.getTabHost();
        assertEquals(3, host.getTabWidget().getTabCount());
        assertTrue(main.getCurrentActivity() instanceof InformationTab);

        // The info title belongs to the information tab only: it hides on the encyclopedia tab and
        // shows again on return.
        AppHost.tap(main.findViewById(R.id.ency_back));
        assertTrue(main.getCurrentActivity() instanceof EncyclopediaActivity);
        assertEquals(View.GONE, main.findViewById(R.id.info_title).getVisibility());
        AppHost.tap(main.findViewById(R.id.set));
        assertTrue(main.getCurrentActivity() instanceof SetActivity);
        AppHost.tap(main.findViewById(R.id.info_back));
        assertTrue(main.getCurrentActivity() instanceof InformationTab);
        assertEquals(View.VISIBLE, main.findViewById(R.id.info_title).getVisibility());
    }

    @Test
    @Config(shadows = NoTownGeocoder.class)
    public void aPlaceWithoutATownLeavesTheCityAsItIs() throws Exception {
        TabActivity main = (TabActivity) AppHost.start();
        // The city label is read only after PublicVariable.isLoadCitys is set, so the baseline is
        // not taken while cities are still loading.
        AppHost.waitUntil("the cities", () -> PublicVariable.isLoadCitys);
        String city = Screen.text(main, R.id.city);
        // A bare GPS location with no coordinates set is enough, since the shadow geocoder ignores
        // the position.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        // The idle gives the location callback time to run before the label is compared.
        AppHost.idle(200);
        assertEquals(city, Screen.text(main, R.id.city));
    }

    /** The geocoder knows the country of every position but no town, as out in the country. */
    @Implements(Geocoder.class)
    public static class NoTownGeocoder {
        /**
         * Stands in for getFromLocation for any coordinates and count: one address with only the
         * country set, so every town or city field stays empty.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setCountryName("中国");
            return Collections.singletonList(a);
        }
    }
}
