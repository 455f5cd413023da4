/*
 * Singleton whose construction registers the device with Umeng push; both registration callbacks
 * ignore their results.
 */
package com.prilavia.pie.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.driver.util.App;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 友盟推送：第一次 getInstance 时注册设备（之后 PushAgent 才有 registrationId）；
 * reset 清掉通知栏里已显示的推送。
 */
public class PushUtil {

    private static PushUtil instance;

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    /**
     * Registration runs once per process, on whichever thread first calls getInstance, using the
     * application context.
     */
    private PushUtil() {
        PushAgent.getInstance(App.getContext()).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    public void reset() {
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, including NotifyUtil's
        // download progress, not only push messages.
        manager.cancelAll();
    }
}
