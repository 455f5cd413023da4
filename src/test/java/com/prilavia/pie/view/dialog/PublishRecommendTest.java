package com.prilavia.pie.view.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.FindRoom1;
import com.prilavia.pie.view.publish.PublishTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PublishRecommendTest extends PublishTestSupport {

    /**
     * Job 32: a house that fits a seed tenant's request comes back with the recommendation offer; paying needs
     * WeChat, which this device lacks, so it stays unpaid. (The house screen that shows the dialog after
     * publishing belongs to the home area; the dialog is shown here over a plain activity.)
     */
    @Test
    public void recommendationOfferNeedsWeChat() {
        loginNewUser();
        FindRoom1 published = publishHouseAnswer("3600");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PublishRecommendDialog offer = PublishRecommendDialog.newInstance(host);
        offer.show();
        offer.initUI(published);
        assertEquals(published.delivery.itemCount + "位精准好租客", ((TextView) offer.findViewById(R.id.tvUserCount)).getText().toString());

        offer.findViewById(R.id.tvCheckToPay).performClick();
        assertEquals("未检测到微信客户端，请进行安装后再进行支付", lastToast());
    }
}
