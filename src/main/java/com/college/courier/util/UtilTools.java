/*
 * Static helpers for text checks, toasts, network and storage state, screen width, dialling, and
 * pulling an SMS verification code out of a message with a precompiled pattern; none of them keeps
 * state between calls.
 */
package com.college.courier.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.college.courier.custom.MyToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class UtilTools {

    /**
     * 短信验证码：4到6位的连续数字（前后不是数字）
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, and patternCode uses the same test to return null
        // early.
        return str == null || str.trim().length() == 0;
    }

    public static void showToast(Context context, String msg) {
        MyToast.makeTextToast(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 从短信内容中取出验证码
     *
     * @return 验证码，没有时返回null
     */
    public static String patternCode(String patternContent) {
        if (isEmpty(patternContent)) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(patternContent);
        // Only the first qualifying run is returned; in "请致电13800138000，验证码5678" every 4–6 digit
        // window of the phone number touches another digit, so the match is 5678.
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * 打开拨号界面并填入号码
     */
    public static void telPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialler with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public static boolean isSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 是否全是数字
     */
    public static boolean isNumeric(String str) {
        // The + makes an empty string false.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * 是否全是字母
     */
    public static boolean isPhoneticName(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }

    /**
     * 是否含有汉字
     */
    public static boolean isHasChinese(String str) {
        // Finds any single character in the basic CJK unified ideograph range, not a whole Chinese
        // string.
        return str != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
    }

    public static String getTimeOnlyYear(Date date) {
        return new SimpleDateFormat("yyyy", Locale.CHINA).format(date);
    }
}
