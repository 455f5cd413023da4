// Stands in for the Umeng share SDK's image (vendor share apps cannot be had here): a URL, path or resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, java.io.File file) {
        source = file;
    }
}
