/*
 * Checks the phone-verification path of publishing step 2 for an account with no phone number. The
 * test removes the new user's phone, saves the user and builds step 2 directly from a FindRoom
 * filled as step 1 would fill it. Sending a code first asks for the image captcha, which the test
 * reads from the backend and enters, and only then is an SMS code issued. A wrong SMS code brings
 * up the publish-failed dialog with its message; the real code then lets the activity finish.
 */
package com.prilavia.pie.view.publish;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.FindRoom;
import com.prilavia.pie.model.User;
import com.prilavia.pie.view.dialog.PublishFailedDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SmsCheckTest extends PublishTestSupport {

    /** An account without a phone must verify one (image captcha, then SMS); a wrong SMS code is refused. */
    @Test
    public void wrongSmsCodeIsRefused() {
        User user = loginNewUser();
        user.mobileNumber = null;                       // e.g. signed in with WeChat: no phone bound yet
        // The change must be saved through AccountManager, since the screen reads the user from
        // there and decides from the missing phone to ask for verification.
        AccountManager.getInstance().saveUser(user);
        // Step 2 is started with this object under the FINDROOM key, so step 1 is not run.
        FindRoom step1 = new FindRoom();                // what step 1 hands on
        step1.communityId = "5001";
        step1.rent = "3900";
        step1.rentType = "3";
        step1.payment = "1";
        step1.room = 1;
        step1.identity = "1";
        step1.buildArea = "40";
        step1.listImageUrl = "img/a.png";
        step1.images = "img/b.png,img/c.png";
        HasHousePublishTwoActivity two = Robolectric.buildActivity(HasHousePublishTwoActivity.class,
                new Intent().putExtra("FINDROOM", step1)).setup().get();
        ((EditText) two.findViewById(R.id.etWantToSay)).setText("近地铁，采光好，家电齐全，拎包入住，欢迎随时来看房。");
        String phone = "13612345678";
        ((EditText) two.findViewById(R.id.etPhoneNumber)).setText(phone);
        two.findViewById(R.id.tvSendCode).performClick();
        // The captcha is produced asynchronously, so the test waits until the backend has one for
        // this phone before typing it.
        waitFor(() -> backend.lastCaptcha(phone) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPicCode)).setText(backend.lastCaptcha(phone));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> backend.lastSmsCode(phone) != null);

        // The wrong code is chosen so that it can never equal the real one: 0000 unless the real
        // code is 0000, and then 1111.
        String wrong = "0000".equals(backend.lastSmsCode(phone)) ? "1111" : "0000";
        ((EditText) two.findViewById(R.id.etVerificationCode)).setText(wrong);
        two.findViewById(R.id.tvPublish).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PublishFailedDialog);
        assertEquals("验证码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvErrorMessage)).getText().toString());

        ((EditText) two.findViewById(R.id.etVerificationCode)).setText(backend.lastSmsCode(phone));
        // The same screen is reused after the failure, so a correct code must still publish and
        // finish it.
        two.findViewById(R.id.tvPublish).performClick();
        waitFor(two::isFinishing);
    }
}
