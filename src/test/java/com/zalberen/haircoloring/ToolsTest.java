/*
 * Drives each editor tool through its widgets. toolMenu() reaches the tool list, a tool is clicked
 * and drag() moves its bar to a fraction. Pixels read through shown() are then compared with the
 * painted colour or with GREY. Going by the asserts, (160,130) lies inside the stroke and (160,80)
 * outside it, where GREY must survive.
 */
package com.zalberen.haircoloring;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.widget.SeekBar;

import com.zalberen.haircoloring.util.ImageViewVignette;
import com.zalberen.haircoloring.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ToolsTest extends AppHarness {

	@Test
	public void nextNeedsATouchThenShowsTheToolMenu() throws Exception {
		open();
		click(R.id.next_linear);
		// Next before any stroke gives only a toast, and the tool menu stays hidden.
		assertEquals("Please Select hair First!", ShadowToast.getTextOfLatestToast());
		assertFalse(find(R.id.menu_list).isShown());
		stroke(100, 220, 130);
		click(R.id.next_linear);
		assertTrue(find(R.id.menu_list).isShown());
		assertFalse(find(R.id.paintlinear).isShown());
	}

	/**
	 * Alpha is ignored and white sums to 765. So 3 * 240 = 720 means near white and 3 * 80 = 240
	 * means dark.
	 */
	static int sum(int p) {
		return Color.red(p) + Color.green(p) + Color.blue(p);
	}

	@Test
	public void featherSoftensTheStrokesEdgeAndApplyKeepsIt() throws Exception {
		toolMenu();
		int edge = shown(160, 146);
		click(R.id.feature_linear);
		drag(find(R.id.seek_feather), 0);
		// At zero feather the sampled edge pixel is plain grey. At full feather its green must
		// fall more than 2 below the value read before the tool opened.
		assertEquals(GREY, shown(160, 146));
		drag(find(R.id.seek_feather), 1);
		assertTrue(Color.green(shown(160, 146)) < Color.green(edge) - 2);
		click(R.id.apply_btn);
		assertTrue(find(R.id.menu_list).isShown());
		assertTrue(Color.green(shown(160, 146)) < Color.green(edge) - 2);
		// clearPaint() must leave canvasBitmap fully transparent (0) at this point.
		paintView.clearPaint();
		assertEquals(0, paintView.canvasBitmap.getPixel(100, 72));
	}

	@Test
	public void rgbBarsRecolourOnReleaseAndResetRestores() throws Exception {
		toolMenu();
		int painted = shown(160, 130);
		click(R.id.rgb_linear);
		// Each colour bar starts at 127 and reset returns it there.
		assertEquals(127, ((SeekBar) find(R.id.blue_seek)).getProgress());
		drag(find(R.id.red_seek), 0);
		// With red at 0, green must exceed red by over 30 inside the stroke, and the outside must
		// stay grey.
		assertTrue(Color.green(shown(160, 130)) > Color.red(shown(160, 130)) + 30);
		assertEquals(GREY, shown(160, 80));
		assertTrue(find(R.id.reset_btn).isShown());
		click(R.id.reset_btn);
		assertEquals(127, ((SeekBar) find(R.id.red_seek)).getProgress());
		assertEquals(painted, shown(160, 130));
		// A change left by Back is discarded, so the painted colour returns.
		drag(find(R.id.blue_seek), 1);
		click(R.id.back_linear);
		assertTrue(find(R.id.menu_list).isShown());
		assertEquals(painted, shown(160, 130));
	}

	@Test
	public void shineBrightensTheHair() throws Exception {
		toolMenu();
		int painted = shown(160, 130);
		click(R.id.shine_linear);
		// Shine moved and then left by Back must not be carried into a later Opacity apply.
		drag(find(R.id.seek_shine), 1);
		click(R.id.back_linear);
		click(R.id.opacity_linear);
		click(R.id.apply_btn);
		assertEquals(painted, shown(160, 130));
		click(R.id.shine_linear);
		drag(find(R.id.seek_shine), 1);
		click(R.id.apply_btn);
		assertTrue(sum(shown(160, 130)) > sum(painted) + 60);
		assertEquals(GREY, shown(160, 80));
	}

	@Test
	public void opacityFadesTheColour() throws Exception {
		toolMenu();
		click(R.id.opacity_linear);
		drag(find(R.id.seek_opacity), 0);
		click(R.id.apply_btn);
		// Opacity 0 must fade the stroke until it no longer counts as reddish.
		assertFalse(reddish(shown(160, 130)));
		assertTrue(find(R.id.menu_list).isShown());
	}

	@Test
	public void sharpAppliesAndKeepsTheColour() throws Exception {
		toolMenu();
		click(R.id.sharp_linear);
		assertTrue(find(R.id.scroll_seek).isShown());
		drag(find(R.id.scroll_seek), 1);
		click(R.id.apply_btn);
		assertTrue(find(R.id.menu_list).isShown());
		assertTrue(reddish(shown(160, 130)));
		assertEquals(GREY, shown(160, 80));
	}

	@Test
	public void filterGoesBackToTheToolMenu() throws Exception {
		toolMenu();
		click(R.id.filter_linear);
		assertTrue(find(R.id.apply_btn).isShown());
		click(R.id.back_linear);
		assertTrue(find(R.id.menu_list).isShown());
		click(R.id.filter_linear);
		click(R.id.apply_btn);
		assertTrue(find(R.id.menu_list).isShown());
		click(R.id.back_linear);
		assertTrue(find(R.id.paintlinear).isShown());
	}

	@Test
	public void vignetteBarsChangeTheEdges() throws Exception {
		toolMenu();
		click(R.id.vignette_linear);
		ImageViewVignette vignette = find(R.id.vignette_image);
		RectF photo = vignette.getBitmapRect();
		// The sample sits 2 px inside the photo's corner, so it falls on the image and not on the
		// view around it.
		int left = (int) photo.left + 2, top = (int) photo.top + 2;
		Bitmap darkened = render(vignette);
		assertTrue(sum(darkened.getPixel(left, top)) < 3 * 80);
		assertTrue(reddish(darkened.getPixel((int) photo.centerX(), (int) photo.centerY())));
		click(R.id.save_linear);
		// Save must put the darkened result into Util.bitmapTransfer, matching at the same
		// coordinates.
		assertEquals(darkened.getPixel(left, top), Util.bitmapTransfer.getPixel(left, top));
		drag(find(R.id.intensity_seek), 0);
		assertTrue(sum(render(vignette).getPixel(left, top)) > 3 * 240);
		drag(find(R.id.intensity_seek), 0.5f);
		drag(find(R.id.feather_seek), 1);
		// Half intensity with full feather must leave the corner exactly GREY.
		assertEquals(GREY, render(vignette).getPixel(left, top));
		click(R.id.back_linear);
		assertTrue(find(R.id.menu_list).isShown());
	}
}
