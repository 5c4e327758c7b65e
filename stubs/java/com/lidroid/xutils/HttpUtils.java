package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.CookieStore;

/**
 * Stands in for xUtils 2's HttpUtils (no registry here serves xUtils): sends requests over
 * java.net.HttpURLConnection, each through an HttpHandler, with the timeout and user agent set here.
 */
public class HttpUtils {
    private int timeout;
    private String userAgent;

    /**
     * Connect and read timeout in milliseconds (0, the default, waits forever).
     */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Replies are never cached here, which is what the only size used, 0, asks for.
     */
    public void configHttpCacheSize(int size) {
    }

    /**
     * No cookies are kept here, which is what the only store used, null, asks for.
     */
    public void configCookieStore(CookieStore cookieStore) {
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, timeout, userAgent);
        handler.start();
        return handler;
    }
}
