/*
 * Draws the picture as ImageViewTouch does, then paints one radial gradient over only the
 * picture's on-screen rectangle, so the vignette follows zoom and pan. Intensity sets the edge
 * colour and its alpha; feather sets where the fade begins. Each setter triggers a redraw.
 */
package com.zalberen.haircoloring.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * A zoomable image with a vignette over the shown picture: a positive intensity darkens its edges,
 * a negative one lightens them, and the feather sets how far in from the edge the fade reaches.
 */
public class ImageViewVignette extends ImageViewTouch {

	/** Set by the editor while it captures this view for saving. */
	public boolean savingMode;
	private int intensity = 50;
	private float feather = 0.75f;
	private final Paint vignettePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageViewVignette(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** -100..100; 0 leaves the picture as it is. */
	public void setVignetteIntensity(int intensity) {
		this.intensity = intensity;
		invalidate();
	}

	/** 0..1: the part of the radius, from the edge in, that the fade covers. */
	public void setVignetteFeather(float feather) {
		this.feather = feather;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rect = getBitmapRect();
		// Nothing to add with intensity 0, or before a picture has a laid-out rectangle.
		if (intensity == 0 || rect == null || rect.isEmpty()) {
			return;
		}
		// Alpha scales with magnitude: intensity 50 or -50 gives 50 * 255 / 100 = 127; positive
		// values fade to black, negative to white.
		int edge = Color.argb(Math.abs(intensity) * 255 / 100, intensity > 0 ? 0 : 255, intensity > 0 ? 0 : 255,
				intensity > 0 ? 0 : 255);
		// Half the rectangle's diagonal, so the fade reaches the corners exactly: a 200 x 150
		// picture gives radius 125.
		float radius = (float) Math.hypot(rect.width(), rect.height()) / 2;
		// Clear from the centre out to 1 - feather of the radius, then fading to the edge colour
		// at the radius; with feather 0.75 the fade starts a quarter of the way out.
		vignettePaint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), radius,
				new int[] { Color.TRANSPARENT, Color.TRANSPARENT, edge },
				new float[] { 0, 1 - feather, 1 }, Shader.TileMode.CLAMP));
		canvas.drawRect(rect, vignettePaint);
	}
}
