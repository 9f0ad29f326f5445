// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (an ad service, not rebuilt):
// the test devices and extras of a request; an ad with a unit id answers a load with loaded on the
// main thread, one without with failed (invalid request). Each load is logged under the tag "Ads".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	private static final int ERROR_CODE_INVALID_REQUEST = 1;

	final List<String> testDevices = new ArrayList<String>();
	AdMobExtras extras;

	void load(final String adUnitId, final AdListener listener) {
		Log.i("Ads", "load " + adUnitId + " testDevices=" + testDevices + " extras=" + (extras == null ? null : extras.getExtras()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if (adUnitId == null || adUnitId.trim().length() == 0)
					listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				else
					listener.onAdLoaded();
			}
		});
	}

	public static final class Builder {
		private final AdRequest request = new AdRequest();

		public Builder addTestDevice(String deviceId) {
			request.testDevices.add(deviceId);
			return this;
		}

		public Builder addNetworkExtras(AdMobExtras extras) {
			request.extras = extras;
			return this;
		}

		public AdRequest build() {
			return request;
		}
	}
}
