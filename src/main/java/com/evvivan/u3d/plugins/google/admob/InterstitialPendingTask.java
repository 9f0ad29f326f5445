package com.evvivan.u3d.plugins.google.admob;

/**
 * Loads an interstitial with the banner's extras and shows it once loaded.
 */
class InterstitialPendingTask implements Runnable {
	final AdmobAds owner;
	InterstitialPendingTask(AdmobAds owner) {
		this.owner = owner;
	}
	public void run() {
		new InterstitialLoadTask(owner, true, owner.pendingExtras.extras, 0).run();
	}
}
