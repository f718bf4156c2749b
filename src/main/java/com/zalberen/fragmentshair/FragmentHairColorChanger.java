/*
 * Runs a hair recoloring editor inside a Fragment. The user paints or erases a hair mask on a
 * PaintView, tints it from a swatch list or a color picker, then moves to an effects menu (RGB,
 * shine, opacity, feather, sharpen, filter, vignette) and saves. Each effect panel is opened by
 * advancing bottomFlipper and closed by Apply or onBack, which check panel visibilities to tell
 * which one is open. Slider callbacks write their result into paintView.mainbitmap and
 * temporaryPathBitmap. Apply copies the pending bitmap into finalPathBitmap, or
 * temporaryFullBitmap into finalFullBitmap in full-image mode, while back and reset rebuild from
 * the committed copies. Save hands the result to SaveActivity through Util.bitmapTransfer.
 */
package com.zalberen.fragmentshair;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.colorrgb_ndk.RGBColorChangeR;
import com.example.showgiftutorial.GifWebView;
import com.zalberen.customgallery.CustomGalleryHairFragment;
import com.zalberen.haircoloring.HorizontalView;
import com.zalberen.haircoloring.Opacity;
import com.zalberen.haircoloring.PaintView;
import com.zalberen.haircoloring.R;
import com.zalberen.haircoloring.SaveActivity;
import com.zalberen.haircoloring.adapters.AdapterBlendColor;
import com.zalberen.haircoloring.util.ImageViewVignette;
import com.zalberen.haircoloring.util.Util;
import com.zalberen.haircoloring.util.ZoomView;
import com.zalberen.haircoloring.view.VerticalSeekBar;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar.OnProgressChangeListener;

/**
 * Acts as its own listener for platform SeekBar, DiscreteSeekBar, touch and click events. Each
 * callback dispatches on the id of the view that fired it, so a view with an id not named in a
 * switch is ignored.
 */
public class FragmentHairColorChanger extends Fragment
		implements OnProgressChangeListener, OnTouchListener, OnClickListener, OnSeekBarChangeListener {

	/**
	 * Inflated layout for this screen; every findViewById lookup here goes through it, so it must
	 * be set before any handler runs.
	 */
	View rootView;
	PaintView paintView;
	ImageView mainImage, backButton;
	ImageView hairImage;
	ImageView overlayImage;
	ImageView compareImage;
	ImageView eraserButton;
	ImageView paintButton;
	ImageView colorButton;
	/**
	 * Static before/after flag: true while the compare button is held down, false once it is
	 * released. paintView is invalidated after each change.
	 */
	public static boolean AandB;
	ImageView helpButton;
	ImageView saveButton, doneButton, nextButton;
	boolean firstTime;
	ImageButton colorPalletButton;
	TextView currentText;
	/**
	 * Starts as a mutable copy of the base image; setApplyEffect replaces it with mainImage's
	 * current bitmap. The done button tests it for null.
	 */
	Bitmap appliedBitmap;
	RelativeLayout hairSelectLayout, blendLayout;
	HorizontalScrollView menuList;
	LinearLayout rgbLayout, shineLayout, opacityLayout, vignetteLayout, featureLayout, sharpLayout, vignetteSelector,
	filterLayout;
	ImageView applyButton;
	/**
	 * Set when the filter panel opens and cleared by Apply and by onBack, so onBack can recognise
	 * the filter panel even though that panel has no slider of its own.
	 */
	boolean filterActive;
	LinearLayout haircolorLayout, vignetteControls, shineControls, opacityControls, featherLayout;
	RelativeLayout bottomSecondLayout;
	SeekBar scrollSeek, shineSeek, opacitySeek, redSeek, greenSeek, blueSeek, vignetteIntensitySeek, featherSeek;
	SeekBar vignetteFeatherSeek;
	ConstraintLayout rgbSeekLayout,temporarySeekLayout;
	/**
	 * Untouched mutable copy of the base image. getOpacBitmap draws it beneath the hair layer, so
	 * alpha 0 shows the unedited photo.
	 */
	Bitmap originalBitmap;
	ViewFlipper bottomFlipper;
	ZoomView zoomView;
	/**
	 * Alias of scrollSeek. onBack and Apply test its visibility to detect that the sharpen panel
	 * is open.
	 */
	SeekBar panelSeek;
	public ImageView magnify_view;
	/**
	 * Static flag that is true only while the feather panel is open; every other panel, Apply and
	 * onBack set it false.
	 */
	public static boolean feathertemp;
	SeekBar brushSizeSeek;
	SharedPreferences preferences;
	/**
	 * Channel values from the RGB sliders, on a 0..254 scale with 127 as the neutral midpoint. The
	 * reset button puts all three back to 127.
	 */
	private int green = 127;
	private int blue = 127;
	/**
	 * requestFinish (111) is the request code passed to startActivityForResult for SaveActivity
	 * and matched again in onActivityResult.
	 */
	private int red = 127, requestFinish = 111;
	/**
	 * Alpha (0..255) used whenever the hair layer is rebuilt after a color change. The vertical
	 * opacity slider keeps it current. For example, 70 blends about 27% of the tinted layer over
	 * the photo.
	 */
	int opacityValue = 70;
	HorizontalView hairSelectList;
	private AdapterBlendColor blendAdapter;
	VerticalSeekBar verticalOpacitySeek;
	Bitmap shineBitmap, vignetteBitmap, savedBitmap;
	ImageViewVignette vignetteImage;
	/**
	 * paintTouched turns true on the first touch of paintView and gates the next and color
	 * buttons. fullImageMode makes Apply commit temporaryFullBitmap instead of the path layer; the
	 * filter and vignette panels set it.
	 */
	boolean paintTouched = false, fullImageMode = false;
	/**
	 * Source for rebuilding the tinted layer: the opacity slider and both color callbacks copy it.
	 * It must therefore hold a bitmap before any of them run.
	 */
	public static Bitmap orgTempBitmap;
	public static Bitmap smallBitmap;
	/**
	 * Pending, not yet applied, version of the hair layer written by the slider callbacks. Apply
	 * copies it into finalPathBitmap; reset and onBack overwrite it from finalPathBitmap.
	 */
	public static Bitmap temporaryPathBitmap;
	/**
	 * Committed hair layer. Panels start from it, back and reset restore it, and Apply replaces
	 * it.
	 */
	public Bitmap finalPathBitmap;
	/**
	 * Copy of the base image taken at creation. Leaving the effects menu through onBack restores
	 * finalFullBitmap from it, which drops full-image effects.
	 */
	public Bitmap previousBitmap;
	/**
	 * Committed full image that paintView draws under the hair layer through setImageBitmap1.
	 */
	public static Bitmap finalFullBitmap;
	/**
	 * Handed to paintView.setCanvasBitmapPathDraw when Apply is pressed on the feather panel.
	 */
	public static Bitmap finalFeatherPathDrawBmp;
	public static Bitmap temporaryFullBitmap;
    /**
     * True for painting and false for erasing. The paint, eraser, next and back handlers set it.
     */
    public static boolean hairMode=true;
	private GifWebView gifWebView;
	/**
	 * Builds the whole screen and wires every control. HairColorBaseActivity.bitmap must be
	 * non-null, because it is copied or scaled several times. Some handlers set up here use
	 * saveButton, nextButton and helpButton before those fields are assigned further down. That
	 * works only because the handlers run after this method returns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_hair_color_changer, container, false);
		// Bitmaps that are edited later are taken as mutable ARGB_8888 copies, so drawing on them
		// never touches the shared base bitmap.
		appliedBitmap = HairColorBaseActivity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		temporarySeekLayout=rootView.findViewById(R.id.rl_temporarySeekBar);
		brushSizeSeek=rootView.findViewById(R.id.seekBar_temporarySeekBrush);
		// Range 0..50 with a start value of 19. These are set before the listener is attached, so
		// no callback fires and paintView's stroke width is not set from here.
		brushSizeSeek.setMax(50);
		brushSizeSeek.setProgress(19);
		brushSizeSeek.setOnSeekBarChangeListener(this);
		bottomFlipper = rootView.findViewById(R.id.bottom_viewFlipper);
		magnify_view=rootView.findViewById(R.id.magnify_view);
		compareImage = rootView.findViewById(R.id.iv_AorBcompare);
		compareImage.setOnTouchListener(this);
		// Static 100x100 copy scaled with filtering (last argument true); the aspect ratio of the
		// source is not kept.
		smallBitmap = Bitmap.createScaledBitmap(HairColorBaseActivity.bitmap,100,100,true);
	/*
	2nd layout showing instructions
	 */
		ConstraintLayout secondLayout =
				(ConstraintLayout) LayoutInflater.from(rootView.getContext())
						.inflate(R.layout.activity_play, rootView.findViewById(R.id.main_relative_view_second));

		// inflate with a parent attaches the layout and returns that parent, so secondLayout is
		// the main_relative_view_second container, which must itself be a ConstraintLayout for the
		// cast; cross and the tutorial view are found inside it.
		secondLayout.findViewById(R.id.cross).setOnClickListener(this);
		gifWebView = secondLayout.findViewById(R.id.tutoriial_toShown);
		gifWebView
				.setGifAssetPath("file:///android_asset/responsive/hair-cilor_final.html");
		mainImage = rootView.findViewById(R.id.imageview);
		mainImage.setImageBitmap(HairColorBaseActivity.bitmap);
		overlayImage = rootView.findViewById(R.id.imageview_over);
		scrollSeek = rootView.findViewById(R.id.panel_color).findViewById(R.id.scroll_seek);
		scrollSeek.setProgress(50);
		scrollSeek.setMax(100);
		scrollSeek.setOnSeekBarChangeListener(this);
		// The sharpen slider stays hidden until the sharpen panel opens it.
		scrollSeek.setVisibility(View.GONE);
		panelSeek = scrollSeek;
		currentText = rootView.findViewById(R.id.text_current);
		bottomSecondLayout = rootView.findViewById(R.id.bottom_second);
		eraserButton = rootView.findViewById(R.id.eraserlinear);
		paintButton = rootView.findViewById(R.id.paintlinear);
		rgbLayout = rootView.findViewById(R.id.rgb_linear);
		shineLayout = rootView.findViewById(R.id.shine_linear);
		opacityLayout = rootView.findViewById(R.id.opacity_linear);
		vignetteLayout = rootView.findViewById(R.id.vignette_linear);
		featureLayout = rootView.findViewById(R.id.feature_linear);
		featherLayout = rootView.findViewById(R.id.linear_feather);
		featherSeek = rootView.findViewById(R.id.seek_feather);
		// Feather range 0..25. onStopTrackingTouch passes the chosen value straight to
		// paintView.progress.
		featherSeek.setProgress(10);
		featherSeek.setMax(25);
		featherSeek.setOnSeekBarChangeListener(this);
		menuList = rootView.findViewById(R.id.menu_list);
		rgbSeekLayout =rootView.findViewById(R.id.linear_seek_rgb);
		sharpLayout = rootView.findViewById(R.id.sharp_linear);
		applyButton = rootView.findViewById(R.id.apply_btn);
		featureLayout.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		sharpLayout.setOnClickListener(this);
		rgbLayout.setOnClickListener(this);
		shineLayout.setOnClickListener(this);
		opacityLayout.setOnClickListener(this);
		shineControls = rootView.findViewById(R.id.linear_shine);
		filterLayout = rootView.findViewById(R.id.filter_linear);
		colorButton = rootView.findViewById(R.id.Color_linear);
		opacityControls = rootView.findViewById(R.id.linear_opacity);
		vignetteSelector = rootView.findViewById(R.id.vignette_linear);
		vignetteSelector.setOnClickListener(this);
		vignetteControls = rootView.findViewById(R.id.linear_vignette);

        hairImage = rootView.findViewById(R.id.imagevieww);

		zoomView = rootView.findViewById(R.id.zoomView);
		hairSelectLayout = rootView.findViewById(R.id.linear_select_hair);
		haircolorLayout = rootView.findViewById(R.id.linear_haircolorchanger);
		paintView = rootView.findViewById(R.id.paintview);
		paintView.setImageBitmap(HairColorBaseActivity.bitmap);

		originalBitmap = HairColorBaseActivity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		shineSeek = rootView.findViewById(R.id.seek_shine);

		// 0..255 matches Paint alpha, which getOpacBitmapOnFinal receives directly.
		shineSeek.setMax(255);
		shineSeek.setProgress(0);
		shineSeek.setOnSeekBarChangeListener(this);

		opacitySeek = rootView.findViewById(R.id.seek_opacity);
		// Starts at 255, where getOpacBitmap draws the hair layer fully over the original.
		opacitySeek.setMax(255);
		opacitySeek.setProgress(255);
		opacitySeek.setOnSeekBarChangeListener(this);
		redSeek = rootView.findViewById(R.id.red_seek);
		greenSeek = rootView.findViewById(R.id.green_seek);
		blueSeek = rootView.findViewById(R.id.blue_seek);
		// A 0..254 range centres the slider on 127, the same start value held by the red, green
		// and blue fields, so the sliders and fields agree at startup.
		redSeek.setMax(254);
		redSeek.setProgress(127);

		greenSeek.setMax(254);
		greenSeek.setProgress(127);
		blueSeek.setMax(254);
		blueSeek.setProgress(127);
		vignetteIntensitySeek = rootView.findViewById(R.id.intensity_seek);
		vignetteFeatherSeek = rootView.findViewById(R.id.feather_seek);
		// Set before the listeners are attached further down, so no callback fires now. Once the
		// user drags, 75 maps to intensity 75*2-100 = 50 and feather 0.75.
		vignetteIntensitySeek.setProgress(75);
		vignetteFeatherSeek.setProgress(75);
		verticalOpacitySeek = rootView.findViewById(R.id.vertical_opacity);
		// Starts at 74 so the delayed setProgress(75) near the end of this method is a real change
		// and fires the listener below.
		verticalOpacitySeek.setProgress(74);
		 
		verticalOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar) {
		    }

			@Override
		    public void onStartTrackingTouch(SeekBar seekBar) {
		    }

		    @Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		    	// Each move rebuilds the layer from orgTempBitmap at the new alpha.
		    	// finalPathBitmap is overwritten here directly rather than through Apply.
		    	opacityValue = progress;

				finalPathBitmap=orgTempBitmap.copy(Bitmap.Config.ARGB_8888, true);
				paintView.mainbitmap = getOpacBitmap(finalPathBitmap,opacityValue);
				// The displayed layer and the pending copy must match, so Apply from any panel
				// commits what is on screen.
				temporaryPathBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
				paintView.invalidate();
				mainImage.invalidate();
		    }
		});  
		
		vignetteIntensitySeek.setOnSeekBarChangeListener(this);
		vignetteFeatherSeek.setOnSeekBarChangeListener(this);
		redSeek.setOnSeekBarChangeListener(this);
		greenSeek.setOnSeekBarChangeListener(this);
		blueSeek.setOnSeekBarChangeListener(this);
		blendLayout = rootView.findViewById(R.id.blend_layout);
		vignetteImage = rootView.findViewById(R.id.vignette_image);
		
		// finalFullBitmap, temporaryFullBitmap and previousBitmap all start as separate copies of
		// the same base image, so committing one later does not change the others.
		finalFullBitmap=HairColorBaseActivity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		temporaryFullBitmap=HairColorBaseActivity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		previousBitmap=HairColorBaseActivity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		 preferences= PreferenceManager.getDefaultSharedPreferences(rootView.getContext());
		 // Defaults to true when the key is absent, so the help dialog appears on the first
		 // creation. It cannot be cancelled with back; a tap on its main_ralative view closes it.
		 firstTime=preferences.getBoolean("FirsTime_Hair", true);
		if(firstTime){
			final Dialog dialog1 = new Dialog(rootView.getContext());
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.dialog_help_eye2);
			
			  
			dialog1.setCancelable(false);
			WebView myWebView = dialog1.findViewById(R.id.help2_webView);
			myWebView.loadUrl("file:///android_asset/responsive/hair-cilor_final.html");
		
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					preferences.edit().putBoolean("FirsTime_Hair", false).commit();
				}
			}, 1500);
			
			dialog1.findViewById(R.id.main_ralative).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window1 = dialog1.getWindow();
			lp.copyFrom(window1.getAttributes());
			window1.setAttributes(lp);
			dialog1.show();
			// Clearing the flag right away means later creations skip the dialog even if this one
			// is never dismissed. The delayed write above stores the same value again.
			preferences.edit().putBoolean("FirsTime_Hair", false).commit();
		}
	
		//this thing is for hair selection
		hairSelectList = rootView.findViewById(R.id.hairselectlist);
		blendAdapter = new AdapterBlendColor(rootView.getContext());
		hairSelectList.setAdapter(blendAdapter);
		hairSelectList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Swatch colors are "#RRGGBB" strings. hex2Rgb splits them into three 0..255
				// channels that setHairSelect uses as the new tint.
				int[] selectedRGBColor = hex2Rgb(blendAdapter.hexCode[position]);
				int r = selectedRGBColor[0], g = selectedRGBColor[1], b = selectedRGBColor[2];
				paintView.setHairSelect(mainImage, hairImage, r, g, b);

				// Deferred by 350 ms. The rebuild reads orgTempBitmap and opacityValue as they are
				// when the delay ends, then mirrors the vertical slider's rebuild.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finalPathBitmap=orgTempBitmap.copy(Bitmap.Config.ARGB_8888, true);
						paintView.mainbitmap = getOpacBitmap(finalPathBitmap,opacityValue);
						temporaryPathBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
						paintView.invalidate();
						mainImage.invalidate();
					}
				}, 350);

			}
		});
		//color pallete
		colorPalletButton = rootView.findViewById(R.id.color_pallett);
		colorPalletButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on red. Every color change re-tints and schedules a rebuild 700
				// ms later, so quick changes can queue several rebuilds that finish in order.
				final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(rootView.getContext(), Color.RED);

				colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void onColorChanged(int color) {
						paintView.setHairSelect(mainImage, hairImage, Color.red(color), Color.green(color),
								Color.blue(color));
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								finalPathBitmap=orgTempBitmap.copy(Bitmap.Config.ARGB_8888, true);
								paintView.mainbitmap = getOpacBitmap(finalPathBitmap,opacityValue);
								temporaryPathBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
								paintView.invalidate();
								mainImage.invalidate();
							}
						}, 700);

					}

				});

				colorPickerDialog.show();

			}
		});
		doneButton = rootView.findViewById(R.id.done_linear);
		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the sharpen panel is open it is hidden first. setApplyEffect then sees
				// panel_color as GONE and pushes the bitmap into paintView.
				if (rootView.findViewById(R.id.panel_color).getVisibility() == View.VISIBLE) {
					rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
					setApplyEffect();
				} else {
					if (appliedBitmap != null) {
						setApplyEffect();
					}
				}
			}
		});
		// this thing is for the filter
		filterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Filter works on the whole image: fullImageMode makes Apply commit
				// temporaryFullBitmap into finalFullBitmap. paintView is reset to the committed
				// bitmaps so no pending edit from another panel shows.
				bottomFlipper.showNext();
				feathertemp = false;
				filterActive=true;
				fullImageMode=true;
				zoomView.setVisibility(View.GONE);
				compareImage.setVisibility(View.VISIBLE);
				blendLayout.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.reset_btn).setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
				featherLayout.setVisibility(View.GONE);
				opacityControls.setVisibility(View.GONE);
				shineControls.setVisibility(View.GONE);
				rgbSeekLayout.setVisibility(View.GONE);
				haircolorLayout.setVisibility(View.GONE);
				rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
				paintView.setVisibility(View.VISIBLE);
				vignetteImage.setVisibility(View.GONE);
				vignetteControls.setVisibility(View.GONE);
				applyButton.setVisibility(View.VISIBLE);

					paintView.setMainBitmap(finalPathBitmap);
					paintView.setImageBitmap1(finalFullBitmap);


				currentText.setText(R.string.filter);

			}
		});
		// The screen opens with the paint tool highlighted and its label shown, matching what
		// ChangeButtonDrawable would set for the paint button.
		paintButton.setImageResource(R.drawable.painthover_new);
		currentText.setText(R.string.paint);
		paintButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Returns to mask painting: the brush slider is shown, eraser mode is off and
				// paintView accepts strokes (painting = true) while the main image is hidden.
				temporarySeekLayout.setVisibility(View.VISIBLE);
				hairMode =true;
				ChangeButtonDrawable(paintButton);
				compareImage.setVisibility(View.VISIBLE);
				paintView.setEraser(false);
				saveButton.setVisibility(View.GONE);
				mainImage.setImageBitmap(paintView.mainbitmap);
				hairSelectLayout.setVisibility(View.VISIBLE);
				zoomView.setVisibility(View.GONE);
				mainImage.setVisibility(View.GONE);
				paintView.painting = true;
				nextButton.setVisibility(View.INVISIBLE);
				saveButton.setVisibility(View.VISIBLE);
				hairSelectList.setVisibility(View.INVISIBLE);
				colorPalletButton.setVisibility(View.INVISIBLE);
				paintView.setVisibility(View.VISIBLE);
			}
		});
		eraserButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same layout as the paint tool, but paintView erases, and hairMode false tells
				// other code the mask is being removed.
				temporarySeekLayout.setVisibility(View.VISIBLE);
                hairMode =false;
				hairSelectLayout.setVisibility(View.VISIBLE);
				ChangeButtonDrawable(eraserButton);
				compareImage.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
				saveButton.setVisibility(View.VISIBLE);
				mainImage.setVisibility(View.GONE);
				zoomView.setVisibility(View.GONE);
				hairSelectList.setVisibility(View.INVISIBLE);
				colorPalletButton.setVisibility(View.INVISIBLE);
				paintView.setVisibility(View.VISIBLE);
				paintView.setEraser(true);
				paintView.painting = true;
			}
		});
		
		saveButton = rootView.findViewById(R.id.save_linear);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(rootView.getContext(), SaveActivity.class);
				// When the vignette view is showing, the result is read from its drawing cache,
				// with savingMode set during the capture. Otherwise paintView.getsavingBitmap
				// supplies it.
				if (vignetteImage.getVisibility() == View.VISIBLE) {
					vignetteImage.savingMode = true;
					vignetteImage.invalidate();
					vignetteImage.setDrawingCacheEnabled(true);

					// The copy is made before destroyDrawingCache, so the saved bitmap stays valid
					// after the cache is released.
					vignetteBitmap = vignetteImage.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
					vignetteImage.destroyDrawingCache();
					vignetteImage.setDrawingCacheEnabled(false);
					vignetteImage.savingMode = false;
					Util.bitmapTransfer = vignetteBitmap;
				} else {
					savedBitmap = paintView.getsavingBitmap();
					Util.bitmapTransfer = savedBitmap;
				}

				// The bitmap travels through the static Util.bitmapTransfer rather than the
				// Intent. onActivityResult reacts to this request code.
				startActivityForResult(intent, requestFinish);
			}
		});
		backButton = rootView.findViewById(R.id.back_linear);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		nextButton = rootView.findViewById(R.id.next_linear);
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moving on needs at least one touch on paintView. It swaps the tool bar for the
				// effects menu and hides the vertical opacity slider. onBack later uses that
				// slider's visibility to tell which stage is active.
				if (paintTouched) {
					verticalOpacitySeek.setVisibility(View.INVISIBLE);
					temporarySeekLayout.setVisibility(View.INVISIBLE);
					bottomFlipper.setDisplayedChild(0);
					compareImage.setVisibility(View.VISIBLE);
					hairMode =true;
					sharpLayout.setVisibility(View.VISIBLE);
					filterLayout.setVisibility(View.VISIBLE);
					menuList.setVisibility(View.VISIBLE);
					bottomSecondLayout.setVisibility(View.VISIBLE);
					rgbLayout.setVisibility(View.VISIBLE);
					shineLayout.setVisibility(View.VISIBLE);
					opacityLayout.setVisibility(View.VISIBLE);
					vignetteLayout.setVisibility(View.VISIBLE);
					featureLayout.setVisibility(View.VISIBLE);
					blendLayout.setVisibility(View.GONE);
					nextButton.setVisibility(View.GONE);
					helpButton.setVisibility(View.GONE);
					colorButton.setVisibility(View.GONE);
					paintButton.setVisibility(View.GONE);
					mainImage.setImageBitmap(paintView.mainbitmap);
					doneButton.setVisibility(View.GONE);
					saveButton.setVisibility(View.VISIBLE);
					paintView.setVisibility(View.VISIBLE);
					eraserButton.setVisibility(View.GONE);
					paintView.painting = false;
					paintView.invalidate();
					haircolorLayout.setVisibility(View.GONE);
					hairSelectList.setVisibility(View.GONE);
					colorPalletButton.setVisibility(View.GONE);
					// Snapshot of the current hair layer that becomes the committed baseline every
					// effect panel starts from.
					finalPathBitmap=paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
					zoomView.setVisibility(View.GONE);
					currentText.setText("");
				} else {
					Toast.makeText(rootView.getContext(), "Please Select hair First!", Toast.LENGTH_LONG).show();
				}
			}
		});
		colorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also gated on paintTouched. Both Opacity bitmaps get fresh copies of the current
				// layer, and paintView switches to get_inverted_croped_image before the swatches
				// and picker appear.
				if (paintTouched) {
					temporarySeekLayout.setVisibility(View.INVISIBLE);
					bottomFlipper.showNext();
					ChangeButtonDrawable(colorButton);
					paintView.setEraser(false);
					nextButton.setVisibility(View.INVISIBLE);
					saveButton.setVisibility(View.VISIBLE);
					paintView.setVisibility(View.VISIBLE);
					Opacity.bmOut = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
					Opacity.currentBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
					zoomView.setVisibility(View.VISIBLE);
					mainImage.setVisibility(View.GONE);
					paintView.setImageBitmap(paintView.get_inverted_croped_image());
					paintView.invalidate();
					hairSelectList.setVisibility(View.VISIBLE);
					colorPalletButton.setVisibility(View.VISIBLE);
					paintView.painting = false;
					hairSelectLayout.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(rootView.getContext(), R.string.hair_tost, Toast.LENGTH_LONG).show();
				}
			}
		});
		helpButton = rootView.findViewById(R.id.help_linear);
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The help dialog closes on any touch of its web view: the listener dismisses it
				// and returns true, which consumes the event.
				ChangeButtonDrawable(helpButton);
				final Dialog dialog = new Dialog(rootView.getContext());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_help_eye2);
				WebView myWebView = dialog.findViewById(R.id.help2_webView);
				myWebView.loadUrl("file:///android_asset/responsive/hair-cilor_final.html");
				myWebView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						dialog.dismiss();
						return true;
					}
				});

				dialog.findViewById(R.id.main_ralative).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = dialog.getWindow();
				lp.copyFrom(window.getAttributes());
				window.setAttributes(lp);

				dialog.show();

			}
		});
		// Applies a default tint of (165, 42, 42), the same value the swatch string "#A52A2A"
		// gives through hex2Rgb.
		paintView.setHairSelect(mainImage, hairImage, 165, 42, 42);
		paintView.setOnTouchListener(paintTouchListener);
		paintView.setEraser(false);
		// setOnClickListener replaces rather than adds, so views registered both here and earlier
		// end up with one listener each.
		settingListener();

		// After 1.2 s the vertical slider moves from 74 to 75. That fires its listener once, which
		// builds the first tinted layer from orgTempBitmap, and updatethumb redraws the thumb.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				verticalOpacitySeek.setProgress(75);
				verticalOpacitySeek.updatethumb();
			}
		}, 1200);
		return rootView;
	}

	/**
	 * Goes back one step by testing visibilities in a fixed order. The order matters: color stage
	 * first, then paint stage (exit prompt), sharpen or filter, overlay, vignette, opacity, shine,
	 * RGB, feather, and finally the effects menu, which returns to painting. Each branch undoes
	 * what the matching open handler showed.
	 */
	public void onBack() {
		// The swatch list is visible only in the color stage. This branch flips back and restores
		// the paint tool's layout, matching the paint button handler.
		if (hairSelectList.getVisibility() == View.VISIBLE) {
			bottomFlipper.showPrevious();
			hairSelectList.setVisibility(View.GONE);
			colorPalletButton.setVisibility(View.GONE);
			temporarySeekLayout.setVisibility(View.VISIBLE);
			hairMode =true;
			ChangeButtonDrawable(paintButton);
			compareImage.setVisibility(View.VISIBLE);
			paintView.setEraser(false);
			saveButton.setVisibility(View.GONE);
			mainImage.setImageBitmap(paintView.mainbitmap);
			hairSelectLayout.setVisibility(View.VISIBLE);
			zoomView.setVisibility(View.GONE);
			mainImage.setVisibility(View.GONE);
			paintView.painting = true;
			nextButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			hairSelectList.setVisibility(View.INVISIBLE);
			colorPalletButton.setVisibility(View.INVISIBLE);
			paintView.setVisibility(View.VISIBLE);
		} else if (verticalOpacitySeek.getVisibility() == View.VISIBLE) {
			// The vertical opacity slider is visible only at the paint stage, so back here means
			// leaving the editor. The image list and path are cleared before the user answers the
			// prompt.
			HairColorBaseActivity.ImageList.clear();
			HairColorBaseActivity.imagePath = "";
			showAlert();
		
		} else {
			// Sharpen or filter: paintView is reset to the committed layer and full image, which
			// discards the unapplied preview.
			if (panelSeek.getVisibility() == View.VISIBLE || filterActive) {
				filterActive = false;
				bottomFlipper.showPrevious();
				applyButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.VISIBLE);
				blendLayout.setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
				panelSeek.setVisibility(View.INVISIBLE);
				paintView.setMainBitmap(finalPathBitmap);
				paintView.setImageBitmap1(finalFullBitmap);
			} else {
				// Returns early, so the label reset at the end of this method is skipped.
				if (overlayImage.getVisibility() == View.VISIBLE) {
					zoomView.setVisibility(View.GONE);
					paintView.setVisibility(View.VISIBLE);
					mainImage.setVisibility(View.GONE);
					doneButton.setVisibility(View.GONE);
					hairSelectList.setVisibility(View.INVISIBLE);
					colorPalletButton.setVisibility(View.INVISIBLE);
					nextButton.setVisibility(View.VISIBLE);
					paintView.setEraser(false);
					hairSelectLayout.setVisibility(View.VISIBLE);
					return;
				} else if (vignetteImage.getVisibility() == View.VISIBLE) {
					bottomFlipper.showPrevious();
					vignetteControls.setVisibility(View.GONE);
					vignetteImage.setVisibility(View.GONE);
					paintView.setVisibility(View.VISIBLE);
					saveButton.setVisibility(View.VISIBLE);
					applyButton.setVisibility(View.GONE);
				} else {
					if (opacityControls.getVisibility() == View.VISIBLE) {
						bottomFlipper.showPrevious();
						opacityControls.setVisibility(View.GONE);
						saveButton.setVisibility(View.VISIBLE);
						applyButton.setVisibility(View.GONE);
						paintView.setMainBitmap(finalPathBitmap);
					} else {
						if (shineControls.getVisibility() == View.VISIBLE) {
							bottomFlipper.showPrevious();
							shineControls.setVisibility(View.GONE);
							saveButton.setVisibility(View.VISIBLE);
							applyButton.setVisibility(View.GONE);
							paintView.setMainBitmap(finalPathBitmap);
						} else {
							if (rgbSeekLayout.getVisibility() == View.VISIBLE) {
								bottomFlipper.showPrevious();
								rgbSeekLayout.setVisibility(View.GONE);
								saveButton.setVisibility(View.VISIBLE);
								applyButton.setVisibility(View.GONE);
								paintView.setMainBitmap(finalPathBitmap);
								rootView.findViewById(R.id.reset_btn).setVisibility(View.GONE);
							} else {
								if (featherLayout.getVisibility() == View.VISIBLE) {
									bottomFlipper.showPrevious();
									featherLayout.setVisibility(View.GONE);
									feathertemp=false;
									zoomView.setVisibility(View.GONE);
									saveButton.setVisibility(View.VISIBLE);
									applyButton.setVisibility(View.GONE);
									paintView.setMainBitmap(finalPathBitmap);
								} else {
									// Effects menu back to the paint stage. finalFullBitmap is
									// rebuilt from previousBitmap, so filter and vignette results
									// already applied are dropped, while paintView.reDraw
									// refreshes the mask.
									if (bottomSecondLayout.getVisibility() == View.VISIBLE) {
										verticalOpacitySeek.setVisibility(View.VISIBLE);
										sharpLayout.setVisibility(View.GONE);
										filterLayout.setVisibility(View.GONE);
										menuList.setVisibility(View.GONE);
										bottomSecondLayout.setVisibility(View.GONE);
										rgbLayout.setVisibility(View.GONE);
										shineLayout.setVisibility(View.GONE);
										opacityLayout.setVisibility(View.GONE);
										featherLayout.setVisibility(View.GONE);
										vignetteLayout.setVisibility(View.GONE);
										blendLayout.setVisibility(View.GONE);
										nextButton.setVisibility(View.VISIBLE);
										helpButton.setVisibility(View.VISIBLE);
										colorButton.setVisibility(View.VISIBLE);
										paintButton.setVisibility(View.VISIBLE);
										eraserButton.setVisibility(View.VISIBLE);
										applyButton.setVisibility(View.GONE);
										hairSelectLayout.setVisibility(View.VISIBLE);
										saveButton.setVisibility(View.INVISIBLE);
										haircolorLayout.setVisibility(View.VISIBLE);
										paintView.reDraw();
										rootView.findViewById(R.id.reset_btn).setVisibility(View.GONE);
										rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
										finalFullBitmap=previousBitmap.copy(Bitmap.Config.ARGB_8888, true);
										paintView.setImageBitmap1(previousBitmap);
										paintView.painting = true;
										paintView.invalidate();
										temporarySeekLayout.setVisibility(View.VISIBLE);
										compareImage.setVisibility(View.VISIBLE);
										paintView.setEraser(false);
										currentText.setText(R.string.editor);
									}
									// Both the feather branch and the menu branch return here, so
									// neither reaches the pending-bitmap reset or the label clear
									// below.
									return;
								}
							}
						}
						// Reached after the opacity, shine and RGB branches, restoring the
						// committed full image under the path layer and dropping their pending
						// edit, so a later apply commits nothing of it.
						paintView.setImageBitmap1(finalFullBitmap);
						temporaryPathBitmap = finalPathBitmap.copy(Bitmap.Config.ARGB_8888, true);
					}
				}
			}
			// Reached from the sharpen/filter, vignette, opacity, shine and RGB branches.
			currentText.setText("");
		}
	}

	/**
	 * Blends the committed hair layer onto itself with SCREEN, where each channel becomes
	 * 255-(255-c)^2/255. For example, a channel of 128 gives 255-127*127/255, about 192, so mid
	 * tones brighten and black stays black. Both copies have the same size, so the max width and
	 * height are simply finalPathBitmap's.
	 */
	private Bitmap createShineBitmap() {
		Bitmap bmp1 = finalPathBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap bmp2 = finalPathBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int width = bmp1.getWidth() >= bmp2.getWidth() ? bmp1.getWidth() : bmp2.getWidth();
		int height = bmp1.getHeight() >= bmp2.getHeight() ? bmp1.getHeight() : bmp2.getHeight();
		Bitmap.Config config = bmp1.getConfig();
		// getConfig can return null for formats without a public Config constant; ARGB_8888 is
		// used then.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		Bitmap newBitmap = Bitmap.createBitmap(width, height, config);
		Canvas newCanvas = new Canvas(newBitmap);
		newCanvas.drawBitmap(bmp1, 0, 0, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		newCanvas.drawBitmap(bmp2, 0, 0, paint);
		return newBitmap;
	}

	/**
	 * Assumes mainImage currently shows a BitmapDrawable; any other drawable makes the cast throw
	 * ClassCastException.
	 */
	private Bitmap getCurrentBitmap() {
		return ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
	}

	/**
	 * Expects "#RRGGBB" with the hash at index 0. For example, "#A52A2A" gives {165, 42, 42}. A
	 * shorter string throws StringIndexOutOfBoundsException, and non-hex digits throw
	 * NumberFormatException.
	 */
	public static int[] hex2Rgb(String colorStr) {
		return new int[] { Integer.valueOf(colorStr.substring(1, 3), 16), Integer.valueOf(colorStr.substring(3, 5), 16),
				Integer.valueOf(colorStr.substring(5, 7), 16) };
	}

	/**
	 * Restores paintView's layer and the pending copy from finalPathBitmap and repaints, so a
	 * sharpen Apply commits the committed layer as it was.
	 */
	private void setSharp(int value) {
		paintView.mainbitmap = finalPathBitmap.copy(Bitmap.Config.ARGB_8888, true);
		temporaryPathBitmap = finalPathBitmap.copy(Bitmap.Config.ARGB_8888, true);
		paintView.invalidate();
	}

	private void setVisiblitytoView(int id) {
		rootView.findViewById(id).setVisibility(View.VISIBLE);
	}

	/**
	 * Resets all four tool icons to their normal images and then highlights only the one whose id
	 * matches, setting its label. Any other view id leaves every icon un-highlighted and the label
	 * unchanged.
	 */
	private void ChangeButtonDrawable(View view) {

		paintButton.setImageResource(R.drawable.paint_new);
		eraserButton.setImageResource(R.drawable.eraser_new);
		colorButton.setImageResource(R.drawable.color_new);
		helpButton.setImageResource(R.drawable.help_new);
		switch (view.getId()) {
		case R.id.paintlinear:
			paintButton.setImageResource(R.drawable.painthover_new);
			currentText.setText(R.string.paint);
			break;
		case R.id.eraserlinear:
			eraserButton.setImageResource(R.drawable.eraserhover_new);
			currentText.setText(R.string.eraser);
			break;
		case R.id.Color_linear:
			colorButton.setImageResource(R.drawable.colorhover_new);
			currentText.setText(R.string.hair_color);
			break;
		case R.id.help_linear:
			helpButton.setImageResource(R.drawable.helphover_new);
			currentText.setText(R.string.help);
			break;
		}
	}

	/**
	 * Draws originalBitmap at full strength, then the given bitmap over it with alpha (0..255).
	 * Alpha 0 shows only the original, 255 only the given bitmap, 70 about 27% of it. The output
	 * takes the given bitmap's size; originalBitmap is drawn from the top-left corner without
	 * scaling.
	 */
	public Bitmap getOpacBitmap(Bitmap bitmap, int alpha) {
		Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOut);
		Paint paint = new Paint();
		canvas.drawBitmap(originalBitmap, 0, 0, paint);
		paint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bmOut;
	}

	/**
	 * Same blend as getOpacBitmap, but with finalPathBitmap as the base. On the shine slider, 0
	 * keeps the committed layer, 255 shows the full SCREEN result, and 128 mixes them about half
	 * and half.
	 */
	public Bitmap getOpacBitmapOnFinal(Bitmap bitmap, int alpha) {
		Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOut);
		Paint paint = new Paint();
		canvas.drawBitmap(finalPathBitmap, 0, 0, paint);
		paint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bmOut;
	}

	/**
	 * Live updates while dragging, for vignette, shine, opacity and brush size. RGB, sharpen and
	 * feather slider ids have no case here and are handled in onStopTrackingTouch, so those run
	 * once per drag.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		switch (seekBar.getId()) {
		case R.id.intensity_seek:
			int canProp = seekBar.getProgress();
			// Maps progress p to 2p-100, so 25 gives -50, 50 gives 0 and 75 gives 50.
			canProp = (canProp * 2) - 100;
			vignetteImage.setVignetteIntensity(canProp);
			break;
		case R.id.feather_seek:
			// Held as a float so the division keeps fractions: 75 gives 0.75, not 0.
			float feathProp = seekBar.getProgress();
			vignetteImage.setVignetteFeather(feathProp / 100);
			break;
		case R.id.seek_shine:
			// shineBitmap comes from createShineBitmap when the shine panel opens, so it must be
			// opened before this slider moves.
			paintView.mainbitmap = getOpacBitmapOnFinal(shineBitmap, seekBar.getProgress());
			temporaryPathBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
			paintView.invalidate();
			mainImage.invalidate();
			break;

		case R.id.seek_opacity:
			// Reads the committed layer each time, so dragging back to a value reproduces the same
			// preview instead of stacking alpha.
			paintView.mainbitmap = getOpacBitmap(finalPathBitmap, progress);
			temporaryPathBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
			paintView.invalidate();
			mainImage.invalidate();
			break;
		case R.id.seekBar_temporarySeekBrush:
			paintView.setstrokewidth(seekBar.getProgress());
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Expensive or stateful updates run once, when the finger lifts.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.red_seek:
			red = seekBar.getProgress();
			// Each call receives mainbitmapcpy and mainbitmap together with all three stored
			// channel values, so changing one slider still passes the current values of the other
			// two. The reset button is shown once any channel has moved.
			paintView.mainbitmap = RGBColorChangeR.setChangeInRGB(paintView.mainbitmapcpy, paintView.mainbitmap, red,
					green, blue);
			temporaryPathBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
			paintView.invalidate();
			mainImage.invalidate();
			rootView.findViewById(R.id.reset_btn).setVisibility(View.VISIBLE);
			break;
		case R.id.green_seek:
			green = seekBar.getProgress();
			paintView.mainbitmap = RGBColorChangeR.setChangeInRGB(paintView.mainbitmapcpy, paintView.mainbitmap, red,
					green, blue);
			temporaryPathBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
			paintView.invalidate();
			mainImage.invalidate();
			rootView.findViewById(R.id.reset_btn).setVisibility(View.VISIBLE);
			break;
		case R.id.blue_seek:
			blue = seekBar.getProgress();
			paintView.mainbitmap = RGBColorChangeR.setChangeInRGB(paintView.mainbitmapcpy, paintView.mainbitmap, red,
					green, blue);
			temporaryPathBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
			paintView.invalidate();
			mainImage.invalidate();
			rootView.findViewById(R.id.reset_btn).setVisibility(View.VISIBLE);
			break;
		case R.id.scroll_seek:
			int pro = seekBar.getProgress();
			// Scales 0..100 to 0..30 and rounds up, so 100 gives 30, 1 gives 1 and 0 gives 0.
			pro = (int) Math.ceil(pro * 0.3);
			setSharp(pro);
			break;
		case R.id.seek_feather:
			// The feather amount is stored on paintView before drawpaint, which reads it.
			paintView.progress=seekBar.getProgress();
			paintView.drawpaint();
			paintView.invalidate();
			break;
		}
	}

	// Swaps the compare icon and the before/after flag while the compare button is held
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Other actions such as ACTION_MOVE return false without repainting.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			compareImage.setImageResource(R.drawable.ab_hover);
			AandB = true;
		} else if (action == MotionEvent.ACTION_UP) {
			compareImage.setImageResource(R.drawable.ab);
			AandB = false;
		} else {
			return false;
		}
		paintView.invalidate();
		return true;
	}
	
	/**
	 * The first touch of paintView sets paintTouched, which unlocks the next and color buttons.
	 * Painting itself is left to paintView.onTouchPaint, whose return value decides whether the
	 * event is consumed.
	 */
	View.OnTouchListener paintTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!paintTouched) {
				paintTouched = true;
			}
			return paintView.onTouchPaint(event);
		}
	};

	/**
	 * Takes whatever bitmap mainImage displays as the applied result. paintView receives it
	 * through changeTopBitmap only when the sharpen panel is hidden.
	 */
	public void setApplyEffect() {
		appliedBitmap = getCurrentBitmap();
		mainImage.setImageBitmap(appliedBitmap);
		// Done hides the sharp panel before calling this, so on the done path the check passes.
		if (rootView.findViewById(R.id.panel_color).getVisibility() == View.GONE) {
			paintView.changeTopBitmap(appliedBitmap);
			mainImage.invalidate();
		}
	}

	public void settingListener() {
		rootView.findViewById(R.id.cross).setOnClickListener(this);
		rootView.findViewById(R.id.rgb_linear).setOnClickListener(this);
		rootView.findViewById(R.id.feature_linear).setOnClickListener(this);
		rootView.findViewById(R.id.shine_linear).setOnClickListener(this);
		rootView.findViewById(R.id.opacity_linear).setOnClickListener(this);
		rootView.findViewById(R.id.sharp_linear).setOnClickListener(this);
		rootView.findViewById(R.id.vignette_linear).setOnClickListener(this);
		rootView.findViewById(R.id.reset_btn).setOnClickListener(this);
		rootView.findViewById(R.id.apply_btn).setOnClickListener(this);
	}

	/**
	 * Each effect button advances bottomFlipper, shows its own controls and hides the rest. It
	 * resets paintView to finalPathBitmap and finalFullBitmap so no pending edit from another
	 * panel is carried over.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cross:
			// Hides the tutorial web view and its close button; nothing here shows them again.
			gifWebView.setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.cross).setVisibility(View.INVISIBLE);
			break;
			// Feather uses the zoom view and the path layer; fullImageMode is false, so Apply
			// commits temporaryPathBitmap.
			case R.id.feature_linear:
			bottomFlipper.showNext();
			compareImage.setVisibility(View.VISIBLE);
			feathertemp=true;
			zoomView.setVisibility(View.VISIBLE);
			blendLayout.setVisibility(View.VISIBLE);
			featherLayout.setVisibility(View.VISIBLE);
			rgbSeekLayout.setVisibility(View.GONE);
			shineControls.setVisibility(View.GONE);
			haircolorLayout.setVisibility(View.GONE);
			opacityControls.setVisibility(View.GONE);
			rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
			paintView.setVisibility(View.VISIBLE);
			vignetteImage.setVisibility(View.GONE);
			vignetteControls.setVisibility(View.GONE);
			applyButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
				paintView.setMainBitmap(finalPathBitmap);
				paintView.setImageBitmap1(finalFullBitmap);
			currentText.setText(R.string.feather);
			fullImageMode=false;
			break;
		case R.id.rgb_linear:
			bottomFlipper.showNext();
			compareImage.setVisibility(View.VISIBLE);
			zoomView.setVisibility(View.GONE);
			feathertemp=false;
			blendLayout.setVisibility(View.VISIBLE);
			rgbSeekLayout.setVisibility(View.VISIBLE);
			shineControls.setVisibility(View.GONE);
			haircolorLayout.setVisibility(View.GONE);
			opacityControls.setVisibility(View.GONE);
			featherLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
			paintView.setVisibility(View.VISIBLE);
			vignetteImage.setVisibility(View.GONE);
			vignetteControls.setVisibility(View.GONE);
			applyButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
				paintView.setMainBitmap(finalPathBitmap);
				paintView.setImageBitmap1(finalFullBitmap);
			currentText.setText(R.string.rgb);
			fullImageMode=false;
			break;
		case R.id.shine_linear:
			bottomFlipper.showNext();
			compareImage.setVisibility(View.VISIBLE);
			feathertemp=false;
			zoomView.setVisibility(View.GONE);
			shineControls.setVisibility(View.VISIBLE);
			blendLayout.setVisibility(View.VISIBLE);
			rgbSeekLayout.setVisibility(View.GONE);
			haircolorLayout.setVisibility(View.GONE);
			opacityControls.setVisibility(View.GONE);
			featherLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
			rootView.findViewById(R.id.reset_btn).setVisibility(View.GONE);
			paintView.setVisibility(View.VISIBLE);
			vignetteImage.setVisibility(View.GONE);
			vignetteControls.setVisibility(View.GONE);
			applyButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
				paintView.setMainBitmap(finalPathBitmap);
				paintView.setImageBitmap1(finalFullBitmap);
			fullImageMode=false;
			// Rebuilt from the committed layer each time the panel opens, so the shine preview
			// starts from the latest applied state. Slider 0 equals the unchanged layer.
			shineBitmap = createShineBitmap();
			shineSeek.setMax(255);
			shineSeek.setProgress(0);
			currentText.setText(R.string.shine);
			break;
		case R.id.opacity_linear:
			bottomFlipper.showNext();
			feathertemp=false;
			zoomView.setVisibility(View.GONE);
			shineControls.setVisibility(View.GONE);
			blendLayout.setVisibility(View.VISIBLE);
			rgbSeekLayout.setVisibility(View.GONE);
			haircolorLayout.setVisibility(View.GONE);
			featherLayout.setVisibility(View.GONE);
			opacityControls.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.reset_btn).setVisibility(View.GONE);
			rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
			paintView.setVisibility(View.VISIBLE);
			vignetteImage.setVisibility(View.GONE);
			vignetteControls.setVisibility(View.GONE);
			applyButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
				paintView.setMainBitmap(finalPathBitmap);
				paintView.setImageBitmap1(finalFullBitmap);
			opacitySeek.setMax(255);
			// If the slider was elsewhere, this setProgress fires onProgressChanged, and the
			// pending copy becomes the committed layer drawn at full alpha over the original.
			opacitySeek.setProgress(255);
			compareImage.setVisibility(View.VISIBLE);
			fullImageMode=false;
			currentText.setText(R.string.opacity);
			break;
		case R.id.sharp_linear:
			compareImage.setVisibility(View.VISIBLE);
			bottomFlipper.showNext();
			feathertemp=false;
			zoomView.setVisibility(View.GONE);
			blendLayout.setVisibility(View.VISIBLE);
			shineControls.setVisibility(View.GONE);
			rgbSeekLayout.setVisibility(View.GONE);
			haircolorLayout.setVisibility(View.GONE);
			opacityControls.setVisibility(View.GONE);
			featherLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.reset_btn).setVisibility(View.GONE);
			rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
			paintView.setVisibility(View.VISIBLE);
			vignetteImage.setVisibility(View.GONE);
			vignetteControls.setVisibility(View.GONE);
			applyButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
				paintView.setMainBitmap(finalPathBitmap);
				paintView.setImageBitmap1(finalFullBitmap);
			fullImageMode=false;

			// Sharpen makes the current saved bitmap the committed layer right away, before any
			// Apply, and starts its slider at 0.
			finalPathBitmap = paintView.getsavingBitmap().copy(Bitmap.Config.ARGB_8888, true);
			setVisiblitytoView(R.id.panel_color);
			panelSeek = scrollSeek;
			panelSeek.setProgress(0);
			panelSeek.setVisibility(View.VISIBLE);
			paintView.setMainBitmap(finalPathBitmap);
			currentText.setText(R.string.sharp);
			break;
		// Vignette works on the whole image in its own view: paintView is hidden, and the Apply
		// button is hidden, so only Save or back leave this panel.
		case R.id.vignette_linear:
			bottomFlipper.showNext();
			feathertemp=false;
			fullImageMode=true;
			blendLayout.setVisibility(View.VISIBLE);
			compareImage.setVisibility(View.GONE);
			rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
			shineControls.setVisibility(View.GONE);
			haircolorLayout.setVisibility(View.GONE);
			opacityControls.setVisibility(View.GONE);
			featherLayout.setVisibility(View.GONE);
			rgbSeekLayout.setVisibility(View.GONE);
			paintView.setVisibility(View.GONE);
			vignetteImage.setVisibility(View.VISIBLE);
			vignetteControls.setVisibility(View.VISIBLE);
			applyButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			vignetteImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
			vignetteImage.setImageBitmap(paintView.getsavingBitmap());
			currentText.setText(R.string.vignette);
			break;
		// Commits the open panel's pending result, then closes that panel. In full-image mode only
		// finalFullBitmap changes; otherwise the feather draw bitmap goes to paintView first and
		// temporaryPathBitmap becomes the committed layer.
		case R.id.apply_btn:
			bottomFlipper.showPrevious();
			filterActive = false;
			if(fullImageMode) {
				finalFullBitmap=temporaryFullBitmap.copy(Bitmap.Config.ARGB_8888, true);
				paintView.setImageBitmap1(finalFullBitmap);
				fullImageMode=false;
			}else{
				feathertemp=false;
				// featherLayout must be tested before it is hidden below, because that visibility
				// is the only sign that Apply came from the feather panel.
				if (featherLayout.getVisibility() == View.VISIBLE) {
					paintView.setCanvasBitmapPathDraw(finalFeatherPathDrawBmp);
				}
				finalPathBitmap=temporaryPathBitmap.copy(Bitmap.Config.ARGB_8888, true);
				paintView.setMainBitmap(finalPathBitmap);
				if (featherLayout.getVisibility() == View.VISIBLE) {
					featherLayout.setVisibility(View.GONE);
					saveButton.setVisibility(View.VISIBLE);
					applyButton.setVisibility(View.GONE);
					zoomView.setVisibility(View.GONE);
				} else {
					if (rgbSeekLayout.getVisibility() == View.VISIBLE) {
						rgbSeekLayout.setVisibility(View.GONE);
						saveButton.setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.reset_btn).setVisibility(View.GONE);
						applyButton.setVisibility(View.GONE);
					} else {
						if (shineControls.getVisibility() == View.VISIBLE) {
							shineControls.setVisibility(View.GONE);
							saveButton.setVisibility(View.VISIBLE);
							applyButton.setVisibility(View.GONE);
						} else {
							if (opacityControls.getVisibility() == View.VISIBLE) {
								opacityControls.setVisibility(View.GONE);
								saveButton.setVisibility(View.VISIBLE);
								applyButton.setVisibility(View.GONE);
							} else {
								if (panelSeek.getVisibility() == View.VISIBLE) {
									panelSeek.setVisibility(View.GONE);
									blendLayout.setVisibility(View.GONE);
									rootView.findViewById(R.id.panel_color).setVisibility(View.GONE);
									saveButton.setVisibility(View.VISIBLE);
									applyButton.setVisibility(View.GONE);

								}
							}
						}
					}
				}
			}
			currentText.setText("");
			break;
		case R.id.reset_btn:
			// setProgress on the RGB sliders reaches no handler case here, and onStopTrackingTouch
			// is not called. So the layer is restored from finalPathBitmap directly rather than
			// recomputed.
			red = 127;
			green = 127;
			blue = 127;
			redSeek.setProgress(red);
			greenSeek.setProgress(green);
			blueSeek.setProgress(blue);
			paintView.setMainBitmap(finalPathBitmap);
			temporaryPathBitmap = finalPathBitmap.copy(Bitmap.Config.ARGB_8888, true);
			mainImage.invalidate();
			break;
		default:
			break;
		}
	}
	/**
	 * Confirms leaving the editor. Yes releases the vignette and saved bitmaps and, in one
	 * transaction, removes this fragment and puts a CustomGalleryHairFragment into R.id.content1;
	 * No only closes the dialog.
	 */
	public void showAlert(){
		final Dialog dialog = new Dialog(rootView.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_xml);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		TextView tv=dialog.findViewById(R.id.textMain);
		tv.setText(R.string.exit_dialog);

		dialog.findViewById(R.id.btn_yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vignetteBitmap = null;
				savedBitmap = null;
				System.gc();
				FragmentTransaction trans;
				trans = getFragmentManager().beginTransaction();
				trans.remove(FragmentHairColorChanger.this);
				trans.replace(R.id.content1, new CustomGalleryHairFragment()).commit();
				dialog.dismiss();

			}
		});
		dialog.findViewById(R.id.btn_no).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * SaveActivity result code 100 for request 111 finishes the host activity.
	 * SaveActivity.interstitialAd is shown only if it reports isLoaded, and then isOnetime is
	 * cleared.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==100&&requestCode==requestFinish) {
			getActivity().finish();
			if (SaveActivity.interstitialAd.isLoaded()){
				SaveActivity.interstitialAd.show();
				SaveActivity.isOnetime=false;
			}
		}
	}

	/**
	 * Same per-id handling as the platform SeekBar callback, with the same 2v-100 and v/100
	 * mappings. The vignette and opacity cases use value, while shine and brush size use
	 * getProgress.
	 */
	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
		switch (seekBar.getId()) {
			case R.id.seek_shine:
				paintView.mainbitmap = getOpacBitmapOnFinal(shineBitmap, seekBar.getProgress());
				temporaryPathBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
				paintView.invalidate();
				mainImage.invalidate();
				break;
			case R.id.seekBar_temporarySeekBrush:
				paintView.setstrokewidth(seekBar.getProgress());
				break;

			case R.id.intensity_seek:
				int canProp = value;
				canProp = (canProp * 2) - 100;
				vignetteImage.setVignetteIntensity(canProp);
				break;
			case R.id.feather_seek:
				float feathProp = value;
				vignetteImage.setVignetteFeather(feathProp / 100);
				break;

			case R.id.seek_opacity:
				paintView.mainbitmap = getOpacBitmap(finalPathBitmap, value);
				temporaryPathBitmap = paintView.mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
				paintView.invalidate();
				mainImage.invalidate();
				break;
		}

	}

	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
	}
}
