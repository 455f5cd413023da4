package com.prilavia.pie.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.im.IMManager;
import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.User;
import com.prilavia.pie.view.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The conversation list of the Message tab, a chat between two users, blocking and reporting. */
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

    /** Sends a text in the chat with the peer, as the logged-in user, and waits for the relay's answer. */
    static ChatActivity send(User peer, String text) {
        ChatActivity chat = chat(peer);
        ((EditText) chat.findViewById(R.id.etInput)).setText(text);
        chat.findViewById(R.id.tvSend).performClick();
        waitFor(() -> IMManager.getInstance().getConversation(peer.id).getLastMsgs(1).get(0).status() != TIMMessageStatus.Sending);
        return chat;
    }

    /** Clicks a view of the popup window shown last. */
    static void clickInPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        idle();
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

    /** Unread badges, the system assistant, mark all read, swipe to delete, switch to notices. */
    @Test
    public void conversationList() {
        User b = newUser();
        User a = newUser();
        send(b, "在吗");
        switchTo(b);
        TabActivity tab = messageTab();
        waitFor(() -> row(tab, a.nickname) != null);
        assertTrue(row(tab, "趣租房") != null);
        assertEquals("1", ((TextView) tab.findViewById(R.id.shell_tab_message_count)).getText().toString());
        assertEquals(View.VISIBLE, row(tab, a.nickname).findViewById(R.id.tvUnread).getVisibility());

        tab.findViewById(R.id.tvAllRead).performClick();
        idle();
        assertEquals(View.GONE, tab.findViewById(R.id.shell_tab_message_count).getVisibility());
        assertTrue(row(tab, a.nickname).findViewById(R.id.tvUnread).getVisibility() != View.VISIBLE);

        row(tab, a.nickname).findViewById(R.id.right).performClick();
        idle();
        assertNull(row(tab, a.nickname));

        tab.findViewById(R.id.tvNotify).performClick();
        idle();
        assertTrue(tab.getSupportFragmentManager().findFragmentByTag("tab1").getChildFragmentManager()
                .findFragmentById(R.id.flContainer) instanceof NotifyFragment);

        // the deleted conversation stays deleted at the next log-in, until a new message comes
        switchTo(a);
        switchTo(b);
        assertTrue(IMManager.getInstance().getConversation(a.id).getLastMsgs(1).isEmpty());
        switchTo(a);
        send(b, "又来打扰了");
        switchTo(b);
        List<TIMMessage> left = IMManager.getInstance().getConversation(a.id).getLastMsgs(5);
        assertEquals(1, left.size());
        assertEquals("又来打扰了", ((TIMTextElem) left.get(0).getElement(0)).getText());
    }

    /**
     * A report offers the reasons the chat maps, and is confirmed; after B blocks A from the chat menu, their
     * conversation is gone, also at B's next log-in, and A's messages no longer arrive.
     */
    @Test
    public void blockAndReport() {
        User a = newUser();
        User b = newUser();
        send(a, "你好");
        ChatActivity chat = chat(a);
        chat.findViewById(R.id.ivReport).performClick();
        clickInPopup(R.id.btnReport);
        List<String> reasons = new ArrayList<>();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < popup.getChildCount(); i++) {
            if (popup.getChildAt(i) instanceof TextView) reasons.add(((TextView) popup.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("广告骚扰", "言语不友善", "其他", "取消"), reasons);
        clickInPopup(R.id.chat_report_ad);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        chat.findViewById(R.id.ivReport).performClick();
        clickInPopup(R.id.btnDefriend);
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok).performClick();
        waitFor(chat::isFinishing);

        switchTo(a);
        send(b, "还在吗");
        assertEquals(TIMMessageStatus.SendFail, IMManager.getInstance().getConversation(b.id).getLastMsgs(1).get(0).status());
        switchTo(b);
        assertTrue(IMManager.getInstance().getConversation(a.id).getLastMsgs(1).isEmpty());
    }

    /** A chat between two users: a message sent as one user is read as the other. */
    @Test
    public void chatWithAnotherUser() {
        User b = newUser();
        User a = newUser();
        ChatActivity chat = send(b, "你好，房子还在吗");
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.rvList)).getAdapter().getItemCount());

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
        waitFor(() -> replyList.getAdapter().getItemCount() >= 1);   // the message, after any tips the assistant adds
        assertTrue(IMManager.getInstance().getConversation(a.id).getUnreadMessageNum() == 0);
    }
}
