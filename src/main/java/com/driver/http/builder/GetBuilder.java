/*
 * Keeps one URL and turns it into a RequestCall that wraps a plain GET request.
 */
package com.driver.http.builder;

import com.driver.http.request.RequestCall;

import okhttp3.Request;

/**
 * GET 请求：OkHttpUtils.get().url(u).build()
 */
public class GetBuilder {

    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        // OkHttp's url() throws when the URL is null or not a valid http(s) address, so url() must
        // be called first.
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}
