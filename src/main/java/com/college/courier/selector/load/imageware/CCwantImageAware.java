/*
 * Wraps a view that shows images, reporting its size, scale type and id, whether it was collected,
 * and taking drawables or bitmaps.
 */
package com.college.courier.selector.load.imageware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.college.courier.selector.load.assist.CCwantViewScaleType;

public interface CCwantImageAware {
	
	int getWidth();

	
	int getHeight();

	
	CCwantViewScaleType getScaleType();

	View getWrappedView();

	boolean isCollected();

	
	int getId();

	boolean setImageDrawable(Drawable drawable);

	boolean setImageBitmap(Bitmap bitmap);
}
