/*
 * Contract for putting a loaded bitmap onto an image target, told where the bitmap came from.
 */
package com.college.courier.selector.load.display;

import android.graphics.Bitmap;

import com.college.courier.selector.load.assist.CCwantLoadedFrom;
import com.college.courier.selector.load.imageware.CCwantImageAware;

public interface CCwantBitmapDisplayer {
	
	void display(Bitmap bitmap, CCwantImageAware imageAware, CCwantLoadedFrom loadedFrom);
}
