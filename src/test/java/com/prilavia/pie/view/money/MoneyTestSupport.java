package com.prilavia.pie.view.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.library.view.LoadingView;
import com.prilavia.pie.AppTest;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.TabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Support of the Money tab's tests: a new user each, the config the tab bar loads, the hub's links. */
abstract class MoneyTestSupport extends AppTest {

    private static final AtomicInteger phones = new AtomicInteger();

    /** Logs a new user in (a fresh phone number: the backend registers it), so sign-ins and invites start clean. */
    static User newUser() {
        return login(Long.toString(13912340000L + phones.incrementAndGet() % 10000));
    }

    /** Loads Application/config into PieApp, as the tab bar's pop-up manager does at start. */
    static Config loadConfig() {
        PieApp.setConfig((Config) fetch(HttpUtil.post(API.config()), new Answer<Config>() { }));
        return PieApp.getConfig();
    }

    /** The user as the server now has it (UserController/findById, which the My page reads). */
    static User fetchUser(String id) {
        return (User) fetch(HttpUtil.get(API.getUserInfo(id)), new Answer<User>() { });
    }

    /** Opens the tab bar on the Money tab, as TabActivity.start(ctx, 2) does. */
    static MoneyFragment openMoneyTab() {
        Application app = RuntimeEnvironment.getApplication();
        TabActivity.start(app, 2);
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        return (MoneyFragment) tabs.getSupportFragmentManager().findFragmentByTag("tab2");
    }

    /** Hands a link to the hub's page client, as the H5 page does when the user taps it. */
    static void tapLink(MoneyFragment fragment, String link) {
        WebView webView = fragment.getView().findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, HttpUtil.getBaseUrl() + "h5/" + link);
        idle();
    }

    /** Waits for the next activity that the screen starts (some start after a network answer). */
    static Intent waitForStart(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until the screen's LoadingView has gone (its request answered). */
    static void waitLoaded(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        waitFor(() -> {
            for (int i = 0; i < content.getChildCount(); i++) {
                View v = content.getChildAt(i);
                if (v instanceof LoadingView && v.getVisibility() == View.VISIBLE) return false;
            }
            return true;
        });
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return "";
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.drive.hive.R.id.tv_toast)).getText().toString();
    }
}
