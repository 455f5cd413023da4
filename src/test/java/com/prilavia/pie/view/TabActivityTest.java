/*
 * Builds TabActivity and uses assertShown to check that exactly one fragment of the expected class
 * is visible after each tab tap and after a start intent. The tap loop ends on the Home tab, so
 * the next tap lands on the tab already shown, which is the case that fires TabRefreshEvent. The
 * observer is removed right after that tap so it does not stay registered on the shared event
 * instance.
 */
package com.prilavia.pie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.event.TabRefreshEvent;
import com.prilavia.pie.view.home.HomeFragment;
import com.prilavia.pie.view.message.MessageFragment;
import com.prilavia.pie.view.money.MoneyFragment;
import com.prilavia.pie.view.my.MyMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/** The tabs of the launcher: each tab shows its fragment; TabActivity.start opens the tab asked for. */
public class TabActivityTest extends AppTest {

    @Test
    public void tappingEachTabShowsItsFragment() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        assertShown(activity, HomeFragment.class);
        // The tabs and fragments line up by index. The order finishes back on Home so the refresh
        // check below taps the tab already shown.
        int[] tabs = {R.id.shell_tab_message, R.id.shell_tab_money, R.id.shell_tab_my, R.id.shell_tab_home};
        Class<?>[] fragments = {MessageFragment.class, MoneyFragment.class, MyMainFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Idling runs the pending fragment transactions, so the visibility check sees the
            // switched tab.
            idle();
            assertShown(activity, fragments[i]);
        }

        // tapping the tab shown asks it to refresh
        List<Object> refreshed = new ArrayList<>();
        // The observer records the argument passed with each notification; for Home it is expected
        // to be the index 0.
        Observer observer = (o, index) -> refreshed.add(index);
        TabRefreshEvent.getInstance().addObserver(observer);
        activity.findViewById(R.id.shell_tab_home).performClick();
        TabRefreshEvent.getInstance().deleteObserver(observer);
        assertEquals(0, refreshed.get(0));
        assertShown(activity, HomeFragment.class);
    }

    @Test
    public void startOpensTheMyTab() {
        Application app = RuntimeEnvironment.getApplication();
        // Index 3 asks for the My tab. The intent start puts on the queue is fed straight into
        // buildActivity, so the extras are the ones start wrote.
        TabActivity.start(app, 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        assertShown(activity, MyMainFragment.class);
    }

    /**
     * The check passes only when exactly one fragment is visible, its class equals the given one
     * exactly (a subclass fails), and its view is actually shown on screen.
     */
    private static void assertShown(TabActivity activity, Class<?> type) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown.add(f);
            }
        }
        assertEquals(1, shown.size());
        assertEquals(type, shown.get(0).getClass());
        assertTrue(shown.get(0).getView().isShown());
    }
}
