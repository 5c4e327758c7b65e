/*
 * A thin static wrapper that writes error-level messages to Android's Log under a tag the caller
 * supplies.
 */
package com.college.courier.util;

import android.util.Log;

/**
 * 日志信息工具
 */
public class LogUtil {

    /**
     * 打印Error日志
     */
    public static void printELog(String TAG, final String content) {
        Log.e(TAG, content);
    }
}
