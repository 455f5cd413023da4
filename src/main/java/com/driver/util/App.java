/*
 * Holds the Application in a static field and lazily reads the channel, key, secret, client type
 * and version from manifest meta-data and package info. Each getter calls readConfig when its
 * cached value is empty, or when the version code is below 1. readConfig then refills all six
 * fields at once. toastMgr is a one-constant enum that owns a single custom-layout Toast, built
 * when setApp runs. setApp must therefore be called before any getter or toast display.
 */
package com.driver.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drive.hive.R;

public class App {

    private static String channel;
    private static String appKey = null;
    private static String appSecret = null;
    private static String clientType = null;
    private static String versionName;
    private static int version;
    private static Application app;

    /**
     * The toast is inflated from this Application, so the assignment must come first.
     */
    public static void setApp(Application application) {
        App.app = application;
        toastMgr.builder.init(app);
    }

    public static Application getContext() {
        return app;
    }


    public static String getAppSecret() {
        if (TextUtils.isEmpty(appSecret))
            App.readConfig();
        return appSecret;
    }

    public static String getAppKey() {
        if (TextUtils.isEmpty(appKey))
            App.readConfig();
        return appKey;
    }

    public static String getClientType() {
        if (TextUtils.isEmpty(clientType))
            App.readConfig();
        return clientType;
    }

    public static int getVersionCode() {

        // An int field defaults to 0, so a version code below 1 counts as not yet read.
        if (version < 1)
            App.readConfig();
        return version;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName))
            App.readConfig();
        return versionName;
    }

    public static String getChannel() {
        if (TextUtils.isEmpty(channel))
            App.readConfig();
        return channel;
    }

    /**
     * A NameNotFoundException is swallowed and leaves every field unchanged. A meta-data key that
     * is absent yields null, so its getter retries on the next call.
     */
    private static void readConfig() {
        try {
            android.os.Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            channel = meta.getString("CHANNEL");
            appKey = meta.getString("APP_KEY");
            appSecret = meta.getString("APP_SECRET");
            clientType = meta.getString("CLIENT_TYPE");
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    /**
     * The single constant builder gives one shared toast manager for the whole process.
     */
    public enum toastMgr {
        builder;

        private Toast toast;
        private TextView tv;
        private View v;
        private int gravity;
        private int yOff;

        /**
         * Builds one reusable Toast around the custom layout. The display methods then only change
         * its text, duration and position.
         */
        private void init(Context context) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.toast, null);
            tv = ((TextView) v.findViewById(R.id.tv_toast));
            toast = new Toast(context);
            toast.setView(v);
            // Default offset of 64 dp above the bottom edge.
            yOff = DisplayUtils.dip2px(context, 64);
            gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        }

        public void display(CharSequence cs, int duration) {
            try {
                // Returns while the toast view is still attached, that is while the previous
                // message is on screen, so the new message is dropped rather than queued.
                if (v.getParent()!=null)
                    return;
                // Empty text shows nothing. Exceptions such as a null argument are caught and
                // printed.
                if (cs.length() == 0)
                    return;
                tv.setText(cs);
                toast.setDuration(duration);
                toast.setGravity(gravity, 0, yOff);
                toast.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Leaves the gravity alone, so the toast appears wherever the last display call placed it.
         */
        public void display(int resId, int duration) {
            if (resId == 0)
                return;
            tv.setText(resId);
            toast.setDuration(duration);
            toast.show();
        }

        /**
         * The gravity and offset set here stay on the shared Toast until the first overload resets
         * them.
         */
        public void display(CharSequence cs, int duration, int gravity, int yOff) {
            if (cs.length() == 0)
                return;
            tv.setText(cs);
            toast.setDuration(duration);
            toast.setGravity(gravity, 0, yOff);
            toast.show();
        }
    }
}
