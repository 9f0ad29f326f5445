package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

/**
 * Creates the banner placed by the gravity, with posX and posY as offsets from it.
 */
class BannerCreateGravityTask extends BannerCreateTask {
	BannerCreateGravityTask(AdmobAds owner, boolean offsetById, int adSizeId, int posX, int posY, int gravity,
			AdMobExtras extras, int delay) {
		super(owner, offsetById, adSizeId, posX, posY, extras, delay);
		this.gravity = gravity;
	}
}
