/*
 * Caches, per URL, the JSON "data" member of each successful answer. The cache lives in a
 * process-wide map and in SharedPreferences under a prefix. onBefore reads memory first, then
 * preferences, parses any hit and posts onCacheResponse to the main thread. parseNetworkResponse
 * stores the fresh copy. The key is set in onBefore and read in parseNetworkResponse, so one
 * instance must not serve two requests at once.
 */
package com.driver.http.callback;

import com.driver.http.OkHttpUtils;
import com.driver.util.App;
import com.driver.util.SharePreUtils;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * GsonCallback that keeps the last good data per URL (in memory and SharedPreferences) and hands
 * it to onCacheResponse before the network answer arrives.
 */
public abstract class CacheGsonCallback<T> extends GsonCallback<T> {

    private static final String PREFIX = "http_cache_";
    /**
     * Shared by all instances and lost when the process ends. The preferences copy survives.
     */
    private static final Map<String, String> MEMORY = new ConcurrentHashMap<>();

    private String key;

    public abstract void onCacheResponse(T response);

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        key = request.url().toString();
        String cached = MEMORY.get(key);
        if (cached == null && App.getContext() != null)
            cached = SharePreUtils.getString(App.getContext(), PREFIX + key);
        if (cached == null)
            return;
        // Parsing happens on the calling thread. Only the callback goes to the main thread.
        final T data = parseData(new JsonParser().parse(cached));
        OkHttpUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onCacheResponse(data);
            }
        });
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        // If parseEnvelope throws, the code never reaches the lines that store the new data.
        T data = parseEnvelope(body);
        String json = String.valueOf(new JsonParser().parse(body).getAsJsonObject().get("data"));
        MEMORY.put(key, json);
        if (App.getContext() != null)
            SharePreUtils.putString(App.getContext(), PREFIX + key, json);
        return data;
    }
}
