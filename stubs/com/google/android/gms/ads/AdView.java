// Stand-in for Google's ad SDK (not served by any registry): an empty banner view that never
// fills; each load tells its listener there is no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the SDK, this needs no size or unit id set.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
