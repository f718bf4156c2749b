/*
 * A WebView with the two-argument constructor the layout inflater calls, plus a setter that passes
 * its argument straight to loadUrl.
 */
package com.example.showgiftutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that shows the editor's animated tutorial page. */
public class GifWebView extends WebView {

	public GifWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads the page at path, a file:///android_asset/ URL. */
	public void setGifAssetPath(String path) {
		loadUrl(path);
	}
}
