/*
 * Stand-in for the colour-picker library's ColorPickerDialog, which no package registry here
 * serves. A working dialog with the members the app calls: hue, saturation and value bars with a
 * preview, starting from the given colour; OK hands the picked colour to the listener and closes.
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private final float[] hsv = new float[3];
	private final SeekBar hue, saturation, value;
	private final View preview;
	private OnColorChangedListener listener;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		Color.colorToHSV(initialColor, hsv);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		preview = new View(context);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * padding));
		hue = addBar(layout, 360, hsv[0]);
		// Hue is held to whole degrees, and saturation and value to whole percents. So the
		// returned colour can drift slightly from the one passed in, whereas the library's own
		// picker keeps these values as floats.
		saturation = addBar(layout, 100, hsv[1] * 100);
		value = addBar(layout, 100, hsv[2] * 100);
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onColorChanged(Color.HSVToColor(hsv));
				}
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
		preview.setBackgroundColor(Color.HSVToColor(hsv));
	}

	private SeekBar addBar(LinearLayout layout, int max, float progress) {
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(max);
		bar.setProgress(Math.round(progress));
		bar.setOnSeekBarChangeListener(this);
		layout.addView(bar);
		return bar;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		hsv[0] = hue.getProgress();
		hsv[1] = saturation.getProgress() / 100f;
		hsv[2] = value.getProgress() / 100f;
		preview.setBackgroundColor(Color.HSVToColor(hsv));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
