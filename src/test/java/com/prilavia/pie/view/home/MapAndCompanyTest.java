/*
 * Checks two ways of finding houses by place. One is the map screen opened from the house list,
 * with the located position set through system properties. The other is the company search, whose
 * confirmed suggestion opens the house list ordered by distance. Both wait on asynchronous results
 * with waitFor and reach the started screen through next.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.HasHouse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Houses on the map around its centre; houses near my company. */
public class MapAndCompanyTest extends HomeTestSupport {

    /**
     * Pins the cached city so both tests search within the same city, whatever an earlier test
     * chose.
     */
    @Before
    public void beijing() {
        PrefCache.setCity("1", "北京");
    }

    @Test
    public void mapShowsTheHousesAroundTheLocatedPlace() {
        // located at Wangjing (the location stand-in's setting): house 1 is there
        System.setProperty("pie.location.lat", "39.9968");
        System.setProperty("pie.location.lng", "116.4815");
        // Clearing the properties in finally keeps a failed assertion from leaving the position
        // set for later tests.
        try {
            HouseActivity list = Robolectric.buildActivity(HouseActivity.class).setup().get();
            list.findViewById(R.id.tvMap).performClick();
            FindHouseInMapActivity map = next(list, FindHouseInMapActivity.class);
            MapView view = map.findViewById(R.id.mvBaiduMap);
            // Markers arrive after the houses load, so the test first waits for any overlay. It
            // then casts every overlay to Marker and passes if any title is house 1's community.
            waitFor(() -> view.getMap().getOverlays().size() > 0);
            boolean wangjing = false;
            for (Object o : view.getMap().getOverlays())
                wangjing |= "望京西园三区".equals(((com.baidu.mapapi.map.Marker) o).getTitle());
            assertTrue(wangjing);
        } finally {
            System.clearProperty("pie.location.lat");
            System.clearProperty("pie.location.lng");
        }
    }

    @Test
    public void companyNameFindsThePlaceAndTheHousesNearIt() {
        HouseViaCompanyActivity a = Robolectric.buildActivity(HouseViaCompanyActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etMyCompany)).setText("中关村软件园");
        RecyclerView places = a.findViewById(R.id.rvSearchList);
        // Typing the name fills rvSearchList with place suggestions. The first one must be the
        // exact name before tvOkClick confirms it.
        waitFor(() -> adapter(places).getData().size() > 0);
        assertEquals("中关村软件园", ((SuggestionResult.SuggestionInfo) adapter(places).getData().get(0)).key);
        a.findViewById(R.id.tvOkClick).performClick();

        HouseActivity list = next(a, HouseActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvHasHouse);
        waitFor(() -> adapter(rv).getData().size() > 0);
        // nearest first: 华清嘉园 (7.0 km), then 中关村南路小区 (7.4 km)
        assertEquals("4", ((HasHouse) adapter(rv).getData().get(0)).id);
        // Distances must never decrease down the list; starting from 0 accepts any first distance.
        double last = 0;
        for (Object h : adapter(rv).getData()) {
            assertTrue(((HasHouse) h).distance >= last);
            last = ((HasHouse) h).distance;
        }
    }
}
