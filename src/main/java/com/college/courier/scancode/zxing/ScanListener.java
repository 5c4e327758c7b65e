package com.college.courier.scancode.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * One scan ends in either scanResult with the decoded result or scanError.
 */
public interface ScanListener {
    /**
     * 扫码回调接口
     * @param result 扫码结果
     * @param bundle 扫码结果bundle
     */
    void scanResult(Result result,Bundle bundle);

    /**
     * 扫码错误回调接口
     * @param e 扫码错误
     */
    void scanError(Exception e);
}
