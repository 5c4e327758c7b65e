/*
 * Static helpers that turn an image Uri into a file path or a decoded Bitmap; both return null
 * instead of throwing when the image cannot be found.
 */
package com.college.courier.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 取得Uri对应的文件路径：file:直接取路径，content:查询_data列
     *
     * @return 文件路径，查不到时返回null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken to be a bare file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is requested; providers that do not expose it leave index at
            // -1, and null is returned.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1 && cursor.moveToFirst()) {
                        return cursor.getString(index);
                    }
                } finally {
                    // Runs on every exit, including the early return of the path, so the cursor is
                    // always closed.
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Same result as getImageAbsolutePath.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        return getImageAbsolutePath(context, uri);
    }

    /**
     * 读取Uri对应的图片
     *
     * @return 图片，读取失败时返回null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            // Works for both file: and content: Uris through the resolver; a missing file throws
            // FileNotFoundException, which is an IOException, so null is returned.
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                // Decodes at full size with no sampling; data that is not an image yields null.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally so that the stream is released even when decoding fails.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
