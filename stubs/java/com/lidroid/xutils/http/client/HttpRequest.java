package com.lidroid.xutils.http.client;

/**
 * Stands in for xUtils 2's HttpRequest (no registry here serves xUtils): only its HttpMethod
 * enum is used, with the two methods the app sends.
 */
public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
