/*
 * Supplies the swatch strip with one plain coloured square per hexCode entry. A swatch's position
 * is both its id and its index, so a click at position n means hexCode[n].
 */
package com.zalberen.haircoloring.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

/** The hair colours offered as swatches, each "#RRGGBB". */
public class AdapterBlendColor extends BaseAdapter {

	public String[] hexCode = { "#1C1C1C", "#3B2417", "#5A3825", "#7B4B2A", "#A0522D", "#8D2E1F", "#B22222",
			"#C2452D", "#B87333", "#D4A257", "#E6C27A", "#F0DDA0" };
	private final Context context;

	public AdapterBlendColor(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return hexCode.length;
	}

	@Override
	public Object getItem(int position) {
		return hexCode[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View swatch = convertView != null ? convertView : new View(context);
		// 48 density-independent pixels converted to pixels, so swatches keep one physical size:
		// 96 px at density 2.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		swatch.setLayoutParams(new Gallery.LayoutParams(size, size));
		// parseColor throws IllegalArgumentException on a string it can't read, so every entry
		// must keep the #RRGGBB form.
		swatch.setBackgroundColor(Color.parseColor(hexCode[position]));
		return swatch;
	}
}
