/*
 * Covers the gallery: which files in Pictures it lists and in what order, the empty state, opening
 * a photo, and the decode rules for a large or unreadable file.
 */
package com.zalberen.haircoloring;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.zalberen.customgallery.CustomGalleryHairFragment;
import com.zalberen.fragmentshair.FragmentHairColorChanger;
import com.zalberen.fragmentshair.HairColorBaseActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GalleryTest extends AppHarness {

	@Test
	public void startListsThePhotosInPictures() throws Exception {
		photo("a.png", GREY);
		photo("b.jpg", Color.RED);
		// A non-image file must be left out of the grid.
		Files.write(new File(pictures(), "notes.txt").toPath(), new byte[] { 1 });
		start();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content1) instanceof CustomGalleryHairFragment);
		assertEquals(2, ((GridView) find(R.id.gallery_grid)).getCount());
		// Index 1 is b.jpg because files are sorted by path and a.png sorts first.
		assertEquals(new File(pictures(), "b.jpg").getAbsolutePath(), HairColorBaseActivity.ImageList.get(1));
		assertEquals(View.GONE, find(R.id.gallery_empty).getVisibility());
	}

	@Test
	public void startWithNoPhotosSaysSo() {
		start();
		assertEquals(0, ((GridView) find(R.id.gallery_grid)).getCount());
		assertTrue(find(R.id.gallery_empty).isShown());
	}

	@Test
	public void openingAPhotoShowsItInTheEditor() throws Exception {
		open();
		assertTrue(editor instanceof FragmentHairColorChanger);
		assertTrue(HairColorBaseActivity.imagePath.endsWith("photo.png"));
		assertEquals(GREY, shown(160, 130));
		// (40, 130) lies left of the photo, which starts at x 60, so nothing is drawn there and
		// the pixel is fully transparent.
		assertEquals(0, shown(40, 130));
	}

	@Test
	public void aLargePhotoIsScaledDownAndABrokenOneIsRefused() throws Exception {
		// Names are chosen so that sorting puts the broken file at index 0 and the large one at
		// index 1.
		Files.write(new File(pictures(), "a-broken.jpg").toPath(), new byte[] { 1, 2, 3 });
		android.graphics.Bitmap large = android.graphics.Bitmap.createBitmap(3000, 1000, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(pictures(), "b-large.png"))) {
			large.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		start();
		GridView grid = find(R.id.gallery_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		settle();
		// The broken file decodes to null, so a toast shows and the gallery stays.
		assertEquals(activity.getString(R.string.cannot_open), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content1) instanceof CustomGalleryHairFragment);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		settle();
		// 3000 x 1000 against the 1024 limit needs inSampleSize 4, giving 750 x 250.
		assertEquals(750, HairColorBaseActivity.bitmap.getWidth());
		assertEquals(250, HairColorBaseActivity.bitmap.getHeight());
	}
}
