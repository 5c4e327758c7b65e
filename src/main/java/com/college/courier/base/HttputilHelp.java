/*
 * Keeps one lazily created HttpUtils for the whole app; the getter is synchronized, so concurrent
 * first calls still create only one.
 */
package com.college.courier.base;

import com.lidroid.xutils.HttpUtils;

/**
 * 全局共用一个HttpUtils
 */
public class HttputilHelp {

    private static HttpUtils httpUtils;

    private HttputilHelp() {
    }

    public static synchronized HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }
}
