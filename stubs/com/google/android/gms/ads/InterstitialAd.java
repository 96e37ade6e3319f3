// Stand-in for Google's ad SDK (not served by any registry): an interstitial that never fills;
// each load tells its listener there is no fill, so it is never loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the SDK, this needs no unit id set.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
