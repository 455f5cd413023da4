/*
 * Checks that the H5 group page's add-status link opens MyRunBangActivity and that posting from it
 * reaches the backend, plus the two checks that stop a post. tapPost hands the link to the
 * WebViewClient and builds MyRunBangActivity from whatever intent was started, returning null when
 * none was. The picture test writes a generated PNG, returns it as the picker's result, waits for
 * its upload URL, publishes, and reads the group's newest post back to compare its text and image
 * URLs with what the screen uploaded.
 */
package com.prilavia.pie.view.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.GangDynamic;
import com.prilavia.pie.model.User;
import com.prilavia.pie.uploadpic.BizService;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.home.HomeTestSupport;
import com.prilavia.pie.view.my.MyRunBangActivity;
import com.prilavia.pie.view.my.MyUploadPicFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** The H5 group page hands "post a status" to MyRunBangActivity, which posts text and a picture to the group. */
public class PostStatusTest extends HomeTestSupport {

    /**
     * Prefix for the H5 links. Only the path and query after it change between calls.
     */
    private static final String H5 = "http://127.0.0.1:18089/h5";

    /** The H5 group page, and the screen its "post" link opens (null when none opened). */
    private static MyRunBangActivity tapPost(WebActivity page) throws Exception {
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                H5 + "/community/addDynamic?infoId=1&infoType=GANG&name=" + URLEncoder.encode("望京租房帮", "UTF-8"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        // null here means the link was refused without opening a screen, as happens for the broker
        // account below.
        return intent == null ? null : Robolectric.buildActivity(MyRunBangActivity.class, intent).setup().get();
    }

    private static WebActivity groupPage() {
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", H5 + "/community/gang/1")).setup().get();
    }

    @Test
    public void postAStatusWithAPicture() throws Exception {
        // Same clock-based scheme as CommunityPagesTest, but with the prefix "1366", so the two
        // classes never produce the same number.
        User me = login("1366" + String.format("%07d", System.nanoTime() / 1000 % 10_000_000));
        MyRunBangActivity post = tapPost(groupPage());
        MyUploadPicFragment pictures = (MyUploadPicFragment) post.getSupportFragmentManager().findFragmentById(R.id.rlPicContainer);
        RecyclerView grid = pictures.getView().findViewById(R.id.rvUploadPic);
        // Tapping the first grid cell starts the picker whose intent is answered at 586.
        row(grid, 0).findViewById(R.id.ivPicSelected).performClick();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 480 by 480 ARGB bitmap is written as PNG. PNG is lossless, so the quality argument
            // of 100 has no effect.
            Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png.getPath());
        // The picker result is only delivered once BizService has its cosClient.
        waitFor(() -> BizService.instance().cosClient != null);
        // The result is paired with the picker intent the screen started, and carries the file
        // path under the "result" extra as the picker would.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        // Publishing waits for the upload to give back a URL, so the post carries the picture and
        // not just the text.
        waitFor(() -> !pictures.getUrls().isEmpty());

        ((EditText) post.findViewById(R.id.etMyRun)).setText("望京西园三区次卧转租，月底可入住");
        post.findViewById(R.id.tvPublishRun).performClick();
        // Publishing finishes the screen with result code 902, shown by the toast below it.
        waitFor(post::isFinishing);
        assertEquals(902, shadowOf(post).getResultCode());
        assertEquals("发布成功，热度 up up !", toast());

        @SuppressWarnings("unchecked")
        GangDynamic newest = ((List<GangDynamic>) fetch(HttpUtil.post(API.dynamicList("1", "GANG", "1", "new")), new Answer<List<GangDynamic>>() { })).get(0);
        assertEquals(me.id, newest.userId + "");
        assertEquals("望京西园三区次卧转租，月底可入住", newest.content);
        // The stored image list must equal the fragment's uploaded URLs, in the same order.
        assertEquals(pictures.getUrls(), newest.image);
    }

    /** The checks before posting: a broker account is stopped at the link, an empty status at the button. */
    @Test
    public void brokersAndEmptyStatusesAreStopped() throws Exception {
        login("13800000004");
        // Account 13800000004 is refused at the link itself: no screen starts and the risk toast
        // shows.
        assertNull(tapPost(groupPage()));
        assertEquals("您的账号有风险，暂不能操作，有问题请联系客服", toast());
        // Logging out before the second login keeps the two accounts' sessions apart within one
        // test.
        logoutAfterTest();

        login("13800000005");
        MyRunBangActivity post = tapPost(groupPage());
        ((EditText) post.findViewById(R.id.etMyRun)).setText("   ");
        post.findViewById(R.id.tvPublishRun).performClick();
        assertEquals("动态不能为空", toast());
        assertFalse(post.isFinishing());
    }
}
