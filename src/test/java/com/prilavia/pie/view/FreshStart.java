package com.prilavia.pie.view;

import com.driver.util.App;
import com.prilavia.pie.manager.LocationManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.manager.TabPopupManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Test support for the start: the launch pop-ups keep their order and state in statics of
 * TabPopupManager (one pop-up a process), the located city in LocationManager, the city in
 * PrefCache.city and the installed version in App; tests run in one JVM, so a test of the start begins as a new process would.
 */
final class FreshStart {

    private FreshStart() {
    }

    @SuppressWarnings("unchecked")
    static void reset() {
        try {
            set(TabPopupManager.class, "manager", null);
            ((Map<String, Boolean>) get(TabPopupManager.class, "mWindowsStatus")).clear();
            set(TabPopupManager.class, "mCurrentWindow", ((List<String>) get(TabPopupManager.class, "mWindowOrders")).get(0));
            set(LocationManager.class, "mLocationManager", null);
            PrefCache.city = null;
            installedVersion(0); // read again from the package
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The version code the app reports (HttpUtil's common param, the update check). */
    static void installedVersion(int version) throws ReflectiveOperationException {
        set(App.class, "version", version);
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
