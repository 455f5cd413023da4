package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.view.publish.IdentifyChoiceActivity;

import org.junit.Test;

public class SignPlanDetailTest extends ListingTest {

    /**
     * The signing-bonus plan shows my house under it, the bonus of the current city's plan (Shanghai's
     * first term, with its time left) and makes its poster; without such a house it offers to publish one.
     */
    @Test
    public void signingPlanShowsMyHouseAndItsPoster() {
        newSignPlan();
        PrefCache.setCity("2", "上海");
        login("13800000003");
        waitFor(() -> SignActivityManager.getInstance().getTerm() == 1);   // the plan the log-in asked for
        SignPlanDetailActivity a = open(SignPlanDetailActivity.class, new Intent());
        TextView name = a.findViewById(R.id.tvHouseName);
        waitFor(() -> name.getText().toString().endsWith("-仁恒滨江园"));
        assertEquals("￥6500元/月", ((TextView) a.findViewById(R.id.tvHousePrice)).getText().toString());
        assertEquals("距离获得200元奖励金", ((TextView) a.findViewById(R.id.tvPrice)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tvTime)).getText().toString().startsWith("还剩0天23时"));
        assertEquals(View.GONE, a.findViewById(R.id.tvPublishHouse).getVisibility());
        click(a, R.id.tvHousePoster);
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PosterFragment));

        logoutAfterTest();
        login("13800000004");   // his houses have no signing promotion
        SignPlanDetailActivity b = open(SignPlanDetailActivity.class, new Intent());
        waitFor(() -> b.findViewById(R.id.tvPublishHouse).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.llHouseDetail).getVisibility());
        click(b, R.id.tvPublishHouse);
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertEquals(IdentifyChoiceActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }
}
