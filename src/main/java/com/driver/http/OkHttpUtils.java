/*
 * Holds a single, lazily created instance with one shared OkHttpClient and a Handler on the main
 * looper. The client has a 15 s connect timeout and 30 s read and write timeouts. post hands work
 * to the main thread, and get starts a GET builder.
 */
package com.driver.http;

import android.os.Handler;
import android.os.Looper;

import com.driver.http.builder.GetBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口：共用一个 OkHttpClient，回调经主线程 Handler 送出
 */
public class OkHttpUtils {

    /**
     * volatile is needed for double-checked locking, so other threads never see a half-built
     * instance.
     */
    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                // The second check, under the lock, stops two threads that both passed the first
                // check from each building a client.
                if (instance == null)
                    instance = new OkHttpUtils();
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Runs the task on the main thread.
     */
    public void post(Runnable task) {
        delivery.post(task);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
