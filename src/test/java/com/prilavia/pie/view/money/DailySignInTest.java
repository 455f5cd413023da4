/*
 * Exercises the daily sign-in reward from the Money hub. A new user's login already signs in for
 * the day, and the hub's sign-in link shows DailyClickDialog with that reward. Its button doubles
 * the reward and hands on to SendMoneyDialogV2, whose button opens SEND_MONEY_URL. The second test
 * logs in again the same day to check that the backend allows one sign-in and one doubling.
 */
package com.prilavia.pie.view.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.model.User;
import com.prilavia.pie.view.dialog.DailyClickDialog;
import com.prilavia.pie.view.dialog.SendMoneyDialogV2;

import org.junit.Test;

public class DailySignInTest extends MoneyTestSupport {

    /** Logging in signs in for the day; the hub's sign-in link shows the reward, doubles it, then offers the red envelope. */
    @Test
    public void doubleTodaysRewardThenRedEnvelope() {
        newUser();
        Config config = loadConfig();
        MoneyFragment money = openMoneyTab();
        tapLink(money, "makeMoney/signIn");
        waitFor(() -> latestDialog() instanceof DailyClickDialog);
        Dialog daily = latestDialog();
        // 0.10 is the day's base reward; after doubling, the toast reports 0.2.
        assertEquals("恭喜,获得0.10元", text(daily, R.id.tvHasMoney));
        assertEquals("点击翻倍", text(daily, R.id.tvGo));

        daily.findViewById(R.id.tvGo).performClick();
        // This is asserted without waiting because the envelope dialog opens on the click itself,
        // while the doubling toast arrives later from the server.
        assertTrue(latestDialog() instanceof SendMoneyDialogV2);
        Dialog envelope = latestDialog();
        assertEquals(config.summerRedEnvelopesTips, text(envelope, R.id.tvMessage));
        waitFor(() -> lastToast().startsWith("奖金翻倍"));
        assertEquals("奖金翻倍，0.2元现金已到账", lastToast());
        envelope.findViewById(R.id.tvGo).performClick();
        assertEquals(Constants.SEND_MONEY_URL, waitForStart(money.getActivity()).getStringExtra("url"));
    }

    /** Once doubled, the dialog offers no second doubling; logging in again the same day signs in no second time. */
    @Test
    public void oneSignInAndOneDoublingADay() {
        User user = newUser();
        MoneyFragment money = openMoneyTab();
        tapLink(money, "makeMoney/signIn");
        waitFor(() -> latestDialog() instanceof DailyClickDialog);
        latestDialog().findViewById(R.id.tvGo).performClick();
        waitFor(() -> lastToast().startsWith("奖金翻倍"));

        // This logs in again on the same day. The dialog captured next lets the wait below skip
        // any dialog already showing and catch only the new one.
        login(user.mobileNumber);
        Dialog first = latestDialog();
        tapLink(money, "makeMoney/signIn");
        waitFor(() -> latestDialog() != first && latestDialog() instanceof DailyClickDialog);
        Dialog again = latestDialog();
        assertEquals("恭喜,获得0.10元", text(again, R.id.tvHasMoney));
        TextView go = again.findViewById(R.id.tvGo);
        // Once doubled, tvGo is relabelled and disabled, so no second doubling is offered.
        assertEquals("明天再来", go.getText().toString());
        assertFalse(go.isEnabled());
    }
}
