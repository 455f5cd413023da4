/*
 * An end-to-end test of publishing a house in two steps, run under native graphics so the pictures
 * are decoded from their files. A new user goes from My publications through the landlord identity
 * to step 1. There it adds a cover and two room pictures, takes the first community suggestion,
 * sets rooms and payment with pickers and enters rent and area. Step 1 starts step 2 with an
 * Intent; step 2 publishes a description. The test then checks the next screen and the reward
 * toast, reopens My publications for the one new entry and looks for its id in the house list
 * searched by community. submitPicker and houseList are the shared helpers.
 */
package com.prilavia.pie.view.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.model.HasHouseInfo;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.home.HouseActivity;
import com.prilavia.pie.view.my.MyPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Under native graphics, as the app starts (StartApp): the pictures are decoded from their files there too. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HasHousePublishTest extends PublishTestSupport {

    /** My publications → identity → step 1 (community, rooms, pictures) → step 2 → published, listed and mine. */
    @Test
    public void publishHouseThroughBothSteps() throws Exception {
        loginNewUser();
        MyPublishActivity my = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        my.findViewById(R.id.tvHasHouse).performClick();
        // The tap starts the next screen only after an asynchronous check, so the test waits until
        // an Intent is recorded.
        waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
        // The identity screen is built from the recorded Intent so that whatever extras it carries
        // reach it.
        IdentifyChoiceActivity choice = Robolectric.buildActivity(IdentifyChoiceActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        choice.findViewById(R.id.llFangDong).performClick();
        choice.findViewById(R.id.tvOK).performClick();
        HasHousePublishActivity one = Robolectric.buildActivity(HasHousePublishActivity.class, shadowOf(choice).getNextStartedActivity()).setup().get();

        String[] photos = {picture("cover"), picture("room1"), picture("room2")};
        // The cover fragment gets one picture and the image fragment two; addPictures returns only
        // when the fragment's comma-separated URL count has grown by that many.
        addPictures(one, (PublishAddPictureFragment) fragmentIn(one, R.id.rlCoverContainer), photos[0]);
        addPictures(one, (PublishAddPictureFragment) fragmentIn(one, R.id.rlImageContainer), photos[1], photos[2]);

        EditText community = one.findViewById(R.id.etCommunityName);
        community.setText("望京");
        RecyclerView suggestions = one.findViewById(R.id.rvCommunity);
        // Suggestions arrive after the typed text is sent to the server, so the test waits for a
        // non-empty adapter.
        waitFor(() -> suggestions.getAdapter().getItemCount() > 0);
        // A RecyclerView that has not been measured and laid out has no bound holders, and
        // findViewHolderForAdapterPosition would answer null.
        layout(suggestions);
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        one.findViewById(R.id.etHouseStruct).performClick();
        // Confirms the picker's initial choice without scrolling it.
        submitPicker();                                  // 1室1厅1卫
        one.findViewById(R.id.rbZhengZu).performClick();
        one.findViewById(R.id.etPayType).performClick();
        submitPicker();
        ((EditText) one.findViewById(R.id.etRentPrice)).setText("3600");
        ((EditText) one.findViewById(R.id.etHouseArea)).setText("45");
        one.findViewById(R.id.tvNext).performClick();

        // Step 1 publishes nothing itself; it only starts step 2, whose Intent is taken here and
        // built on the next line.
        Intent stepTwo = shadowOf(one).getNextStartedActivity();

        HasHousePublishTwoActivity two = Robolectric.buildActivity(HasHousePublishTwoActivity.class, stepTwo).setup().get();
        ((EditText) two.findViewById(R.id.etWantToSay)).setText("近地铁，采光好，家电齐全，拎包入住，欢迎随时来看房。");
        two.findViewById(R.id.tvPublish).performClick();
        // The activity finishes after a successful publish, so finishing is the signal to check
        // the next screen and the toast.
        waitFor(two::isFinishing);
        Intent next = shadowOf(two).getNextStartedActivity();
        assertEquals(HouseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("房源正在审核，审核通过后现金立即到账！", lastToast());   // the configured publishing reward (rewardSwitch)

        MyPublishActivity again = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.rvMyPublishHouse)).getAdapter() != null);
        List<MyPublish> mine = ((com.prilavia.pie.view.adapter.MyPublishAdapter) ((RecyclerView) again.findViewById(R.id.rvMyPublishHouse)).getAdapter()).getData();
        // The user was created fresh by loginNewUser, so exactly one publication proves that this
        // run created it.
        assertEquals(1, mine.size());
        assertEquals("3600", mine.get(0).rent);
        boolean listed = false;
        // Every house matching the community text is checked, and one id match is enough.
        for (HasHouse h : houseList(community.getText().toString())) listed |= mine.get(0).id.equals(h.id);
        assertTrue("in the house list", listed);
    }

    /**
     * Confirms the latest picker dialog; when tvSubmit has no click listener of its own, its
     * parent receives the click instead.
     */
    private static void submitPicker() {
        android.view.View submit = ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit);
        (submit.hasOnClickListeners() ? submit : (android.view.View) submit.getParent()).performClick();
    }

    /** The house list as the house screen asks for it, by keyword. */
    public static List<HasHouse> houseList(String keyword) {
        // Only the keyword and "1" are set and the other filters stay empty; the anonymous Answer
        // subclass gives fetch the generic type to parse into.
        return ((HasHouseInfo) fetch(HttpUtil.get(API.chuzu("", keyword, "1", "", "", "", "", "", "")), new Answer<HasHouseInfo>() { })).houses;
    }
}
