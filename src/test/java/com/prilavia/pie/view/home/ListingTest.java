package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.pie.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Support of the listing and people tests: start a screen from its intent, read the app's toast. */
public abstract class ListingTest extends AppTest {

    /** Creates, starts and resumes the activity of the intent (as startActivity would). */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls));
        T a = c.setup().get();
        idle();
        return a;
    }

    /** The text of the last toast (ToastUtil shows its message in the toast layout's tv_toast). */
    protected static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return "";
        TextView tv = t.getView().findViewById(com.drive.hive.R.id.tv_toast);
        return tv == null ? "" : tv.getText().toString();
    }

    /** The popup window shown last (share panel, picture choice, reward tip). */
    protected static android.widget.PopupWindow latestPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle();
    }

    /** A field of the screen (views bound in a list header, the loaded detail), by name. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
