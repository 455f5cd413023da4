/*
 * Two chat flows between test users, checked through the IM conversation and the chat list. In
 * pitchWithoutPublication, a ChatActivity opened with a JointRent of type 3 first asks for a
 * description through NoPublishInfoActivity (request 906). That result leads to a custom card
 * message followed by a text. In matchingCards, the tab activity is paused and stopped so the app
 * counts as left. While it is away, a second account publishes a fitting house straight through
 * the HTTP API, under its own token. On return, the assistant's chat holds a MatchMessage card
 * that reads one house, and the card opens a list whose first house is the one just published.
 */
package com.prilavia.pie.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.im.model.MatchMessage;
import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.FindRoom1;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.model.JointRent;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.publish.PublishTestSupport;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElemType;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The flat-share pitch sent as a card, and the houses / renters matching cards. */
public class PitchAndMatchingTest extends AppTest {

    /**
     * Both users come from ChatTest.newUser, so a, made last, is logged in and sends to b.
     */
    @Test
    public void pitchWithoutPublication() {
        User b = ChatTest.newUser();
        User a = ChatTest.newUser();
        JointRent pitch = new JointRent();
        pitch.type = 3;
        Intent intent = new Intent().putExtra("USER", b).putExtra("jointRent", pitch);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The chat asks for the form by itself when it opens, so the test only waits for that
        // start-for-result.
        waitFor(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult form = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(906, form.requestCode);

        NoPublishInfoActivity info = Robolectric.buildActivity(NoPublishInfoActivity.class, form.intent).setup().get();
        ((EditText) info.findViewById(R.id.etDescription)).setText("作息规律");
        info.findViewById(R.id.tvSendMessage).performClick();
        // Returns the form's result to the chat against the intent the chat started it with.
        shadowOf(chat).receiveResult(form.intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);   // the greeting follows the card after 500 ms

        TIMConversation c = IMManager.getInstance().getConversation(b.id);
        waitFor(() -> c.getLastMsgs(2).size() == 2 && c.getLastMsgs(1).get(0).getElement(0).getType() == TIMElemType.Text);
        // Of the two newest messages, index 1 is the older one: the card sent before the greeting.
        assertEquals(TIMElemType.Custom, c.getLastMsgs(2).get(1).getElement(0).getType());
    }

    /**
     * A house that fits my room-wanted request is published while I am away from the app; when I come
     * back, the assistant's card in the chat list shows it, and the card opens the houses matching me.
     */
    @Test
    public void matchingCards() {
        // The city is set before logging in, and the house published below is posted in it.
        PrefCache.setCity("1", "北京");
        login("13800000002");   // her request 101: 朝阳, 3000 to 5000 a month
        ActivityController<TabActivity> away = Robolectric.buildActivity(TabActivity.class).setup();
        // Pausing and stopping the tab stands for leaving the app, and the left time checked next
        // must then be above zero.
        away.pause().stop();
        assertTrue(PrefCache.getLeftTime() > 0);

        // The landlord logs in only through the HTTP API, which leaves the app's own session with
        // 13800000002.
        User landlord = (User) fetch(HttpUtil.post(API.mobileLogin("13800000005", smsCode("13800000005"))), new Answer<User>() { });
        // A rent of 4200 falls inside her 3000 to 5000 request, which makes the house a match.
        FindRoom1 published = (FindRoom1) fetch(HttpUtil.post(API.hasHousePublish(PublishTestSupport.houseForm("4200")).add("token", landlord.token)), new Answer<FindRoom1>() { });

        TabActivity back = ChatTest.messageTab();
        waitFor(() -> !MaryManager.getInstance().getMatchInfos().isEmpty());
        waitFor(() -> ChatTest.row(back, "趣租房") != null);
        ChatTest.row(back, "趣租房").findViewById(R.id.llLayout).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(back).getNextStartedActivity()).setup().get();
        RecyclerView rv = chat.findViewById(R.id.rvList);
        BaseQuickAdapter<?, ?> messages = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        waitFor(() -> messages.getData().stream().anyMatch(m -> m instanceof MatchMessage));
        // The adapter position of the first MatchMessage, which is sure to exist after the wait
        // above.
        int position = messages.getData().indexOf(messages.getData().stream().filter(m -> m instanceof MatchMessage).findFirst().get());
        rv.scrollToPosition(position);
        // Without a measure and layout pass the RecyclerView creates no holder for the position,
        // and findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("为您找到1套合适的房源", ((TextView) row.findViewById(R.id.tvPayer)).getText().toString());
        row.findViewById(R.id.llMatch).performClick();
        HouseMatchingActivity h = Robolectric.buildActivity(HouseMatchingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView hl = h.findViewById(R.id.rvList);
        waitFor(() -> hl.getChildCount() > 0);
        // The first house listed must be the one published above, compared by id.
        assertEquals(published.house.id, ((HasHouse) ((BaseQuickAdapter<?, ?>) hl.getAdapter()).getData().get(0)).id);
        hl.getChildAt(0).performClick();
        assertEquals(HasHouseDetailActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
    }
}
