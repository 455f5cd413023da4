/*
 * Two Robolectric tests of the profile page, built on the login, open, field, click, waitFor and
 * fetch helpers this class inherits. The first opens another user's page and waits for its loaded
 * response. It checks that response, posts a guest message through the comment dialog and waits
 * for it in the comment list, then follows the avatar to the large-avatar screen. The second
 * writes a small PNG, picks it as the user's own cover through the popup and the picker result,
 * and polls the personal-page API until the stored background has changed.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.PersonalInfo;
import com.prilavia.pie.model.StateComment;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.home.ListingTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A user's profile page (as an avatar opens it); my cover changed; the large avatar. */
public class PersonPageActivityTest extends ListingTest {

    @Test
    public void profileShowsRequestAlbumGuestMessagesAndTheLargeAvatar() {
        login("13800000005");
        PersonPageActivity a = open(PersonPageActivity.class, new Intent().putExtra("userId", "2"));
        // The page loads asynchronously; mResponse becomes non-null only when the answer has
        // arrived, so the fields read next are never read half-loaded.
        waitFor(() -> field(a, "mResponse") != null);
        PersonalInfo info = field(a, "mResponse");
        assertEquals("李小姐", info.user.nickname);
        assertTrue(info.houseRequest != null);
        assertTrue(((BaseQuickAdapter<?, ?>) field(a, "mAlbumAdapter")).getData().size() > 0);

        click(a, R.id.tvComment);   // a guest message
        // The comment tap opens the input dialog; the latest dialog is taken to be that one.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etCommentInput)).setText("房子还在吗");
        d.findViewById(R.id.tvCommentSend).performClick();
        BaseQuickAdapter<StateComment, ?> states = field(a, "adapter");
        // Posting is asynchronous, so the test waits for a state whose comment text equals the
        // message; entries with no comment are skipped, so reading s.comment.context never throws.
        waitFor(() -> states.getData().stream().anyMatch(s -> s.comment != null && "房子还在吗".equals(s.comment.context)));

        ((android.view.View) field(a, "rivHeadPortrait")).performClick();
        // Robolectric records the started Intent instead of launching it, so the next line checks
        // its target and the large-avatar screen is then built from that same Intent.
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(MyBigHeadActivity.class.getName(), big.getComponent().getClassName());
        MyBigHeadActivity head = open(MyBigHeadActivity.class, big);
        assertTrue(!head.isFinishing());
    }

    @Test
    public void myCoverIsUploadedAndSaved() throws Exception {
        login("13800000005");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A 20x20 ARGB bitmap is enough for an upload; PNG is lossless, so the quality
            // argument of 100 has no effect.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonPageActivity a = open(PersonPageActivity.class, new Intent().putExtra("userId", "5"));
        waitFor(() -> field(a, "mResponse") != null);
        ((android.view.View) field(a, "ivPersonalPhoto")).performClick();
        // The photo tap shows a popup; its button with id btn_cs_pick_video is the one that starts
        // the picker here.
        latestPopup().getContentView().findViewById(R.id.btn_cs_pick_video).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(pic.getPath());
        // The picker result is delivered only once BizService's cosClient is set, so the upload it
        // starts has a client.
        waitFor(() -> com.prilavia.pie.uploadpic.BizService.instance().cosClient != null);
        // The chosen paths go back under the "result" key as a string list, the same shape
        // addPictures uses.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        waitFor(() -> {
            // The server is polled rather than the screen, so the test passes only once the cover
            // is stored; the instanceof check covers a fetch that answers something other than a
            // PersonalInfo.
            Object page = fetch(HttpUtil.get(API.getPersonalPage("5")), new Answer<PersonalInfo>() { });
            return page instanceof PersonalInfo && ((PersonalInfo) page).user.background.contains("img/u/");
        });
    }
}
