/*
 * Drives the deposit-insurance introduction screen as a logged-in user. It pages through every tab
 * of its ViewPager and checks the last tab's title. It then taps share and buy, checking the toast
 * that share raises and the activity that buy starts next.
 */
package com.prilavia.pie.view.deposit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.prilavia.pie.R;
import com.prilavia.pie.view.my.MyDepositAdActivity;
import com.prilavia.pie.view.trans.TradeSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DepositIntroduceTest extends TradeSupport {

    /** The four pages explain the insurance; sharing finds no WeChat; "buy" leads on. */
    @Test
    public void depositInsuranceExplainedAndShared() {
        login("13800000002");
        DepositIntroduceActivity activity = Robolectric.buildActivity(DepositIntroduceActivity.class).setup().visible().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Selecting each page and idling lets the adapter attach that page's fragment, so isAdded
        // on getItem(i) shows that all four pages were built, not just the first.
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            idle();
            assertEquals(true, ((DepositIntroduceActivity.DepositIntroduceAdapter) pager.getAdapter()).getItem(i).isAdded());
        }
        assertEquals("赔付示例", pager.getAdapter().getPageTitle(3));
        activity.findViewById(R.id.tvToFriend).performClick();
        assertEquals("您还未安装微信", lastToast());
        activity.findViewById(R.id.tvToBuy).performClick();
        assertEquals(MyDepositAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
