/*
 * Turns each pixel of a bitmap into a shade of one colour picked by that pixel's brightness. It
 * copies the source into an int array, rewrites the array in place in one pass, and writes it into
 * the destination.
 */
package com.example.colorrgb_ndk;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Recolours a photo: each pixel keeps its brightness and takes the given colour, so a mid-grey
 * pixel becomes the colour itself, darker pixels darker shades of it and black stays black.
 */
public class RGBColorChangeR {

	/**
	 * For each pixel of src with brightness L = (299 R + 587 G + 114 B) / 1000, each channel of dst
	 * becomes min(255, colour channel * L / 127); alpha stays src's. dst must be mutable and of
	 * src's size; it is returned.
	 */
	public static Bitmap setChangeInRGB(Bitmap src, Bitmap dst, int red, int green, int blue) {
		int width = src.getWidth(), height = src.getHeight();
		int[] pixels = new int[width * height];
		// Stride equals width, so pixel (x, y) sits at index y * width + x, which is the same
		// layout setPixels reads back below.
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// Integer arithmetic throughout; for example, rgb(200, 100, 50) gives L = 124200 /
			// 1000 = 124, so red 165 becomes 165 * 124 / 127 = 161 and 42 becomes 41.
			int l = (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000;
			pixels[i] = Color.argb(Color.alpha(p), Math.min(255, red * l / 127), Math.min(255, green * l / 127),
					Math.min(255, blue * l / 127));
		}
		dst.setPixels(pixels, 0, width, 0, 0, width, height);
		return dst;
	}
}
