/*
 * Calls WebActivity's WebViewClient directly with shouldOverrideUrlLoading, as if the H5 page had
 * followed a link, and checks which native screen, fragment or popup each route produces. A true
 * return means the activity handled the link itself. A false one, as for a plain community page,
 * leaves the link to the WebView. The share test first sets up its data through the API: it logs
 * in, posts a status to group 1, finds the post's id in the newest list by its content, then
 * shares that id and reads the forward count back from the post's detail.
 */
package com.prilavia.pie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.DynamicDetail;
import com.prilavia.pie.model.GangDynamic;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.dialog.MakeMoneyPopup;
import com.prilavia.pie.view.home.BrowseHistoryFragment;
import com.prilavia.pie.view.home.HouseActivity;
import com.prilavia.pie.view.home.ListingTest;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.PersonPageActivity;

import org.junit.Test;

/** WebActivity's native routes, run when the H5 page hands a link to its WebViewClient. */
public class WebActivityTest extends ListingTest {

    /**
     * Prefix of every link handed to the client. The routes checked here differ only in the path
     * and query that follow it.
     */
    private static final String H5 = "http://127.0.0.1:18089/h5";

    @Test
    public void linksRouteToNativeScreens() {
        WebActivity a = open(WebActivity.class, new Intent().putExtra("url", H5 + "/community/page1").putExtra("webTitle", "社区"));
        WebView web = a.findViewById(R.id.webView);
        // This is the client the activity installed on its WebView, so calling it runs the
        // activity's own routing.
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, H5 + "/login"));
        assertEquals(MyLoginHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The userId query value reaches PersonPageActivity as the string extra "2", not as a
        // number.
        assertTrue(client.shouldOverrideUrlLoading(web, H5 + "/personal?userId=2"));
        Intent person = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("2", person.getStringExtra("userId"));

        // This route adds a fragment inside the same activity instead of starting one, so idle is
        // needed before the fragment list is read.
        assertTrue(client.shouldOverrideUrlLoading(web, H5 + "/community/joinUsers?infoId=1&infoType=GANG"));
        idle();
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BrowseHistoryFragment));

        // This one link does two things: it starts HouseActivity and shows a MakeMoneyPopup.
        assertTrue(client.shouldOverrideUrlLoading(web, H5 + "/makeMoney/througnOwning"));
        assertEquals(HouseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(latestPopup() instanceof MakeMoneyPopup);

        // A community page that is not one of the routes returns false, so the WebView loads it
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(web, H5 + "/community/page2"));
    }

    /** A logged-out user's earn-money sell link leads to the log-in. */
    @Test
    public void loggedOutSellLinkOpensLogin() {
        // No login is made in this test, so the sell link meets a user who is not signed in.
        WebActivity a = open(WebActivity.class, new Intent().putExtra("url", H5 + "/makeMoney/index"));
        WebView web = a.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, H5 + "/makeMoney/pubOwning"));
        assertEquals(MyLoginHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page's share link opens the share popup and counts the forward of the post. */
    @Test
    public void sharedPostIsCountedAndItsLinkCopied() {
        login("13800000003");
        java.util.Map<String, String> post = new java.util.HashMap<>();
        post.put("infoId", "1");
        post.put("infoType", "GANG");
        post.put("content", "望京有一间朝南次卧转租");
        // The status is posted through the API rather than the UI. The answer type is Object
        // because only a successful call matters here.
        fetch(HttpUtil.post(API.postRun(post)), new Answer<Object>() { });
        @SuppressWarnings("unchecked")
        java.util.List<GangDynamic> posts = (java.util.List<GangDynamic>) fetch(HttpUtil.get(API.dynamicList("1", "GANG", "1", "new")),
                new Answer<java.util.List<GangDynamic>>() { });
        // The post is picked out by its content because the list can hold other posts. get()
        // throws when nothing matched, which stops the test at this point.
        String id = String.valueOf(posts.stream().filter(d -> post.get("content").equals(d.content)).findFirst().get().id);

        WebActivity a = open(WebActivity.class, new Intent().putExtra("url", H5 + "/community/page1"));
        WebView web = a.findViewById(R.id.webView);
        // The shareUrl value is percent-encoded so its own colon, slashes, question mark and
        // equals sign do not break up the outer query. Decoding %3A to ':', %2F to '/', %3F to '?'
        // and %3D to '=' gives the link asserted at 389.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, H5 + "/community/shareInfo?title=t&image=i&shareUrl="
                + "http%3A%2F%2F127.0.0.1%3A18089%2Fh5%2Fpost%3Fid%3D1&content=c&friendsCircle=f&sina=s&infoId=" + id);
        PopupWindow share = latestPopup();
        share.getContentView().findViewById(R.id.ivCopyLink).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:18089/h5/post?id=1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制链接", lastToast());
        answered();
        // The count is exactly 1 because the post was created in this same test, so the single
        // copy is its only forward.
        assertEquals(1, forwardsOfPost(id));
    }

    private static int forwardsOfPost(String id) {
        // Reads the post's detail and returns the forward count from its dynamicView.
        return ((DynamicDetail) fetch(HttpUtil.get(API.dynamicDetail(id)), new Answer<DynamicDetail>() { })).dynamicView.forwardCount;
    }
}
