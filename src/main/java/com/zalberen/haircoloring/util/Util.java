/*
 * Holds one bitmap in a static field that outlives any single activity.
 */
package com.zalberen.haircoloring.util;

import android.graphics.Bitmap;

public class Util {
	/** The edited picture handed from the editor to SaveActivity; too large for an Intent extra. */
	public static Bitmap bitmapTransfer;
}
