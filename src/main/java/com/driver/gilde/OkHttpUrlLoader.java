/*
 * Puts Glide's okhttp3 integration loader and its factory under this package unchanged. Each
 * constructor passes the given Call.Factory through, so image requests use that client.
 */
package com.driver.gilde;

import okhttp3.Call;

/**
 * Glide's OkHttp loader (okhttp3-integration) under this package, for OkHttpAppGlideModule.
 */
public class OkHttpUrlLoader extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader {

    public OkHttpUrlLoader(Call.Factory client) {
        super(client);
    }

    public static class Factory extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory {

        public Factory(Call.Factory client) {
            super(client);
        }
    }
}
