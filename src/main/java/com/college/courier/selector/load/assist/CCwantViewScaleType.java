/*
 * Collapses an ImageView's scale type into two cases: fit inside the view, or crop.
 */
package com.college.courier.selector.load.assist;

import android.widget.ImageView;

public enum CCwantViewScaleType {

	FIT_INSIDE,

	CROP;

	/**
	 * CENTER, MATRIX and any type not listed fall to CROP.
	 */
	public static CCwantViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				return FIT_INSIDE;
			case MATRIX:
			case CENTER_CROP:
			case CENTER:
			default:
				return CROP;
		}
	}
}
