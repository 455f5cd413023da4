/*
 * Shows short and long messages through the shared App.toastMgr toast. The resource-id overload
 * instead builds its own system Toast and keeps it in a static field, so each new call cancels the
 * one before.
 */
package com.driver.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static  Toast toast;

    public static void show(String msg) {
        App.toastMgr.builder.display(msg, Toast.LENGTH_SHORT);
    }

    public static void showError(boolean isTimeOut) {
        App.toastMgr.builder.display((isTimeOut) ? "网络超时" : "网络错误", Toast.LENGTH_SHORT);
    }


    public static void showLongToast(Context c, String msg) {
        App.toastMgr.builder.display(msg, Toast.LENGTH_LONG);
    }


    public static void showLongToast(Context context, int messageId) {
        // Cancels the previous resource-id toast so messages replace each other instead of
        // stacking.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (context == null) {
            return;
        }
        toast = Toast.makeText(context, messageId, Toast.LENGTH_LONG);
        toast.show();
    }
}
