package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prilavia.pie.R;

import org.junit.Test;

/** Job 27: the partner apartment brand's agents and houses (as the banner runyu opens it); call to book. */
public class RunYuActivityTest extends ListingTest {

    @Test
    public void agentsAndHousesShowAndTheBookingLineCalls() {
        RunYuActivity a = open(RunYuActivity.class, new Intent());
        RecyclerView agents = a.findViewById(R.id.rvHouses);
        waitFor(() -> agents.getAdapter().getItemCount() > 0);
        String line = ((TextView) a.findViewById(R.id.tvSeeHouseNumber)).getText().toString();
        assertTrue(line.startsWith("预约看房："));
        click(a, R.id.tvSeeHouseNumber);
        assertEquals("tel:" + line.substring("预约看房：".length()), shadowOf(a).getNextStartedActivity().getData().toString());
    }
}
