// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.admob.AdMobExtras (an ad
// service, not rebuilt): the extra parameters sent with a request.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
	private final Bundle extras;

	public AdMobExtras(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getExtras() {
		return extras;
	}
}
