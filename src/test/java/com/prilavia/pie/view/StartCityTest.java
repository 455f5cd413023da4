/*
 * Fakes the device location through the pie.location.* system properties, launches TabActivity,
 * and checks the current city the start settles on, the city label on Home, and whether the
 * signing plan's count-down shows. Each test starts from newSignPlan and FreshStart.reset, so no
 * city, located city or location manager survives from an earlier run. Teardown clears the three
 * properties and resets again. The first test locates in an open city and keeps it. The second
 * keeps a saved city, locates elsewhere, and expects Beijing.
 */
package com.prilavia.pie.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.LocationManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.manager.SignActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** At the start the city comes from the location (the setting pie.location.*); Home and the signing plan follow it. */
public class StartCityTest extends AppTest {

    @Before
    public void freshStart() {
        newSignPlan();
        FreshStart.reset();
    }

    @After
    public void backInBeijing() {
        // Left set, these properties would give every later test class a located city.
        System.clearProperty("pie.location.lat");
        System.clearProperty("pie.location.lng");
        System.clearProperty("pie.location.city");
        FreshStart.reset();
    }

    /** Shanghai's plan is in its first term, its second still running: the count-down shows and opens with the bonus. */
    @Test
    public void locatedCityBecomesTheCurrentCity() {
        // Latitude and longitude are passed as strings because they travel as system properties.
        // The city name is what PrefCache.getLocateCity reports back.
        locateAt("31.2397", "121.4998", "上海");
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The city check finishes after setup returns. This test waits for 0, while the fallback
        // test waits for 1.
        waitFor(() -> LocationManager.getInstance().isCityHasOpen() == 0);
        assertEquals("2", PrefCache.getCity().id);
        assertEquals("上海", PrefCache.getCity().name);
        assertEquals("上海", PrefCache.getLocateCity());
        // The location reads back as latitude, then longitude, joined by a comma, in the order
        // locateAt set them.
        assertEquals("31.2397,121.4998", LocationManager.getInstance().getLocation());
        assertEquals("上海", ((TextView) tab.findViewById(R.id.tvCity)).getText().toString());

        View countDown = tab.findViewById(R.id.shell_count_down);
        // The count-down turns visible some time after launch, so the click below is only made
        // once it shows.
        waitFor(() -> countDown.getVisibility() == View.VISIBLE);
        countDown.performClick();
        assertEquals("倒计时内完成线上签约，获得200元奖励!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvGetMoney)).getText().toString());
    }

    /** A city kept from before gives way to Beijing, whose plan has no count-down. */
    @Test
    public void cityNotOpenFallsBackToBeijing() {
        // A city saved before launch, Shanghai with id 2, must be replaced rather than kept.
        PrefCache.setCity("2", "上海");
        locateAt("29.8683", "121.5440", "宁波");
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        waitFor(() -> LocationManager.getInstance().isCityHasOpen() == 1);
        // The current city falls back to Beijing with id 1, while the located city at 215 stays
        // Ningbo.
        assertEquals("1", PrefCache.getCity().id);
        assertEquals("北京", PrefCache.getCity().name);
        assertEquals("宁波", PrefCache.getLocateCity());
        assertEquals("北京", ((TextView) tab.findViewById(R.id.tvCity)).getText().toString());
        // The GONE check is held back until the plan's bonus of 50 has loaded, so it cannot pass
        // merely because the count-down had not been drawn yet.
        waitFor(() -> SignActivityManager.getInstance().getBonus() == 50);
        assertEquals(View.GONE, tab.findViewById(R.id.shell_count_down).getVisibility());
    }

    private static void locateAt(String lat, String lng, String city) {
        System.setProperty("pie.location.lat", lat);
        System.setProperty("pie.location.lng", lng);
        System.setProperty("pie.location.city", city);
    }
}
