// Replacement for OkGo (not served here): keeps the global configuration it is given; the client is OkHttp's own.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo instance = new OkGo();

    /**
     * Unlike OkGo, whose defaults are a built client, NO_CACHE, cache time -1 and 3 retries,
     * fields here start null or 0.
     */
    private Application context;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode;
    private long cacheTime;
    private int retryCount;

    public static OkGo getInstance() {
        return instance;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
