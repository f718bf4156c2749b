/*
 * Two static bitmaps shared across screens; nothing here sets or clears them.
 */
package com.zalberen.haircoloring;

import android.graphics.Bitmap;

/** The recoloured picture as it was when the colour stage opened. */
public class Opacity {
	public static Bitmap bmOut;
	public static Bitmap currentBitmap;
}
