package com.prilavia.pie.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Notices of comments on my listing, with reply and report; the Message tab's dot for unseen ones. */
public class NotifyTest extends AppTest {

    /** The comment list of the notices of the Message tab (tab 1, sub 2). */
    static RecyclerView comments() {
        Intent intent = new Intent().putExtra("tab", 1).putExtra("sub", 2);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        RecyclerView rv = tab.findViewById(R.id.rvComment);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        return rv;
    }

    @Test
    public void commentOnMyListingShowsAndIsAnswered() {
        User guest = ChatTest.newUser();
        // As the house detail page's comment dialog does: a comment on house 1 of seed user 1.
        fetch(HttpUtil.get(API.comment("1", "HOUSE", "1", "请问可以养猫吗", "0", false, "0")), new Answer<Object>() { });

        ChatTest.switchTo(login("13800000001"));
        View dot = ChatTest.messageTab().findViewById(R.id.shell_tab_message_dot);   // a comment newer than the notices he has seen
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        RecyclerView rv = comments();
        assertEquals("请问可以养猫吗", ((TextView) rv.getChildAt(0).findViewById(R.id.tvComment)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.tvComment).performClick();
        ChatTest.clickInPopup(R.id.btnReply);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCommentInput)).setText("可以的");
        dialog.findViewById(R.id.tvCommentSend).performClick();
        waitFor(() -> !dialog.isShowing());

        rv.getChildAt(0).findViewById(R.id.tvComment).performClick();
        ChatTest.clickInPopup(R.id.btnReport);
        ChatTest.clickInPopup(R.id.chat_report_unfriendly);
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
        answered();
        View seen = ChatTest.messageTab().findViewById(R.id.shell_tab_message_dot);   // the notices kept the newest times they showed
        answered();
        assertEquals(View.GONE, seen.getVisibility());

        ChatTest.switchTo(guest);
        RecyclerView mine = comments();
        assertEquals("可以的", ((TextView) mine.getChildAt(0).findViewById(R.id.tvComment)).getText().toString());
    }

    /** From the collection tab back to the comment tab, only the comment list shows. */
    @Test
    public void commentTabHidesTheCollectionList() {
        login("13800000001");
        Intent intent = new Intent().putExtra("tab", 1).putExtra("sub", 2);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        idle();
        tab.findViewById(R.id.llCollection).performClick();
        tab.findViewById(R.id.llComment).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.refreshComment).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.refreshCollection).getVisibility());
    }
}
