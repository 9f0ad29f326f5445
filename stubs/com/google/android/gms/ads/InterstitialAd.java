// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (an ad service, not
// rebuilt): loads like a banner; show() of a loaded ad answers opened, then closed, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = false;
		request.load(adUnitId, new AdListener() {
			@Override
			public void onAdLoaded() {
				loaded = true;
				adListener.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adListener.onAdFailedToLoad(errorCode);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				adListener.onAdOpened();
				adListener.onAdClosed();
			}
		});
	}
}
