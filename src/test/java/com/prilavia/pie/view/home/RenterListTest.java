/*
 * Drives the list of renter requests: the first load in Beijing, the gender and rent filters
 * called on RenterFragment as its panels would, and the recommended header a landlord sees. Filter
 * results are awaited with waitFor on the list's ids, not on the refresh indicator.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.model.NoHouseInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The renter list, its gender and rent filters, the recommended header. */
public class RenterListTest extends HomeTestSupport {

    /**
     * With city id 1 cached, requests 101 and 102 load and the Shanghai request 103 does not.
     */
    @Before
    public void beijing() {
        PrefCache.setCity("1", "北京");
    }

    /**
     * Returns the ids of the loaded requests in list order, headers excluded.
     */
    private static List<String> ids(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object q : adapter(rv).getData()) out.add(((NoHouseInfo.NoHouse) q).id);
        return out;
    }

    @Test
    public void genderAndRentFiltersNarrowTheRenters() {
        RenterActivity a = Robolectric.buildActivity(RenterActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvNoHouse);
        waitFor(() -> ids(rv).containsAll(java.util.Arrays.asList("101", "102")));
        assertFalse(ids(rv).contains("103"));   // Shanghai
        RenterFragment f = (RenterFragment) a.getSupportFragmentManager().findFragmentById(R.id.flContainer);

        // Asking for men must drop both requests, and every request left must belong to a user
        // whose gender is 1.
        f.genderFilter(new Condition("1", "男"), new ArrayList<Condition>());   // what the gender panel reports
        waitFor(() -> !ids(rv).contains("101") && !ids(rv).contains("102"));   // both wanted by women
        for (Object q : adapter(rv).getData()) assertEquals("1", ((NoHouseInfo.NoHouse) q).user.gender);

        // Passing null clears the gender filter first, so the rent result below is not also
        // narrowed by gender.
        f.genderFilter(null, null);
        answered();
        // Only request 101 reaches into this range, so the list must gain it and lose 102.
        f.priceFilter(4000, 8100);   // wanted rent ranges reaching 4000 or more
        waitFor(() -> ids(rv).contains("101") && !ids(rv).contains("102"));
    }

    @Test
    public void landlordSeesRecommendedRentersOnTop() {
        // Signed in as a landlord, the list carries exactly one header, and its rvFriends must
        // hold at least one user.
        login("13800000001");
        RenterActivity a = Robolectric.buildActivity(RenterActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvNoHouse);
        RecyclerView friends = recommendedFriends(rv);
        assertTrue(adapter(friends).getData().size() > 0);
    }
}
