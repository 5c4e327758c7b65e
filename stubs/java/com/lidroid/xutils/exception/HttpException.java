package com.lidroid.xutils.exception;

/**
 * Stands in for xUtils 2's HttpException (no registry here serves xUtils): why a request failed,
 * handed to RequestCallBack.onFailure.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
