/*
 * Wraps Toast.makeText; the toast comes back unshown, so the caller still calls show.
 */
package com.college.courier.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class MyToast {

    public static Toast makeTextToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
