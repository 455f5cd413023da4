/*
 * Logs in a brand-new number through the screens, which leads on to the profile-completion form,
 * fills every field and uploads an avatar from a generated picture. It then checks the saved user.
 * The avatar passes through the picker's result and the upload client, so the test waits for the
 * client before delivering the result and keeps retrying save until the form finishes.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MyCompleteInfoTest extends MyTestSupport {

    /** A new number logs in to the profile form; avatar, nickname, gender, age, birthday and career complete it. */
    @Test
    public void completeProfileAfterFirstLogin() throws Exception {
        MyLoginMobileTwoActivity two = loginByScreens(newPhone());
        // A new account is sent on to the profile form rather than simply finishing, so the test
        // waits for that start.
        waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
        MyCompleteInfoActivity info = next(two, MyCompleteInfoActivity.class);
        ((EditText) info.findViewById(R.id.cetNickname)).setText("新租客");
        info.findViewById(R.id.llGirlSelect).performClick();
        info.findViewById(R.id.tvAgeRang).performClick();
        // Each picker is confirmed with its default selection, so only nickname and gender are
        // asserted later.
        confirmPicker();
        info.findViewById(R.id.tvBirthday).performClick();
        confirmPicker();
        info.findViewById(R.id.cetCareer).performClick();
        confirmPicker();

        // A real 40 by 40 PNG in the cache directory gives the upload an actual image file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Both permissions are granted in advance, so the avatar click opens the chooser popup.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        info.findViewById(R.id.rivHeaderPic).performClick();
        app.getLatestPopupWindow().getContentView().findViewById(R.id.btn_cs_pick_video).performClick();
        // The chooser starts the picker for a result, and that request is needed to deliver the
        // answer.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // The result is held back until the upload client exists.
        waitFor(() -> com.prilavia.pie.uploadpic.BizService.instance().cosClient != null);
        // The picker's answer is a result list holding the one file path.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        // Save is clicked again on every poll, because it may not finish while the avatar upload
        // is still running; the loop ends once the form finishes.
        waitFor(() -> {
            info.findViewById(R.id.tvLoginModify).performClick();
            return info.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        User me = AccountManager.getInstance().getUser();
        assertEquals("新租客", me.nickname);
        assertEquals("2", me.gender);
        // The avatar URL path shows that the upload reached the server.
        assertTrue(me.infoCompleted && me.avatar.contains("img/u/"));
    }
}
