package com.prilavia.pie.view.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.my.MyMatchDetailActivity;
import com.prilavia.pie.view.my.MyMatchListActivity;
import com.prilavia.pie.view.weidgets.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Payments;

/** The tenants recommended for my house, their match result, chatting and rating. */
public class MatchTest extends AppTest {

    /** From the "租客推荐" conversation of seed landlord 1, to the detail of the recommendation for his house 1, paid. */
    static MyMatchDetailActivity openMatch() {
        login("13800000001");
        // the order the pay dialog makes, and the payment WeChat would confirm (test code alone pays)
        Map<?, ?> prepay = (Map<?, ?>) fetch(HttpUtil.get(API.matchWXPay("1")), new Answer<Map<String, String>>() { });
        Payments.confirm(backend, (String) prepay.get("orderId"));
        // the log-in fetches the match list beside the IM log-in; the Message tab shows the entry once it is in
        waitFor(() -> AccountManager.getInstance().getUser().isHasMatch);
        TabActivity tab = ChatTest.messageTab();
        waitFor(() -> ChatTest.row(tab, "租客推荐") != null);
        ChatTest.row(tab, "租客推荐").findViewById(R.id.llLayout).performClick();
        Intent list = shadowOf(tab).getNextStartedActivity();
        assertEquals(MyMatchListActivity.class.getName(), list.getComponent().getClassName());
        MyMatchListActivity matches = Robolectric.buildActivity(MyMatchListActivity.class, list).setup().get();
        RecyclerView rv = matches.findViewById(R.id.rvMatchList);
        waitFor(() -> rv.getChildCount() > 0);
        action(rv, "联系TA").performClick();
        Intent detail = shadowOf(matches).getNextStartedActivity();
        MyMatchDetailActivity activity = Robolectric.buildActivity(MyMatchDetailActivity.class, detail).setup().get();
        LinearLayout cards = activity.findViewById(R.id.llViewContainer);
        waitFor(() -> cards.getChildCount() > 0);
        return activity;
    }

    /** The action button of the first recommendation whose button reads the label (all rows laid out), or null. */
    static TextView action(RecyclerView rv, String label) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tvBtnPayAndContact);
            if (label.equals(t.getText().toString())) return t;
        }
        return null;
    }

    /** The card of the renter whose request suits house 1: 李小姐's, in 朝阳 for 3000-5000 (the rent 4800 is 20% off its middle: 80%). */
    @Test
    public void recommendedTenants() {
        MyMatchDetailActivity activity = openMatch();
        View card = ((LinearLayout) activity.findViewById(R.id.llViewContainer)).getChildAt(0);
        assertEquals("李小姐", ((TextView) card.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("朝阳", ((TextView) card.findViewById(R.id.tvLocations)).getText().toString());
        assertEquals("匹配80.0%", ((TextView) card.findViewById(R.id.tvSimilar)).getText().toString());
    }

    /** Rate a match (a star count, its first reason) and chat with the matched renter. */
    @Test
    public void rateAndChat() {
        MyMatchDetailActivity activity = openMatch();
        LinearLayout cards = activity.findViewById(R.id.llViewContainer);
        cards.getChildAt(0).findViewById(R.id.tvFeedback).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RatingBar stars = popup.getContentView().findViewById(R.id.ratingbar);
        stars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() / 2f, 1, 0));
        popup.getContentView().findViewById(R.id.tvReason1).performClick();
        waitFor(() -> cards.getChildCount() > 0
                && "已反馈".equals(((TextView) cards.getChildAt(0).findViewById(R.id.tvFeedback)).getText().toString()));

        cards.getChildAt(0).findViewById(R.id.tvChat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }
}
