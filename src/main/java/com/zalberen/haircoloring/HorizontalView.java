/*
 * Only passes its inflation constructor to Gallery; all scrolling and selection behaviour is
 * Gallery's own.
 */
package com.zalberen.haircoloring;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A horizontally scrolling list: the hair-colour swatches. */
public class HorizontalView extends Gallery {

	public HorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
