package com.prilavia.pie.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavia.pie.R;
import com.prilavia.pie.model.FindRoom1;
import com.prilavia.pie.view.home.HouseActivity;
import com.prilavia.pie.view.publish.PublishTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PublishRecommendTest extends PublishTestSupport {

    /**
     * A house that fits a seed tenant's request comes back with the recommendation offer, which the
     * house list shows as publishing opens it (HouseActivity with HAS_HOUSE_PUBLISH and the answer as JSON);
     * paying needs WeChat, which this device lacks, so it stays unpaid.
     */
    @Test
    public void recommendationOfferNeedsWeChat() {
        loginNewUser();
        FindRoom1 published = publishHouseAnswer("3600");
        Intent afterPublish = new Intent(RuntimeEnvironment.getApplication(), HouseActivity.class)
                .putExtra("HOUSE_TYPE", "HAS_HOUSE_PUBLISH").putExtra("DIALOG_DATA", new Gson().toJson(published));
        Robolectric.buildActivity(HouseActivity.class, afterPublish).setup();
        Dialog offer = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PublishRecommendDialog).findFirst().get();
        assertTrue(offer.isShowing());
        assertEquals(published.delivery.itemCount + "位精准好租客", ((TextView) offer.findViewById(R.id.tvUserCount)).getText().toString());

        offer.findViewById(R.id.tvCheckToPay).performClick();
        assertEquals("未检测到微信客户端，请进行安装后再进行支付", lastToast());
    }
}
