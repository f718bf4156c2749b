/*
 * Rebuilds the gallery's photo list in HairColorBaseActivity.ImageList each time the view is
 * created and shows it as a grid of thumbnails. On a tap it decodes the chosen photo and swaps the
 * editor into content1. The same static list backs the adapter and answers taps, so its order is
 * the grid's order. The editor receives the photo through HairColorBaseActivity's static fields,
 * set before the fragment is replaced.
 */
package com.zalberen.customgallery;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalberen.fragmentshair.FragmentHairColorChanger;
import com.zalberen.fragmentshair.HairColorBaseActivity;
import com.zalberen.haircoloring.R;

import java.io.File;
import java.util.Arrays;

/**
 * The photo gallery: a grid of the .jpg, .jpeg and .png files in the device's Pictures folder.
 * Tapping a photo opens it in the editor.
 */
public class CustomGalleryHairFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_custom_gallery, container, false);
		// Cleared first because coming back to the gallery creates the view again; without this
		// every photo would be listed twice.
		HairColorBaseActivity.ImageList.clear();
		// listFiles returns null when the folder is missing or unreadable; that case leaves the
		// list empty, and the grid's empty view shows.
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null) {
			// File's natural order compares paths, so names set the grid order: a.png comes before
			// b.jpg.
			Arrays.sort(files);
			for (File file : files) {
				// The extension check ignores case, so PHOTO.JPG counts, and isFile skips folders
				// whose names happen to end that way.
				String name = file.getName().toLowerCase();
				if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
					HairColorBaseActivity.ImageList.add(file.getAbsolutePath());
				}
			}
		}
		// A third of the screen width serves as each cell's height and as the thumbnail decode
		// limit, so grid cells never hold full-size pictures.
		final int thumbSize = getResources().getDisplayMetrics().widthPixels / 3;
		GridView grid = rootView.findViewById(R.id.gallery_grid);
		grid.setEmptyView(rootView.findViewById(R.id.gallery_empty));
		grid.setAdapter(new ArrayAdapter<String>(rootView.getContext(), 0, HairColorBaseActivity.ImageList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled cell when the grid offers one; layout params and scale type
				// are set again either way.
				ImageView thumb = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				thumb.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, thumbSize));
				thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// decode returns null for a file it can't read, which leaves the cell blank
				// instead of failing the whole grid.
				thumb.setImageBitmap(decode(getItem(position), thumbSize));
				return thumb;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = HairColorBaseActivity.ImageList.get(position);
				// The editor's copy is capped at 1024 pixels on its longer side. Null means the
				// file couldn't be decoded, so the gallery stays and a toast explains.
				Bitmap photo = decode(path, 1024);
				if (photo == null) {
					Toast.makeText(getActivity(), R.string.cannot_open, Toast.LENGTH_LONG).show();
					return;
				}
				// Both statics must be set before the transaction, since the editor reads them
				// once it is shown.
				HairColorBaseActivity.imagePath = path;
				HairColorBaseActivity.bitmap = photo;
				getFragmentManager().beginTransaction().replace(R.id.content1, new FragmentHairColorChanger()).commit();
			}
		});
		return rootView;
	}

	/** Decodes the file with the power-of-two inSampleSize that brings its longer side to maxSide or less. */
	static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the scaled longer side fits: a 3000 x 1000 file with limit
		// 1024 goes 3000, 1500, 750, so inSampleSize is 4 and the result is 750 x 250. An
		// unreadable file leaves outWidth and outHeight at -1, the loop never runs, and the second
		// decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
