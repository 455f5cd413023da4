/*
 * Starts on the home tab, clicks the fourth banner page, opens the screen that click starts, and
 * checks the first agent row and the booking line. The banner's pager is the first child of the
 * banner view. Its pages are counted through CBPageAdapter's getRealCount.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.prilavia.pie.R;
import com.prilavia.pie.view.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home banner runyu opens the partner apartment brand's agents, each with two houses; call to book. */
public class RunYuActivityTest extends ListingTest {

    /**
     * Returns the text of a TextView in a row; it throws if the id is absent or not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void agentsAndHousesShowAndTheBookingLineCalls() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, new Intent().putExtra("tab", 0)).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) tabs.findViewById(R.id.banner)).getChildAt(0);
        // Waits for all four banner pages, then builds the last page (index 3) directly with
        // instantiateItem, so no swipe is needed before clicking it.
        waitFor(() -> pager.getAdapter() != null && ((CBPageAdapter<?>) pager.getAdapter()).getRealCount() == 4);
        ((View) pager.getAdapter().instantiateItem(pager, 3)).performClick();   // the runyu banner
        RunYuActivity a = open(RunYuActivity.class, shadowOf(tabs).getNextStartedActivity());
        RecyclerView agents = a.findViewById(R.id.rvHouses);
        // Rows exist only once the list loads and lays out, so child 0 is the first agent. Its two
        // titles are its two houses, each given as area, business area and community.
        waitFor(() -> agents.getChildCount() > 0);
        View agent = agents.getChildAt(0);
        assertEquals("金牌管家 张经纪", text(agent, R.id.ivName));
        assertEquals("海淀-中关村-中关村南路小区", text(agent, R.id.tvTitle));
        assertEquals("朝阳-望京-望京花园", text(agent, R.id.tvTitle2));

        // The number is read from the label after its prefix, so the dial check holds for whatever
        // number the screen shows.
        String line = ((TextView) a.findViewById(R.id.tvSeeHouseNumber)).getText().toString();
        assertTrue(line.startsWith("预约看房："));
        click(a, R.id.tvSeeHouseNumber);
        assertEquals("tel:" + line.substring("预约看房：".length()), shadowOf(a).getNextStartedActivity().getData().toString());
    }
}
