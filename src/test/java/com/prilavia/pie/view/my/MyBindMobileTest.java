/*
 * Covers changing the account's mobile number through the two binding screens, the delete
 * behaviour of the four code boxes, and what a stale token does to the app. Each test logs in with
 * a fresh number from newPhone so that runs don't collide. enterCodes from MyTestSupport answers
 * the captcha dialog and types the SMS code.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.view.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyBindMobileTest extends MyTestSupport {

    /** A new number, its captcha and SMS code bind it; the backend then knows me by it. */
    @Test
    public void changeMyMobileNumber() {
        // The account id is kept so that, after logout, logging in with the new number can be
        // shown to reach the same account.
        String id = login(newPhone()).id;
        String number = newPhone();
        MyBindMobileActivity one = Robolectric.buildActivity(MyBindMobileActivity.class).setup().get();
        ((EditText) one.findViewById(R.id.etMobile)).setText(number);
        one.findViewById(R.id.ivNextStep).performClick();
        // Step two is built from the intent step one's next button started, so it carries the
        // number.
        MyBindMobileTwoActivity two = next(one, MyBindMobileTwoActivity.class);
        enterCodes(two, number, true);
        waitFor(two::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
        // The locally cached user is updated as well as the backend.
        assertEquals(number, AccountManager.getInstance().getUser().mobileNumber);
        AccountManager.getInstance().logout();
        assertEquals(id, login(number).id);
    }

    /** After a wrong code, one press of delete in the last box takes only its digit; the third box keeps its own. */
    @Test
    public void oneDeleteClearsOnlyTheLastCodeDigit() {
        login(newPhone());
        String number = newPhone();
        // Step two is built directly with the PHONE extra, skipping step one.
        MyBindMobileTwoActivity two = Robolectric.buildActivity(MyBindMobileTwoActivity.class,
                new android.content.Intent().putExtra("PHONE", number)).setup().get();
        // With false, enterCodes raises the last digit by one modulo ten, so 4829 becomes 4820 and
        // the code is always wrong.
        enterCodes(two, number, false);
        TextView error = two.findViewById(R.id.tvErrorMessage);
        waitFor(() -> error.getText().length() > 0);
        EditText third = two.findViewById(R.id.etNumber3);
        EditText fourth = two.findViewById(R.id.etNumber4);
        String digit = third.getText().toString();
        fourth.requestFocus();
        // The cursor sits after the fourth box's single digit, so the delete press has a character
        // to remove; the test checks that the key does not also reach the third box.
        fourth.setSelection(1);
        // Both key down and key up are dispatched, as a real key press sends both.
        fourth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        fourth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("", fourth.getText().toString());
        assertEquals(digit, third.getText().toString());
    }

    /** A token the backend forgot (code 10125) logs me out and opens the My tab with the message and the login entry. */
    @Test
    public void expiredTokenLogsOutToTheMyTab() {
        login(newPhone());
        // Logging out on the backend invalidates the token while the app still holds it, so the
        // next request gets the expired-token answer.
        assertEquals(true, call(API.logout()));
        String number = newPhone();
        MyBindMobileTwoActivity two = Robolectric.buildActivity(MyBindMobileTwoActivity.class,
                new android.content.Intent().putExtra("PHONE", number)).setup().get();
        enterCodes(two, number, true);
        // The bind request fails on the token, and the app logs itself out asynchronously.
        waitFor(() -> !AccountManager.getInstance().hasLogin());
        // The static flag tells the My tab to show the message when it starts, so it must already
        // be set before the tab exists.
        assertTrue(TabActivity.mNeedDialogInMy);
        assertEquals(TabActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        TabActivity tab = myTab();
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> shows(dialog.getWindow().getDecorView(), "登录已失效，请重新登录")));
        // Showing the dialog clears the flag, so a later start of the tab does not repeat the
        // message.
        assertFalse(TabActivity.mNeedDialogInMy);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvForLogin).getVisibility());
    }
}
