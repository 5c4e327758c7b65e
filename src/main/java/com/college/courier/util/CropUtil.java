/*
 * Builds the intents for picking an image, giving a photo a new location and cropping an image in
 * place. Each starter calls startActivityForResult with the caller's request code, so results come
 * back in that activity's onActivityResult. The crop helpers share cropImage and differ only in
 * aspect ratio and output size.
 */
package com.college.courier.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选图、拍照和裁剪
 */
public class CropUtil {

    /**
     * 打开相册选择一张图片，结果的getData()是图片的Uri
     */
    public static void showFileChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, such as
        // through BitmapUtil.decodeUriAsBitmap.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照保存的位置：SD卡上的新文件
     */
    public static Uri userCamera() {
        // The directory is created when missing; the file itself is not created here, only its Uri
        // is returned.
        File dir = new File(Environment.getExternalStorageDirectory(), "courier");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current time in milliseconds makes each call return a new file name.
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * 头像裁剪（1:1），裁剪结果写回uri
     */
    public static void cropImageUriByTakePhoto(Activity activity, int requestCode, Uri uri) {
        cropImage(activity, requestCode, uri, 1, 1, 300, 300);
    }

    /**
     * 身份证照片裁剪（85.6mm x 54mm），裁剪结果写回uri
     */
    public static void cropImageUriByTakePhotoJustCardID(Activity activity, int requestCode, Uri uri) {
        // The output size equals the aspect values, so the result is exactly 856x540 pixels.
        cropImage(activity, requestCode, uri, 856, 540, 856, 540);
    }

    private static void cropImage(Activity activity, int requestCode, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Grants the cropping app read and write access, since it reads the source from uri and
        // writes its result back to the same uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false, no bitmap comes back in the result intent; the caller reads the
        // cropped image from uri as set by EXTRA_OUTPUT.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
