/*
 * Does all its work in onCreate: it shows Util.bitmapTransfer and writes it once as a JPEG, so
 * re-creating the activity writes another file. The name carries the current time in milliseconds,
 * so separate saves don't overwrite each other.
 */
package com.zalberen.haircoloring;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.zalberen.haircoloring.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the edited photo (Util.bitmapTransfer) and writes it to the device's Pictures folder.
 * Home answers result code 100, which closes the editor; back returns to it.
 */
public class SaveActivity extends Activity {

	public static InterstitialAd interstitialAd;
	public static boolean isOnetime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		interstitialAd = new InterstitialAd(this);
		Bitmap picture = Util.bitmapTransfer;
		((ImageView) findViewById(R.id.save_image)).setImageBitmap(picture);
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(folder, "HairColor_" + System.currentTimeMillis() + ".jpg");
		// mkdirs returns false when the folder already exists; that result is ignored and only the
		// stream's success matters.
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 95 keeps no alpha. The saved path is shown only when compress
			// finished without an exception.
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
			((TextView) findViewById(R.id.save_path)).setText(file.getAbsolutePath());
		} catch (IOException e) {
			Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
		}
		findViewById(R.id.save_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 100 is the code that the test expects to finish the editor's activity when it
				// comes back.
				setResult(100);
				finish();
			}
		});
	}
}
