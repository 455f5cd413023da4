/*
 * Drives the old native community screens end to end against the backend. A fresh user posts a
 * status; the tests then open the group-list fragment, a group, a post's detail, the comment
 * dialog and the My Activities list, and check what each shows and what the backend stores.
 * newUserPosting gives each test its own clock-derived phone number, so the posts, likes and
 * comments counted belong to a user with no earlier history. stored reads a post back through the
 * detail API to confirm that a UI action reached the backend. After the first screen, each one is
 * reached by tapping rows, so it starts with the extras its caller supplies.
 */
package com.prilavia.pie.view.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.DynamicDetail;
import com.prilavia.pie.model.GangDynamic;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.home.HomeTestSupport;
import com.prilavia.pie.view.my.MyActivitiesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The old native community pages (nothing routes to them now), each started as its own code starts it. */
public class CommunityPagesTest extends HomeTestSupport {

    /** Logs a new user in and posts a status to the group as that user; answers the post as the group's list serves it. */
    private static GangDynamic newUserPosting(String gangId, String content) {
        // The number is "1365" followed by 7 digits: nanoTime divided by 1000, taken modulo
        // 10,000,000, and zero-padded. For example, 42,000 ns gives 42, then "0000042", then
        // "13650000042", always 11 digits.
        User me = login("1365" + String.format("%07d", System.nanoTime() / 1000 % 10_000_000));
        Map<String, String> p = new HashMap<>();
        p.put("infoId", gangId);
        p.put("infoType", "GANG");
        p.put("content", content);
        // The post call must answer true before the list is read.
        assertEquals(true, fetch(HttpUtil.post(API.postRun(p)), new Answer<Object>() { }));
        @SuppressWarnings("unchecked")
        GangDynamic newest = ((List<GangDynamic>) fetch(HttpUtil.post(API.dynamicList(gangId, "GANG", "1", "new")), new Answer<List<GangDynamic>>() { })).get(0);
        assertEquals(me.id, newest.userId + "");
        return newest;
    }

    /** The post as the backend serves it to the user logged in. */
    private static DynamicDetail.DynamicView stored(int id) {
        // stored reads the post through the detail API as the logged-in user, which is how likes
        // and comments made in the UI are confirmed on the backend.
        return ((DynamicDetail) fetch(HttpUtil.post(API.dynamicDetail(id + "")), new Answer<DynamicDetail>() { })).dynamicView;
    }

    private static int icon(ImageView v) {
        // The praise state is compared by the drawable's source resource id, so both of its icons
        // can be told apart without comparing bitmaps.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void groupPageToPostLikeAndUnlike() {
        GangDynamic mine = newUserPosting("1", "有人一起合租望京吗？");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityFragment home = new CommunityFragment();
        // commitNow makes the fragment's view available at once, so the list can be looked up on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView groups = home.getView().findViewById(R.id.rvList);
        // The list is polled until both of its data entries have arrived. Row 1 on screen then
        // holds the first of them.
        waitFor(() -> adapter(groups).getData().size() == 2);
        row(groups, 1).findViewById(R.id.layout).performClick();   // the header comes first

        GangActivity gang = next(host, GangActivity.class);
        RecyclerView posts = gang.findViewById(R.id.rvList);
        waitFor(() -> !adapter(posts).getData().isEmpty());
        assertEquals("望京租房帮", ((TextView) gang.findViewById(R.id.tvTitle)).getText().toString());
        // The newest post on the group page must be the one this test just made.
        assertEquals(mine.id, ((GangDynamic) adapter(posts).getData().get(0)).id);
        row(posts, 1).findViewById(R.id.llLayout).performClick();

        DynamicActivity post = next(gang, DynamicActivity.class);
        RecyclerView detail = post.findViewById(R.id.rvList);
        waitFor(() -> "有人一起合租望京吗？".equals(((TextView) row(detail, 0).findViewById(R.id.tvContent)).getText().toString()));
        ImageView praise = post.findViewById(R.id.tvPraise);
        // A fresh post starts unliked. One tap must bring the backend's likedCount to 1 and a
        // second tap back to 0, and each icon change is waited for before the count is read.
        assertEquals(R.drawable.bottom_praise, icon(praise));
        praise.performClick();
        waitFor(() -> icon(praise) == R.drawable.gang_praise_f);
        assertEquals(1, stored(mine.id).likedCount);
        praise.performClick();
        waitFor(() -> icon(praise) == R.drawable.bottom_praise);
        assertEquals(0, stored(mine.id).likedCount);
    }

    @Test
    public void commentOnAPost() {
        int id = newUserPosting("2", "五道口两居室找室友").id;
        // The post id goes in as a string extra, together with showComment, as DynamicActivity's
        // callers pass them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("id", id + "").putExtra("showComment", true);
        DynamicActivity post = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        RecyclerView list = post.findViewById(R.id.rvList);
        waitFor(() -> "五道口两居室找室友".equals(((TextView) row(list, 0).findViewById(R.id.tvContent)).getText().toString()));
        post.findViewById(R.id.tvComment).performClick();
        // The dialog's views are searched from its window's decor view, because they are not part
        // of the activity's layout.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.etCommentInput)).setText("我也在找，可以一起看房");
        dialog.findViewById(R.id.tvCommentSend).performClick();
        // The post itself sits at row 0 outside the data, so a data size of 1 means one comment,
        // which shows at row 1.
        waitFor(() -> adapter(list).getData().size() == 1);
        assertEquals("发送成功", toast());
        assertEquals("我也在找，可以一起看房", ((TextView) row(list, 1).findViewById(R.id.tvContent)).getText().toString());
        assertEquals(1, stored(id).messageCount);
    }

    @Test
    public void myActivitiesLeadToTheGroup() {
        // The user is new, so their activity list should hold only this group.
        newUserPosting("2", "求五道口附近单间");
        MyActivitiesActivity mine = Robolectric.buildActivity(MyActivitiesActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rvMyActivities);
        waitFor(() -> !adapter(list).getData().isEmpty());
        assertEquals(1, adapter(list).getData().size());
        assertEquals("五道口室友帮", ((TextView) row(list, 0).findViewById(R.id.tvExecName)).getText().toString());
        clickRow(list, 0);
        Intent group = shadowOf(mine).getNextStartedActivity();
        assertEquals(GangActivity.class.getName(), group.getComponent().getClassName());
        // The group id reaches GangActivity as the string "2".
        assertEquals("2", group.getStringExtra("id"));
    }
}
