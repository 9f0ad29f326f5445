package com.evvivan.u3d.plugins.google.admob;

import android.view.ViewGroup;

/**
 * Takes the banner and its layout off the screen and destroys the banner.
 */
class BannerDestroyTask implements Runnable {
	final AdmobAds owner;
	BannerDestroyTask(AdmobAds owner) {
		this.owner = owner;
	}
	public void run() {
		if(owner.bannerLayout != null) {
			ViewGroup parent = (ViewGroup) owner.bannerLayout.getParent();
			if(parent != null) {
				parent.removeView(owner.bannerLayout);
			}
			owner.bannerLayout.removeAllViews();
			owner.bannerLayout = null;
		}
		if(owner.bannerView != null) {
			owner.bannerView.destroy();
			owner.bannerView = null;
		}
	}
}
