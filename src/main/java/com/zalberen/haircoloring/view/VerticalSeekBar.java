/*
 * Makes a SeekBar vertical by swapping width and height when measuring and on size changes, and by
 * turning the canvas a quarter turn before SeekBar draws. It maps touch y to progress itself,
 * since SeekBar's own tracking reads x.
 */
package com.zalberen.haircoloring.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A SeekBar drawn and dragged vertically: 0 at the bottom, max at the top. */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// Rotating by -90 degrees alone would put the track above the view; shifting by the height
		// brings its start to the bottom edge.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Top gives max and bottom 0: with max 255 and height 400, y 100 gives 255 - 63 = 192.
			// setProgress clamps touches past either end into 0..max.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			updatethumb();
			break;
		}
		return true;
	}

	/** Puts the thumb where the progress, set from code, says. */
	public void updatethumb() {
		// Replaying the size change makes SeekBar place the thumb again for the current progress,
		// with sizes swapped as onSizeChanged does.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
