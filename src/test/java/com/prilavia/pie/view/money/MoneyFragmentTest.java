package com.prilavia.pie.view.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.event.TabRefreshEvent;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.prilavia.pie.view.publish.IdentifyChoiceActivity;
import com.prilavia.pie.view.publish.NoHousePublishActivity;

import org.junit.Test;

public class MoneyFragmentTest extends MoneyTestSupport {

    /** The hub page carries the login cookie, reloads on pull, and hands publish, browse, sign and profile links to native screens. */
    @Test
    public void hubCarriesLoginAndRoutesLinks() {
        User user = newUser();
        MoneyFragment money = openMoneyTab();
        Activity host = money.getActivity();
        WebView webView = money.getView().findViewById(R.id.webView);
        String page = Constants.getLinkWithParams(Constants.GET_MONEY_URL);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals("token=" + user.token, CookieManager.getInstance().getCookie(HttpUtil.getBaseUrl()));

        webView.loadUrl("about:blank");
        TabRefreshEvent.getInstance().onRefresh(2);     // the Money tab tapped again: pull to refresh
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        tapLink(money, "makeMoney/pubOwning");
        assertEquals(IdentifyChoiceActivity.class.getName(), waitForStart(host).getComponent().getClassName());
        tapLink(money, "makeMoney/pubRent");
        assertEquals(NoHousePublishActivity.class.getName(), waitForStart(host).getComponent().getClassName());
        tapLink(money, "makeMoney/througnOwning");
        assertEquals(TabActivity.class.getName(), waitForStart(host).getComponent().getClassName());
        tapLink(money, "makeMoney/goSign");
        assertEquals(TabActivity.class.getName(), waitForStart(host).getComponent().getClassName());
        tapLink(money, "makeMoney/personal");
        Intent person = waitForStart(host);
        assertEquals(PersonPageActivity.class.getName(), person.getComponent().getClassName());
        assertTrue(person.getExtras().toString().contains(user.id));
    }

    /** A logged-out user is sent to log in; back with a login, the page reloads with the new token's cookie. */
    @Test
    public void loggedOutHubAsksForLoginThenReloads() {
        MoneyFragment money = openMoneyTab();
        Activity host = money.getActivity();
        assertEquals("token=", CookieManager.getInstance().getCookie(HttpUtil.getBaseUrl()));
        Intent loginScreen = waitForStart(host);
        assertEquals(MyLoginHomeActivity.class.getName(), loginScreen.getComponent().getClassName());

        User user = newUser();
        shadowOf(host).receiveResult(loginScreen, Activity.RESULT_OK, null);
        idle();
        assertEquals("token=" + user.token, CookieManager.getInstance().getCookie(HttpUtil.getBaseUrl()));
    }

    /** A logged-out user who taps a publish link in the hub is sent to log in. */
    @Test
    public void loggedOutPublishLinkAsksForLogin() {
        MoneyFragment money = openMoneyTab();
        Activity host = money.getActivity();
        waitForStart(host);     // the hub's own login prompt, dismissed
        tapLink(money, "makeMoney/pubOwning");
        assertEquals(MyLoginHomeActivity.class.getName(), waitForStart(host).getComponent().getClassName());
    }
}
