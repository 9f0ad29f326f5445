/*
 * Makes the current banner visible, resumes it, clears the owner's paused flag, and notifies the
 * owner. It does nothing when there is no banner.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.View;

class BannerShowTask implements Runnable {
	final AdmobAds owner;
	BannerShowTask(AdmobAds owner) {
		this.owner = owner;
	}
	public void run() {
		if(owner.bannerView == null) return;
		owner.bannerView.setVisibility(View.VISIBLE);
		owner.bannerView.resume();
		owner.bannerPaused = false;
		owner.notifyBannerVisible();
	}
}
