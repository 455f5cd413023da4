/*
 * Publishes a house as a new user, then drives its row in MyPublishActivity: takes it off the
 * shelf, puts it back, and opens the edit form and the detail page. After each shelf change it
 * checks the public house list. Small helpers lay out the RecyclerView, read its first row and
 * first item, and search one area's house list for the id.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.prilavia.pie.R;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.view.adapter.MyPublishAdapter;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.publish.HasHousePublishActivity;
import com.prilavia.pie.view.publish.PublishTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyPublishTest extends PublishTestSupport {

    /** My house is listed; taking it off the shelf hides it from the house list, putting it back shows it; edit and detail open. */
    @Test
    public void takeOffPutBackEditAndOpen() {
        loginNewUser();
        // publishHouse returns the new house's id, and 2345 shows up again as the rent in the edit
        // form.
        String id = publishHouse("2345");
        MyPublishActivity my = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        RecyclerView rv = my.findViewById(R.id.rvMyPublishHouse);
        // The adapter is awaited before any row is touched.
        waitFor(() -> rv.getAdapter() != null);

        row(rv).findViewById(R.id.tvWithdraw).performClick();
        // Each shelf change asks for confirmation in a dialog, and clicking OK sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok).performClick();
        // Each poll re-reads the adapter's data, so a reload after the request is seen.
        waitFor(() -> item(rv).status == 5);
        assertFalse(listed(id));

        // The put-back button must be visible on the off-shelf row before it is clicked.
        View back = row(rv).findViewById(R.id.tvReOnSale);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok).performClick();
        waitFor(() -> item(rv).status == 1);
        assertTrue(listed(id));

        row(rv).findViewById(R.id.tvEditHouseInfo).performClick();
        Intent edit = shadowOf(my).getNextStartedActivity();
        assertEquals(HasHousePublishActivity.class.getName(), edit.getComponent().getClassName());
        HasHousePublishActivity form = Robolectric.buildActivity(HasHousePublishActivity.class, edit).setup().get();
        // The edit form loads the house on its own, and the awaited rent shows it is the same
        // house.
        waitFor(() -> "2345".equals(((EditText) form.findViewById(R.id.etRentPrice)).getText().toString()));

        // Clicking the row itself, not one of its buttons, opens the detail page.
        row(rv).performClick();
        assertEquals(HasHouseDetailActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Forces a layout first, because without one findViewHolderForAdapterPosition can return null
     * for a list that was never measured.
     */
    private static View row(RecyclerView rv) {
        layout(rv);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Reads the first item from the adapter's data rather than from the views, so a status change
     * shows up as soon as the data changes.
     */
    private static MyPublish item(RecyclerView rv) {
        return ((MyPublishAdapter) rv.getAdapter()).getData().get(0);
    }

    /**
     * The house list for the area is fetched on every call and searched for a matching id.
     */
    private static boolean listed(String id) {
        for (HasHouse h : com.prilavia.pie.view.publish.HasHousePublishTest.houseList("望京")) if (id.equals(h.id)) return true;
        return false;
    }
}
