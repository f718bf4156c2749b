/*
 * Walks the editor's flow: first-run help and tutorial, the help button, Done, stepping back out
 * to the gallery, and saving then returning home. Help dialogs are recognised by the web view they
 * hold. SaveActivity is built from the recorded intent because Robolectric records a started
 * activity rather than launching it.
 */
package com.zalberen.haircoloring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalberen.customgallery.CustomGalleryHairFragment;
import com.zalberen.fragmentshair.FragmentHairColorChanger;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FlowTest extends AppHarness {

	static final String HELP = "file:///android_asset/responsive/hair-cilor_final.html";

	static int helpDialogs() {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ShadowDialog keeps every dialog shown so far, closed ones included, so this counts
			// help dialogs over the whole test.
			count += dialog.findViewById(R.id.help2_webView) != null ? 1 : 0;
		}
		return count;
	}

	@Test
	public void theFirstRunShowsHelpOnceAndCrossClosesTheTutorial() throws Exception {
		open();
		assertEquals(1, helpDialogs());
		Dialog help = ShadowDialog.getShownDialogs().get(0);
		assertEquals(HELP, shadowOf((WebView) help.findViewById(R.id.help2_webView)).getLastLoadedUrl());
		// Cleared once help has shown, which is why opening again at the end adds no second help
		// dialog.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("FirsTime_Hair", true));
		// Tapping the dialog's layout closes it and shows the tutorial overlay.
		help.findViewById(R.id.main_ralative).performClick();
		assertFalse(help.isShowing());
		assertTrue(find(R.id.tutoriial_toShown).isShown());
		click(R.id.cross);
		assertFalse(find(R.id.tutoriial_toShown).isShown());
		assertFalse(find(R.id.cross).isShown());
		int[] at = new int[2];
		paintView.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Sent through the decor view at the paint view's window position plus (160, 130), so
			// the tap takes the route a real one would after the tutorial closes.
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 160, at[1] + 130, 0));
		}
		click(R.id.next_linear);
		assertTrue(find(R.id.menu_list).isShown());
		// A second activity on the same preferences; the help count must stay 1.
		open();
		assertEquals(1, helpDialogs());
	}

	@Test
	public void theHelpButtonShowsTheHelpPage() throws Exception {
		open();
		click(R.id.help_linear);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals(HELP, shadowOf((WebView) help.findViewById(R.id.help2_webView)).getLastLoadedUrl());
		// The named asset must really exist, which the recorded URL alone doesn't prove.
		assertNotNull(activity.getAssets().open("responsive/hair-cilor_final.html"));
		assertEquals(activity.getString(R.string.help), ((TextView) find(R.id.text_current)).getText().toString());
	}

	@Test
	public void doneAppliesTheShownPicture() throws Exception {
		open();
		stroke(100, 220, 130);
		click(R.id.done_linear);
		// Unlike the painting tests, (160, 80), off the stroke, is expected to be reddish once
		// Done has applied the picture.
		assertTrue(reddish(shown(160, 80)));
	}

	@Test
	public void backWalksOutStepByStepAndYesReturnsToTheGallery() throws Exception {
		open();
		stroke(100, 220, 130);
		click(R.id.next_linear);
		// Back steps one level at a time: tool menu to painting, swatch list to painting, and only
		// from painting does it ask before leaving.
		click(R.id.back_linear);
		assertTrue(find(R.id.paintlinear).isShown());
		assertFalse(find(R.id.menu_list).isShown());
		click(R.id.Color_linear);
		click(R.id.back_linear);
		assertTrue(find(R.id.paintlinear).isShown());
		assertFalse(find(R.id.hairselectlist).isShown());
		// The back key goes through HairColorBaseActivity.onBackPressed to the editor's onBack,
		// which here shows the exit dialog.
		activity.onBackPressed();
		settle();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exit_dialog), ((TextView) exit.findViewById(R.id.textMain)).getText());
		exit.findViewById(R.id.btn_no).performClick();
		assertFalse(exit.isShowing());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content1) instanceof FragmentHairColorChanger);
		click(R.id.back_linear);
		// Yes leaves the editor; the gallery is built again and still lists one photo, since
		// ImageList is cleared before refilling.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		settle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content1) instanceof CustomGalleryHairFragment);
		assertEquals(1, ((GridView) find(R.id.gallery_grid)).getCount());
	}

	Intent saveIntent;

	/** Paints a stroke, opens the tool menu and saves from there. */
	SaveActivity save() throws Exception {
		toolMenu();
		click(R.id.save_linear);
		// The same intent is reused below to deliver SaveActivity's result back.
		saveIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SaveActivity.class, saveIntent).setup().get();
	}

	@Test
	public void saveWritesTheEditedPhotoToPictures() throws Exception {
		String path = ((TextView) save().findViewById(R.id.save_path)).getText().toString();
		// HairColor_, the time in milliseconds, then .jpg, as SaveActivity builds it.
		assertTrue(new File(path).getName().matches("HairColor_\\d+\\.jpg"));
		assertEquals(pictures(), new File(path).getParentFile());
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(200, saved.getWidth());
		// The saved file is the 200 x 150 photo, whose row 72 sits at view y 130 because the photo
		// starts at y 58.
		assertTrue(reddish(saved.getPixel(100, 72)));
		// Above the stroke the grey survives JPEG compression to within 3 levels.
		assertEquals(128, Color.green(saved.getPixel(100, 20)), 3);
	}

	@Test
	public void homeAfterSaveClosesTheEditor() throws Exception {
		SaveActivity save = save();
		save.findViewById(R.id.save_home).performClick();
		assertTrue(save.isFinishing());
		assertEquals(100, shadowOf(save).getResultCode());
		// Hands code 100 to the editor's activity as if SaveActivity had returned.
		shadowOf(activity).receiveResult(saveIntent, shadowOf(save).getResultCode(), null);
		assertTrue(activity.isFinishing());
	}
}
