package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

/**
 * The extras (null for none) of the last banner request, reused by reloads and pending
 * interstitials.
 */
class AdExtras {
	final AdMobExtras extras;

	AdExtras(AdMobExtras extras) {
		this.extras = extras;
	}

	AdRequest buildRequest(AdmobAds owner) {
		AdRequest.Builder builder = new AdRequest.Builder();
		if(owner.testMode) {
			builder.addTestDevice(owner.deviceId);
		}
		if(extras != null) {
			builder.addNetworkExtras(extras);
		}
		return builder.build();
	}
}
