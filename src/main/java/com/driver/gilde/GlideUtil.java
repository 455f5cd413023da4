package com.driver.gilde;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide 图片缓存：大小与清除
 */
public class GlideUtil {

    /**
     * Clears the memory cache now and the disk cache on a worker thread.
     */
    public static void cleanCache(final Context context) {
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * Counts the disk cache on a worker thread; onFinish gets the size in bytes, on the main thread.
     */
    public static void getCacheSize(final Context context, final SearchCacheSizeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = sizeOf(Glide.getPhotoCacheDir(context));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(String.valueOf(size));
                    }
                });
            }
        }).start();
    }

    private static long sizeOf(File f) {
        if (f == null || !f.exists())
            return 0;
        if (f.isFile())
            return f.length();
        long sum = 0;
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                sum += sizeOf(c);
        return sum;
    }

    public static abstract class SearchCacheSizeListener {
        public abstract void onFinish(String size);
    }
}
