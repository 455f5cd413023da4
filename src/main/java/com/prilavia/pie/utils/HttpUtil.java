/*
 * Turns a Protocol into a RequestCall that the caller then executes. Every path starts from
 * commonParams, overlays the protocol's own parameters with putAll so a protocol key replaces a
 * common one, and drops null values when writing the query string or form. The base address is
 * read from a string resource on each call.
 */
package com.prilavia.pie.utils;

import android.text.TextUtils;

import com.driver.http.request.RequestCall;
import com.driver.util.App;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.manager.Protocol;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 发出 Protocol：地址为 server_url + 路径；GET 参数在查询串里，POST 为表单，postJson 为 JSON 请求体
 * （此时参数在查询串里）。每个请求都带公共参数 token（已登录时）、clientType、appKey、version、cityId。
 */
public class HttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestCall get(Protocol protocol) {
        return get(protocol, null, null);
    }

    /**
     * key/value 是额外的一个参数，同名时覆盖公共参数（如尚未保存登录用户时显式带上 token）
     */
    public static RequestCall get(Protocol protocol, String key, String value) {
        Map<String, String> params = params(protocol);
        // A null key adds nothing; a non-null key with a null value stores null, which url() then
        // omits, so get(p, "token", null) removes the token entirely.
        if (key != null) {
            params.put(key, value);
        }
        return new RequestCall(new Request.Builder().url(url(getBaseUrl() + protocol.getPath(), params)).get().build());
    }

    public static RequestCall post(Protocol protocol) {
        FormBody.Builder body = new FormBody.Builder();
        // Unlike get, all parameters, common ones included, go into the form body and the URL
        // carries none.
        for (Map.Entry<String, String> e : params(protocol).entrySet()) {
            if (e.getValue() != null) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(new Request.Builder().url(getBaseUrl() + protocol.getPath()).post(body.build()).build());
    }

    public static RequestCall postJson(Protocol protocol) {
        Map<String, String> params = commonParams();
        params.putAll(protocol.getParams());
        // The body is the protocol's JSON string alone, or an empty object when it has none; the
        // string is sent as given.
        String json = protocol.getJsonParams() == null ? "{}" : protocol.getJsonParams();
        return new RequestCall(new Request.Builder().url(url(getBaseUrl() + protocol.getPath(), params))
                .post(RequestBody.create(JSON, json)).build());
    }

    /**
     * GET 一个完整地址（如扫码登录的网址），加上公共参数
     */
    public static RequestCall getHttpUrl(String url) {
        return new RequestCall(new Request.Builder().url(url(url, commonParams())).get().build());
    }

    public static String getBaseUrl() {
        return App.getContext().getString(R.string.server_url);
    }

    private static HttpUrl url(String url, Map<String, String> params) {
        // HttpUrl.parse yields null for anything but an absolute http or https URL, so callers
        // must pass one.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    private static Map<String, String> params(Protocol protocol) {
        Map<String, String> params = commonParams();
        params.putAll(protocol.getParams());
        return params;
    }

    private static Map<String, String> commonParams() {
        // LinkedHashMap keeps insertion order: common keys come first, a protocol key that
        // overrides one keeps that earlier slot, and new protocol keys follow.
        Map<String, String> params = new LinkedHashMap<>();
        String token = AccountManager.getInstance().getToken();
        // A null or empty token is left out rather than sent blank.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("clientType", App.getClientType());
        params.put("appKey", App.getAppKey());
        params.put("version", String.valueOf(App.getVersionCode()));
        // cityId is sent only once a city with a non-empty id has been cached.
        if (PrefCache.getCity() != null && !TextUtils.isEmpty(PrefCache.getCity().id)) {
            params.put("cityId", PrefCache.getCity().id);
        }
        return params;
    }
}
