package com.driver.http.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调的共同基类。parseNetworkResponse 在后台线程，其余在主线程
 */
public abstract class Callback<T> {

    /**
     * Before the request is sent, on the caller's thread.
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * Download progress, 0..1 of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * Where RequestCall hands every failure; subclasses route their own kinds of failure.
     */
    public void deliverError(Call call, Exception e, int id) {
        onError(call, e, id);
    }
}
