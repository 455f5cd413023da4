/*
 * Exercises the login screens: WeChat login, which cannot complete here, and the two-step mobile
 * login with captcha and SMS code, together with its refusals. Each test reads the last toast or
 * error text and checks AccountManager to see whether a session exists. Steps are chained with
 * next, which builds each screen from the intent the previous one started.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyLoginTest extends MyTestSupport {

    /** WeChat log-in runs to the stand-in's "not installed"; a WeChat code the backend never issued is refused. */
    @Test
    public void weChatLoginEndsAtNotInstalled() {
        ActivityController<MyLoginHomeActivity> c = Robolectric.buildActivity(MyLoginHomeActivity.class).setup();
        c.get().findViewById(R.id.tvWXLogin).performClick();
        // No WeChat app is installed, so the button fails at once and the toast is read without
        // waiting.
        assertEquals("您还未安装微信!", toast());
        // A new intent with a WX_CODE extra plays the return from WeChat authorisation; the
        // backend rejects the unknown code and the app asks for phone login.
        c.newIntent(new Intent().putExtra("WX_CODE", "no-such-code"));
        waitFor(() -> "微信授权失败，请使用手机号登录".equals(toast()));
        assertFalse(AccountManager.getInstance().hasLogin());
    }

    /** The login screen's mobile button, the number, the captcha, then the SMS code log a known user in. */
    @Test
    public void mobileLoginWithSmsCode() {
        MyLoginHomeActivity home = Robolectric.buildActivity(MyLoginHomeActivity.class).setup().get();
        home.findViewById(R.id.tvMobileLogin).performClick();
        // Building each step from the started intent keeps the data the screens pass along.
        MyLoginMobileActivity one = next(home, MyLoginMobileActivity.class);
        ((EditText) one.findViewById(R.id.etMobile)).setText("13800000002");
        one.findViewById(R.id.ivNextStep).performClick();
        MyLoginMobileTwoActivity two = next(one, MyLoginMobileTwoActivity.class);
        enterCodes(two, "13800000002", true);
        // Finishing with RESULT_OK is how step two reports a login to the screen that started it.
        waitFor(two::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
        // The nickname is the existing user's, so the number reached a known account.
        assertEquals("李小姐", AccountManager.getInstance().getUser().nickname);
        // A non-empty token means the session was stored.
        assertTrue(AccountManager.getInstance().getToken().length() > 0);
    }

    /** A wrong SMS code is refused with its message under the boxes, and a malformed number never leaves step one. */
    @Test
    public void wrongCodeAndBadNumberAreRefused() {
        MyLoginMobileActivity one = Robolectric.buildActivity(MyLoginMobileActivity.class).setup().get();
        ((EditText) one.findViewById(R.id.etMobile)).setText("23800000002");
        one.findViewById(R.id.ivNextStep).performClick();
        assertEquals("手机号格式不正确", ((TextView) one.findViewById(R.id.tvError)).getText().toString());
        assertEquals(null, shadowOf(one).getNextStartedActivity());

        ((EditText) one.findViewById(R.id.etMobile)).setText("13800000004");
        one.findViewById(R.id.ivNextStep).performClick();
        MyLoginMobileTwoActivity two = next(one, MyLoginMobileTwoActivity.class);
        // With false, enterCodes types the right code with its last digit changed.
        enterCodes(two, "13800000004", false);
        TextView error = two.findViewById(R.id.tvErrorMessage);
        waitFor(() -> error.getText().length() > 0);
        assertEquals("验证码错误", error.getText().toString());
        // On a wrong code step two stays open for another try, and no session is stored.
        assertFalse(two.isFinishing());
        assertFalse(AccountManager.getInstance().hasLogin());
    }
}
