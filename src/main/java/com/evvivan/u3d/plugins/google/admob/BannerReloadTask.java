package com.evvivan.u3d.plugins.google.admob;

/**
 * Loads the banner with the extras of its last request.
 */
class BannerReloadTask implements Runnable {
	final AdmobAds owner;
	BannerReloadTask(AdmobAds owner) {
		this.owner = owner;
	}
	public void run() {
		if(owner.bannerView == null) return;
		owner.bannerView.loadAd(owner.pendingExtras.buildRequest(owner));
	}
}
