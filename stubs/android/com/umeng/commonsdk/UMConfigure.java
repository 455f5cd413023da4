// Stands in for the Umeng common SDK: the served 9.5.6 aar fails bytecode verification on this JVM (VerifyError: no stack map frames); there is nothing to configure.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
