package com.prilavia.pie.view.my;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.Protocol;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.TabActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps of the account screens that several tests of this package take. */
public abstract class MyTestSupport extends AppTest {

    /** Starts the activity that the given one started last (for a result or not). */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Step two of the mobile login: the captcha dialog, then the SMS code typed into the four boxes. */
    protected static void enterCodes(Activity two, String phone, boolean rightCode) {
        waitFor(() -> backend.lastCaptcha(phone) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPicCode)).setText(backend.lastCaptcha(phone));
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> backend.lastSmsCode(phone) != null && !dialog.isShowing());
        String code = backend.lastSmsCode(phone);
        if (!rightCode) {
            code = code.substring(0, 3) + (char) ('0' + (code.charAt(3) - '0' + 1) % 10);
        }
        int[] boxes = {R.id.etNumber1, R.id.etNumber2, R.id.etNumber3, R.id.etNumber4};
        for (int i = 0; i < 4; i++) {
            ((EditText) two.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /** Logs in by the screens: number, captcha, SMS code; returns step two. */
    protected static MyLoginMobileTwoActivity loginByScreens(String phone) {
        MyLoginMobileActivity one = Robolectric.buildActivity(MyLoginMobileActivity.class).setup().get();
        ((EditText) one.findViewById(R.id.etMobile)).setText(phone);
        one.findViewById(R.id.ivNextStep).performClick();
        MyLoginMobileTwoActivity two = next(one, MyLoginMobileTwoActivity.class);
        enterCodes(two, phone, true);
        return two;
    }

    /** Clicks the view under root whose text is the given one (picker and dialog buttons). */
    protected static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Confirms the picker (a dialog) opened last, with its first option. */
    protected static void confirmPicker() {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idle();
    }

    /** The text of the toast shown last (ToastUtil shows its own view), or null. */
    protected static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        TextView tv = ShadowToast.getLatestToast().getView().findViewById(com.drive.hive.R.id.tv_toast);
        return tv.getText().toString();
    }

    /** Sends a request as the logged-in user and waits for its answer: the data, or "code msg". */
    protected static Object call(Protocol protocol) {
        return fetch(HttpUtil.get(protocol), new Answer<Object>() { });
    }

    /** The app as launched, on the My tab. */
    protected static TabActivity myTab() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TabActivity.class).putExtra("tab", 3);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        idle();
        return tab;
    }

    /** Whether some TextView under root shows the text. */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.isShown();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A phone number no one has used yet. */
    protected static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
    }
}
