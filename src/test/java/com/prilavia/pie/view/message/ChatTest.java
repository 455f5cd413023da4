package com.prilavia.pie.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.im.IMManager;
import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.User;
import com.prilavia.pie.view.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 49 and 50: the conversation list of the Message tab and a chat between two users. */
public class ChatTest extends AppTest {

    private static int next = (int) (System.nanoTime() % 100000);

    /** Logs a new user in (a fresh phone number) and waits for the IM log-in. */
    static User newUser() {
        if (AccountManager.getInstance().getUser() != null) {
            AccountManager.getInstance().logout();
            idle();
        }
        User u = login("1370" + String.format("%07d", next++));
        waitFor(() -> IMManager.getInstance().isHasLogin());
        return u;
    }

    static void switchTo(User u) {
        AccountManager.getInstance().logout();
        idle();
        login(u.mobileNumber);
        waitFor(() -> IMManager.getInstance().isHasLogin());
    }

    static TabActivity messageTab() {
        Intent intent = new Intent().putExtra("tab", 1);
        ActivityController<TabActivity> c = Robolectric.buildActivity(TabActivity.class, intent).setup();
        idle();
        return c.get();
    }

    static ChatActivity chat(User peer) {
        Intent intent = new Intent().putExtra("identifier", peer.id).putExtra("name", peer.nickname)
                .putExtra("gender", "1").putExtra("userType", "0");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The conversation list's row of a peer, by its shown name, or null. */
    static View row(TabActivity tab, String name) {
        RecyclerView rv = tab.findViewById(R.id.rvMag);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.tvName)).getText().toString())) return v;
        }
        return null;
    }

    /** Job 50, and a message sent as one user is read as the other. */
    @Test
    public void chatWithAnotherUser() {
        User b = newUser();
        User a = newUser();
        ChatActivity chat = chat(b);
        ((EditText) chat.findViewById(R.id.etInput)).setText("你好，房子还在吗");
        chat.findViewById(R.id.tvSend).performClick();
        RecyclerView list = chat.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        switchTo(b);
        TabActivity tab = messageTab();
        waitFor(() -> row(tab, a.nickname) != null);
        View row = row(tab, a.nickname);
        assertEquals("你好，房子还在吗", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tvUnread)).getText().toString());
        row.findViewById(R.id.llLayout).performClick();
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(a.id, open.getStringExtra("identifier"));
        ChatActivity reply = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        RecyclerView replyList = reply.findViewById(R.id.rvList);
        waitFor(() -> replyList.getAdapter().getItemCount() == 1);
        assertTrue(IMManager.getInstance().getConversation(a.id).getUnreadMessageNum() == 0);
    }
}
