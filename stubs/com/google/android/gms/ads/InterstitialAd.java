/*
 * Stand-in for the ad SDK's interstitial ad. No ad server is reached here, so no ad ever loads:
 * isLoaded() answers false and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public boolean isLoaded() {
		// Always false in this stub, whereas the real ad reports true once one has loaded.
		return false;
	}

	public void show() {
	}
}
