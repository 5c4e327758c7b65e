/*
 * Returns the root file path from CCwantCommonUtil; both branches of the SD card check make the
 * same call, so the card makes no difference.
 */
package com.college.courier.selector.util;

import android.content.Context;

public class CCwantFileManager {

    /**
     * 无论是否有SD卡，都返回根文件路径。
     */
    public static String getSaveFilePath(Context context) {
        String mSaveFilePath = "";
        if (CCwantCommonUtil.hasSDCard()) {
			mSaveFilePath = CCwantCommonUtil.getRootFilePath(context);
        } else {
			mSaveFilePath = CCwantCommonUtil.getRootFilePath(context);
        }
        return mSaveFilePath;
    }
}
