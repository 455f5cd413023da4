/*
 * Builds TabActivity with the city set, takes its home fragment by the tag tab0, and waits until
 * the content is visible and the quality-house list has rows before any case acts. Cases check the
 * home icons and the intents they start, the hotline dial, voice search and the PC login by QR
 * code. Scans are driven by the system property pie.qrcode.text, which the camera screen answers
 * with. forgetScan clears that property after each test so one case's text cannot reach the next.
 * Started activities are taken from the host's shadow and, where needed, built from their intent.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.SearchCondition;
import com.prilavia.pie.model.SearchVoice;
import com.prilavia.pie.view.TabActivity;
import com.znq.qrcode.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The Home tab of TabActivity. */
public class HomeTest extends HomeTestSupport {
    private TabActivity host;
    private HomeFragment home;

    private void openHome() {
        PrefCache.setCity("1", "北京");
        host = Robolectric.buildActivity(TabActivity.class).setup().get();
        home = (HomeFragment) host.getSupportFragmentManager().findFragmentByTag("tab0");
        // Both conditions are needed, so assertions below see the loaded page and not an empty
        // layout.
        waitFor(() -> host.findViewById(R.id.rlAllContent).getVisibility() == View.VISIBLE
                && adapter((RecyclerView) host.findViewById(R.id.rvHighQualityHouse)).getData().size() > 0);
    }

    @After
    public void forgetScan() {
        System.clearProperty("pie.qrcode.text");
    }

    @Test
    public void homePageShowsTheBackendContentAndIconsOpenLists() {
        openHome();
        RecyclerView icons = host.findViewById(R.id.rvHomeToSub);
        assertEquals(4, adapter(icons).getData().size());
        assertEquals("我是租客", ((TextView) host.findViewById(R.id.tvHomeTitle1)).getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.llBaoZhang).getVisibility());
        assertTrue(adapter((RecyclerView) host.findViewById(R.id.rvBaoZhang)).getData().size() > 0);

        clickRow(icons, 0);   // 整租
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals(HouseActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("j1", ((SearchCondition) list.getSerializableExtra("searchCondition")).pathCondition);
        clickRow(icons, 2);   // 找室友
        assertEquals(RenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotlineButtonDialsTheHomePageNumber() {
        openHome();
        host.findViewById(R.id.ivDialImg).performClick();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void voiceSearchReportsTheMissingMicrophoneAndSearchesWhatWasSaid() {
        openHome();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        host.findViewById(R.id.ivVoiceSearch).performClick();
        idle();
        // The microphone permission is granted, yet the toast still reports the recording device,
        // so this reply comes from the device check and not from the permission.
        assertTrue(toast().contains("录音设备"));

        // what a recogniser would hand over: the text goes to AIUI/intent, the answer to the result list
        home.setVoiceStr(new StringBuilder());
        // The JSON holds two word groups, 海淀 and 3000以下. The result screen's SearchVoice must map
        // them to area 12, and every listed house must be in area 12 with rent at most 3000.
        new RecognizerListener(home).onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"海淀\"}]},{\"cw\":[{\"w\":\"3000以下\"}]}]}"), true);
        SearchResultActivity result = waitForStarted(SearchResultActivity.class);
        SearchVoice voice = (SearchVoice) result.getIntent().getSerializableExtra("searchVoice");
        assertEquals(12, voice.areaId);
        RecyclerView rv = result.findViewById(R.id.rvHasHouse);
        waitFor(() -> adapter(rv).getData().size() > 0);
        for (Object h : adapter(rv).getData()) {
            assertEquals("12", ((com.prilavia.pie.model.HasHouse) h).areaId);
            // rent is a string, so it is parsed to a double before the comparison.
            assertTrue(Double.parseDouble(((com.prilavia.pie.model.HasHouse) h).rent) <= 3000);
        }
    }

    @Test
    public void scanningThePcCodeLogsThePcSiteInOnce() {
        login("13800000002");
        // nanoTime makes each run's code new, since a used code is refused, as the second scan
        // shows.
        System.setProperty("pie.qrcode.text", "http://127.0.0.1:18089/Application/authorize?type=1&from=zufang&code=pc" + System.nanoTime());
        openHome();
        scan();
        waitFor(() -> "登录成功".equals(toast()));
        scan();   // the same code again is refused
        waitFor(() -> "二维码已使用".equals(toast()));

        // A URL on the same host without the authorize path is rejected.
        System.setProperty("pie.qrcode.text", "http://127.0.0.1:18089/other");
        scan();
        assertEquals("二维码无效", toast());

        // a code with the keyword on another host gets no session
        ShadowToast.reset();
        System.setProperty("pie.qrcode.text", "http://zufang.example.invalid/Application/authorize?type=1&code=pc" + System.nanoTime());
        scan();
        assertEquals("二维码无效", toast());
    }

    /** Taps the scanner; the camera screen answers with the scanned text, as the system would hand it back. */
    private void scan() {
        host.findViewById(R.id.tvScanner).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        // The camera activity's result code and intent are handed back to the host as
        // onActivityResult would get them, and idle lets the host handle them.
        shadowOf(host).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
    }

    private <A extends android.app.Activity> A waitForStarted(Class<A> type) {
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the started intent, because
        // getNextStartedActivity removes it and a second call would return another intent or null.
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertFalse(started[0] == null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
