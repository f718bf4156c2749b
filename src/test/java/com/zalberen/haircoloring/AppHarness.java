/*
 * Gives every test the same way into the app: write photos to Pictures, start
 * HairColorBaseActivity through Robolectric, tap a grid cell to open the editor, then touch the
 * paint view and read its drawn pixels. settle drains both the background executor and the main
 * looper so each step's results are in place before the next assertion. Helpers render after
 * acting because tests check what was drawn, not internal state.
 */
package com.zalberen.haircoloring;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zalberen.fragmentshair.FragmentHairColorChanger;
import com.zalberen.fragmentshair.HairColorBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drives the app from its own start: photos in Pictures, the gallery, the editor's views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	/** The test photo is a plain mid-grey, 200 x 150, shown centred in the 320 x 266 paint view. */
	static final int GREY = Color.rgb(128, 128, 128);
	HairColorBaseActivity activity;
	FragmentHairColorChanger editor;
	PaintView paintView;

	static File pictures() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return dir;
	}

	static void photo(String name, int color) throws Exception {
		// At 200 x 150 the photo is under the 1024 decode limit, so the editor gets it at full
		// size.
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(pictures(), name))) {
			// PNG keeps the colour exact, so the grey reads back as exactly 128 on each channel.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	void start() {
		activity = Robolectric.buildActivity(HairColorBaseActivity.class).setup().get();
	}

	/** Starts the app with one grey photo, taps it and waits for the editor's first colouring. */
	void open() throws Exception {
		photo("photo.png", GREY);
		start();
		GridView grid = find(R.id.gallery_grid);
		// Index 0 is the first file by name; open writes only one.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		settle();
		editor = (FragmentHairColorChanger) activity.getFragmentManager().findFragmentById(R.id.content1);
		paintView = find(R.id.paintview);
		// One draw first, so work the view does on its first draw has happened before a test
		// touches it.
		render(paintView);
	}

	/** Runs the background colouring, what it posts back, and the handlers' delays (up to 1.5 s). */
	static void settle() throws Exception {
		// Three rounds because work chains: a background task may post to the main thread, which
		// may start another task or schedule a delayed message. Each round waits until every task
		// queued before its marker has run, then runs main-thread messages due within 500 ms.
		for (int i = 0; i < 3; i++) {
			CountDownLatch done = new CountDownLatch(1);
			// The serial executor runs tasks in order, so when this countDown runs, all earlier
			// tasks have finished.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	@SuppressWarnings("unchecked")
	<T extends View> T find(int id) {
		return (T) activity.findViewById(id);
	}

	void click(int id) throws Exception {
		find(id).performClick();
		settle();
	}

	static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The paint view's pixel at (x, y) of the view, as it is drawn now. */
	int shown(int x, int y) {
		return render(paintView).getPixel(x, y);
	}

	void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		paintView.dispatchTouchEvent(event);
		// Renders after every event so each step is drawn before the next one.
		render(paintView);
	}

	/** A stroke along y from x1 to x2, in view coordinates. */
	void stroke(float x1, float x2, float y) throws Exception {
		// The photo spans x 60 to 260 and y 58 to 208 in the view, so a stroke at y 130 from 100
		// to 220 stays on it.
		touch(MotionEvent.ACTION_DOWN, x1, y);
		// 20-pixel steps: from 100 to 220 that is 100, 120, ..., 220, seven moves, then the
		// release at x2.
		for (float x = x1; x <= x2; x += 20) {
			touch(MotionEvent.ACTION_MOVE, x, y);
		}
		touch(MotionEvent.ACTION_UP, x2, y);
		settle();
	}

	static boolean reddish(int pixel) {
		// The 10-level margin keeps grey, whose red and green are equal, from counting.
		return Color.red(pixel) > Color.green(pixel) + 10;
	}

	/** A user's tap on the bar at the given fraction of its length: start, move and release. */
	static void drag(android.widget.SeekBar bar, float fraction) throws Exception {
		// Places the touch inside the track, skipping padding: fraction 0 hits the track's start
		// and 1 its end.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
		}
		settle();
	}

	/** Paints a stroke and opens the tool menu with Next. */
	void toolMenu() throws Exception {
		open();
		// A stroke along the photo's middle, so later steps have painted area to work on.
		stroke(100, 220, 130);
		click(R.id.next_linear);
	}
}
