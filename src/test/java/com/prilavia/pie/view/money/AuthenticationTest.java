/*
 * Drives the real-name verification screen under Robolectric. Each test logs a new user in, opens
 * the Money hub and hands it the verification link. It then builds AuthenticationActivity from the
 * intent the hub started. The button's enabled state is checked right after each fill, with no
 * other step between. Results come back from the server after the click, so dialogs are awaited
 * with waitFor. The dialog test uses a bare Activity host, apart from the hub.
 */
package com.prilavia.pie.view.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.model.User;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.dialog.AuthFaileDialog;
import com.prilavia.pie.view.dialog.AuthSuccessDialog;
import com.prilavia.pie.view.dialog.TipsDialog;
import com.prilavia.pie.view.dialog.TipsDialogV2;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AuthenticationTest extends MoneyTestSupport {

    /** Opens the verification screen from the hub's link (the reward and tips come from the config). */
    private AuthenticationActivity openFromHub() {
        MoneyFragment money = openMoneyTab();
        tapLink(money, "makeMoney/authentication");
        Intent intent = waitForStart(money.getActivity());
        // The activity is built from the hub's own intent, so any extras the hub put in reach the
        // screen; setup() takes it through create, start and resume.
        return Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
    }

    /**
     * Both fields are overwritten on each call, so each fill replaces the earlier one in full;
     * idNumberRules relies on this to vary one field at a time.
     */
    private static void fill(AuthenticationActivity screen, String name, String certNo) {
        ((EditText) screen.findViewById(R.id.etName)).setText(name);
        ((EditText) screen.findViewById(R.id.etCardID)).setText(certNo);
    }

    /** Name and ID number verified; the reward dialog shows and the user shows as verified. */
    @Test
    public void verifyRealName() {
        User user = newUser();
        Config config = loadConfig();
        AuthenticationActivity screen = openFromHub();
        // This check only means something because loadConfig ran before the screen opened, so
        // PieApp holds the same config the label is compared with.
        assertEquals(config.authenticationMsg, ((TextView) screen.findViewById(R.id.tvMoney)).getText().toString());
        fill(screen, "张三", "110105199003071239");
        Button go = screen.findViewById(R.id.btnGo);
        assertTrue(go.isEnabled());
        go.performClick();
        // The verification answer arrives after the click, hence the wait. The dialog text embeds
        // config.authentication, so a value of 5 reads "认证成功！获得5元红包".
        waitFor(() -> latestDialog() instanceof AuthSuccessDialog);
        assertEquals("认证成功！获得" + config.authentication + "元红包", text(latestDialog(), R.id.tvMoney));
        // The user is read back from the server, so the status is the backend's and not a cached
        // copy; 1 means verified.
        assertEquals(1, fetchUser(user.id).authenticationStatus);
    }

    /** The button stays off for an ID number whose check digit is wrong or a one-character name; an ID number another user verified fails. */
    @Test
    public void idNumberRules() {
        // The first user verifies with the ...560 number, so that number counts as taken for every
        // later user.
        newUser();
        AuthenticationActivity first = openFromHub();
        fill(first, "李四", "110105199003074560");
        first.findViewById(R.id.btnGo).performClick();
        waitFor(() -> latestDialog() instanceof AuthSuccessDialog);

        // The second newUser takes over the session, so the next screen belongs to a different
        // user.
        newUser();
        AuthenticationActivity screen = openFromHub();
        Button go = screen.findViewById(R.id.btnGo);
        // This number differs from the taken one only in its last digit, and the button stays off.
        fill(screen, "王五", "110105199003074561");
        assertFalse(go.isEnabled());
        // The ID number is valid, but the name has only one character, so the button is still off.
        fill(screen, "王", "110105199003074560");
        assertFalse(go.isEnabled());
        // Both fields pass the local checks, so the button turns on; the duplicate number is
        // refused only by the server after the click.
        fill(screen, "王五", "110105199003074560");
        assertTrue(go.isEnabled());
        go.performClick();
        waitFor(() -> latestDialog() instanceof AuthFaileDialog);
        // The failure dialog's tvGo finishes the screen and starts TabActivity, as the two asserts
        // below check.
        latestDialog().findViewById(R.id.tvGo).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(TabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A dialog made not cancelable stays on back; a cancelled failure dialog tells its cancel listener. */
    @Test
    public void dialogsMadeNotCancelableStayOnBack() {
        // A plain Activity hosts the dialogs, so no screen logic takes part in back handling.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog[] dialogs = {AuthFaileDialog.newInstance(host).withCancle(false), AuthSuccessDialog.newInstance(host).withCancle(false),
                TipsDialog.newInstance(host).withCancle(false), TipsDialogV2.newInstance(host).withCancle(false)};
        // Each dialog is shown and backed in turn; the simple class name in the assert message
        // names the one that closed.
        for (Dialog dialog : dialogs) {
            dialog.show();
            dialog.onBackPressed();
            // idle() runs any main-looper work queued by onBackPressed before isShowing is read.
            idle();
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
        }

        // The flag is a one-element array so the lambda can set it, since captured locals must be
        // effectively final.
        boolean[] cancelled = {false};
        // withCancle is not called on this dialog, so back cancels it and the listener sets the
        // flag.
        AuthFaileDialog failed = AuthFaileDialog.newInstance(host).withCancelListener(() -> cancelled[0] = true);
        failed.show();
        failed.onBackPressed();
        idle();
        assertTrue(cancelled[0]);
    }
}
