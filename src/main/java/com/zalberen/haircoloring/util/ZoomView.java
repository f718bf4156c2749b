/*
 * Scales every ZoomView's drawing by one shared static factor about the view's centre. A new
 * smoothZoom shows only on the next redraw, and touch coordinates stay unscaled.
 */
package com.zalberen.haircoloring.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Draws its children scaled by smoothZoom, the zoom that PaintView's pinch sets, about its centre. */
public class ZoomView extends FrameLayout {

	public static float smoothZoom = 1;

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// save and restore keep the scale from reaching anything drawn on this canvas afterwards.
		canvas.save();
		canvas.scale(smoothZoom, smoothZoom, getWidth() / 2f, getHeight() / 2f);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
