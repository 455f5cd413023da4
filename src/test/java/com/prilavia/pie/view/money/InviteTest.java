/*
 * Tests the Money hub's two invite screens. InviteFriendActivity shows the user's own code and
 * shares it by SMS, clipboard or WeChat. InviteCodeActivity takes someone else's code in exchange
 * for a reward. The last newUser call leaves that user logged in, so inviter codes are collected
 * before the entering user is created. Server refusals show an InviteCodeFaildDialog plus a toast
 * giving the reason.
 */
package com.prilavia.pie.view.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.model.User;
import com.prilavia.pie.view.dialog.InviteCodeFaildDialog;
import com.prilavia.pie.view.dialog.InviteCodeSuccessDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InviteTest extends MoneyTestSupport {

    /**
     * This fails fast if the hub started a different activity than expected, before building the
     * screen from the hub's intent.
     */
    private static <T extends android.app.Activity> T openFromHub(String link, Class<T> screen) {
        MoneyFragment money = openMoneyTab();
        tapLink(money, link);
        Intent intent = waitForStart(money.getActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** My invite code shows; SMS carries the invitation, copy puts the code on the clipboard, WeChat is not installed. */
    @Test
    public void inviteFriends() {
        User user = newUser();
        InviteFriendActivity screen = openFromHub("makeMoney/inviteFriends", InviteFriendActivity.class);
        // The code field is filled only once the screen's request answers, so the test waits for
        // its LoadingView to go.
        waitLoaded(screen);
        assertEquals(user.invitationCode, ((TextView) screen.findViewById(R.id.tvUserInviteCode)).getText().toString());

        screen.findViewById(R.id.tvSMSInvite).performClick();
        // Robolectric records the ACTION_SENDTO intent instead of launching an app, so its
        // sms_body can be inspected.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(user.invitationCode));

        screen.findViewById(R.id.tvCopyCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.invitationCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.tvWXInvite).performClick();
        // WeChat is absent in the test environment, so this tap ends at the toast.
        assertEquals("您还未安装微信", lastToast());
    }

    /** Someone's invite code earns the reward, then the success dialog leads to inviting friends. */
    @Test
    public void enterInviteCode() {
        // The inviter is created first; the second newUser then logs in the invitee, who enters
        // the code.
        String inviterCode = newUser().invitationCode;
        newUser();
        Config config = loadConfig();
        InviteCodeActivity screen = openFromHub("makeMoney/provideInvitationCode", InviteCodeActivity.class);
        ((EditText) screen.findViewById(R.id.etInputCode)).setText(inviterCode);
        screen.findViewById(R.id.tvGetCodeMoney).performClick();
        waitFor(() -> latestDialog() instanceof InviteCodeSuccessDialog);
        // The message embeds config.invited; for example, 2 gives "恭喜，获得2元".
        assertEquals("恭喜，获得" + config.invited + "元", text(latestDialog(), R.id.tvContent));
        latestDialog().findViewById(R.id.tvDismissLog).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(InviteFriendActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Refused: an unknown code, my own code, and a second code once one is taken; a blank code is not sent. */
    @Test
    public void inviteCodeRules() {
        String otherCode = newUser().invitationCode;
        User me = newUser();
        InviteCodeActivity screen = openFromHub("makeMoney/provideInvitationCode", InviteCodeActivity.class);
        EditText input = screen.findViewById(R.id.etInputCode);
        TextView submit = screen.findViewById(R.id.tvGetCodeMoney);

        // A single space counts as blank. The toast appears at once, with no request and no
        // dialog, so no wait is needed.
        input.setText(" ");
        submit.performClick();
        assertEquals("请输入邀请码", lastToast());
        // Each row pairs an entered code with the toast the server answers with.
        String[][] cases = {{"NOSUCHCODE", "邀请码不存在"}, {me.invitationCode, "不能填写自己的邀请码"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            submit.performClick();
            // isShowing is required as well, because the previous case's dismissed dialog of the
            // same class stays the latest until a new one shows.
            waitFor(() -> latestDialog() instanceof InviteCodeFaildDialog && latestDialog().isShowing());
            assertEquals(c[1], lastToast());
            // Dismissing the dialog lets the next case's wait see a fresh one showing.
            latestDialog().dismiss();
        }
        input.setText(otherCode);
        submit.performClick();
        waitFor(() -> latestDialog() instanceof InviteCodeSuccessDialog);

        // This is the same user on a fresh screen. Because a code is already taken, the server
        // refuses even a valid code.
        InviteCodeActivity again = openFromHub("makeMoney/provideInvitationCode", InviteCodeActivity.class);
        ((EditText) again.findViewById(R.id.etInputCode)).setText(otherCode);
        again.findViewById(R.id.tvGetCodeMoney).performClick();
        waitFor(() -> latestDialog() instanceof InviteCodeFaildDialog);
        assertEquals("您已填写过邀请码", lastToast());
    }
}
