/*
 * Launches the app under Robolectric and saves two PNG screenshots for viewing. Photos from the
 * directory in the "photos" system property are copied into pictures() before start(), so the
 * gallery lists them at launch. The test then clicks the first grid cell and calls settle() before
 * the second capture.
 */
package com.zalberen.haircoloring;

import android.graphics.Bitmap;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric on a phone-sized screen, as a user would:
 * mvn -B test -Dtest=StartApp -Dphotos=DIR copies DIR's photos into the device's Pictures folder,
 * shows the gallery (target/screen-gallery.png), then taps the first photo (target/screen-editor.png).
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppHarness {

	@Test
	public void startTheApp() throws Exception {
		File[] photos = new File(System.getProperty("photos", ".")).listFiles();
		// listFiles() returns null when the path is not a readable directory, so no photos are
		// copied in that case.
		for (File photo : photos == null ? new File[0] : photos) {
			Files.copy(photo.toPath(), new File(pictures(), photo.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		start();
		screenshot("target/screen-gallery.png");
		GridView grid = find(R.id.gallery_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		settle();
		screenshot("target/screen-editor.png");
	}

	void screenshot(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so Android ignores the quality value 100.
			render(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
