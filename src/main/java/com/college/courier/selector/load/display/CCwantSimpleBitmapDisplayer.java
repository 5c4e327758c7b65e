/*
 * Shows a bitmap by handing it straight to the target, ignoring where it was loaded from.
 */
package com.college.courier.selector.load.display;

import android.graphics.Bitmap;

import com.college.courier.selector.load.assist.CCwantLoadedFrom;
import com.college.courier.selector.load.imageware.CCwantImageAware;

public final class CCwantSimpleBitmapDisplayer implements CCwantBitmapDisplayer{


    @Override
    public void display(Bitmap bitmap, CCwantImageAware imageAware, CCwantLoadedFrom loadedFrom) {
        // The boolean returned by setImageBitmap is dropped.
        imageAware.setImageBitmap(bitmap);
    }
}
