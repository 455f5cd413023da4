package com.prilavia.pie.view;

import static org.junit.Assert.assertEquals;

import com.prilavia.pie.AppTest;
import com.prilavia.pie.manager.LocationManager;
import com.prilavia.pie.manager.PrefCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: at the start the city comes from the location (the setting pie.location.*). */
public class StartCityTest extends AppTest {

    @Before
    public void freshStart() {
        FreshStart.reset();
    }

    @After
    public void backInBeijing() {
        System.clearProperty("pie.location.lat");
        System.clearProperty("pie.location.lng");
        System.clearProperty("pie.location.city");
        FreshStart.reset();
    }

    @Test
    public void locatedCityBecomesTheCurrentCity() {
        locateAt("31.2397", "121.4998", "上海");
        Robolectric.buildActivity(TabActivity.class).setup();
        waitFor(() -> LocationManager.getInstance().isCityHasOpen() == 0);
        assertEquals("2", PrefCache.getCity().id);
        assertEquals("上海", PrefCache.getCity().name);
        assertEquals("上海", PrefCache.getLocateCity());
        assertEquals("31.2397,121.4998", LocationManager.getInstance().getLocation());
    }

    @Test
    public void cityNotOpenFallsBackToBeijing() {
        PrefCache.setCity("2", "上海");
        locateAt("29.8683", "121.5440", "宁波");
        Robolectric.buildActivity(TabActivity.class).setup();
        waitFor(() -> LocationManager.getInstance().isCityHasOpen() == 1);
        assertEquals("1", PrefCache.getCity().id);
        assertEquals("北京", PrefCache.getCity().name);
        assertEquals("宁波", PrefCache.getLocateCity());
    }

    private static void locateAt(String lat, String lng, String city) {
        System.setProperty("pie.location.lat", lat);
        System.setProperty("pie.location.lng", lng);
        System.setProperty("pie.location.city", city);
    }
}
