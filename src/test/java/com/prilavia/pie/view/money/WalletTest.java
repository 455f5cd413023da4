package com.prilavia.pie.view.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.driver.util.App;
import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.home.HouseActivity;
import com.prilavia.pie.view.my.MyBindMobileActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Withdrawing to WeChat from the wallet page; the wallet, spread and apartment pages. */
public class WalletTest extends MoneyTestSupport {

    private static ActivityController<WebActivity> page(String url) {
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup();
        idle();
        return c;
    }

    /** Hands a link to the page's client, as the H5 page does when the user taps it. */
    private static void tap(WebActivity page, String link) {
        WebView webView = page.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, HttpUtil.getBaseUrl() + "h5/" + link);
        idle();
    }

    /** "Withdraw" asks WeChat for a code (not installed here); a code WeChat hands back is refused by the backend. */
    @Test
    public void withdrawToWeChat() {
        newUser();
        ActivityController<WebActivity> wallet = page(Constants.getLinkWithParams(Constants.WALLET_URL));
        tap(wallet.get(), "money/receiveError");
        assertEquals("您还未安装微信!", lastToast());

        wallet.newIntent(new Intent().putExtra("WX_CODE", "code-from-wechat"));   // as WXEntryActivity hands it over
        waitFor(() -> "微信授权无效，无法提现".equals(lastToast()));
    }

    /** Withdrawing needs a log-in, then a bound phone. */
    @Test
    public void withdrawNeedsLoginAndPhone() {
        WebActivity wallet = page(Constants.getLinkWithParams(Constants.WALLET_URL)).get();
        tap(wallet, "money/receiveError");
        assertEquals(MyLoginHomeActivity.class.getName(), waitForStart(wallet).getComponent().getClassName());

        User user = newUser();
        user.mobileNumber = null;                       // e.g. signed in with WeChat: no phone bound yet
        AccountManager.getInstance().saveUser(user);
        tap(wallet, "money/receiveError");
        assertEquals(MyBindMobileActivity.class.getName(), waitForStart(wallet).getComponent().getClassName());
    }

    /** "My bonus" opens the wallet, "go make money" the houses, "forward" the spread page, the apartment banner the apply page. */
    @Test
    public void walletSpreadAndApartmentPagesOpen() {
        User user = newUser();
        WebActivity hub = page(Constants.getLinkWithParams(Constants.GET_MONEY_URL)).get();
        tap(hub, "myBonus");
        assertTrue(hub.isFinishing());
        WebActivity wallet = Robolectric.buildActivity(WebActivity.class, waitForStart(hub)).setup().get();
        assertEquals(Constants.getLinkWithParams(Constants.WALLET_URL), shadowOf((WebView) wallet.findViewById(R.id.webView)).getLastLoadedUrl());
        tap(wallet, "goMoney");
        assertEquals(HouseActivity.class.getName(), waitForStart(wallet).getComponent().getClassName());

        WebActivity again = page(Constants.getLinkWithParams(Constants.GET_MONEY_URL)).get();
        tap(again, "makeMoney/forwardHouse");
        assertEquals(Constants.getLinkWithParams(Constants.HOUSE_SPREAD_URL), waitForStart(again).getStringExtra("url"));

        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, new Intent().putExtra("tab", 0)).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) tabs.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && ((CBPageAdapter<?>) pager.getAdapter()).getRealCount() == 4);
        ((View) pager.getAdapter().instantiateItem(pager, 2)).performClick();   // the apartment banner
        assertEquals(Constants.getLinkWithParams(Constants.APARTMENT_APPLY_URL, user.mobileNumber, App.getVersionName()),
                waitForStart(tabs).getStringExtra("url"));
    }
}
