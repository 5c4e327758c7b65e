/*
 * Returns the app's own files directory, on external storage when it is mounted and in internal
 * storage otherwise.
 */
package com.college.courier.selector.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CCwantCommonUtil {

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用的文件目录：有SD卡时在SD卡上，否则在手机内存中（以/结尾）
     */
    public static String getRootFilePath(Context context) {
        File dir = hasSDCard() ? context.getExternalFilesDir(null) : null;
        // getExternalFilesDir can return null even when storage is mounted, so null also falls
        // back.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
