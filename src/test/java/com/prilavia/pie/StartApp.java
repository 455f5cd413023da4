/*
 * Runs the real launcher activity in Robolectric against the backend and waits until a text from
 * the backend's home page is visible, which needs the start screens, the network and the home
 * layout to work together. The home texts come from a separate request to the same backend, so the
 * check needs no view ids; the output is a view-tree dump and a PNG for inspection.
 */
package com.prilavia.pie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.driver.http.callback.GsonCallback;
import com.google.gson.JsonElement;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.utils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import backend.Backend;
import okhttp3.Call;

/**
 * Starts the app as its users do (README: "start the app"), not a test: starts the backend if
 * nothing answers on its port, launches the manifest's launcher activity, runs the main looper until
 * the Home tab shows the home page that the backend sent, then prints the view tree and saves a
 * screenshot to target/start.png.
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    /**
     * The port the app's server_url setting points at; AppTest starts its backend on the same one.
     */
    private static final int PORT = 18089;

    @Test
    public void start() throws Exception {
        // A backend that already answers is reused and left running; only one started here is
        // stopped in the finally block.
        Backend backend = isUp() ? null : Backend.start(PORT);
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            assertNotNull("the manifest names no launcher activity", launcher);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
            // setup drives the activity through create, start, resume and becoming visible, as a
            // user's launch would.
            Activity activity = Robolectric.buildActivity(type, launcher).setup().get();

            Set<String> homeTexts = homePageTexts();
            View root = activity.getWindow().getDecorView();
            // Up to 30 s; on timeout the tree is printed first so the failure shows what the
            // screen held.
            long end = System.currentTimeMillis() + 30_000;
            while (!showsAny(root, homeTexts)) {
                if (System.currentTimeMillis() > end) {
                    print(root, "");
                    fail("the Home tab did not show the backend's home page");
                }
                // Network answers are posted to the main looper, and Robolectric runs them only
                // when it is idled.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // let the images and the other answers of the start arrive
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            System.out.println("== " + type.getName());
            print(root, "");
            // ShadowDialog lists every dialog shown so far, dismissed ones included; only those
            // still showing are dumped.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog " + dialog.getClass().getName());
                    print(dialog.getWindow().getDecorView(), "");
                }
            }
            // Relative to the working directory, which under Maven is the module root.
            File png = new File("target/start.png");
            screenshot(root, png);
            System.out.println("== screenshot " + png.getAbsolutePath());
        } finally {
            if (backend != null) {
                backend.stop();
            }
        }
    }

    private static boolean isUp() {
        try (Socket socket = new Socket()) {
            // 500 ms to connect; a refusal or a timeout means no backend is up, and one is
            // started.
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The strings of the home page as the backend answers it (titles, texts, names). */
    private static Set<String> homePageTexts() throws InterruptedException {
        // An array gives the anonymous callback a slot it can write from inside.
        final Object[] answer = new Object[1];
        HttpUtil.get(API.homepage()).execute(new GsonCallback<JsonElement>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                answer[0] = e;
            }

            @Override
            public void onError(int ret, int code, String msg) {
                answer[0] = msg;
            }

            @Override
            public void onResponse(JsonElement response) {
                answer[0] = response;
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        // Up to 10 s; a timeout leaves answer[0] null, which the check below reports.
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A business error leaves the message String and a transport error the exception; either
        // fails the run.
        if (!(answer[0] instanceof JsonElement)) {
            fail("the backend gave no home page: " + answer[0]);
        }
        Set<String> texts = new HashSet<>();
        collect((JsonElement) answer[0], texts);
        return texts;
    }

    /**
     * Walks objects and arrays depth-first and keeps only string leaves; numbers, booleans and
     * nulls are skipped.
     */
    private static void collect(JsonElement e, Set<String> into) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                collect(field.getValue(), into);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collect(item, into);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().trim();
            // words, not numbers, links or condition codes
            if (s.length() > 1 && !s.startsWith("http") && s.codePoints().anyMatch(c -> c > 0x2E80)) {
                into.add(s);
            }
        }
    }

    private static boolean showsAny(View view, Set<String> texts) {
        // A hidden view hides its whole subtree, so texts in a background tab do not count as
        // shown.
        if (!view.isShown()) {
            return false;
        }
        // The full trimmed text must equal a collected string; a text that only contains one does
        // not count.
        if (view instanceof TextView && texts.contains(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsAny(group.getChildAt(i), texts)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                // An id made outside resources has no entry name, so the raw number is printed
                // instead.
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        System.out.println(line);
        // Children of GONE groups are skipped, while INVISIBLE groups are still printed in full.
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View view, File file) throws Exception {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come only from the class's NATIVE graphics mode.
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
