/*
 * Drives HouseActivity under Robolectric with data in which, by its assertions, houses 1 to 4 are
 * in Beijing and house 5 is not. It checks that the region, rent, sort and activity filters change
 * what the list loads, and that a landlord can hide a recommended renter. Each test builds the
 * activity and waits on the adapter's data with waitFor. It then calls the filter methods on the
 * HouseFragment in flContainer directly, as the panels would, and waits with settled for the
 * refresh to end before reading the list again.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.model.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The house list, its filters and sorts, the recommended renters and hiding one. */
public class HouseListTest extends HomeTestSupport {

    /**
     * Every list here loads for the cached city, so each test pins city id 1 rather than
     * inheriting whatever an earlier test, such as a city choice, left in the cache.
     */
    @Before
    public void beijing() {
        PrefCache.setCity("1", "北京");
    }

    /**
     * Returns the ids of the loaded houses in adapter order. BaseQuickAdapter keeps headers out of
     * getData, so index 0 is the first house. Each item is cast to HasHouse, so this suits only
     * house lists.
     */
    private static List<String> ids(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object h : adapter(rv).getData()) out.add(((HasHouse) h).id);
        return out;
    }

    /**
     * Finds the data index of the named entry in a filter panel by a linear scan of Condition
     * names. A missing name fails with that name instead of a wrong row being clicked. The index
     * goes to clickRow as an adapter position, which counts headers, so the two agree only while
     * the panel has none.
     */
    private static int indexOf(RecyclerView rv, String name) {
        List<?> data = adapter(rv).getData();
        for (int i = 0; i < data.size(); i++) if (((Condition) data.get(i)).name.equals(name)) return i;
        throw new AssertionError(name + " not in the list");
    }

    @Test
    public void areaAndBusinessAreaNarrowTheList() {
        HouseActivity a = Robolectric.buildActivity(HouseActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvHasHouse);
        // The first load must bring houses 1 to 4 before the region panel opens; containsAll
        // accepts them in any order and alongside other houses.
        waitFor(() -> ids(rv).containsAll(java.util.Arrays.asList("1", "2", "3", "4")));
        assertFalse(ids(rv).contains("5"));   // a Shanghai house

        a.findViewById(R.id.llFilterRegion).performClick();
        idle();
        RecyclerView areas = a.findViewById(R.id.rvList2);
        waitFor(() -> adapter(areas).getData().size() > 1);
        // Choosing an area fills rvList3 with its business areas. Choosing one of those applies
        // the filter and starts a refresh, which settled waits out.
        clickRow(areas, indexOf(areas, "海淀"));
        RecyclerView businessAreas = a.findViewById(R.id.rvList3);
        waitFor(() -> adapter(businessAreas).getData().size() > 1);
        clickRow(businessAreas, indexOf(businessAreas, "中关村"));
        settled(a, R.id.refreshHasHouse);
        // Every remaining house must share the business area id 121, and house 3 must be among
        // them, so the filter narrowed the list without emptying it.
        for (Object h : adapter(rv).getData()) assertEquals("121", ((HasHouse) h).businessAreaId);
        assertTrue(ids(rv).contains("3"));
    }

    @Test
    public void rentRangeAndRentSortFollowTheRules() {
        HouseActivity a = Robolectric.buildActivity(HouseActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvHasHouse);
        waitFor(() -> ids(rv).contains("1"));
        answered();
        HouseFragment f = (HouseFragment) a.getSupportFragmentManager().findFragmentById(R.id.flContainer);

        f.priceFilter(3000, 5000);   // what the rent panel reports
        settled(a, R.id.refreshHasHouse);
        // Houses 1 and 2 fall inside 3000 to 5000 and houses 3 and 4 do not. The loop then parses
        // every loaded rent from its string and checks it against the inclusive bounds.
        assertTrue(ids(rv).containsAll(java.util.Arrays.asList("1", "2")));
        assertFalse(ids(rv).contains("3") || ids(rv).contains("4"));
        for (Object h : adapter(rv).getData()) {
            double rent = Double.parseDouble(((HasHouse) h).rent);
            assertTrue(rent >= 3000 && rent <= 5000);
        }

        // Sort condition 3 must put house 2 (3500) ahead of house 1 (4800), and condition 4 must
        // reverse that order; each sort triggers a fresh load.
        f.sortFilter(new Condition("3", "租金从低到高"));
        settled(a, R.id.refreshHasHouse);
        assertTrue(ids(rv).indexOf("2") < ids(rv).indexOf("1"));   // 3500 before 4800
        f.sortFilter(new Condition("4", "租金从高到低"));
        settled(a, R.id.refreshHasHouse);
        assertTrue(ids(rv).indexOf("1") < ids(rv).indexOf("2"));
    }

    @Test
    public void soldOutActivityShowsTheEmptyHint() {
        HouseActivity a = Robolectric.buildActivity(HouseActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvHasHouse);
        waitFor(() -> ids(rv).contains("1"));
        answered();
        HouseFragment f = (HouseFragment) a.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // Only the activity slot of moreFilter is set. An activity id that no house has must leave
        // the data empty.
        f.moreFilter(null, new Condition("99", "无此活动"), null, null, null, null, null);
        settled(a, R.id.refreshHasHouse);
        assertTrue(ids(rv).isEmpty());
        assertEquals(1, adapter(rv).getItemCount());   // the empty view
    }

    @Test
    public void recommendedRenterCanBeHidden() {
        // The recommended header that recommendedFriends expects comes with a signed-in landlord's
        // list.
        login("13800000001");
        HouseActivity a = Robolectric.buildActivity(HouseActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvHasHouse);
        RecyclerView friends = recommendedFriends(rv);
        User hidden = (User) adapter(friends).getData().get(0);

        // A long press on the first recommended user opens a popup. Its btnReport, then the
        // dialog's OK button, confirm the hiding.
        row(friends, 0).performLongClick();
        idle();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnReport).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok).performClick();
        // Either outcome counts as hidden: the whole header goes once no recommendation remains,
        // or the user leaves the friends list.
        waitFor(() -> adapter(rv).getHeaderLayoutCount() == 0 || !adapter(friends).getData().contains(hidden));

        HouseActivity again = Robolectric.buildActivity(HouseActivity.class).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.rvHasHouse);
        waitFor(() -> adapter(rv2).getData().size() > 0);
        // A fresh screen loads the list again, so the hidden user must stay absent after
        // reloading. When no header comes back, there is nothing to check.
        if (adapter(rv2).getHeaderLayoutCount() > 0) {
            RecyclerView friends2 = row(rv2, 0).findViewById(R.id.rvFriends);
            for (Object u : adapter(friends2).getData()) assertFalse(hidden.id.equals(((User) u).id));
        }
    }
}
