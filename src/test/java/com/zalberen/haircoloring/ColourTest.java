/*
 * Checks colour choice end to end: swatches, the palette dialog and the opacity bar each change
 * only stroked pixels. Recolouring itself is checked directly on RGBColorChangeR. Each UI test
 * strokes the photo's middle first.
 */
package com.zalberen.haircoloring;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.example.colorrgb_ndk.RGBColorChangeR;
import com.zalberen.haircoloring.view.VerticalSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ColourTest extends AppHarness {

	@Test
	public void aSwatchRecoloursTheStrokeOnceThePhotoWasTouched() throws Exception {
		open();
		// Before any stroke, the colour button only shows a toast and the swatch list stays
		// hidden.
		click(R.id.Color_linear);
		assertEquals(activity.getString(R.string.hair_tost), ShadowToast.getTextOfLatestToast());
		assertFalse(find(R.id.hairselectlist).isShown());
		stroke(100, 220, 130);
		click(R.id.Color_linear);
		HorizontalView swatches = find(R.id.hairselectlist);
		assertTrue(swatches.isShown());
		// Position 11 is the last hexCode entry; the click is sent without a view.
		swatches.performItemClick(null, 11, 11);
		settle();
		int in = shown(160, 130);
		// (160, 130) is on the stroke; (160, 80) is on the photo but off the stroke, and must keep
		// the original grey.
		assertTrue(Color.green(in) > 130 && Color.red(in) > Color.blue(in) + 10);
		assertEquals(GREY, shown(160, 80));
	}

	@Test
	public void aPaletteColourRecoloursTheStrokeAfterOk() throws Exception {
		open();
		stroke(100, 220, 130);
		click(R.id.Color_linear);
		click(R.id.color_pallett);
		Dialog palette = ShadowDialog.getLatestDialog();
		// The dialog's parts are found by position: child 1 is taken as a seek bar and child 4 as
		// the OK button, so this test depends on that order.
		ViewGroup bars = (ViewGroup) ((ViewGroup) palette.findViewById(android.R.id.content)).getChildAt(0);
		((SeekBar) bars.getChildAt(1)).setProgress(240);
		bars.getChildAt(4).performClick();
		settle();
		assertFalse(palette.isShowing());
		int in = shown(160, 130);
		assertTrue(Color.blue(in) > Color.red(in) + 10);
		assertEquals(GREY, shown(160, 80));
	}

	@Test
	public void theOpacityBarSetsTheColoursStrength() throws Exception {
		open();
		stroke(100, 220, 130);
		int standard = shown(160, 130);
		VerticalSeekBar opacity = find(R.id.vertical_opacity);
		// y 0 is the bar's top, which VerticalSeekBar maps to its maximum, 255 here.
		slide(opacity, 0);
		assertEquals(255, opacity.getProgress());
		int strong = shown(160, 130);
		// Full strength widens the red-over-green gap by more than 30; at progress 0 the stroke
		// stops being reddish.
		assertTrue(Color.red(strong) - Color.green(strong) > Color.red(standard) - Color.green(standard) + 30);
		slide(opacity, opacity.getHeight());
		assertEquals(0, opacity.getProgress());
		assertFalse(reddish(shown(160, 130)));
	}

	static void slide(View bar, float y) {
		// Only down and up, since VerticalSeekBar sets progress on each.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
	}

	@Test
	public void recolouringKeepsEachPixelsBrightness() {
		Bitmap src = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, Color.rgb(127, 127, 127));
		src.setPixel(1, 0, Color.BLACK);
		src.setPixel(2, 0, Color.WHITE);
		// dst is a mutable copy, as setChangeInRGB requires.
		Bitmap dst = RGBColorChangeR.setChangeInRGB(src, src.copy(Bitmap.Config.ARGB_8888, true), 165, 42, 42);
		assertEquals(Color.rgb(165, 42, 42), dst.getPixel(0, 0));
		assertEquals(Color.BLACK, dst.getPixel(1, 0));
		// White has brightness 255, so red is 165 * 255 / 127 = 331, clamped to 255, and green and
		// blue are 42 * 255 / 127 = 84.
		assertEquals(Color.rgb(255, 84, 84), dst.getPixel(2, 0));
		// 127 on every channel leaves a pixel of brightness 127 unchanged; dst is reused as the
		// output.
		assertEquals(Color.rgb(127, 127, 127),
				RGBColorChangeR.setChangeInRGB(src, dst, 127, 127, 127).getPixel(0, 0));
	}
}
