/*
 * Logs a new user in, publishes a house answer at 3700, and expects exactly one recommendation in
 * MyMatchListActivity. Tapping its "支付并联系" button shows the price dialog, and confirming ends at
 * the no-WeChat toast. The test then starts WXPayProcessActivity itself for the same delivery.
 * That activity finishes with its own toast, and once its result is passed back no detail page
 * opens. A freshly built list still offers to pay, so the recommendation stayed unpaid and locked.
 */
package com.prilavia.pie.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilavia.pie.R;
import com.prilavia.pie.model.FindRoom1;
import com.prilavia.pie.view.my.MyMatchListActivity;
import com.prilavia.pie.view.publish.PublishTestSupport;
import com.prilavia.pie.wxapi.WXPayProcessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A recommendation at the configured price runs the pay path and, unpaid, stays locked. */
public class MatchPayTest extends PublishTestSupport {

    @Test
    public void pricedRecommendationStaysLockedUnpaid() {
        loginNewUser();
        FindRoom1 mine = publishHouseAnswer("3700");
        MyMatchListActivity list = Robolectric.buildActivity(MyMatchListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvMatchList);
        // Waits until the list shows the single recommendation that the published answer produced.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 1);

        MatchTest.action(rv, "支付并联系").performClick();
        assertEquals("9.9元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMatchPrice)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOkPay).performClick();
        assertEquals("未检测到微信客户端，请进行安装后再进行支付", lastToast());

        // what the dialog starts once WeChat is there: the order, then WeChat pay (absent here), so no payment
        WXPayProcessActivity.startForResult(list, mine.delivery.id, 78);
        Intent pay = shadowOf(list).getNextStartedActivity();
        WXPayProcessActivity process = Robolectric.buildActivity(WXPayProcessActivity.class, pay).setup().get();
        waitFor(process::isFinishing);
        assertEquals("您还未安装微信!", lastToast());
        // Only the process's result code is returned, with no data, so the list has nothing to
        // open.
        shadowOf(list).receiveResult(pay, shadowOf(process).getResultCode(), null);
        assertEquals(null, shadowOf(list).getNextStartedActivity());   // no detail opens

        // A new list instance fetches again, so the button it shows reflects the server's state
        // and not the old screen's.
        MyMatchListActivity again = Robolectric.buildActivity(MyMatchListActivity.class).setup().get();
        RecyclerView rows = again.findViewById(R.id.rvMatchList);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);
        assertNotNull(MatchTest.action(rows, "支付并联系"));   // still to pay
    }
}
