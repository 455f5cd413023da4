/*
 * Tests the My tab, which myTab opens as TabActivity on tab 3, and the screens it leads to:
 * profile, privacy, favourites, history, about, settings, feedback and orders. State is set
 * straight on the backend through call before the tab opens, such as a liked or viewed house or a
 * confirmed payment, so that the screens load it. Most checks wait, because the screens fill in
 * from asynchronous requests.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.Protocol;
import com.driver.util.TimeUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Payments;

public class MyMainTest extends MyTestSupport {

    /** The My tab shows who I am, my verifications and its banner; the privacy switch is stored by the backend. */
    @Test
    public void myPageAndPrivacySwitch() {
        login(newPhone());
        TabActivity tab = myTab();
        // A new account has a generated nickname with a default prefix, and waiting for it means
        // the profile request has returned.
        waitFor(() -> ((TextView) tab.findViewById(R.id.tvNickName)).getText().toString().startsWith("用户"));
        // Logging in by phone counts only as phone verification, while credit verification and the
        // login prompt stay hidden.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ivPhoneVerify).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ivCreditVerify).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tvForLogin).getVisibility());
        waitFor(() -> tab.findViewById(R.id.cbADBanner).getVisibility() == View.VISIBLE);   // the stored My page banner
        ((SwitchCompat) tab.findViewById(R.id.ivSwitchPrivate)).performClick();
        waitFor(() -> "隐私保护开启，电话号码已隐藏".equals(toast()));
        // The backend's own record is read to prove the switch was stored and not only shown;
        // privacy comes back as the string 1.
        assertEquals("1", ((com.google.gson.internal.LinkedTreeMap<?, ?>) call(API.getUserInfo(""))).get("privacy"));
    }

    /** Editing my profile saves it and the My page shows it; the Zhima check ends unauthorised. */
    @Test
    public void editMyProfile() {
        login(newPhone());
        TabActivity tab = myTab();
        tab.findViewById(R.id.tvEditInfo).performClick();
        MyModifyInfoActivity edit = next(tab, MyModifyInfoActivity.class);
        waitFor(() -> ((TextView) edit.findViewById(R.id.etMyNickName)).getText().length() > 0);
        // The credit check ends at the Alipay-not-authorised toast and leaves the edit screen
        // open.
        edit.findViewById(R.id.tvMyCreditVerified).performClick();
        waitFor(() -> "未开通支付宝授权".equals(toast()));
        ((EditText) edit.findViewById(R.id.etMyNickName)).setText("改名了");
        ((EditText) edit.findViewById(R.id.etMyOwnSign)).setText("安静爱干净");
        // The header's right button saves the profile.
        edit.handleHeaderRightBtn();
        waitFor(edit::isFinishing);
        // The tab started the edit screen for a result, so RESULT_OK is delivered by hand before
        // the tab's nickname is awaited.
        shadowOf(tab).receiveResult(shadowOf(tab).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> "改名了".equals(((TextView) tab.findViewById(R.id.tvNickName)).getText().toString()));
        assertEquals("安静爱干净", AccountManager.getInstance().getUser().personalProfile);
    }

    /** A house I liked is in my favourites. */
    @Test
    public void myFavourites() {
        login(newPhone());
        // Liking through the API before the list opens gives this fresh account exactly one
        // favourite.
        assertEquals(true, call(API.hasHouseLike("3")));
        TabActivity tab = myTab();
        tab.findViewById(R.id.tvMyFavorite).performClick();
        MyFavoriteHouseActivity likes = next(tab, MyFavoriteHouseActivity.class);
        RecyclerView list = likes.findViewById(R.id.rvMyHouse);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /** A house I looked at is in my browsing history. */
    @Test
    public void myBrowsingHistory() {
        login(newPhone());
        // Reading a house detail as this user records it in the history, and the answer itself is
        // ignored.
        call(API.hasHouseDetail("2"));
        TabActivity tab = myTab();
        tab.findViewById(R.id.tvMyScan).performClick();
        MyScanedActivity history = next(tab, MyScanedActivity.class);
        RecyclerView list = history.findViewById(R.id.rvMyHouse);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /** Recommend the app, and about us with its H5 pages and feedback. */
    @Test
    public void recommendAndAboutUs() {
        TabActivity tab = myTab();
        tab.findViewById(R.id.tvRecommend).performClick();
        assertTrue(shows(next(tab, MyRecommendActivity.class).getWindow().getDecorView(), "推荐给好友"));
        tab.findViewById(R.id.tvAboutUs).performClick();
        AboutUsActivity about = next(tab, AboutUsActivity.class);
        about.findViewById(R.id.tvContactUs).performClick();
        // Contact us opens an H5 page in WebActivity, and only the target class is checked.
        assertTrue(shadowOf(about).getNextStartedActivity().getComponent().getClassName().equals(WebActivity.class.getName()));
        about.findViewById(R.id.tvFeedback).performClick();
        next(about, MyFeedBackActivity.class);
    }

    /** Settings check for updates and log out, which the backend then refuses. */
    @Test
    public void settingsUpdateAndLogout() {
        login(newPhone());
        // The request is built now and sent after logout with the old token added by hand.
        Protocol mine = API.getUserInfo("");
        TabActivity tab = myTab();
        tab.findViewById(R.id.ivSetting).performClick();
        SettingActivity settings = next(tab, SettingActivity.class);
        settings.findViewById(R.id.ll_update_app).performClick();
        // Either outcome passes: an update dialog, or the toast saying the version is already the
        // latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                || "当前版本为最新版本".equals(toast()));
        settings.findViewById(R.id.ll_clear_cache).performClick();
        // Clearing the cache shows 0M at once.
        assertEquals("0M", ((TextView) settings.findViewById(R.id.tv_clear_cache)).getText().toString());
        // The token is saved before logout so that the backend can be asked with it afterwards.
        String token = AccountManager.getInstance().getToken();
        settings.findViewById(R.id.tv_exit_login).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(AccountManager.getInstance().hasLogin());
        // call returns code and message on failure, so an invalidated token's reply begins with
        // 10125; it is polled because logout reaches the backend asynchronously.
        waitFor(() -> String.valueOf(call(mine.add("token", token))).startsWith("10125"));
    }

    /** Feedback with its text and contact is accepted. */
    @Test
    public void sendFeedback() {
        login(newPhone());
        MyFeedBackActivity feedback = org.robolectric.Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.tvCommitBack).performClick();
        // Empty feedback is refused synchronously, before any request.
        assertEquals("反馈内容不能为空", toast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("搜索能按地铁站筛选就好了");
        ((EditText) feedback.findViewById(R.id.etContanct)).setText("13900000000");
        feedback.findViewById(R.id.tvCommitBack).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功！", toast());
    }

    /** A paid match order of mine (test code confirms the payment) is listed with its number and payment time, and opens its match result. */
    @Test
    public void myMatchOrders() {
        login("13800000004");
        // The order is created through the API as the logged-in user, and only its id is kept.
        String order = (String) ((Map<?, ?>) call(API.matchWXPay("6"))).get("orderId");
        // The current time is rounded down to whole seconds, so 12345 ms becomes 12000, because
        // the list shows times only to the second.
        long before = System.currentTimeMillis() / 1000 * 1000;
        // Payments.confirm marks the order paid directly on the backend.
        Payments.confirm(backend, order);
        TabActivity tab = myTab();
        tab.findViewById(R.id.tvMyOrders).performClick();
        MyOrderListActivity orders = next(tab, MyOrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.rvListView);
        // Rows exist only once the order list request returns.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("订单号：" + order, ((TextView) list.getChildAt(0).findViewById(R.id.tvOrderId)).getText().toString());
        String paid = ((TextView) list.getChildAt(0).findViewById(R.id.tvOrderTime)).getText().toString();
        // Both times are compared as strings, with dashes turned into dots to match the row; this
        // orders them by time when both share one fixed-width layout, so the payment time must not
        // precede the moment taken before confirming.
        assertTrue(paid, TimeUtil.formatTimeForYmdhms(before).replace("-", ".").compareTo(paid) <= 0);
        list.getChildAt(0).performClick();
        // The match detail fills its container with cards after its own request.
        LinearLayout cards = next(orders, MyMatchDetailActivity.class).findViewById(R.id.llViewContainer);
        waitFor(() -> cards.getChildCount() > 0);
    }
}
