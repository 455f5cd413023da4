/*
 * Opens a broker's page by user id and checks its header and house list against backend data. It
 * then checks that the phone button starts a dial intent. The open, field and click helpers come
 * from ListingTest.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilavia.pie.R;
import com.prilavia.pie.view.home.ListingTest;

import org.junit.Test;

/** A broker's page (as an organisation user's avatar opens it) with his career and his three houses; call. */
public class MerchantInfoActivityTest extends ListingTest {

    @Test
    public void brokerPageListsTheirHousesAndCalls() {
        login("13800000005");
        MerchantInfoActivity a = open(MerchantInfoActivity.class, new Intent().putExtra("USERID", "4"));
        // The adapter is read through its private mAdapter field, and because the list loads
        // asynchronously the test waits for three rows.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) field(a, "mAdapter")).getData().size() == 3);
        assertEquals("在租房源3套", ((TextView) a.findViewById(R.id.tvHouseCountOnSale)).getText().toString());
        assertEquals("张经纪", ((TextView) a.findViewById(R.id.tvMerchantName)).getText().toString());
        assertEquals("经纪人", ((TextView) a.findViewById(R.id.tvMerchantCompany)).getText().toString());   // no apartment name, then the career

        // The dial intent is started asynchronously, so it is peeked until present before being
        // taken.
        click(a, R.id.tvToPhone);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The dialled number differs from the logged-in one, so it comes from the broker's data
        // and not from the viewer's.
        assertEquals("tel:13800000004", shadowOf(a).getNextStartedActivity().getData().toString());
    }
}
