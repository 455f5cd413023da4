/*
 * Opens the detail of renter request 101 as a signed-in user and tries its four actions in order.
 * Each action is checked by its visible effect: a toast, a dial intent, a started chat screen, and
 * a poster fragment pushed onto the back stack.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.prilavia.pie.R;
import com.prilavia.pie.model.NoHouseDetail;
import com.prilavia.pie.view.message.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A renter request's detail (as RenterFragment opens it): favourite, call, chat, poster. */
public class NoHouseDetailActivityTest extends ListingTest {

    @Test
    public void requestCanBeLikedCalledChattedAndPostered() {
        login("13800000005");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NoHouseDetailActivity a = open(NoHouseDetailActivity.class, new Intent().putExtra("id", "101"));
        // The detail loads asynchronously into the private response field, read by reflection. The
        // actions below act on the loaded detail.
        waitFor(() -> field(a, "response") != null);
        assertEquals("李小姐", ((NoHouseDetail) field(a, "response")).user.nickname);

        click(a, R.id.ivCollection);
        waitFor(() -> lastToast().equals("收藏成功"));

        click(a, R.id.tvDial);
        // The dial intent starts only after some work, so the test polls with peek. Peek leaves
        // the intent queued for the get that follows.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("tel:13800000002", shadowOf(a).getNextStartedActivity().getData().toString());

        click(a, R.id.tvMessage);
        assertEquals(ChatActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        click(a, R.id.ivNewYear);
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PosterFragment));
        assertTrue(a.getSupportFragmentManager().getBackStackEntryCount() > 0);
    }
}
