/*
 * Wraps one OkHttp Request with an id and sends it asynchronously on the shared client. onBefore
 * runs on the caller's thread and parsing runs on OkHttp's background thread; onResponse or
 * deliverError is then posted back through OkHttpUtils. The Call is kept in a field, so cancel and
 * isCanceled only act once execute or buildCall has run; before that cancel does nothing and
 * isCanceled reports false.
 */
package com.driver.http.request;

import com.driver.http.OkHttpUtils;
import com.driver.http.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个请求：execute 异步发出，结果在主线程交给 Callback
 */
public class RequestCall {

    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request) {
        this(request, 0);
    }

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Builds the OkHttp call on the shared client without sending it.
     */
    public Call buildCall(Callback callback) {
        // Each call replaces the stored Call, so after a second execute, cancel reaches only the
        // newest one.
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        return call;
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        buildCall(callback);
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        callback.onBefore(request, id);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A call cancelled after its response arrived is still reported as a failure,
                    // never as a result.
                    if (c.isCanceled()) {
                        sendError(c, new IOException("Canceled"));
                    } else if (!response.isSuccessful()) {
                        // Any non-2xx status, for example 404, becomes an IOException whose
                        // message carries the code.
                        sendError(c, new IOException("request failed, response's code is: " + response.code()));
                    } else {
                        final Object result = callback.parseNetworkResponse(response, id);
                        utils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                            }
                        });
                    }
                } catch (Exception e) {
                    sendError(c, e);
                } finally {
                    // Closing here releases the connection whatever the parser did with the body,
                    // including when it threw.
                    if (response.body() != null)
                        response.body().close();
                }
            }

            private void sendError(final Call c, final Exception e) {
                utils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.deliverError(c, e, id);
                    }
                });
            }
        });
    }

    public void cancel() {
        if (call != null)
            call.cancel();
    }

    public boolean isCanceled() {
        return call != null && call.isCanceled();
    }
}
