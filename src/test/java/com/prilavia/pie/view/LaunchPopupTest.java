/*
 * Starts TabActivity against the backend's version and config answers and checks which launch
 * pop-up appears and where its buttons lead. Each test begins and ends with FreshStart.reset, so
 * the pop-up order, located city and installed version held in statics do not carry between tests
 * that share the JVM. With the reset version of 0, the update dialog is expected, followed by its
 * download and install intent. With version 2, the wallet promo is expected instead. nextStarted
 * drains the application's started-activity queue to find the intent a tap produced.
 */
package com.prilavia.pie.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.base.library.NiftyDialog;
import com.driver.util.FileUtil;
import com.prilavia.im.MaryManager;
import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.view.dialog.WalletDialog;
import com.prilavia.pie.view.home.ForMakeDealActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

/** The launch pop-ups from the backend's version and config answers. */
public class LaunchPopupTest extends AppTest {

    /**
     * Robolectric's application, used both to grant permissions before launch and to read the
     * activities started during a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() {
        // Resetting before each test means the launch sees no pop-up state, location manager or
        // city left by an earlier test in the same JVM.
        FreshStart.reset();
    }

    @After
    public void installedAsShipped() {
        // Resetting again afterwards keeps the version 2 set by one test from reaching test
        // classes that run later.
        FreshStart.reset();
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsApk() throws Exception {
        // Storage writes and package-install requests are granted before the activity exists, so
        // both are already in place when the update's OK button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildActivity(TabActivity.class).setup();
        // The dialog appears only after the version answer comes back, so it is polled for rather
        // than read right after setup.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NiftyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本升级", ((TextView) dialog.findViewById(R.id.base_dialog_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.base_dialog_message)).getText().toString().contains("新增地图找房"));
        assertFalse("the assistant's welcome tip", MaryManager.getInstance().getMarrySays().isEmpty());

        // Pressing OK must both dismiss the optional update and start the download that ends in
        // the install intent checked below.
        dialog.findViewById(R.id.base_dialog_ok).performClick();
        assertFalse("an optional update closes", dialog.isShowing());
        Intent[] install = new Intent[1];
        // The lambda writes its match into a one-element array because it can only capture
        // effectively final locals. Each poll consumes the queued intents, so any that do not
        // match are dropped.
        waitFor(() -> (install[0] = nextStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()))) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(FileUtil.getCacheFolder(app), "update.apk");
        // The whole file is compared byte for byte, so a download that was created but left empty
        // or cut short fails here.
        assertArrayEquals(new byte[]{'P', 'K', 3, 4}, Files.readAllBytes(apk.toPath()));
        // one pop-up a start: the promo waits behind the update
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WalletDialog));
    }

    @Test
    public void latestVersionShowsThePromoWalletFromConfig() throws Exception {
        FreshStart.installedVersion(2); // the backend's latest
        Robolectric.buildActivity(TabActivity.class).setup();
        // The wallet comes from the config answer, which arrives after setup, so it is waited for
        // the same way as the update dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletDialog);
        Dialog wallet = ShadowDialog.getLatestDialog();
        // getShownDialogs covers every dialog shown in this run, not only the latest, so an update
        // dialog that was shown and then replaced would still fail this check.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof NiftyDialog));

        wallet.findViewById(R.id.llAnimLayout).performClick();
        assertFalse(wallet.isShowing());
        // Intents without a component, such as implicit ones, are skipped so the first explicit
        // activity start is checked.
        Intent next = nextStarted(i -> i.getComponent() != null);
        assertEquals(ForMakeDealActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The next started activity that matches, skipping the others. */
    private Intent nextStarted(Predicate<Intent> matches) {
        Intent intent;
        // Each call takes intents off the queue, so a second nextStarted only sees later starts.
        // It returns null once the queue is empty without a match.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (matches.test(intent)) {
                return intent;
            }
        }
        return null;
    }
}
