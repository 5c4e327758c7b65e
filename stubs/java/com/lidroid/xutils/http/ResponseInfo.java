package com.lidroid.xutils.http;

/**
 * Stands in for xUtils 2's ResponseInfo (no registry here serves xUtils): the reply of a
 * successful request; result is its body, read as UTF-8.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
