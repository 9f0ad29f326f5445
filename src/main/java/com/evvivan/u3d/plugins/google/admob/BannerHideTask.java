/*
 * Hides and pauses the current banner, marks it paused on the owner, and notifies the owner. It
 * does nothing when there is no banner.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.View;

class BannerHideTask implements Runnable {
	final AdmobAds owner;
	BannerHideTask(AdmobAds owner) {
		this.owner = owner;
	}
	public void run() {
		if(owner.bannerView == null) return;
		owner.bannerView.setVisibility(View.GONE);
		owner.bannerView.pause();
		owner.bannerPaused = true;
		owner.notifyBannerHidden();
	}
}
