package com.prilavia.pie.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.prilavia.im.IMManager;
import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.model.JointRent;
import com.prilavia.pie.model.User;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.home.NoHouseDetailActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElemType;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 51 (the flat-share pitch sent as a card) and job 53 (the houses / renters matching cards). */
public class PitchAndMatchingTest extends AppTest {

    @Test
    public void pitchWithoutPublication() {
        User b = ChatTest.newUser();
        User a = ChatTest.newUser();
        JointRent pitch = new JointRent();
        pitch.type = 3;
        Intent intent = new Intent().putExtra("USER", b).putExtra("jointRent", pitch);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult form = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(906, form.requestCode);

        NoPublishInfoActivity info = Robolectric.buildActivity(NoPublishInfoActivity.class, form.intent).setup().get();
        ((EditText) info.findViewById(R.id.etDescription)).setText("作息规律");
        info.findViewById(R.id.tvSendMessage).performClick();
        shadowOf(chat).receiveResult(form.intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);   // the greeting follows the card after 500 ms

        TIMConversation c = IMManager.getInstance().getConversation(b.id);
        waitFor(() -> c.getLastMsgs(2).size() == 2 && c.getLastMsgs(1).get(0).getElement(0).getType() == TIMElemType.Text);
        assertEquals(TIMElemType.Custom, c.getLastMsgs(2).get(1).getElement(0).getType());
    }

    @Test
    public void matchingCards() {
        ChatTest.newUser();
        String now = "" + System.currentTimeMillis();
        Intent houses = new Intent().putExtra("id", "101").putExtra("startTime", "0").putExtra("endTime", now);
        HouseMatchingActivity h = Robolectric.buildActivity(HouseMatchingActivity.class, houses).setup().get();
        RecyclerView hl = h.findViewById(R.id.rvList);
        waitFor(() -> hl.getChildCount() > 0);
        hl.getChildAt(0).performClick();
        assertEquals(HasHouseDetailActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());

        Intent renters = new Intent().putExtra("id", "1").putExtra("startTime", "0").putExtra("endTime", now)
                .putExtra("communityName", "");
        RenterMatchingActivity r = Robolectric.buildActivity(RenterMatchingActivity.class, renters).setup().get();
        RecyclerView rl = r.findViewById(R.id.rvList);
        waitFor(() -> rl.getChildCount() > 0);
        rl.getChildAt(0).performClick();
        assertTrue(shadowOf(r).getNextStartedActivity().getComponent().getClassName().equals(NoHouseDetailActivity.class.getName()));
    }
}
