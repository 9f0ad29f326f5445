// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (an ad service, not
// rebuilt): the callbacks an ad answers with, empty unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
