/*
 * When run, shows the interstitial through the owner's showInterstitialNow.
 */
package com.evvivan.u3d.plugins.google.admob;

class InterstitialShowTask implements Runnable {
	final AdmobAds owner;
	InterstitialShowTask(AdmobAds owner) {
		this.owner = owner;
	}
	public void run() {
		owner.showInterstitialNow();
	}
}
