// Stands in for the Baidu map SDK's initialiser (vendor SDK with native renderer): keeps the application context, from which BitmapDescriptorFactory loads icons.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
