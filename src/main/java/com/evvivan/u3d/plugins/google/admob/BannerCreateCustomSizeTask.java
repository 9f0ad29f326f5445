/*
 * Builds a banner the same way as the base create task, except that getAdSize returns the given
 * width and height in dp instead of looking the size up in the owner's table by adSizeId.
 */
package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

/**
 * Creates a banner of a custom width and height in dp.
 */
class BannerCreateCustomSizeTask extends BannerCreateTask {
	private final int width;
	private final int height;

	BannerCreateCustomSizeTask(AdmobAds owner, boolean offsetById, int adSizeId, int posX, int posY, int width, int height,
			AdMobExtras extras, int delay) {
		super(owner, offsetById, adSizeId, posX, posY, extras, delay);
		this.width = width;
		this.height = height;
	}

	@Override
	AdSize getAdSize() {
		return new AdSize(width, height);
	}
}
