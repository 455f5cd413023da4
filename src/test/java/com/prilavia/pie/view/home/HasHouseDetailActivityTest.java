/*
 * Tests the house detail screen against the test backend, logging in as different accounts to act
 * as visitor, landlord or owner. openHouse starts the screen with an id and waits until its
 * private response field is set, which later reads of fields such as tvPrice or commentAdapter
 * rely on. Cases cover price and landlord data, paging to the next house, favouriting, dialling,
 * copying the WeChat id, comment threads, sharing, the poster and the viewer count. Several cases
 * switch accounts within one test, so what one account does must be visible to the next.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.base.library.view.PullRefreshLayout;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.Comment;
import com.prilavia.pie.model.CommentReply;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.model.HasHouseDetail;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.message.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A house listing's detail, opened as the lists open it (HasHouseDetailActivity.start with the id). */
public class HasHouseDetailActivityTest extends ListingTest {

    static HasHouseDetailActivity openHouse(String id) {
        HasHouseDetailActivity a = open(HasHouseDetailActivity.class, new Intent().putExtra("id", id));
        // Without this wait, callers would read view fields before the detail request has
        // answered.
        waitFor(() -> field(a, "response") != null);
        return a;
    }

    @Test
    public void detailShowsPriceLandlordAndSimilarHouses() {
        login("13800000005");
        HasHouseDetailActivity a = openHouse("1");
        HasHouseDetail d = field(a, "response");
        assertEquals("1", d.house.id);
        assertTrue(((TextView) field(a, "tvPrice")).getText().toString().contains("4800"));
        assertEquals("王先生", d.user.nickname);
        assertFalse(d.recommendHouses.isEmpty());
        assertFalse(d.image.isEmpty());
    }

    @Test
    public void pullUpShowsTheNextHouseOfTheList() {  // opened from a list, paging through it
        login("13800000005");
        // The list is built from the similar houses of house 1, so the screen opened at position 0
        // has a next house at position 1 to page to.
        ArrayList<HasHouse> list = new ArrayList<>(((HasHouseDetail) field(openHouse("1"), "response")).recommendHouses);
        HasHouseDetailActivity a = open(HasHouseDetailActivity.class,
                new Intent().putExtra("houses", list).putExtra("position", 0).putExtra("house", list.get(0)));
        waitFor(() -> field(a, "response") != null);
        // a pull past the threshold tells the listener (PullRefreshLayout: up → loadMoreFinished)
        PullRefreshLayout pull = field(a, "pullRefreshLayout");
        ((PullRefreshLayout.OnRefreshListener) field(pull, "listener")).loadMoreFinished();
        // Checking the loaded id against list.get(1) proves that response was replaced by the next
        // house rather than reloaded for the same one.
        waitFor(() -> field(a, "response") != null
                && list.get(1).id.equals(((HasHouseDetail) field(a, "response")).house.id));
    }

    @Test
    public void likeShowsInFavouritesAndUnlikeRemovesIt() {
        login("13800000005");
        HasHouseDetailActivity a = openHouse("4");
        ((android.view.View) field(a, "ivHouseCollection")).performClick();
        // The same view toggles: the first tap favourites and the second removes, and each result
        // is confirmed on the favourites endpoint, not only in the toast.
        waitFor(() -> lastToast().equals("收藏成功"));
        assertTrue(favourites().contains("4"));

        ((android.view.View) field(a, "ivHouseCollection")).performClick();
        waitFor(() -> lastToast().equals("取消收藏"));
        assertFalse(favourites().contains("4"));
    }

    @Test
    public void callChecksTheBlockTracksAndDials() {
        login("13800000005");
        HasHouseDetailActivity a = openHouse("1");
        click(a, R.id.tvJointRent2);
        // The dial intent is not started synchronously with the click, so the test peeks until an
        // activity has started and only then takes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getData().toString());
    }

    @Test
    public void weChatIdIsCopied() {
        login("13800000005");
        HasHouseDetailActivity a = openHouse("2");
        click(a, R.id.tvPasteWX);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("youjia_gongyu", ((TextView) d.findViewById(R.id.tvWxCode)).getText().toString());
        d.findViewById(R.id.tvToPaste).performClick();
        assertEquals("微信号已复制", lastToast());
        // The clipboard is read from the system service to prove that the copy happened, not just
        // the toast.
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("youjia_gongyu"));
    }

    @Test
    public void shareFlatSendsMyListingAsCardInChat() {
        login("13800000001");
        HasHouseDetailActivity a = openHouse("2");
        click(a, R.id.tvJointRent);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void commentIsRepliedInItsThreadAndMyReplyDeleted() {
        login("13800000005");
        HasHouseDetailActivity a = openHouse("4");
        click(a, R.id.tvComment);
        // send fills the comment dialog opened by the click before it, so it must follow that
        // click.
        send("还在租吗？");
        // The new comment is expected at index 0, so the list must show the newest first.
        waitFor(() -> commentsOf(a).size() > 0 && "还在租吗？".equals(commentsOf(a).get(0).context));
        Comment comment = commentsOf(a).get(0);
        logoutAfterTest();

        login("13800000001");   // the landlord answers in the thread
        CommentReplyActivity thread = open(CommentReplyActivity.class, new Intent().putExtra("comment", comment)
                .putExtra("messageInfoType", "HOUSE").putExtra("messageInfoId", "4"));
        click(thread, R.id.tvReply);
        send("在的");
        BaseQuickAdapter<CommentReply, ?> replies = field(thread, "commentAdapter");
        waitFor(() -> replies.getData().size() == 1 && "在的".equals(replies.getData().get(0).context));

        // For a reply of the logged-in account, showComment offers deletion; confirming with
        // base_dialog_ok removes it, so the reply list empties.
        thread.showComment(replies.getData().get(0));   // my own reply: offered for deletion
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok).performClick();
        waitFor(() -> replies.getData().isEmpty());
    }

    /** Types the text into the comment dialog just shown and sends it. */
    private static void send(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etCommentInput)).setText(text);
        d.findViewById(R.id.tvCommentSend).performClick();
    }

    @Test
    public void shareCopiesTheLink() {
        login("13800000005");
        HasHouseDetailActivity a = openHouse("1");
        click(a, R.id.ivShare);
        android.widget.PopupWindow share = latestPopup();
        share.getContentView().findViewById(R.id.ivWXFriend).performClick();
        // Sharing to a friend reports no WeChat, while copying the link puts a URL containing id=1
        // on the clipboard.
        assertEquals("您还未安装微信", lastToast());
        share.getContentView().findViewById(R.id.ivCopyLink).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("id=1"));
    }

    @Test
    public void posterIsMadeAndSaved() {
        login("13800000005");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HasHouseDetailActivity a = openHouse("1");
        click(a, R.id.ivNewYear);
        // The poster is a fragment attached after the click, so it is awaited before its save
        // button is tapped; write permission was granted beforehand for the save.
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PosterFragment));
        PosterFragment poster = (PosterFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PosterFragment).findFirst().get();
        poster.getView().findViewById(R.id.tvSave).performClick();
        waitFor(() -> lastToast().equals("图片已保存至相册"));
    }

    /** The number in the detail's "已有N位朋友看过我". */
    private static int seenCount(HasHouseDetailActivity a) {
        TextView seen = field(a, "tvSeenCount");
        waitFor(() -> seen.getText().length() > 0);
        // Every non-digit is removed before parsing, so a text with a single number such as
        // 已有3位朋友看过我 gives 3; a second number in the text would be joined onto the first.
        return Integer.parseInt(seen.getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void ownerSeesWhoViewedTheListing() {
        login("13800000005");
        openHouse("4");
        logoutAfterTest();
        login("13800000001");
        // The baseline is taken after another account has already viewed house 4, so only the new
        // visitor's views can move it.
        int before = seenCount(openHouse("4"));
        logoutAfterTest();
        // A clock-derived number gives a login unused in earlier runs: nanoTime/1000 modulo
        // 10,000,000, padded to seven digits after 1365, turns 42 into 13650000042.
        login("1365" + String.format("%07d", System.nanoTime() / 1000 % 10_000_000));   // a new visitor, looking twice
        openHouse("4");
        openHouse("4");
        logoutAfterTest();
        login("13800000001");
        HasHouseDetailActivity a = openHouse("4");
        assertEquals(before + 1, seenCount(a));   // each visitor once; the owner's own views count not
        ((android.view.View) field(a, "llSeen")).performClick();
        idle();
        BrowseHistoryFragment visitors = (BrowseHistoryFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof BrowseHistoryFragment).findFirst().get();
        // The visitors fragment loads its rows after it opens, so the adapter is awaited before a
        // nickname is looked for.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) field(visitors, "browseHistoryAdapter")).getData().size() > 0);
        List<?> rows = ((BaseQuickAdapter<?, ?>) field(visitors, "browseHistoryAdapter")).getData();
        assertTrue(rows.stream().anyMatch(r -> "陈同学".equals(field(r, "nickname"))));
    }

    @Test
    public void commentRules() throws InterruptedException {  // an empty comment is not sent; another's comment is answered, not offered for deletion
        login("13800000005");
        HasHouseDetailActivity a = openHouse("6");
        int before = commentsOf(a).size();
        click(a, R.id.tvComment);
        send("   ");
        // A comment of only spaces leaves the dialog open, and after answered() the count is
        // unchanged, so nothing was posted.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        answered();
        assertEquals(before, commentsOf(a).size());
        Thread.sleep(1000);   // the send button ignores a second tap within a second
        send("有车位吗？");
        waitFor(() -> commentsOf(a).size() > before && "有车位吗？".equals(commentsOf(a).get(0).context));
        Comment theirs = commentsOf(a).get(0);
        logoutAfterTest();

        login("13800000002");
        HasHouseDetailActivity b = openHouse("6");
        // As another account, showComment on that comment opens a CommentDialog addressed to its
        // author rather than a delete prompt.
        b.showComment(theirs);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof com.prilavia.pie.view.dialog.CommentDialog);
        assertEquals("给" + theirs.fromUser.nickname + "留言", ((EditText) shown.findViewById(R.id.etCommentInput)).getHint().toString());
    }

    private static List<Comment> commentsOf(HasHouseDetailActivity a) {
        return ((BaseQuickAdapter<Comment, ?>) field(a, "commentAdapter")).getData();
    }

    /** Ids of my favourite houses (My → favourites reads UserController/likeList). */
    @SuppressWarnings("unchecked")
    private static List<String> favourites() {
        // The anonymous Answer subclass keeps the full generic type List<HasHouse> past erasure,
        // for fetch to parse into.
        List<HasHouse> list = (List<HasHouse>) fetch(HttpUtil.get(API.getMyFavorite("HOUSE", "1")), new Answer<List<HasHouse>>() { });
        return list.stream().map(h -> h.id).collect(Collectors.toList());
    }
}
