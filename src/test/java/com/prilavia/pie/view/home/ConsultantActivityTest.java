/*
 * Exercises the adviser screen's demand form against the test backend, where each step unlocks the
 * next: the image captcha must be loaded before an SMS code can be asked for, and the SMS code
 * must be filled in before the demand is saved. The captcha answer is looked up in the backend by
 * the authCode of the activity's private mImageCode, which is reached by reflection. One case
 * reopens the screen to see the saved demand read back; the other checks that a wrong captcha
 * sends no SMS.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.prilavia.pie.R;
import com.prilavia.pie.model.ImageCode;

import org.junit.Test;

import java.lang.reflect.Field;

/** The rental adviser page; a demand sent with the image captcha and the SMS code it unlocks. */
public class ConsultantActivityTest extends ListingTest {

    @Test
    public void demandIsSentWithImageAndSmsCode() throws Exception {
        login("13800000005");
        ConsultantActivity a = open(ConsultantActivity.class, new Intent());
        RecyclerView advisers = a.findViewById(R.id.rvAdvisers);
        // Both the adviser rows and the captcha must have arrived, because the captcha answer
        // typed next reads imageCode(a).authCode and would fail on null.
        waitFor(() -> advisers.getAdapter().getItemCount() > 0 && imageCode(a) != null);

        ((EditText) a.findViewById(R.id.etExpectLocation)).setText("望京");
        ((EditText) a.findViewById(R.id.etMostPrice)).setText("5000");
        ((EditText) a.findViewById(R.id.etMobilePhone)).setText("13900000026");
        ((EditText) a.findViewById(R.id.etImgCode)).setText(backend.lastCaptcha(imageCode(a).authCode));
        click(a, R.id.tvGetCode);
        // The SMS code exists only once the backend has issued it after the tap, so it is awaited
        // rather than read straight away.
        waitFor(() -> backend.lastSmsCode("13900000026") != null);
        ((EditText) a.findViewById(R.id.etSMSCode)).setText(backend.lastSmsCode("13900000026"));
        click(a, R.id.tvHelpHouse);
        waitFor(() -> lastToast().startsWith("保存成功"));

        // the saved demand fills the form next time
        ConsultantActivity again = open(ConsultantActivity.class, new Intent());
        waitFor(() -> ((EditText) again.findViewById(R.id.etExpectLocation)).getText().toString().equals("望京"));
        assertEquals("5000", ((EditText) again.findViewById(R.id.etMostPrice)).getText().toString());
    }

    @Test
    public void wrongImageCodeSendsNoSms() throws Exception {
        ConsultantActivity a = open(ConsultantActivity.class, new Intent());
        waitFor(() -> imageCode(a) != null);
        ((EditText) a.findViewById(R.id.etMobilePhone)).setText("13900000027");
        ((EditText) a.findViewById(R.id.etImgCode)).setText("x");
        click(a, R.id.tvGetCode);
        waitFor(() -> lastToast().equals("图形验证码错误"));
        assertTrue(backend.lastSmsCode("13900000027") == null);
    }

    /** The image code the screen holds (its authCode pairs with the captcha shown). */
    private static ImageCode imageCode(ConsultantActivity a) throws Exception {
        // getDeclaredField with setAccessible is needed because mImageCode is not public; the cast
        // below fails if the field's type changes.
        Field f = ConsultantActivity.class.getDeclaredField("mImageCode");
        f.setAccessible(true);
        return (ImageCode) f.get(a);
    }
}
