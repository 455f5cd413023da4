package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;

import org.robolectric.Robolectric;

/** Support of the Home area's tests: rows of lists, the screens a screen starts. */
public abstract class HomeTestSupport extends AppTest {

    /** The list's adapter, as the screens fill it. */
    @SuppressWarnings("unchecked")
    protected static <T> BaseQuickAdapter<T, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<T, ?>) rv.getAdapter();
    }

    /** Taps the row at the adapter position (headers count). */
    protected static void clickRow(RecyclerView rv, int position) {
        row(rv, position).performClick();
        idle();
    }

    /** The view of the row at the adapter position, laying the list out first. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Waits until the list's pull-to-refresh has its answer. */
    protected static void settled(android.app.Activity a, int refreshLayoutId) {
        final android.support.v4.widget.SwipeRefreshLayout refresh = a.findViewById(refreshLayoutId);
        waitFor(() -> !refresh.isRefreshing());
        answered();
    }

    /** The recommended users heading a landlord's list, once its first load has its answer. */
    protected static RecyclerView recommendedFriends(RecyclerView rv) {
        answered();
        assertEquals(1, adapter(rv).getHeaderLayoutCount());
        return row(rv, 0).findViewById(R.id.rvFriends);
    }

    /** The text of the app's last toast (its own view, so not ShadowToast's text), or null. */
    protected static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return null;
        return ((android.widget.TextView) t.getView().findViewById(com.drive.hive.R.id.tv_toast)).getText().toString();
    }

    /** Starts, as the system would, the screen that the activity started last. */
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        while (!intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
