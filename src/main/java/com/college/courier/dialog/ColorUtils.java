/*
 * Builds a color filter whose matrix ignores the source RGB and paints every pixel with constant
 * channel values taken from color, while keeping the source alpha.
 */
package com.college.courier.dialog;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {
	public static ColorFilter getColorFilter(int color) {

		int redBrightness = (color & 0xFF0000) / 65535;
		int greenBrightness = (color & 0xFF00) / 255;
		int blueBrightness = (color & 0xFF);

		float[] matrix = new float[] { 
				0, 0, 0, 0, redBrightness,
				 0, 0, 0, 0, greenBrightness, 
				 0, 0, 0, 0, blueBrightness, 
				 0, 0, 0, 1, 0, };

		return new ColorMatrixColorFilter(matrix);
	}
}
