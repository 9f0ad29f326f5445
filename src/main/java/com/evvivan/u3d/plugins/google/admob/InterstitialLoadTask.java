/*
 * Builds a fresh InterstitialAd, stores it on the owner, and wires its listener to the owner's
 * ready and showing flags and notify calls. The request is built right away from the extras and
 * the owner's test settings, but loadAd is posted to the main looper to run after the delay. With
 * showAfterLoading set, the loaded callback shows the ad through the owner at once.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

/**
 * Makes a new interstitial and loads it after the delay, showing it once loaded when asked to.
 */
class InterstitialLoadTask implements Runnable {
	final AdmobAds owner;
	private final boolean showAfterLoading;
	private final AdMobExtras extras;
	private final int delay;
	InterstitialLoadTask(AdmobAds owner, boolean showAfterLoading, AdMobExtras extras, int delay) {
		this.owner = owner;
		this.showAfterLoading = showAfterLoading;
		this.extras = extras;
		this.delay = delay;
	}
	public void run() {
		// This is cleared at once, so a ready state left by an earlier interstitial no longer
		// applies once this one replaces it.
		owner.interstitialReady = false;
		final InterstitialAd interstitialAd = new InterstitialAd(owner.activity);
		interstitialAd.setAdUnitId(owner.interstitialUnitId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				owner.interstitialReady = true;
				owner.notifyInterstitialLoaded();
				if(showAfterLoading) {
					owner.showInterstitialNow();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				owner.notifyInterstitialFailed(String.valueOf(errorCode));
			}

			@Override
			public void onAdOpened() {
				owner.interstitialShowing = true;
			}

			@Override
			public void onAdClosed() {
				owner.interstitialShowing = false;
				owner.notifyInterstitialClosed();
			}

			@Override
			public void onAdLeftApplication() {
				owner.notifyInterstitialDismissed();
			}
		});
		owner.interstitialAd = interstitialAd;

		// Because the request is built now, the test mode and device id are the ones in effect
		// when this task runs, not when the delayed load fires.
		final AdRequest request = new AdExtras(extras).buildRequest(owner);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				interstitialAd.loadAd(request);
			}
		}, delay);
	}
}
