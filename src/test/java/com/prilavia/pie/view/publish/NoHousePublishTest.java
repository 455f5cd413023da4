/*
 * One test of publishing a room-wanted request from My publications. It fills the description and
 * ticks the plan checkbox first, then confirms that publishing without an area is refused. After
 * an area is picked from the area picker, publishing finishes the form and shows the reward toast.
 * The test then checks that the next screen is the renter screen and that the new entry in My
 * publications has the houseRequest type and the picked area.
 */
package com.prilavia.pie.view.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.view.adapter.MyPublishAdapter;
import com.prilavia.pie.view.home.RenterActivity;
import com.prilavia.pie.view.my.MyPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class NoHousePublishTest extends PublishTestSupport {

    /** My publications → room-wanted form; no area is refused with the form's message; an area and a description publish it. */
    @Test
    public void publishRoomWanted() {
        loginNewUser();
        MyPublishActivity my = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        my.findViewById(R.id.tvNoHouse).performClick();
        waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
        NoHousePublishActivity form = Robolectric.buildActivity(NoHousePublishActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();

        ((EditText) form.findViewById(R.id.etWantToSay)).setText("想在望京附近找一间朝南的次卧，安静干净，最好近地铁站。");
        ((CheckBox) form.findViewById(R.id.cbPlanCheck)).setChecked(true);
        form.findViewById(R.id.tvPublish).performClick();
        // The description and checkbox are already set, so the missing area is the reason for the
        // refusal shown in the toast.
        assertEquals("请添加求租地点", lastToast());

        form.findViewById(R.id.tvAddComera).performClick();
        // The add button shows the area picker under the tag AreaTag; the first area and its first
        // business area are chosen.
        pickFirstArea(form, "AreaTag");

        form.findViewById(R.id.tvPublish).performClick();
        // A successful publish finishes the form; the toast and the next screen are read only
        // after that.
        waitFor(form::isFinishing);
        assertEquals("求租信息正在审核，审核通过后现金立即到账！", lastToast());   // the configured publishing reward (rewardSwitch)
        assertEquals(RenterActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        MyPublishActivity again = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        RecyclerView rv = again.findViewById(R.id.rvMyPublishHouse);
        waitFor(() -> rv.getAdapter() != null);
        List<MyPublish> mine = ((MyPublishAdapter) rv.getAdapter()).getData();
        // The new user has only this one publication, so index 0 is the request just made; its
        // location should match the area picked.
        assertEquals("houseRequest", mine.get(0).type);
        assertEquals("望京", mine.get(0).expectedLocations);
    }
}
