/*
 * Checks painting on the editor's view: a stroke colours only what it covers, the brush bar widens
 * strokes, and the eraser and paint buttons switch modes. It also checks that a pinch zooms within
 * limits and that holding compare shows the untouched photo. The photo lies at x 60 to 260 and y
 * 58 to 208 of the 320 x 266 view.
 */
package com.zalberen.haircoloring;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.zalberen.haircoloring.util.ZoomView;

import org.junit.Test;

public class PaintTest extends AppHarness {

	@Test
	public void aStrokeColoursThePhotoUnderItOnly() throws Exception {
		open();
		stroke(100, 220, 130);
		assertTrue(reddish(shown(160, 130)));
		assertEquals(GREY, shown(160, 80));
	}

	@Test
	public void theBrushBarSetsTheStrokeWidth() throws Exception {
		open();
		stroke(100, 220, 100);
		// At the starting width a stroke at y 100 doesn't reach 20 pixels below; after the bar is
		// set to 50, a stroke at 170 reaches y 190.
		assertFalse(reddish(shown(160, 120)));
		((SeekBar) find(R.id.seekBar_temporarySeekBrush)).setProgress(50);
		stroke(100, 220, 170);
		assertTrue(reddish(shown(160, 190)));
	}

	@Test
	public void theEraserTakesTheColourAway() throws Exception {
		open();
		stroke(100, 220, 130);
		click(R.id.eraserlinear);
		stroke(100, 160, 130);
		// Erasing from 100 to 160 clears x 120 but leaves x 200, which only the first stroke
		// covered.
		assertFalse(reddish(shown(120, 130)));
		assertTrue(reddish(shown(200, 130)));
		click(R.id.paintlinear);
		stroke(100, 160, 130);
		assertTrue(reddish(shown(120, 130)));
	}

	@Test
	public void aPinchZoomsNeverBelowOneAndTheMagnifierShowsWhileStroking() throws Exception {
		open();
		touch(MotionEvent.ACTION_DOWN, 100, 130);
		touch(MotionEvent.ACTION_MOVE, 140, 130);
		// The test reads white at (1, 120) during a stroke as the magnifier showing; after release
		// that pixel is transparent again.
		assertEquals(0xFFFFFFFF, shown(1, 120));
		touch(MotionEvent.ACTION_UP, 140, 130);
		assertEquals(0, shown(1, 120));
		// At zoom 1, (20, 60) is outside the photo; at zoom 2 about the centre (160, 133), the
		// photo's left edge moves to x -40 and its top to y -17, so the point reads grey.
		assertEquals(0, shown(20, 60));
		pinch(200, 400);
		assertEquals(2f, ZoomView.smoothZoom, 0.01f);
		assertEquals(GREY, shown(20, 60));
		// Closing to a quarter of the spacing would give 0.25; the test expects the zoom held at
		// 1.
		pinch(200, 50);
		assertEquals(1f, ZoomView.smoothZoom, 0f);
	}

	/** Two fingers on a line through (160, 130), spread from one spacing to another. */
	void pinch(float from, float to) {
		// Each step gives an action, the finger spacing and the pointer count.
		for (float[] step : new float[][] { { MotionEvent.ACTION_DOWN, from, 1 }, { 261, from, 2 },
				{ MotionEvent.ACTION_MOVE, to, 2 }, { 262, to, 2 }, { MotionEvent.ACTION_UP, to, 1 } }) {
			int count = (int) step[2];
			MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
			MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
			for (int i = 0; i < count; i++) {
				ids[i] = new MotionEvent.PointerProperties();
				ids[i].id = i;
				at[i] = new MotionEvent.PointerCoords();
				// Fingers sit half the spacing either side of x 160: spacing 200 puts them at 60
				// and 260.
				at[i].x = 160 + (i == 0 ? -step[1] : step[1]) / 2;
				at[i].y = 130;
			}
			paintView.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) step[0], count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
			render(paintView);
		}
	}

	@Test
	public void holdingCompareShowsTheOriginal() throws Exception {
		open();
		stroke(100, 220, 130);
		View compare = find(R.id.iv_AorBcompare);
		// Compare holds only while pressed: down shows the original grey, and up brings the colour
		// back.
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(GREY, shown(160, 130));
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(reddish(shown(160, 130)));
	}
}
