/*
 * Walks the house list's region filter down to a district and then a business area, and checks
 * that the list later prompts the user to fill in a housing need there. Confirming the prompt
 * starts HouseRequirementActivity with a MyException naming the chosen area. indexOf finds a
 * filter row by its Condition name, so the test does not depend on row order.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.model.MyException;
import com.prilavia.pie.view.dialog.ExpectToFillDialog;
import com.prilavia.pie.view.publish.HouseRequirementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** After looking at a business area the list offers to fill in my needs there. */
public class ExpectPromptTest extends HomeTestSupport {

    @Test
    public void businessAreaLookedAtComesBackAsTheNeedsPrompt() {
        PrefCache.setCity("1", "北京");
        login("13800000004");   // no room-wanted request of his own
        ActivityController<HouseActivity> c = Robolectric.buildActivity(HouseActivity.class).setup();
        HouseActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.rvHasHouse);
        waitFor(() -> adapter(rv).getData().size() > 0);

        a.findViewById(R.id.llFilterRegion).performClick();
        idle();
        RecyclerView areas = a.findViewById(R.id.rvList2);
        waitFor(() -> adapter(areas).getData().size() > 1);
        clickRow(areas, indexOf(areas, "海淀"));
        RecyclerView businessAreas = a.findViewById(R.id.rvList3);
        waitFor(() -> adapter(businessAreas).getData().size() > 1);
        clickRow(businessAreas, indexOf(businessAreas, "五道口"));

        // back on the list later: the prompt names the business area
        waitFor(() -> {
            // The prompt need not appear at once, so each round pauses and resumes the list, as
            // when coming back to it, until an ExpectToFillDialog is the latest dialog; the sleep
            // spaces out the rounds.
            if (!(ShadowDialog.getLatestDialog() instanceof ExpectToFillDialog)) c.pause().resume();
            Thread.sleep(50);
            return ShadowDialog.getLatestDialog() instanceof ExpectToFillDialog;
        });
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.tvMessage)).getText().toString().contains("五道口"));

        prompt.findViewById(R.id.tvExpectOK).performClick();
        android.content.Intent form = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(HouseRequirementActivity.class.getName(), form.getComponent().getClassName());
        // expectedBusinessAreaIds is compared as the exact string the form receives, so a changed
        // id format or separator fails here.
        assertEquals("122", ((MyException) form.getSerializableExtra("MyException")).expectedBusinessAreaIds);
    }

    static int indexOf(RecyclerView rv, String name) {
        List<?> data = adapter(rv).getData();
        for (int i = 0; i < data.size(); i++) if (((Condition) data.get(i)).name.equals(name)) return i;
        // Throwing AssertionError makes a renamed or absent filter entry fail with its name
        // instead of clicking a wrong row.
        throw new AssertionError(name + " not in the list");
    }
}
