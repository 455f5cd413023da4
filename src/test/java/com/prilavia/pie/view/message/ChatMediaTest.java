/*
 * Robolectric tests that drive a ChatActivity toward a peer made by ChatTest.newUser and check
 * what each kind of media leaves as the newest message of that conversation in IMManager. The user
 * logged in last is the sender, and the peer is the user made first. A photo comes back from the
 * picker as an activity result. A voice hold is tried and must send nothing. A place is either
 * confirmed in MapSelectPointActivity or handed over as a ready PoiInfo. Its message description
 * is then checked, and so is the list card that opens LocationMapActivity. lastSent is shared by
 * both tests so that each assertion sees the relay's final status rather than Sending.
 */
package com.prilavia.pie.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilavia.im.IMManager;
import com.prilavia.pie.R;
import com.prilavia.pie.model.User;
import com.prilavia.pie.view.publish.PublishTestSupport;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The media of a chat: a photo from the picker, voice (no microphone here), a place picked on the map and shown when tapped. */
public class ChatMediaTest extends PublishTestSupport {

    /** The last message of the chat with the peer, once the relay has answered it. */
    private static TIMMessage lastSent(User peer) {
        // Polls until the newest message is no longer Sending, whether it ended in success or
        // failure; the conversation must already hold a message for get(0) to exist.
        waitFor(() -> IMManager.getInstance().getConversation(peer.id).getLastMsgs(1).get(0).status() != TIMMessageStatus.Sending);
        // Reads the newest message again after the wait, because the polling lambda cannot hand
        // its value out.
        return IMManager.getInstance().getConversation(peer.id).getLastMsgs(1).get(0);
    }

    @Test
    public void photoVoiceAndLocation() throws Exception {
        // b is only the peer; the second newUser logs b out and logs a fresh user in, and that
        // user sends every message below.
        User b = ChatTest.newUser();
        ChatTest.newUser();
        ChatActivity chat = ChatTest.chat(b);

        chat.findViewById(R.id.llAddPhoto).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImgSelActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture("chat-photo"));
        // Plays the picker's answer back to the chat: one file path under the "result" extra, as
        // the picker returns it.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        TIMMessage photo = lastSent(b);
        assertEquals(TIMElemType.Image, photo.getElement(0).getType());
        assertEquals(TIMMessageStatus.SendSucc, photo.status());

        chat.findViewById(R.id.ivChangeVoice).performClick();
        // Permission is granted after the switch to voice input, and then a press and a release
        // 1500 ms apart are dispatched on the hold button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View hold = chat.findViewById(R.id.ivVoiceInput);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertNotEquals(View.VISIBLE, chat.findViewById(R.id.voiceView).getVisibility());   // the recorder could not start
        // The newest message still has the photo's unique id, which proves the voice attempt added
        // no message.
        assertEquals(photo.getMsgUniqueId(), lastSent(b).getMsgUniqueId());                  // so nothing was sent

        chat.findViewById(R.id.llAddLocation).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // Runs the map picker from the very intent the chat started, and confirms only after its
        // address list has been filled.
        MapSelectPointActivity map = Robolectric.buildActivity(MapSelectPointActivity.class, pick).setup().get();
        RecyclerView places = map.findViewById(R.id.rvAddress);
        waitFor(() -> !((BaseQuickAdapter<?, ?>) places.getAdapter()).getData().isEmpty());
        map.findViewById(R.id.base_tv_right).performClick();
        PoiInfo place = shadowOf(map).getResultIntent().getParcelableExtra("INFO");
        // Hands the picker's own result code and intent back to the chat, just as the framework
        // would on return.
        shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The description joins name and address with "@@@@"; for a name "A" and an address "B" it
        // reads "A@@@@B".
        assertEquals(place.name + "@@@@" + place.address, ((TIMLocationElem) lastSent(b).getElement(0)).getDesc());

        RecyclerView rows = chat.findViewById(R.id.rvList);
        // Scrolling to the last position and laying out attaches the newest rows as children; the
        // loop then taps every row whose location card is visible.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);     // the place, under the photo
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View card = rows.getChildAt(i).findViewById(R.id.llLocation);
            if (card.getVisibility() == View.VISIBLE) card.performClick();
        }
        LocationMapActivity shown = Robolectric.buildActivity(LocationMapActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The map page splits the description back into its two parts, name and address.
        assertEquals(place.name, ((TextView) shown.findViewById(R.id.tvName)).getText().toString());
        assertEquals(place.address, ((TextView) shown.findViewById(R.id.tvAddress)).getText().toString());
    }

    /** A place without an address ("name@@@@") is sent and shown in the chat list by its name. */
    @Test
    public void placeWithoutAddress() {
        User b = ChatTest.newUser();
        ChatTest.newUser();
        ChatActivity chat = ChatTest.chat(b);

        chat.findViewById(R.id.llAddLocation).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // The PoiInfo is built by hand and returned directly, so the map picker is skipped; its
        // address is empty.
        PoiInfo place = new PoiInfo();
        place.name = "望京SOHO";
        place.address = "";
        place.location = new LatLng(39.996794, 116.481451);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("INFO", place));
        // The separator stays even with nothing after it.
        assertEquals("望京SOHO@@@@", ((TIMLocationElem) lastSent(b).getElement(0)).getDesc());

        RecyclerView rows = chat.findViewById(R.id.rvList);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        layout(rows);
        // After the scroll, the last attached child is the newest message; its card shows the name
        // alone, without the separator.
        View card = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.llLocation);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("望京SOHO", ((TextView) card.findViewById(R.id.tvLocation)).getText().toString());
    }
}
