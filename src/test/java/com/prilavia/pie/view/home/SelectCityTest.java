/*
 * Checks both ways SelectCityActivity changes the cached city. One is tapping a hot city, after
 * which a new house list asks only for that city's houses. The other is tapping the located city,
 * which is set through system properties. Each test ends with the screen finishing, and the
 * cleanup clears the properties and restores Beijing for later tests.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.HasHouse;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Choosing a city from the hot list or by the located place; the lists then ask for it. */
public class SelectCityTest extends HomeTestSupport {

    @After
    public void backToBeijing() {
        System.clearProperty("pie.location.lat");
        System.clearProperty("pie.location.lng");
        System.clearProperty("pie.location.city");
        PrefCache.setCity("1", "北京");
    }

    @Test
    public void hotCityChangesTheCityTheHouseListAsksFor() {
        PrefCache.setCity("1", "北京");
        SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 2);
        // Row 1 of the outer list holds the hot-city grid, and row 1 of that grid is the second
        // hot city.
        RecyclerView hot = row(rv, 1).findViewById(R.id.rvCity);
        clickRow(hot, 1);   // 上海
        assertEquals("2", PrefCache.getCity().id);
        assertTrue(a.isFinishing());

        HouseActivity list = Robolectric.buildActivity(HouseActivity.class).setup().get();
        RecyclerView houses = list.findViewById(R.id.rvHasHouse);
        waitFor(() -> adapter(houses).getData().size() > 0);
        // Every house must carry city id 2, which shows the list asked for the new city rather
        // than the one cached before.
        for (Object h : adapter(houses).getData()) assertEquals("2", ((HasHouse) h).cityId);
    }

    @Test
    public void relocatingChoosesTheCityOfTheLocatedPlace() {
        PrefCache.setCity("1", "北京");
        // Sets the position and city name for the location lookup to report. Once located, row 0's
        // tvCurrent shows that city, and tapping it stores city id 2.
        System.setProperty("pie.location.lat", "31.2304");
        System.setProperty("pie.location.lng", "121.4737");
        System.setProperty("pie.location.city", "上海");
        SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor(() -> "上海".equals(((TextView) row(rv, 0).findViewById(R.id.tvCurrent)).getText().toString()));
        row(rv, 0).findViewById(R.id.tvCurrent).performClick();
        waitFor(() -> "2".equals(PrefCache.getCity().id));
        assertTrue(a.isFinishing());
    }
}
