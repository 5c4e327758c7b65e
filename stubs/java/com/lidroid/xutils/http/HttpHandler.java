/*
 * The constructor folds the params into the url; start fires onStart, then a daemon thread opens
 * the connection, writes any POST body, and treats a status outside 200–299 or an IOException as
 * failure, else reads the whole body as UTF-8 text. Outcomes reach the callback through posts to
 * the main looper, where the cancelled and finished flags let only the first of delivery and
 * cancel through.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stands in for xUtils 2's HttpHandler (no registry here serves xUtils): one request, sent on a
 * thread of its own over java.net.HttpURLConnection (so the http.proxyHost/proxyPort settings
 * apply), its outcome posted to the callback on the main thread. After cancel() the callback gets
 * onCancelled and no success or failure.
 */
public class HttpHandler<T> {
    private static final String CHARSET = "UTF-8";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final int timeout;
    private final String userAgent;
    // Set on the main thread only: whichever of delivery and cancel() comes first wins.
    private volatile boolean finished;
    private volatile boolean cancelled;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
                       int timeout, String userAgent) {
        this.method = method;
        this.params = params == null ? new RequestParams() : params;
        this.url = this.params.buildUrl(url);
        this.callBack = callBack;
        this.timeout = timeout;
        this.userAgent = userAgent;
        callBack.setRequestUrl(this.url);
    }

    /**
     * Calls onStart (right away when on the main thread) and starts sending.
     */
    public void start() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                request();
            }
        }, "HttpHandler " + url);
        thread.setDaemon(true);
        thread.start();
    }

    public void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!finished && !cancelled) {
                    cancelled = true;
                    callBack.onCancelled();
                }
            }
        });
    }

    private void request() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                params.writeBody(conn);
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                String message = code + " " + conn.getResponseMessage();
                deliverFailure(new HttpException(message), message);
                return;
            }
            InputStream in = conn.getInputStream();
            byte[] body;
            try {
                body = in.readAllBytes();
            } finally {
                in.close();
            }
            deliverSuccess(body.length, new String(body, CHARSET));
        } catch (IOException e) {
            deliverFailure(new HttpException(e), String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void deliverSuccess(final long length, final String body) {
        mainHandler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                finished = true;
                callBack.onLoading(length, length, false);
                callBack.onSuccess(new ResponseInfo<T>((T) body));
            }
        });
    }

    private void deliverFailure(final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                finished = true;
                callBack.onFailure(error, msg);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
