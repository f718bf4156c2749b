/*
 * Starts on the gallery and routes back presses: while the editor fills content1 it gets them
 * through onBack, otherwise the activity handles them normally. Its static fields are how the
 * gallery, the editor and the save screen share the current photo, so they last as long as the
 * process rather than the activity.
 */
package com.zalberen.fragmentshair;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zalberen.customgallery.CustomGalleryHairFragment;
import com.zalberen.haircoloring.R;

import java.util.ArrayList;

/**
 * The app's start. It hosts the photo gallery and the hair-colour editor in content1 and holds
 * the photo being edited.
 */
public class HairColorBaseActivity extends Activity {

	/** The photo being edited; PaintView and FragmentHairColorChanger read it. */
	public static Bitmap bitmap;
	/** The gallery's photo paths. */
	public static ArrayList<String> ImageList = new ArrayList<>();
	/** The chosen photo's path. */
	public static String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hair_color_base);
		// Only on a fresh start; after re-creation the fragment manager restores whatever fragment
		// content1 held.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.content1, new CustomGalleryHairFragment()).commit();
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.content1);
		if (fragment instanceof FragmentHairColorChanger) {
			((FragmentHairColorChanger) fragment).onBack();
		} else {
			super.onBackPressed();
		}
	}
}
