package com.valtetra.Genius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;
import android.view.View;
import android.widget.TabHost;

import com.valtetra.Genius.activities.EncyclopediaActivity;
import com.valtetra.Genius.activities.InformationTab;
import com.valtetra.Genius.activities.SetActivity;
import com.valtetra.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void startShowsThreeTabsThatTheBottomBarSwitches() throws Exception {
        TabActivity main = (TabActivity) AppHost.start();
        assertEquals(View.GONE, main.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.viewflipper).getVisibility());
        TabHost host = main.getTabHost();
        assertEquals(3, host.getTabWidget().getTabCount());
        assertTrue(main.getCurrentActivity() instanceof InformationTab);

        AppHost.tap(main.findViewById(R.id.ency_back));
        assertTrue(main.getCurrentActivity() instanceof EncyclopediaActivity);
        assertEquals(View.GONE, main.findViewById(R.id.info_title).getVisibility());
        AppHost.tap(main.findViewById(R.id.set));
        assertTrue(main.getCurrentActivity() instanceof SetActivity);
        AppHost.tap(main.findViewById(R.id.info_back));
        assertTrue(main.getCurrentActivity() instanceof InformationTab);
        assertEquals(View.VISIBLE, main.findViewById(R.id.info_title).getVisibility());
    }
}
