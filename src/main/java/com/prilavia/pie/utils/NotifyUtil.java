/*
 * Shows and removes one download-progress notification through the system NotificationManager,
 * using the application context so no Activity is needed.
 */
package com.prilavia.pie.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.driver.util.App;
import com.prilavia.pie.R;

/**
 * 下载进度通知，id 9001
 */
public class NotifyUtil {

    public static final int DOWNLOAD_ID = 9001;
    private static final String CHANNEL_ID = "download";

    public static void notifyProgress(int percent) {
        Context context = App.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8.0; creating one whose id already exists leaves
            // the existing channel unchanged, so repeating this on every update has no further
            // effect.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // percent is drawn against a maximum of 100, so callers pass values in 0..100.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在下载")
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        // Reusing DOWNLOAD_ID replaces the previous notification instead of stacking new ones;
        // setOnlyAlertOnce keeps every update after the first silent.
        manager.notify(DOWNLOAD_ID, builder.build());
    }

    public static void cancel(int id) {
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
